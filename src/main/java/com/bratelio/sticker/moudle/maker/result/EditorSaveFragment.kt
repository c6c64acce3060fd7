/*
 * Shows the stickers just made in a preview sized to how many there are, lets the user add tags to
 * a single sticker and choose whether to publish, then saves them locally and hands them to a
 * sticker pack flow. Arguments are copied into fields in onCreate, and the views built from those
 * fields read the tags from a view model shared with the activity. A save click first passes a
 * login check when publishing is on. It then either shows a loading indicator and opens the pack
 * edit page, or shows a simulated download dialog. In both cases saveSticker does the work on the
 * IO dispatcher and pushes its result into whichever UI is showing. Two timed waits based on the
 * remote config's simulateStickerTime make the save last at least that long.
 */
package com.bratelio.sticker.moudle.maker.result

import adinfo.AdInfoFactory
import admanager.AdManager
import analytics.Analytics as EventLogger
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calrolin.common.utils.IoUtils
import com.calrolin.common.utils.RandomUtils
import com.calrolin.uc.UserCenter
import com.style.personal.R
import com.bratelio.sticker.moudle.detail.SimulateDownloadDialog
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
import com.bratelio.sticker.moudle.maker.pack.connect.PackEditPageActivity
import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.pojo.StickerPack
import app.config.RemoteConfigLoader
import core.AppContext
import app.binding.EditorSaveBinding
import app.binding.TagEditorSaveBinding
import analytics.Analytics
import app.util.ClickGuard
import gallery.GalleryDialogFragment
import app.blocklist.LocalStickerHelper
import app.blocklist.PackBoxHelper
import app.blocklist.PackChecker
import app.blocklist.WaHelper
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import loading.LoadingHelper
import logging.Logger2
import app.sticker2.StickerHelper
import app.sticker2.StickerListener
import telraTor.SaveStickerAdapter
import telraTor.TelraTorBottomSheetDialogFragment
import telraTor.StickerListViewModel
import sticker.StickerPackOpener
import storage.LocalPackStore
import app.navigation.LoginListener
import app.ui.ClickUtils
import app.ui.FileUtils
import app.ui.ImageLoader
import app.ui.ThreadUtils

class EditorSaveFragment : Fragment() {

    companion object {
        /**
         * Keys for templateIds and tags are written only when their lists are non-empty, so
         * onCreate keeps its empty defaults when they are absent; process is stored even when
         * null.
         */
        fun newInstance(
            data: ArrayList<String>,
            tags: ArrayList<String>,
            templateIds: ArrayList<String>,
            classification: String,
            portal: String,
            process: ToolsMakerProcess?
        ): EditorSaveFragment {
            val fragment = EditorSaveFragment()
            fragment.arguments = Bundle().apply {
                putStringArrayList("data", data)
                if (templateIds.isNotEmpty()) {
                    putStringArrayList("templateIds", templateIds)
                }
                putString("portal", portal)
                putString("classification", classification)
                if (tags.isNotEmpty()) {
                    putStringArrayList("tags", tags)
                }
                putParcelable("process", process)
            }
            return fragment
        }
    }

    /**
     * Set in onCreateView and cleared in onDestroyView; reading binding outside that window fails
     * the checkNotNull.
     */
    private var _binding: EditorSaveBinding? = null
    /**
     * Scoped to the activity, so selectedTags is shared with the host's tag editor; it drives the
     * tag chips and is read again when saving.
     */
    private val viewModel: StickerListViewModel by activityViewModels()
    private var adapter: SaveStickerAdapter? = null
    /**
     * Non-null only while the download dialog is up; showDownloadDialog uses it to avoid a second
     * dialog, and saveSticker uses it to report progress.
     */
    private var downloadDialog: SimulateDownloadDialog? = null
    private val binding get() = checkNotNull(_binding)

    /**
     * Each entry is a sticker name or path; saveSticker only saves entries without a "/".
     */
    private val stickers: ArrayList<String> = arrayListOf()
    /**
     * Read by position in saveSticker, so the id at index i belongs to stickers[i].
     */
    private val templateIds: ArrayList<String> = arrayListOf()
    private var portal: String = ""
    private var classification: String = ""
    private val tags: ArrayList<String> = arrayListOf()
    private var process: ToolsMakerProcess? = null

