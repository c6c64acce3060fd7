/*
 * Holds one sticker's id, animation type and thumbnail, with value-based equality so stickers can
 * be compared in lists and sets.
 */
package app.collection

/**
 * Sticker
 *
 * 数据聚合类
 */
class StickerItem constructor(
        val id: String,
        val anim: Int,
        var thumbnail: String,
) {
    /**
     * All three fields must match, so two items with the same id but different thumbnails are
     * unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StickerItem) return false
        if (id != other.id) return false
        if (anim != other.anim) return false
        if (thumbnail != other.thumbnail) return false
        return true
    }

    /**
     * Combines the same three fields that equals compares, keeping hashes consistent with
     * equality.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + anim
        result = 31 * result + thumbnail.hashCode()
        return result
    }

    override fun toString(): String {
        return "Sticker(id=$id, anim=$anim, thumbnail=$thumbnail)"
    }


}
