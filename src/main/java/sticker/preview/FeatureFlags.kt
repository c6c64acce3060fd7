/*
 * Holds two remote-config flags, each read once when the object initializes; flag B is also on in
 * debug mode.
 */
package sticker.preview

import app.config.RemoteConfigLoader
import app.ui.SuperConfig

object FeatureFlags {
    val isFeatureAEnabled: Boolean = RemoteConfigLoader.getInstance().isCollectionInPdOpen
    val isFeatureBEnabled: Boolean =
        RemoteConfigLoader.getInstance().isPackCollectionOpen || SuperConfig.isDebugMode()
}
