/*
 * Wraps an activity orientation as a param and writes it into the base param's JSON under one key.
 */
package app.session;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 屏幕方向
 */
public final class OrientationParam extends BaseParam {
    public final int orientation;

    public OrientationParam(final int activityOrientation) {
        // Negative input is clamped to 0, e.g. -1 becomes 0, so the serialized value is never
        // negative.
        if (activityOrientation >= 0) {
            this.orientation = activityOrientation;
        } else {
            this.orientation = 0;
        }
    }

    @Override
    public JSONObject toJson() throws JSONException {
        final JSONObject json = super.toJson();

        json.put("fl.app.orientation", orientation);

        return json;
    }
}
