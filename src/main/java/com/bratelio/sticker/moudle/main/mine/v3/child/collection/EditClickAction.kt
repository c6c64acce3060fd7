/*
 * Handles the Edit entry of the action menu. It logs a site-prefixed click event and opens the
 * collection edit dialog for the current pack name. Only a confirmed edit that returns a result
 * renames the pack and refreshes the title.
 */
package com.bratelio.sticker.moudle.main.mine.v3.child.collection

import analytics.Analytics
import androidx.lifecycle.lifecycleScope
import app.collection.CollectionManager
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class EditClickAction(
    private val activity: MineCollectionDetailActivity,
    private val owner: LifecycleOwner
) : () -> Unit {
    override fun invoke() {
        Analytics.trackEvent(activity.site + "_Edit_Click")
        // Without a pack name there is nothing to edit, so no dialog is shown.
        val name = activity.packName ?: return
        CollectionManager.getInstance().showCollectionDialog(activity.supportFragmentManager, name) { ok, updated ->
            if (ok && updated != null) {
                activity.packName = updated.name
                // The title refresh runs on the main thread inside the menu dialog's lifecycle
                // scope, so it is cancelled once that dialog is destroyed.
                owner.lifecycleScope.launch(Dispatchers.Main) {
                    activity.setTitleText()
                }
            }
        }
    }
}
