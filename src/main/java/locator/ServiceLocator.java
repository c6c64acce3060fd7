package locator;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands out the one implementation registered for an interface, so library code can reach
 * app code (for example AppConfigProvider) without depending on it.
 */
public final class ServiceLocator {
    private static final Map<Class<?>, Object> services = new ConcurrentHashMap<>();

    private ServiceLocator() {
    }

    public static <T> void register(Class<T> type, T implementation) {
        services.put(type, implementation);
    }

    /** The registered implementation; throws when none was registered for type. */
    public static <T> T get(Class<T> type) {
        Object service = services.get(type);
        if (service == null) {
            throw new IllegalStateException("No implementation registered for " + type.getName());
        }
        return type.cast(service);
    }

    public static <T> T of(Class<T> type) {
        return get(type);
    }

    public static <T> T create(Class<T> type) {
        return get(type);
    }
}
