/*
 * Saves a list of sticker strings into a pack and reports the resulting pack back through a
 * callback kept in the companion object. start stores the callback and passes the stickers and
 * classification as extras, and onCreate hands those extras to TelraTorViewModel. If loadPacks
 * returns true, TelraTorBottomSheetDialogFragment is shown; otherwise CreatePackSheetDialogFragment is shown to create a
 * new pack. Every path ends in dismissDialogsAndFinish, and finish invokes the stored callback
 * with the view model's current pack.
 */
package com.bratelio.sticker.lib_makepack.childs.save.to.pack

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.bratelio.sticker.lib_makepack.R
import com.bratelio.sticker.pojo.StickerPack
import telraTor.PackCreator
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.ui.ToastUtils as MessageHelper
import kotlinx.coroutines.Dispatchers
import recorder.ActionRecorder
import sticker.createpack.CreatePackSheetDialogFragment
import telraTor.TelraTorBottomSheetDialogFragment
import telraTor.TelraTorViewModel
import app.binding.TelraTorBinding
import storage.KeyValueStore

class TelraTorActivity : AppCompatActivity() {
    companion object {
        /**
         * Static and shared by all instances: only one callback is held at a time, so each start
         * call replaces the previous one, and it stays set after the activity ends.
         */
        private var onFinishedCallback: ((StickerPack) -> Unit)? = null

        fun setFinishedCallback(finished: ((StickerPack) -> Unit)?) {
            onFinishedCallback = finished
        }

        fun start(context: Context, stickers: ArrayList<String>, classification: String?, finished: (StickerPack) -> Unit) {
            setFinishedCallback(finished)
            val intent = Intent(context, TelraTorActivity::class.java).apply {
                putExtra("classification", classification)
                putStringArrayListExtra("stickers", stickers)
            }
            context.startActivity(intent)
        }
    }

    //<editor-fold desc="UI">
    private lateinit var binding: TelraTorBinding
    //</editor-fold>

    //<editor-fold desc="Data">
    private val viewModel: TelraTorViewModel by viewModels()
    //</editor-fold>

    //<editor-fold desc="Access">
    private val bottomSheet by lazy {
        TelraTorBottomSheetDialogFragment().apply {
            // Dismissing the bottom sheet closes any open dialogs and finishes the activity.
            setDismissAction {
                dismissDialogsAndFinish()
            }
        }
    }
    //</editor-fold>

    override fun finish() {
        // The callback runs after super.finish and reads currentPack().value at that moment, so
        // every finish call reports whatever pack the view model holds then.
        super.finish()
        // Notify the caller about the final pack
        onFinishedCallback?.invoke(viewModel.currentPack().value)
    }

    //<editor-fold desc="Helper">
    fun dismissDialogsAndFinish() {
        // Uses the same tag the sheet was added with in onCreate, and a fragment that is not found
        // is skipped. dismissAllowingStateLoss lets the dismissal go ahead even after state has
        // been saved.
        supportFragmentManager.findFragmentByTag("TelraTorBottomSheetDialogFragment")?.let {
            if (it is TelraTorBottomSheetDialogFragment) {
                it.dismissAllowingStateLoss()
            }
        }
        supportFragmentManager.findFragmentByTag(CreatePackSheetDialogFragment::class.java.name)?.let {
            if (it is CreatePackSheetDialogFragment) {
                it.dismissAllowingStateLoss()
            }
        }
        finish()
    }
    //</editor-fold>

    //<editor-fold desc="Override">
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = TelraTorBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Without start, these extras may be absent, and the view model then receives null.
        viewModel.setStickers(intent?.getStringArrayListExtra("stickers"))
        viewModel.setClassification(intent?.getStringExtra("classification"))
        val restoredSheet = supportFragmentManager.findFragmentByTag("TelraTorBottomSheetDialogFragment")
            as? TelraTorBottomSheetDialogFragment
        restoredSheet?.setDismissAction {
            dismissDialogsAndFinish()
        }
        lifecycleScope.launch {
            // loadPacks suspends inside lifecycleScope. A true result shows the bottom sheet unless
            // one was restored, and false goes straight to CreatePackSheetDialogFragment.
            if (viewModel.loadPacks()) {
                if (restoredSheet == null) supportFragmentManager.beginTransaction().apply {
                    add(bottomSheet, "TelraTorBottomSheetDialogFragment")
                    commitAllowingStateLoss()
                }
            } else {
                CreatePackSheetDialogFragment.show(
                    supportFragmentManager, true, "EditorSave",
                    { isCreateNewPackFlag, word ->
                        this@TelraTorActivity.lifecycleScope.launch {
                            // Pack creation and the cache update run inside withContext. The
                            // result comes back to the lifecycleScope context for the view model
                            // and UI calls that follow.
                            val created = withContext(Dispatchers.IO) {
                                val pack = PackCreator.createPack(
                                    word,
                                    "TAP VIEW MORE ⬇️",
                                    viewModel.stickers(),
                                )
                                // When the dialog's flag is set, the new identifier is added to
                                // the cached array under "key_created_new_pack_set". The
                                // LinkedHashSet keeps insertion order and drops duplicates: stored
                                // [a, b] plus b stays [a, b], and plus c becomes [a, b, c].
                                if (isCreateNewPackFlag) {
                                    val newPacks =
                                        KeyValueStore.getInstance().getArray("key_created_new_pack_set")
                                    if (newPacks.isEmpty()) {
                                        val identifiers = LinkedHashSet<String>()
                                        identifiers.add(pack.identifier)
                                        KeyValueStore.getInstance().putArray(
                                            "key_created_new_pack_set",
                                            identifiers.toArray(),
                                        )
                                    } else {
                                        val identifiers =
                                            KeyValueStore.getInstance().getArray("key_created_new_pack_set")
                                                .toList()
                                        val savedSet = LinkedHashSet(identifiers)
                                        savedSet.add(pack.identifier)
                                        KeyValueStore.getInstance().putArray(
                                            "key_created_new_pack_set",
                                            savedSet.toArray(),
                                        )
                                    }
                                }
                                pack
                            }
                            // updatePack runs before savePack so the created pack is the one
                            // saved, and loadPacks reloads afterwards. dismissDialogsAndFinish
                            // comes last, so finish reports currentPack after these updates.
                            viewModel.updatePack(created!!)
                            viewModel.savePack()
                            MessageHelper.show(this@TelraTorActivity, getString(R.string.u))
                            viewModel.loadPacks()
                            ActionRecorder.Action.CreatePack.record()
                            dismissDialogsAndFinish()
                        }
                    },
                    {
                        // Cancelling the dialog also finishes, so the callback still fires with
                        // whatever currentPack holds.
                        dismissDialogsAndFinish()
                    }
                )
            }
        }
    }
    //</editor-fold>
}
