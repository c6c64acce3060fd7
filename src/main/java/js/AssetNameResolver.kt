package js

/** Turns an asset path into the URL that a page loaded from the app's assets reads it by. */
object AssetNameResolver {
    fun resolve(assetName: String): String = "file:///android_asset/$assetName"
}
