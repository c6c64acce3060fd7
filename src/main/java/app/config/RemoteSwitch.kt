/*
 * Lists remote switches, each tied to a config key; value returns the fallback provider's result
 * when one exists, otherwise the key's long from RemoteConfigLoader.
 */
package app.config

/**
 * 远端开关配置值
 */
enum class RemoteSwitch(
    private val key: String,
    private val fallbackProvider: (() -> Int)? = null
)

{
    PACKDETAIL_RELATED_STYLE("PackDetail_related_style"),

    BOX_PACK_ADD_STRATEGY("box_pack_add_strategy"),

    STICKER_DETAIL_TOPBELONG_STYLE("sticker_detail_topbelong_style");
    val value: Long
        get() {
            val provider = fallbackProvider
            if (provider != null) {
                val fallbackValue = provider()
                return fallbackValue.toLong()
            }

            val configLoader = RemoteConfigLoader.getInstance()
            return configLoader.getLongConfig(key)
        }

    /**
     * Any value other than 0 or 1 makes both isOff and isOn false.
     */
    val isOff: Boolean get() = value == 0L
    val isOn: Boolean get() = value == 1L
}
