package messaging;

import java.util.HashMap;
import java.util.Map;

/** The values a pushed notification was built from (style, title, content, pictures, channel...). */
public class NotificationData {
    private final Map<String, Object> values = new HashMap<>();

    public NotificationData put(String key, Object value) {
        values.put(key, value);
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key) {
        return (T) values.get(key);
    }
}