    /**
     * Blocks the calling thread until simulateStickerTime ms have passed since startTime, so it
     * must run off the main thread. Example: expectTime 3000 and 1200 ms elapsed gives remainTime
     * 1800, which is slept. If 3000 or more have elapsed, remainTime is 0 or less and nothing is
     * slept. If the clock went backwards, remainTime exceeds expectTime and the wait is skipped.
     */
    private fun waitRemainingTime(startTime: Long) {
        val expectTime = RemoteConfigLoader.getInstance().simulateStickerTime
        val remainTime = expectTime - (System.currentTimeMillis() - startTime)
        Logger2.d("EditorSaveFragment", "waitRemainTime: $remainTime; expectTime=$expectTime")
        if (remainTime > 0 && remainTime <= expectTime) {
            try {
                Thread.sleep(remainTime)
            } catch (t: Throwable) {
                Logger2.e("EditorSaveFragment", t)
            }
        }
    }

    /**
     * Publishing requires a signed-in user, so an unsigned user with the switch on is sent to
     * login and this click does nothing else.
     */
    private fun handleSaveClick() {
        if (binding.publicSwitch.isChecked && !UserCenter.getInstance().isSignedIn) {
            UserCenter.showLoginDialog(parentFragmentManager, 1, "EditorSave", object : LoginListener() {
                override fun onEvent(type: String) {
                    if (type == "LOGIN_RETURN_MINE_TAG") {
                        // Posting the click lets the login flow finish first, so the retry runs
                        // with the user signed in.
                        binding.saveBtn.post { binding.saveBtn.performClick() }
                    }
                }

                override fun onAction(code: Int) {
                    // On this code the switch is turned off and the method re-entered, which now
                    // passes the gate and saves privately.
                    if (code == -1) {
                        binding.publicSwitch.isChecked = false
                        handleSaveClick()
                    }
                }
            })
            return
        }
        Analytics.logEvent(
            "EditorSave",
            mapOf(
                "portal" to portal,
                "public" to if (binding.publicSwitch.isChecked) "On" else "Off"
            ),
            "Complete"
        )
        // On this path saveAndOpenPack shows a loading indicator and opens the pack editor.
        // Otherwise the dialog is shown, and showing it starts the save.
        if (WaHelper.isWaEnabled(true)) {
            saveAndOpenPack()
        } else {
            showDownloadDialog()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing key leaves the field at its empty default; lists are cleared before filling so
        // the copy is not appended twice.
        arguments?.let { args ->
            // 添加所有图片到列表
            args.getStringArrayList("data")?.takeIf { it.isNotEmpty() }?.let {
                stickers.addAll(it)
            }
            portal = args.getString("portal", "")
            classification = args.getString("classification", "")
            process = args.getParcelable("process")
            args.getStringArrayList("templateIds").takeIf { !it.isNullOrEmpty() }?.let {
                this.templateIds.clear()
                this.templateIds.addAll(it)
            }
            args.getStringArrayList("tags").takeIf { !it.isNullOrEmpty() }?.let {
                this.tags.clear()
                this.tags.addAll(it)
            }
        }
        // Starts an ad load when the fragment is created, ahead of the screens that follow the
        // save.
        AdManager.getInstance().load(AdInfoFactory.create("edd1"))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = EditorSaveBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view reference so the destroyed view hierarchy is not kept alive by the
        // fragment.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        observeTags()
    }

    private fun observeTags() {
        // The observer is tied to the view lifecycle, so it is removed with the view. It renders
        // chips only in the single-sticker layout.
        viewModel.selectedTags.observe(viewLifecycleOwner) { selectedTags ->
            if (stickers.size == 1) {
                // Every emission rebuilds all chips; clearing first keeps chips from stacking up
                // across updates.
                binding.tagContainer.removeAllViews()
                // Exactly one of the chip row and the "add tag" hint is visible: chips when there
                // are tags, the hint when there are none.
                ClickGuard.setGone(binding.tagContainer, selectedTags.isEmpty())
                ClickGuard.setGone(binding.addTagText, selectedTags.isNotEmpty())
                selectedTags.forEach {
                    val tagLayout = TagEditorSaveBinding.inflate(
                        layoutInflater, binding.tagContainer, false
                    )
                    tagLayout.tagText.text = it
                    binding.tagContainer.addView(tagLayout.root)
                }
            }
        }
        // Runs after the observer is registered, so argument tags reach the chips. With no
        // argument tags, whatever the shared view model already holds is kept.
        if (tags.isNotEmpty()) {
            viewModel.replaceTags(tags)
        }
    }

    private fun setupViews() {
        binding.backBtn.setOnClickListener {
            EventLogger.logEvent(
                requireContext(),
                "EditorSave",
                "Back",
                "Click"
            )
            requireActivity().finish()
        }

        if (WaHelper.isWaEnabled(true)) {
            binding.saveBtnText.text = getString(R.string.add_to_make)
        }
        // Logs each toggle with On/Off under the "portal" key; the switch state itself is only
        // read at save time.
        binding.publicSwitch.setOnCheckedChangeListener { _, isChecked ->
            Analytics.logEvent(
                "EditorSave",
                mapOf("portal" to if (isChecked) "On" else "Off"),
                "Public", "Switch"
            )
        }

        // 根据贴纸数量设置布局
        when {
            // With exactly one sticker, only the single preview is shown, and tap-to-tag is
            // available.
            stickers.size == 1 -> {
                ClickGuard.setGone(binding.doubleContainer, true)
                ClickGuard.setGone(binding.multiContainer, true)
                ClickGuard.setGone(binding.singleContainer, false)
                ImageLoader.loadUri(binding.singlePreview, stickers[0].toImageUri2())

                // 点击添加标签
                binding.addTagContainer.setOnClickListener {
                    // The tag editor opens only when the host is EditorSaveActivity. It gets the
                    // sticker's URI path and the current tags, or an empty list when none are set.
                    if (activity is EditorSaveActivity) {
                        val stickerPath = stickers.first().toImageUri2().path!!
                        val tags = viewModel.selectedTags.value ?: arrayListOf()
                        (activity as EditorSaveActivity).showTagEditor(stickerPath, tags)
                    }
                }
            }
            // 2个贴纸显示为双排布局
            stickers.size == 2 -> {
                ClickGuard.setGone(binding.doubleContainer, false)
                ClickGuard.setGone(binding.multiContainer, true)
                ClickGuard.setGone(binding.singleContainer, true)
                ImageLoader.loadUri(binding.doublePreview1, stickers[0].toImageUri2())
                ImageLoader.loadUri(binding.doublePreview2, stickers[1].toImageUri2())
            }
            // 否则显示为网格布局
            else -> {
                ClickGuard.setGone(binding.multiContainer, false)
                ClickGuard.setGone(binding.doubleContainer, true)
                ClickGuard.setGone(binding.singleContainer, true)
                // The else branch also covers zero stickers. The grid height is one or two thirds
                // of the screen width. Example: on a 1080 px screen, 4 or more stickers give 720
                // px and 3 give 360 px.
                val h: Float = if (stickers.size > 3) {
                    IoUtils.getScreenWidth(requireContext()) / 3f * 2
                } else {
                    IoUtils.getScreenWidth(requireContext()) / 3f
                }
                binding.multiContainer.layoutParams = binding.multiContainer.layoutParams.apply {
                    height = h.toInt()
                }
                adapter = SaveStickerAdapter()
                // Fewer than 6 stickers use 3 vertical columns, so 4 or 5 fill two rows. Six or
                // more use 2 rows that scroll sideways, so 7 stickers make 4 columns.
                val layoutManager = if (stickers.size < 6) {
                    GridLayoutManager(requireContext(), 3, RecyclerView.VERTICAL, false)
                } else {
                    GridLayoutManager(requireContext(), 2, RecyclerView.HORIZONTAL, false)
                }
                binding.multiRv.apply {
                    this.layoutManager = layoutManager
                    adapter = this@EditorSaveFragment.adapter
                }
                adapter?.setItems(stickers)
            }
        }

        binding.saveBtn.setOnClickListener {
            // Rapid repeat taps are dropped so that handleSaveClick and its save are not started
            // twice.
            if (ClickGuard.isFastClick(it)) return@setOnClickListener
            handleSaveClick()
        }

        // 添加保存到Pack按钮点击事件
        binding.telraTorArea.setOnClickListener {
            Analytics.logEvent(
                "EditorSave",
                mapOf("portal" to portal),
                "SavePack", "Click"
            )
            // The bottom sheet gets the same sticker list under "stickers"; it is shown on the
            // child manager so it is tied to this fragment.
            val bundle = Bundle().apply {
                putStringArrayList("stickers", stickers)
            }
            val dialog = TelraTorBottomSheetDialogFragment()
            dialog.arguments = bundle
            dialog.show(childFragmentManager, null)
        }
    }

    /**
     * Re-entry guard: while a dialog is tracked in downloadDialog, another save click shows
     * nothing new.
     */
    private fun showDownloadDialog() {
        if (downloadDialog != null) {
            return
        }
        val dialog = SimulateDownloadDialog.newInstance(SimulateDownloadDialog.Type.EDITOR)
        // The primary and secondary buttons both rerun the whole save without opening the pack
        // editor; only the primary one logs a retry.
        dialog.setOnPrimaryClick {
            saveSticker(false)
            EventLogger.logEvent(
                dialog.requireActivity(),
                "StickerEditor",
                "Dlg",
                "Retry",
                "Download"
            )
        }
        dialog.setOnSecondaryClick {
            saveSticker(false)
        }
        // Clearing the field lets a later save show a new dialog; the activity is finished when
        // ClickUtils reports it no longer active.
        dialog.setOnCloseCallback {
            downloadDialog = null
            if (!ClickUtils.isActive(dialog.activity)) {
                dialog.activity?.finish()
            }
        }
        // After dismissing, the action depends on portal, matched as exact strings. Unlisted
        // portals do nothing. Only the NGallery case that reopens the gallery keeps finish false.
        // In every other case the activity is finished if it is still active.
        dialog.setOnCancelClick {
            EventLogger.logEvent(
                dialog.requireActivity(),
                "EditorSave",
                "MakeMore",
                "Click"
            )
            dialog.dismissAllowingStateLoss()
            var finish = true
            when (portal) {
                "PE" -> {}
                "DIY" -> {}
                "NGallery" -> {
                    // A null process counts as having no flags and falls through to the last
                    // branch. With flag 2 nothing opens, with flag 4 the gallery dialog is shown,
                    // and otherwise a new process with flag 8 opens the gallery.
                    if (process?.hasFlag(2) ?: false) {

                    } else if (process?.hasFlag(4) ?: false) {
                        GalleryDialogFragment.show()
                    } else {
                        finish = false
                        ToolsMakerProcess.create()
                            .addFlag(8)
                            .openGalleryFrom(dialog.activity, "MakeMore")
                    }
                }
                "Make" -> {}
                "Gallery" -> {}
                "Mask" -> {
                    dialog.context?.let {
                        ToolsMakerProcess.create().openMaskEditor(it, "MakeMore")
                    }
                }
                "Meme" -> {
                    dialog.context?.let {
                        ToolsMakerProcess.create().openMemeEditor(it, "MakeMore")
                    }
                }
                "Text" -> {
                    dialog.context?.let {
                        ToolsMakerProcess.create().openTextEditor(it, null, "MakeMore")
                    }
                }
                "Emotion" -> {
                    dialog.context?.let {
                        ToolsMakerProcess.create().openEmotionEditor(it, "MakeMore")
                    }
                }
            }
            if (finish) {
                if (ClickUtils.isActive(dialog.activity)) {
                    dialog.activity?.finish()
                }
            }
        }
        // The field is set before showing so the re-entry guard holds. showNow adds the dialog at
        // once, so saveSticker can drive its states right away.
        this.downloadDialog = dialog
        dialog.showNow(childFragmentManager, "sticker_add_wa")
        saveSticker(false)
        EventLogger.logEvent(
            requireActivity(),
            "StickerEditor",
            "Dlg",
            "Show",
            "Download"
        )
    }

    /**
     * The loading indicator is hidden in saveSticker's openPackEditor branch just before the pack
     * edit page opens.
     */
    private fun saveAndOpenPack() {
        LoadingHelper.show(requireContext())
        saveSticker(true)
    }

    /**
     * Runs the local-sticker operation on IO with the fixed "download" action and returns its
     * result; a null from the helper gives null. The tag parameter carries the template id.
     */
    private suspend fun uploadSticker(
        path: String,
        identifier: String,
        tag: String?,
        isPublic: Boolean,
        portal: String?
    ): OnlineSticker? = withContext(Dispatchers.IO) {
        val sticker = StickerHelper.operateLocalSticker(
            path,
            classification,
            identifier,
            tag,
            isPublic,
            "download",
            portal
        )
        if (sticker != null) {
            return@withContext sticker
        }

        return@withContext null
    }

    private fun saveSticker(openPackEditor: Boolean) {
        // Launched in the view's lifecycle scope, so destroying the view cancels the save after
        // its current suspension point.
        viewLifecycleOwner.lifecycleScope.launch {
            // The switch and tags are read on the main thread before any thread switch, so later
            // UI changes do not affect this save.
            val isPublic = binding.publicSwitch.isChecked
            val tags = viewModel.selectedTags.value
            val now = System.currentTimeMillis()
            System.currentTimeMillis()
            val pack = withContext(Dispatchers.IO) {
                // The first simulated wait is measured from the click, so the local work below
                // counts against it.
                waitRemainingTime(now)
                var pack: StickerPack? = null
                stickers.forEachIndexed { index, path ->
                    if (path.contains("/")) {
                        Logger2.d("EditorSaveFragment", "saveSticker: error:$path")
                    } else {
                        val identifier = path.replace(".webp", "")
                        // Tags are stored only when exactly one sticker is saved. A blank
                        // classification is derived from the name: "sticker_cat_01" becomes
                        // "cat_01" and then "cat". With no tags, null is stored instead.
                        if (stickers.isNotEmpty() && stickers.size == 1) {
                            if (tags != null && tags.isNotEmpty()) {
                                if (TextUtils.isEmpty(classification)) {
                                    classification =
                                        identifier.replace("sticker_", "").split("_").getOrNull(0)
                                            ?: "Unknown"
                                }
                                LocalStickerHelper.saveStickerTagsByType(
                                    stickers.first(), classification, tags
                                )
                            } else {
                                LocalStickerHelper.saveStickerTags(stickers.first(), null)
                            }
                        }

                        LocalStickerHelper.insertNewSticker(path)
                        // Reassigned for each saved sticker, so it ends as the pack of the last
                        // saved one; it stays null if every entry was skipped.
                        pack = PackBoxHelper.createPack(path)
                        // Each public sticker is uploaded with the template id at its index, or
                        // null when there are fewer ids. The job runs in its own scope, so it is
                        // not awaited and not cancelled with the view.
                        if (isPublic) {
                            val templatePkgName = templateIds.getOrNull(index)
                            val uploadPortal = if (portal == "emotion") "emotion_upload" else portal
                            CoroutineScope(Dispatchers.IO + SupervisorJob()).launch {
                                val sticker = uploadSticker(
                                    path, identifier, templatePkgName, isPublic, uploadPortal
                                )
                                if (sticker != null) {
                                    Analytics.logEvent(
                                        "EditorSave",
                                        mapOf("portal" to portal),
                                        "Upload", "Succ"
                                    )
                                }
                            }
                        }
                    }
                }

                // Matches "Emotion" and "Text" exactly, unlike the lowercase "emotion" check used
                // for the upload portal.
                when (portal) {
                    "Emotion" -> stickers.forEach {
                        LocalStickerHelper.deleteEmotionSticker(it)
                    }
                    "Text" -> stickers.forEach {
                        LocalStickerHelper.deleteTextSticker(it)
                    }
                }
                pack
            }
            // Has no effect on the pack-editor path, where no dialog is tracked.
            downloadDialog?.showConnectingState()
            withContext(Dispatchers.IO) {
                // The second wait is the config time minus a random amount from RandomUtils
                // between 1 and 1000. Example: 3000 gives a wait of roughly 2000 to 2999 ms.
                ThreadUtils.sleep(
                    RemoteConfigLoader.getInstance().simulateStickerTime
                            - RandomUtils.randomInt(1, 1000).toLong()
                )
            }
            PackBoxHelper.createPack(*stickers.toTypedArray())
            // The pack-editor path ends here. It hides the loading shown by saveAndOpenPack, opens
            // the pack edit page and finishes the activity, skipping the dialog states below.
            if (openPackEditor) {
                LoadingHelper.hide()
                PackEditPageActivity.start(
                    requireContext(),
                    "editor_save"
                )
                activity?.finish()
                return@launch
            }
            // An installed pack goes straight to success. Otherwise the listener maps an error to
            // the failed state, a cancel to the ready state and success to the success state; a
            // null pack shows the failed state.
            pack?.let { nonNullPack ->
                val isInstalled = PackChecker.isInstalled(
                    AppContext.get(),
                    nonNullPack.identifier
                )
                if (isInstalled) {
                    downloadDialog?.showSuccessState(true)
                    return@launch
                }
                StickerPackOpener.openEditor(
                    activity,
                    nonNullPack,
                    object : StickerListener.TaskListener {
                        override fun onProgress(progress: Long, total: Long) {}

                        override fun onError(what: Int, msg: String?) {
                            downloadDialog?.showFailedState()
                        }

                        override fun onCancel() {
                            downloadDialog?.showReadyState()
                        }

                        override fun onComplete() {}

                        override fun onStart() {}

                        override fun onSuccess() {
                            downloadDialog?.showSuccessState(true)
                        }
                    })
            } ?: let {
                downloadDialog?.showFailedState()
            }
        }
    }

    private fun String.toImageUri2(): Uri {
        // Existing files (a path, or a name in the files folder) become file URIs. Any other value
        // is resolved as a name through LocalPackStore.
        return if (FileUtils.exists(this)) {
            Uri.fromFile(FileUtils.getFile(this))
        } else {
            LocalPackStore.toUri(this)
        }
    }
}
