package config

/** The local config overrides (test mode, per-key values): SupermanConfigReader, under the name CmpHelper uses. */
typealias ConfigReader = app.sticker.superman.SupermanConfigReader
