/*
 * A JSONObject subclass that keeps its entries in its own insertion-ordered map and writes them
 * out in that order. The put overloads shown all funnel into put(String, Object), which checks the
 * name and any floating-point value and then writes to that map. toString walks the map and
 * converts each value with toJsonValue.
 */
package app.ui;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class OrderedJsonObject extends JSONObject {

    /**
     * Iteration follows insertion order. Putting an existing key again replaces its value but
     * keeps its original position.
     */
    private LinkedHashMap<Object, Object> values = new LinkedHashMap<>();

    /**
     * Converts one value to JSON text. Null and JSONObject.NULL become null, numbers go through
     * numberToString, and booleans and JSON containers use their own toString. Maps and
     * collections are wrapped first, and anything else is quoted as a string.
     */
    public static String toJsonValue(Object value) throws JSONException {
        if (value == null || value.equals(null)) {
            return "null";
        }
        if (value instanceof JSONStringer) {
            Object object;
            try {
                object = ((JSONStringer)value).toString();
            } catch (Exception e) {
                throw new JSONException(e.getMessage());
            }
            // Any result that is not a String, including null, ends in the bad-value exception
            // below.
            if (object instanceof String) {
                return (String) object;
            }
            throw new JSONException("Bad value from toJSONString: " + object);
        }
        if (value instanceof Number) {
            // numberToString writes a whole double without its fraction, so 3.0 becomes 3.
            return JSONObject.numberToString((Number)value);
        }
        if (value instanceof Boolean || value instanceof JSONObject || value instanceof JSONArray) {
            return value.toString();
        }
        if (value instanceof Map) {
            return new JSONObject((Map) value).toString();
        }
        if (value instanceof Collection) {
            return new JSONArray((Collection) value).toString();
        }
        // Quoting escapes the text, so any other object appears as its toString inside a JSON
        // string.
        return JSONObject.quote(value.toString());
    }

    /**
     * Only null is rejected. Empty and duplicate names pass, and a duplicate overwrites the stored
     * value.
     */
    String checkName(String name) throws JSONException {
        if (name == null) {
            throw new JSONException("Names must be non-null");
        }
        return name;
    }

    /**
     * Boxes the primitive so it goes through the same checks in the Object overload.
     */
    public JSONObject put(String name, int value) throws JSONException {
        return this.put(name, (Object)value);
    }

    /**
     * Before the first entry the buffer holds only the brace, which is how the length check knows
     * when to add a comma. Any conversion error makes the method return null instead of throwing.
     */
    public String toString() {
        try {
            Iterator<Object> keys = values.keySet().iterator();
            StringBuffer stringBuffer = new StringBuffer("{");
            while (keys.hasNext()) {
                if (stringBuffer.length() > 1) {
                    stringBuffer.append(',');
                }
                Object key = keys.next();
                stringBuffer.append(JSONObject.quote(key.toString()));
                stringBuffer.append(':');
                stringBuffer.append(OrderedJsonObject.toJsonValue(this.values.get(key)));
            }
            return stringBuffer.append('}').toString();
        } catch (Exception ignored) {
        }
        return null;
    }

    public JSONObject put(String name, long value) throws JSONException {
        return this.put(name, (Object)value);
    }

    public JSONObject put(String name, double value) throws JSONException {
        return this.put(name, (Object)value);
    }

    public JSONObject put(String name, boolean value) throws JSONException {
        return this.put(name, (Object)value);
    }

    /**
     * A null value removes the key instead of storing it. Non-finite doubles and floats are
     * rejected before anything changes, so a failed put leaves the map as it was; on success it
     * returns this for chaining.
     */
    public JSONObject put(String name, Object value) throws JSONException {
        this.checkName(name);
        if (value == null) {
            this.values.remove(name);
            return this;
        }
        if (value instanceof Double) {
            Double d = (Double)value;
            if (d.isInfinite() || d.isNaN()) {
                throw new JSONException("JSON does not allow non-finite numbers.");
            }
        } else if (value instanceof Float) {
            Float f = (Float)value;
            if (f.isInfinite() || f.isNaN()) {
                throw new JSONException("JSON does not allow non-finite numbers.");
            }
        }
        this.values.put(name, value);
        return this;
    }
}
