/*
 * Hosts a sticker-pack creation flow as a chain of dialogs over this activity. A sticker selection
 * dialog opens first. Its selection is stored in PackViewModel, and a naming sheet is then shown.
 * The chosen name starts a progress dialog that builds the pack, optionally saves it, and then
 * either installs it or downloads its files. The portal extra read in onCreate is carried into the
 * dialogs, the save call and the final navigation. The activity closes through fragment results
 * under "activityNeedFinish" or through the progress dialog's cancel and open actions.
 */
package com.bratelio.sticker.lib_makepack.childs.make.and.update.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.lifecycleScope
import core.AppContext
import app.navigation.BaseActivity
import com.bratelio.sticker.lib_makepack.R
import com.bratelio.sticker.pojo.StickerPack
import sticker.createpack.CreatePackSheetDialogFragment
import downloader.PackDownloader
import install.InstallTask
import installer.PackInstaller
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import log.Logger
import navigation.PackNavigator
import locator.ServiceLocator
import simulate.DownloadStatus
import simulate.SelectViewModel
import simulate.SimulateDownloadDialog
import tracker.PackTracker
import app.ui.ToastUtils
import viewmodel.PackViewModel
import sticker.select.StickerSelectDialogFragment

class MakePackActivity : BaseActivity() {

    private val packViewModel by viewModels<PackViewModel>()

    private val selectViewModel by viewModels<SelectViewModel>()

    /**
     * Kept so onActivityResult can forward results to the selection dialog; it is assigned in
     * onCreate before that dialog is added, or to the dialog the system restored.
     */
    private var selectDialog: StickerSelectDialogFragment? = null

    /**
     * Entry source taken from the "portal" extra; null when the extra is absent, in which case
     * savePack receives an empty string.
     */
    private var portal: String? = null

    @JvmName("packViewModelOf") private fun getPackViewModel() = packViewModel

    /**
     * Current progress dialog; set to null on cancel and in onDestroy, and replaced by a new
     * instance on retry.
     */
    private var downloadDialog: SimulateDownloadDialog? = null

