package target

import com.bratelio.sticker.pojo.Extras

/** A piece of content that actions and analytics address by id and type. */
interface ContentTarget {
    val targetId: String
    val targetType: String
    val targetStrategy: String
    val targetExtras: Extras
}
