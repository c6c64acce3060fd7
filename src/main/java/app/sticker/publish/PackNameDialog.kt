/*
 * Shows a bottom sheet that builds a sticker pack from a list of sticker strings and a name, then
 * takes the user through adding it and publishing it. newInstance stores the arguments, onCreate
 * reads them back, and onViewCreated shows the PREPARE panel, wires the sheet and the view model
 * callbacks, starts collecting the view model's state flow, and calls submitPack to start
 * generation. Each state the flow emits is passed to bindVisibleState, which redraws the panels
 * and rebinds their buttons. The editor listeners push SUCCESS_ADDED, SUCCESS_CANCEL or CONNECT
 * back into that same flow, and a login started here sets loginPending so that onResume can
 * continue publishing.
 */
package app.sticker.publish

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.calrolin.uc.UserCenter
import com.style.personal.R
import com.bratelio.sticker.pojo.StickerPack
import app.binding.PackMakeConnectDialogBinding
import app.navigation.ContentOpener
import app.sticker2.StickerListener
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import analytics.Analytics
import app.util.ClickGuard
import sticker.StickerPackOpener

class PackNameDialog : BottomSheetDialogFragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView; view code reads it through a null check,
     * so calls made after the view is gone do nothing.
     */
    private var binding: PackMakeConnectDialogBinding? = null

    private val viewModel: PackMakeViewModel by viewModels()

    /**
     * These three hold defaults until onCreate copies in the values from the arguments bundle.
     */
    private var stickers: List<String> = ArrayList()
    private var packName: String? = ""
    private var allowSearch = false

    /**
     * Set only when the publish button sends an unsigned user to login; onResume reads it and
     * clears it, so publishing resumes at most once per login attempt.
     */
    private var loginPending = false // 登录后继续发布
    private var bottomSheetBehavior: BottomSheetBehavior<*>? = null
    /**
     * Keeps the sheet from resting collapsed: a move to STATE_COLLAPSED is turned straight back
     * into STATE_EXPANDED, and every other state is left as it is.
     */
    private val bottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                bottomSheetBehavior?.setState(BottomSheetBehavior.STATE_EXPANDED)
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) = Unit
    }

    companion object {
        /**
         * The values go into the arguments Bundle so they survive re-creation of the fragment; the
         * list is copied into an ArrayList because putStringArrayList takes that type.
         */
        fun newInstance(
            stickers: List<String>,
            allowSearch: Boolean,
            packName: String
        ): PackNameDialog {
            return PackNameDialog().apply {
                arguments = Bundle().apply {
                    putStringArrayList(
                        "stickers",
                        ArrayList(stickers)
                    )
                    putString("packName", packName)
                    putBoolean("allowSearch", allowSearch)
                }
            }
        }
    }

    override fun getTheme(): Int = com.style.personal.R.style.AppBottomSheetDialogTheme_Resize

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inside the let the arguments are non-null, so requireArguments does not throw; the !!
        // still throws if the bundle has no stickers list. A null packName later makes submitPack
        // do nothing.
        arguments?.let {
            stickers = requireArguments().getStringArrayList("stickers")!!
            allowSearch = requireArguments().getBoolean("allowSearch")
            packName = requireArguments().getString("packName")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = PackMakeConnectDialogBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the callback that setupBottomSheet added, so it no longer acts on this sheet
        // once the view is destroyed.
        bottomSheetBehavior?.removeBottomSheetCallback(bottomSheetCallback)
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Re-expands the sheet on every resume, for example on return from the editor or from the
        // login dialog.
        bottomSheetBehavior?.setState(BottomSheetBehavior.STATE_EXPANDED)
        bindAllowSearch()

        // The flag is cleared before launching, so a later resume cannot publish a second time;
        // the block runs in the activity's scope and publishes only if the login actually signed
        // the user in.
        if (loginPending) {
            loginPending = false
            activity?.lifecycleScope?.launchWhenResumed {
                if (UserCenter.getInstance().isSignedIn) {
                    activity?.let { context ->
                        viewModel.startPublish(context)
                    }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // PREPARE is bound first so the connect panel shows before any state arrives. The
        // callbacks and the collector are set up before submitPack starts generation, so an early
        // result is not missed.
        bindVisibleState(PublishState.PREPARE)
        setupBottomSheet()
        observeUiState()
        submitPack()
    }

    // 关联用户登录状态
    private fun bindAllowSearch() {
        // The flag passed is true when no user is signed in, so this container follows the login
        // state on each resume.
        binding?.createPanel?.allowSearchContainer?.let {
            ClickGuard.gone(it, !UserCenter.getInstance().isSignedIn)
        }
    }

    /**
     * Runs for every emitted state. It resets panel visibility and reassigns the click listeners,
     * so each button acts for the latest state. For example, with PUBLISH_FAIL the fail panel's
     * flag is false, the close button's flag is false, and the success panel's flag is true.
     */
    private fun bindVisibleState(state: PublishState) {
        val binding = binding ?: return
        ClickGuard.gone(binding.successPanel.root, state != PublishState.SUCCESS_ADDED
                && state != PublishState.SUCCESS_CANCEL
                && state != PublishState.SUCCESS_PUBLISH
                && state != PublishState.PUBLISH_SUCCESS)
        // The connect panel's flag is false only for CONNECT, PUBLISHING and PREPARE, the states
        // that are still in progress.
        ClickGuard.gone(binding.connectPanel.root,
            state != PublishState.CONNECT && state != PublishState.PUBLISHING && state != PublishState.PUBLISHING && state != PublishState.PREPARE)
        binding.createPanel.root.isVisible = false
        ClickGuard.gone(binding.failPanel.root, state != PublishState.FAIL && state != PublishState.PUBLISH_FAIL)
        ClickGuard.gone(binding.successPanel.subBtn, state != PublishState.SUCCESS_PUBLISH)

        // The close button's flag is false only in the five end states: PUBLISH_SUCCESS, FAIL,
        // SUCCESS_CANCEL, SUCCESS_PUBLISH and PUBLISH_FAIL.
        ClickGuard.gone(binding.closeBtn, !(state == PublishState.PUBLISH_SUCCESS
                || state == PublishState.FAIL || state == PublishState.SUCCESS_CANCEL
                || state == PublishState.SUCCESS_PUBLISH || state == PublishState.PUBLISH_FAIL))

        when (state) {
            PublishState.PREPARE -> {
                binding.connectPanel.title.setText(R.string.preparing_pack)
                binding.connectPanel.subtitle.setText(R.string.simulate_dialog_prepare_subtitle)
            }

            PublishState.CONNECT -> {
                binding.connectPanel.title.setText(R.string.simulate_dialog_connect_title)
                binding.connectPanel.subtitle.setText(R.string.simulate_dialog_connect_subtitle)
            }

            PublishState.PUBLISHING -> {
                binding.connectPanel.title.setText(R.string.publishing_title)
                binding.connectPanel.subtitle.setText(R.string.simulate_dialog_prepare_subtitle)
            }

            PublishState.PUBLISH_FAIL -> {
                binding.failPanel.failText.setText(R.string.publish_fail)
                // A retry after a failed publish only calls startPublish again; a retry in FAIL
                // regenerates the whole pack through submitPack.
                binding.failPanel.retryBtn.setOnClickListener {
                    if (ClickGuard.isFastClick(it)) return@setOnClickListener
                    activity?.let { context ->
                        viewModel.startPublish(context)
                    }
                }
            }

            PublishState.PUBLISH_SUCCESS -> {
                binding.successPanel.title.setText(R.string.publish_success)
                binding.successPanel.viewBtn.setText(R.string.view_detail)
                binding.successPanel.viewBtn.setOnClickListener {
                    Analytics.track("PackEdit", "Make", "ViewDetail")
                    // If the view model holds no pack yet, the tap does nothing.
                    viewModel.packFlow.value?.let { stickerPack ->
                        ContentOpener.openPackObject(activity, stickerPack, "PackEdit")
                    }
                }
            }

            PublishState.SUCCESS_PUBLISH -> {
                binding.successPanel.viewBtn.setText(R.string.publish_sticker_pack)
                binding.successPanel.viewBtn.setOnClickListener {
                    // 已经登录的，直接发布。没有登录的走登录流程
                    if (UserCenter.getInstance().isSignedIn) {
                        activity?.let { context ->
                            viewModel.startPublish(context)
                        }
                    } else {
                        Analytics.track("PackEdit", "Make", "Login")
                        // onResume uses this flag to continue publishing once the login dialog
                        // closes.
                        loginPending = true
                        UserCenter.showLoginDialog(activity?.supportFragmentManager,
                            0, "MakePack", null)
                    }
                }

                binding.successPanel.detailBtn.setText(R.string.view_detail)
                binding.successPanel.subBtn.setOnClickListener {
                    Analytics.track("PackEdit", "Make", "ViewDetail")
                    viewModel.packFlow.value?.let { stickerPack ->
                        ContentOpener.openPackObject(activity, stickerPack, "PackEdit")
                    }
                }
            }

            PublishState.SUCCESS_ADDED -> {
                binding.successPanel.title.setText(R.string.add_success)
                // The "ADDED" tag makes the auto-open happen only the first time this view binds
                // SUCCESS_ADDED. After a one-second pause the dialog closes and the pack opens;
                // the coroutine belongs to the view lifecycle, so it is cancelled if the view is
                // destroyed first.
                if (binding.successPanel.title.getTag() != "ADDED") {
                    viewModel.packFlow.value?.let { stickerPack ->
                        viewLifecycleOwner.lifecycleScope.launch {
                            delay(1000L)
                            dismissAllowingStateLoss()
                            ContentOpener.openPackObject(activity, stickerPack, "PackEdit")
                        }
                    }
                }
                binding.successPanel.title.tag = "ADDED"
                // The button is hidden here, but its listener is still rebound.
                binding.successPanel.viewBtn.isVisible = false
                binding.successPanel.viewBtn.setText(R.string.view_detail)
                binding.successPanel.viewBtn.setOnClickListener {
                    Analytics.track("PackEdit", "Make", "ViewDetail")
                    viewModel.packFlow.value?.let { stickerPack ->
                        ContentOpener.openPackObject(activity, stickerPack, "PackEdit")
                    }
                }
            }

            PublishState.FAIL -> {
                binding.failPanel.failText.setText(R.string.add_fail)
                binding.failPanel.retryBtn.setOnClickListener {
                    if (ClickGuard.isFastClick(it)) return@setOnClickListener
                    submitPack()
                }
            }

            PublishState.SUCCESS_CANCEL -> {
                // 取消
                binding.successPanel.title.setText(R.string.connection_succeeded)
                binding.successPanel.viewBtn.setText(R.string.add_to_whatsapp)
                binding.successPanel.viewBtn.setOnClickListener {
                    Analytics.track("PackEdit", "Make", "Add")
                    viewModel.packFlow.value?.let { stickerPack: StickerPack ->
                        viewModel.setState(PublishState.CONNECT)
                        StickerPackOpener.openEditor(
                            activity,
                            stickerPack,
                            object : StickerListener.NoOpTaskListener() {
                                override fun onSuccess() {
                                    viewModel.setState(PublishState.SUCCESS_ADDED)
                                }

                                override fun onError(code: Int, errorString: String) {
                                    viewModel.setState(PublishState.SUCCESS_CANCEL)
                                }

                                override fun onCancel() {
                                    viewModel.setState(PublishState.SUCCESS_CANCEL)
                                }
                            })
                    }
                }
            }

            else -> {}
        }
    }

    /**
     * Does nothing when there is no activity or packName is null. The user's name is read at the
     * moment of the call, so a retry after login uses the current account.
     */
    private fun submitPack() {
        activity?.let { activity ->
            packName?.let { nameToUse ->
                viewModel.generate(activity,
                    stickers, nameToUse,
                    UserCenter.getInstance().currentUser.name, allowSearch)
            }
        }
    }

    private fun observeUiState() {
        // Collection is tied to the view lifecycle and stops when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.stateFlow.collect {
                bindVisibleState(it)
            }
        }
    }

    private fun setupBottomSheet() {
        // Looks up the Material bottom sheet container in the dialog window. If it is missing or
        // not a FrameLayout, bottomSheetBehavior stays null and the expand calls do nothing.
        val bottomSheet: View? =
            dialog?.window?.decorView?.findViewById(com.style.personal.R.id.design_bottom_sheet)
        (bottomSheet as? FrameLayout)?.let {
            bottomSheetBehavior = BottomSheetBehavior.from(it).apply {
                // 设置内部回调监听
                addBottomSheetCallback(bottomSheetCallback)
            }
        }
        binding?.let {
            it.closeBtn.setOnClickListener {
                dismissAllowingStateLoss()
            }
            viewModel.onFailure = {

            }
            // Runs when generation yields a pack and opens it in the editor. The listener's
            // outcome becomes SUCCESS_ADDED or SUCCESS_CANCEL, and bindVisibleState then draws
            // that state.
            viewModel.onPackGenerated = { pack ->
                // 进入使用
                activity?.let { activity ->
                    StickerPackOpener.openEditor(activity, pack,
                        object : StickerListener.NoOpTaskListener() {
                            override fun onSuccess() {
                                viewModel.setState(PublishState.SUCCESS_ADDED)
                            }

                            override fun onError(code: Int, errorString: String) {
                                viewModel.setState(PublishState.SUCCESS_CANCEL)
                            }

                            override fun onCancel() {
                                viewModel.setState(PublishState.SUCCESS_CANCEL)
                            }
                        })
                }
            }
        }
    }
}
