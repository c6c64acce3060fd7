/*
 * When invoked, starts a coroutine that collects F0() and finishes the detail activity whenever an
 * emission finds the fragment's host activity not active.
 */
package com.bratelio.sticker.moudle.detail

import androidx.lifecycle.lifecycleScope
import app.sticker.list.StickerListFragment
import dialog.ActivityUtils
import kotlinx.coroutines.launch

internal class LifecycleScopeLauncher(
    private val fragment: StickerListFragment,
    private val activity: PackDetail2Activity,
) : Function0<Unit> {
    override fun invoke() {
        // This scope belongs to viewLifecycleOwner, so collection stops when the fragment's view
        // is destroyed, and invoking without a view throws.
        fragment.viewLifecycleOwner.lifecycleScope.launch {
            viewModelOf(activity).F0().collect {
                // The emitted value is ignored.
                if (!ActivityUtils.isActive(fragment.activity)) {
                    activity.finish()
                }
            }
        }
    }
}
