/*
 * Holds sticker-related constants as interface fields, which are implicitly public static final,
 * plus one static helper that tests the app's accent colour. The elements of the arrays declared
 * here can still be changed by any caller.
 */
package app.base;

import com.style.personal.R;

import style.ConfigState;

/**
 * 此类配置贴纸相关的资源（宫格字体/默认样式/表情包路径）
 */
public interface StickerConfig {
    String[] stickerWebpNames = {
            "sticker_wa_00caaa99d2d2a000.webp",
            "sticker_wa_42c0c79e2f98389e56df5bb51d3a564a.webp",
            "sticker_wa_c52918f68aa68177e374eed6b8719840.webp",
            "sticker_wa_52395e44257ced7ab1249196b1b1b291.webp"
    };
    /**
     * This is the same array object as stickerWebpNames, not a copy, so changing an element
     * through either name shows through the other.
     */
    String[] DEFAULT_STICKERS = stickerWebpNames;

    /*
       默认的宫格样式
    */
    ConfigState defaultType = ConfigState.TEXT;
    // the names under which callers read the default style
    ConfigState flags = defaultType, Flags = defaultType, FLAGS = defaultType, state = defaultType,
            configState = defaultType, inioConfig = defaultType;

    int[] fontResIds = {
            R.font.arbutus,
            R.font.butcherman,
            R.font.chewy,
            R.font.concert_one,
            R.font.fruktur,
            R.font.leckerli_one,
            R.font.lemonada,
            R.font.piedra,
            R.font.russo_one,
            R.font.spicy_rice,
            R.font.wendy_one
    };

    // 空的表情包的主图路径
    String[] emptyStickerNames = new String[]{
            "empty_sticker.webp",
            "empty_sticker1.webp",
            "empty_sticker2.webp",
    };

    // 空的表情包的主图路径
    String[] animEmptyStickerNames = new String[]{
            "anim_empty_sticker.webp",
            "anim_empty_sticker1.webp",
            "anim_empty_sticker2.webp",
    };


    int[] tabContentIds = {
            R.id.pack_list_content,
            R.id.personal_content,
            R.id.maker_content, R.id.animate_content,
            R.id.mine_content};

    String[] tabKeys = new String[] { "hd", "2021", "personal", "text" };

    /** Whether the app's accent colour is an orange (selection tints follow the accent). */
    static boolean isOrangeTheme() {
        // colorToHSV fills in hue in degrees from 0 to 360, then saturation and value from 0 to 1.
        // The accent counts as orange when saturation is above 0.5 and hue lies between 10 and 40
        // inclusive. For example, #FF8000 gives hue 30 and saturation 1, so the result is true,
        // while #FFFF00 gives hue 60, so it is false. AppContext must already hold a context.
        float[] hsv = new float[3];
        android.graphics.Color.colorToHSV(core.AppContext.getContext().getColor(R.color.colorAccent), hsv);
        return hsv[1] > 0.5f && hsv[0] >= 10f && hsv[0] <= 40f;
    }
}
