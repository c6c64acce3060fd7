/*
 * Holds a map from referrer key to a list of values and serializes it as one nested JSON object,
 * leaving out anything empty.
 */
package app.session;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 参照者参数
 */
public final class ReferrerMapParam extends BaseParam {

    /**
     * 参照者Map
     **/
    public final Map<String, List<String>> referrerMap;

    /**
     * @param map referrer map
     */
    public ReferrerMapParam(final Map<String, List<String>> map) {
        // A null map becomes an empty one, so toJson can iterate without a null check.
        if (null == map) {
            referrerMap = new HashMap<>();
            return;
        }
        referrerMap = map;

    }

    /**
     * Create Json instance of this param.
     *
     * @return {@link JSONObject}
     * @throws JSONException If writing a field fails.
     */
    @Override
    public JSONObject toJson() throws JSONException {
        final JSONObject json = super.toJson();
        final JSONObject jsonMap = new JSONObject();

        for (Map.Entry<String, List<String>> entry : referrerMap.entrySet()) {
            final JSONArray array = new JSONArray();
            for (String value : entry.getValue()) {
                // Null and empty strings are both skipped, since TextUtils.isEmpty is true for
                // either.
                if (!TextUtils.isEmpty(value)) {
                    array.put(value);
                }
            }
            // A key whose values were all empty is omitted. For example, "a" mapped to an empty
            // string and a null adds nothing.
            if (array.length() > 0) {
                jsonMap.put(entry.getKey(), array);
            }
        }

        // When no key survives, "fl.referrer.map" is not written at all, rather than holding an
        // empty object.
        if (jsonMap.length() > 0) {
            json.put("fl.referrer.map", jsonMap);
        }
        return json;
    }
}
