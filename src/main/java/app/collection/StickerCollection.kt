package app.collection

/**
 * Collection Model
 *
 * 数据聚合类，对 Collection 表格数据进行包装，并携带集合内的贴纸
 *
 * @property id 对应 Collection 中 id
 * @property name 对应 Collection 中 name
 * @property anim 对应 Collection 中 anim，动画类型
 * @property allowSearch 对应 Collection 中 allowSearch
 * @property updateId  对应 Collection 中 updateId
 * @property sourceType 对应 Collection 中 sourceType
 * @property sourceValue 对应 Collection 中 sourceValue
 * @property stickers  关联的Sticker，即集合中的贴纸
 * @property selected 当前的集合是否已被选中
 */
class StickerCollection constructor(
        val id: String,
        val name: String,
        val anim: Int,
        val allowSearch: Boolean,
        val updateId: Boolean = false,
        val sourceType: Int, //Source Type
        val sourceValue: String?, //Source Value
        val stickers: List<StickerItem>,
        var selected: Boolean = false,
) {

    /**
     * Equality includes selected and compares stickers element by element, in order. Two reads of
     * the same row differ once one of them is selected.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StickerCollection) return false
        if (id != other.id) return false
        if (name != other.name) return false
        if (anim != other.anim) return false
        if (allowSearch != other.allowSearch) return false
        if (updateId != other.updateId) return false
        if (sourceType != other.sourceType) return false
        if (sourceValue != other.sourceValue) return false
        if (stickers != other.stickers) return false
        if (selected != other.selected) return false
        return true
    }

    /**
     * This must hash the same fields that equals compares. selected is a var, so change it only
     * while the object is not a HashSet member or map key.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + anim
        result = 31 * result + if (allowSearch) 1 else 0
        result = 31 * result + if (updateId) 1 else 0
        result = 31 * result + sourceType
        result = 31 * result + (sourceValue?.hashCode() ?: 0)
        result = 31 * result + stickers.hashCode()
        result = 31 * result + if (selected) 1 else 0
        return result
    }

    /**
     * Shows only the sticker count and leaves out selected.
     */
    override fun toString(): String {
        return "id: $id, name: $name, anim: $anim, allowSearch: $allowSearch, updateId: $updateId, sourceType: $sourceType, sourceValue: $sourceValue, stickers: ${stickers.size}, "
    }

    /**
     * Empty so that other files can declare extensions on StickerCollection.Companion.
     */
    companion object
}
