package guide

import com.style.personal.R

/** 引导页图片资源（按国家） */
object GuideImages {
    /** 日本 */
    val jpImages: Array<Int> =
        arrayOf(R.drawable.guide_jp_1, R.drawable.guide_jp_2, R.drawable.guide_jp_3)
    /** 韩国 */
    val krImages: Array<Int> =
        arrayOf(R.drawable.guide_kr_1, R.drawable.guide_kr_2, R.drawable.guide_kr_3)
}
