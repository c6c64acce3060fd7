/*
 * Builds one page fragment per online pack for a view pager and sets the host as each page's
 * listener. setData replaces the list. Every page reports POSITION_NONE, so after a change the
 * pager drops and recreates all pages instead of keeping stale ones.
 */
package gacha

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.bratelio.sticker.pojo.OnlineStickerPack

/** One PackGachaPageFragment a pack; the host gets the pages' sticker clicks. */
class PackPagerAdapter(
    fm: FragmentManager,
    private val host: PackGachaPageFragment.PackGachaPageListener,
) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private var packs = emptyList<OnlineStickerPack>()

    fun setData(data: List<OnlineStickerPack>) {
        packs = data
        notifyDataSetChanged()
    }

    fun getData(): List<OnlineStickerPack> = packs

    override fun getCount() = packs.size

    override fun getItemPosition(`object`: Any): Int = POSITION_NONE

    /**
     * packs[position] must be in range. getCount keeps the pager inside the current list.
     */
    override fun getItem(position: Int): Fragment =
        PackGachaPageFragment.newInstance(packs[position].identifier).also { it.listener = host }
}