    /**
     * Work starts only when the dialog calls its start-download hook. The pack flow is collected
     * on IO, and a thrown error or a null pack sets a failed status. A real pack moves the status
     * to CONNECT, is saved when isReadyPack is true, and is then installed in add mode or
     * downloaded otherwise. Both success paths set an open action that navigates to the pack.
     */
    private fun createPackWithStateDialog(isReadyPack: Boolean, packName: String?) {

        // Removes any dialog left under the same tag, for example when retry calls this method
        // again, so only one progress dialog stays attached.
        val existingDialog = supportFragmentManager.findFragmentByTag("SimulateDownloadDialog")
        if (existingDialog != null) {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.remove(existingDialog)
            transaction.commit()
        }

        // The first argument is always true here; the second is the subscription flag passed to
        // start, defaulting to false when the extra is missing.
        downloadDialog = SimulateDownloadDialog.create(true, intent?.getBooleanExtra("userSubState", false) ?: false)
        downloadDialog?.let { safeDialog ->
            safeDialog.setOnRetry {
                // Detaches this dialog's cancel hook before a replacement is built, so the old
                // instance can no longer finish the activity or null out downloadDialog.
                safeDialog.setOnCancel(null)
                createPackWithStateDialog(isReadyPack, packName)
            }

            safeDialog.setOnCancel {
                downloadDialog = null
                finish()
            }
            safeDialog.setOnStartDownload {
                safeDialog.setStatus(DownloadStatus.PREPARE)

                // Launched in the dialog's lifecycle scope, so the collection is tied to the
                // dialog rather than to the activity.
                safeDialog.lifecycleScope.launch {
                    withContext(Dispatchers.Main) {
                        getPackViewModel().createPackFlow(
                            packName
                        ).flowOn(Dispatchers.IO).catch {
                            // The failure status depends on the mode: ADD_FAILED in add mode,
                            // DOWNLOAD_FAILED otherwise; a null pack below follows the same rule.
                            safeDialog.setStatus(
                                when {
                                    CreatePackSheetDialogFragment.isAddMode() -> DownloadStatus.ADD_FAILED
                                    else -> DownloadStatus.DOWNLOAD_FAILED
                                }
                            )
                        }.collect { pack ->
                            Logger.d("MakePackActivity", "onCreate: $pack")
                            if (pack == null) {
                                safeDialog.setStatus(
                                    when {
                                        CreatePackSheetDialogFragment.isAddMode() -> DownloadStatus.ADD_FAILED
                                        else -> DownloadStatus.DOWNLOAD_FAILED
                                    }
                                )
                            } else {
                                // Fixed and random pauses pace the status steps: one second before
                                // CONNECT, then 2000 to 3000 ms before installing. For example, a
                                // draw of 2400 gives about 3.4 s of waiting after the pack
                                // arrives.
                                delay(1_000)
                                safeDialog.setStatus(DownloadStatus.CONNECT)

                                PackTracker.trackerAddBegin()

                                // Only a ready pack is saved, under the current portal or an empty
                                // string.
                                if (isReadyPack) {
                                    getPackViewModel().savePack(pack, portal ?: "")
                                }
                                delay((2_000L..3_000L).random())

                                Logger.d("MakePackActivity", "onCreate: begin installPack")
                                // In add mode the pack is installed directly, otherwise its files are downloaded first
                                if (
                                    CreatePackSheetDialogFragment.isAddMode()
                                ) {
                                    // The start, progress and complete callbacks are left empty;
                                    // each outcome handler launches on the dialog's scope to
                                    // update its status.
                                    PackInstaller.install(
                                        this@MakePackActivity, pack, object : InstallTask.InstallCallback {
                                            override fun onStart() {
                                            }

                                            override fun onProgress(progress: Long, total: Long) {

                                            }

                                            override fun onComplete() {
                                            }

                                            override fun onSuccess() {
                                                safeDialog.lifecycleScope.launch {
                                                    Logger.d("MakePackActivity", "onSuccess: ")
                                                    safeDialog.setOnOpenPack {
                                                        openPackAndFinish(pack)
                                                    }
                                                    safeDialog.setStatus(DownloadStatus.ADD_SUCCESS)
                                                }
                                            }

                                            override fun onCancel() {
                                                safeDialog.lifecycleScope.launch {
                                                    Logger.d("MakePackActivity", "onCancel: ")
                                                    safeDialog.setStatus(DownloadStatus.ADD_CANCEL)
                                                }

                                            }

                                            override fun onFailed(code: Int, message: String) {
                                                safeDialog.lifecycleScope.launch {
                                                    Logger.d("MakePackActivity", "onFailed: ")
                                                    // Goes through the downloadDialog field rather than
                                                    // the captured dialog, so no status is set once that
                                                    // field has been cleared.
                                                    downloadDialog?.setStatus(DownloadStatus.ADD_FAILED)
                                                }
                                            }

                                        }
                                    )
                                } else {
                                    // The callback reports success and the save paths. On success,
                                    // a further 2000 to 3000 ms pause comes before the toast, the
                                    // open action and DOWNLOAD_SUCCESS.
                                    PackDownloader(pack).download { success, savePaths ->
                                        if (success) {
                                            Logger.d("MakePackActivity", "onCreate: save paths $savePaths")
                                            safeDialog.lifecycleScope.launch {
                                                delay((2_000L..3_000L).random())
                                                ToastUtils.show(AppContext.get(), R.string.m)
                                                safeDialog.setOnOpenPack {
                                                    openPackAndFinish(pack)
                                                }
                                                safeDialog.setStatus(DownloadStatus.DOWNLOAD_SUCCESS)
                                            }
                                        } else {
                                            ToastUtils.show(AppContext.get(), R.string.l)
                                            safeDialog.setStatus(DownloadStatus.DOWNLOAD_FAILED)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        val transaction = supportFragmentManager.beginTransaction()
        // Non-null here because downloadDialog was assigned just above.
        transaction.add(downloadDialog!!, "SimulateDownloadDialog")
        transaction.commit()
    }

    /**
     * Finishes first, then opens the pack through the PackNavigator implementation resolved by
     * ServiceLocator, passing the portal along.
     */
    fun openPackAndFinish(stickerPack: StickerPack) {
        finish()
        val clazz = PackNavigator::class.java
        ServiceLocator.get(clazz).openPack(this@MakePackActivity, stickerPack, portal)
    }

    override fun finish() {
        super.finish()
        // Disables the exit transition for every finish call made from this activity, including
        // the ones in dialog callbacks.
        overridePendingTransition(0, 0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards results so the hosted selection dialog receives them as well.
        selectDialog?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a)
        portal = intent.getStringExtra("portal")
        // Any result under this key that contains needFinish, even with an empty value, finishes
        // the activity; the naming sheet's finish hook sends exactly that.
        supportFragmentManager.setFragmentResultListener("activityNeedFinish", this) { requestKey, result ->
            Logger.d("MakePackActivity", "fragment result: $requestKey ${result.keySet()}")
            if (result.get("needFinish") != null) {
                finish()
            }
        }
        // Sets up a naming sheet, a new one or one the system restored: its named callback starts
        // the progress dialog.
        fun setUpNamingSheet(dialog: CreatePackSheetDialogFragment) {
            dialog.showInput = false
            dialog.onConfirm = { isReadyPack, packName ->
                createPackWithStateDialog(isReadyPack, packName)
            }
            dialog.onBack = {
                // The result is sent under the key that the listener registered above watches, so
                // finishing the sheet closes the activity.
                dialog.setFragmentResult("activityNeedFinish", bundleOf("needFinish" to ""))
            }
            dialog.portal = portal ?: ""
        }
        // Selection callback: stores the chosen stickers and the select-all flag in the view
        // model, then opens the naming sheet.
        selectDialog = StickerSelectDialogFragment.newInstance(portal) { stickers, selectAll ->
            getPackViewModel().setStickers(stickers)
            getPackViewModel().setSelectAll(selectAll)
            val dialog = CreatePackSheetDialogFragment()
            setUpNamingSheet(dialog)
            supportFragmentManager.beginTransaction().add(dialog, "CreatePackSheetDialogFragment").commit()
        }
        // After a recreate (a rotation) the system has restored the dialogs that were open, without
        // their callbacks: the restored selection dialog takes the callback above and stays the
        // one results go to, and a restored naming sheet is set up as a new one is.
        (supportFragmentManager.findFragmentByTag("StickerSelectDialogFragment") as? StickerSelectDialogFragment)?.let {
            it.onStickersChosen = selectDialog?.onStickersChosen
            selectDialog = it
        }
        (supportFragmentManager.findFragmentByTag("CreatePackSheetDialogFragment") as? CreatePackSheetDialogFragment)?.let(::setUpNamingSheet)
        // Only a first start adds the selection dialog that starts the whole flow.
        if (savedInstanceState == null) lifecycleScope.launch {
            // The dialog must have been assigned above for the non-null assertion to hold.
            supportFragmentManager.beginTransaction().add(selectDialog!!, "StickerSelectDialogFragment").commit()
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the reference to the progress dialog when the activity is destroyed.
        downloadDialog = null
    }

    /**
     * Dismisses whichever of the two dialogs is attached and finishes 300 ms later; if both are
     * present, each path calls finish, and if neither is present the activity stays open.
     */
    fun closeDialogs() {
        supportFragmentManager.findFragmentByTag("StickerSelectDialogFragment")?.let {
            lifecycleScope.launch {
                (it as? StickerSelectDialogFragment)?.dismissAllowingStateLoss()
                delay(300)
                finish()
            }
        }
        supportFragmentManager.findFragmentByTag("CreatePackSheetDialogFragment")?.let {
            lifecycleScope.launch {
                (it as? CreatePackSheetDialogFragment)?.dismissAllowingStateLoss()
                delay(300)
                finish()
            }
        }
    }


    companion object {

        /**
         * Entry point: portal is read back in onCreate, and hasVipAuth becomes the userSubState
         * extra passed to the progress dialog.
         */
        fun start(context: Context, portal: String, hasVipAuth: Boolean) {
            context.startActivity(Intent(context, MakePackActivity::class.java).apply {
                putExtra("portal", portal)
                putExtra("userSubState", hasVipAuth)
            })
        }
    }
}
