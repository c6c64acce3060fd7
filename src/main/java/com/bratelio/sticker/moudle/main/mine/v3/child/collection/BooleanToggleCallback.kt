/*
 * Boolean callback that, while the activity is in picker mode, leaves picker mode and rebuilds
 * the header.
 */
package com.bratelio.sticker.moudle.main.mine.v3.child.collection

internal class BooleanToggleCallback(private val activity: MineCollectionDetailActivity) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        if (activity.mAdapter.isSelectionMode()) {
            activity.mAdapter.setSelectionMode(false)
            activity.showDefaultHeader()
        }
    }
}
