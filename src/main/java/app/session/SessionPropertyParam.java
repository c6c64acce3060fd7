/*
 * Param carrying one session property as a name and value pair, both written into the base param's
 * JSON.
 */
package app.session;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SessionPropertyParam
 * 会话属性参数
 */
public final class SessionPropertyParam extends BaseParam {

    /**
     * 属性名和属性值
     **/
    public String propertyName;
    public String propertyValue;

    public SessionPropertyParam() {
    }

    @Override
    public JSONObject toJson() throws JSONException {
        final JSONObject json = super.toJson();
        // With org.json, putting a null value removes the key, so a null name or value leaves that
        // key out.
        json.put("fl.session.property.param.name", propertyName);
        json.put("fl.session.property.param.value", propertyValue);
        return json;
    }
}
