package config

/** The remote-config getters (wallpaper span count and entrance, primary button style): RemoteConfigLoader, under the name the wallpaper screens use. */
typealias ConfigManager = app.config.RemoteConfigLoader
