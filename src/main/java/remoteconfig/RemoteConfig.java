package remoteconfig;

/** The remote config service as the HTTP settings read it: whether it is available, and its audit mode value. */
public interface RemoteConfig {
    boolean isAvailable();

    String getValue();
}
