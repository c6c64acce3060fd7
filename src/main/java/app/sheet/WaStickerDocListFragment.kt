/*
 * Shows the stickers read from a granted document folder in a three-column grid, driven by
 * WAStickerDocViewModel. While the view is started, the fragment collects the view model's uri
 * list, has-data flag and loading state. Each uri list it receives is copied into the shared uris
 * list that the inner adapter reads. Resuming, pulling to refresh and a returning activity result
 * each call fetch. The revoked and auth-failed callbacks open confirm sheets that restart
 * authorization, and tapping an item copies its document to a cache file on the IO dispatcher
 * before opening it.
 */
package app.sheet

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.BaseFragment
import app.binding.DocMenuBinding
import app.binding.WaStickerFragmentBinding
import core.AppContext
import bus.EventBus
import bus.TabEvent
import app.navigation.ContentOpener
import app.sticker.detail.BottomSpacingDecoration
import app.sticker.saf.WaStickerDocHelper
import app.sticker2.StickerPrefs
import app.ui.ClickUtils
import app.ui.SafHelper
import analytics.Analytics
import app.util.ClickGuard
import com.style.personal.R
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WaStickerDocListFragment : BaseFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so every later access goes through
     * binding?. and does nothing when no view exists.
     */
    private var binding: WaStickerFragmentBinding? = null
    private val viewModel: WAStickerDocViewModel by viewModels()

    /**
     * Backing list for StickerAdapter; its whole contents are replaced on each uriList emission,
     * never edited item by item.
     */
    private val uris = ArrayList<Uri>()
    private val adapter: StickerAdapter = StickerAdapter()
    /**
     * One logging lambda shared by every startAuth call in this fragment.
     */
    private val docAuthStartAction = {
        Analytics.log("StickerList", "WA", "Doc", "Auth", "Start")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = WaStickerFragmentBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Fetches on every resume, not only when the view is first created.
        viewModel.fetch()
        EventBus.getDefault().post(TabEvent(600000, ""))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection is cancelled when the view stops and relaunched when it starts again.
            // Each flow gets its own launch because collecting a flow that never completes would
            // block any collect placed after it.
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.uriList.collect {
                        // Clearing before addAll makes the list match the latest emission exactly,
                        // and notifyDataSetChanged rebinds every visible cell.
                        uris.clear()
                        uris.addAll(it)
                        adapter.notifyDataSetChanged()
                    }
                }
                launch {
                    viewModel.hasDataFlow.collect { hasData ->
                        binding?.let {
                            // The two containers always get opposite visibility: when hasData is
                            // true, connectContainer is shown and mainContainer is hidden.
                            ClickGuard.setVisible(it.connectContainer, hasData)
                            ClickGuard.setVisible(it.mainContainer, !hasData)
                        }
                    }
                }
                launch {
                    viewModel.loadingState.collect {
                        // The refresh spinner follows loadingState, so neither the swipe listener
                        // nor fetch clears it here.
                        binding?.swipeContainer?.isRefreshing = it
                    }
                }
            }
        }
        viewModel.onRevoked = {
            showReAuthDialog()
        }
        viewModel.onAuthFailed = {
            showAuthFailDialog()
        }
    }

    override fun onVisibleChanged(state: Boolean) {
    }

    private fun showReAuthDialog() {
        Analytics.log("StickerList", "WA", "ReAuth", "Dlg", "Show")
        // Returns early when a sheet with this tag is already attached, so a repeated revoked
        // callback doesn't add a second one beside it.
        if (childFragmentManager.findFragmentByTag("wa_sticker_re_auth") is ConfirmBottomSheet) {
            return
        }
        val dialog = ConfirmBottomSheet()
        val bundle = Bundle()
        bundle.putString("title", AppContext.get().getString(R.string.wa_sticker_folder_remove_warning))
        dialog.arguments = bundle
        dialog.setConfirmAction {
            Analytics.log("StickerList", "WA", "ReAuth", "Dlg", "Auth", "Click")
            // The sheet is dismissed before authorization starts, with the fragment as host and
            // false as the second argument.
            dialog.dismiss()
            val helper = WaStickerDocHelper.instance
            helper.startAuth(this, false, docAuthStartAction)
        }
        dialog.show(childFragmentManager, "wa_sticker_re_auth")
    }

    private fun showAuthFailDialog() {
        Analytics.log("StickerList", "WA", "AuthFail", "Dlg", "Show")
        val dialog = ConfirmBottomSheet()
        val bundle = Bundle()
        bundle.putString("title", AppContext.get().getString(R.string.saf_grant_fail_warning))
        dialog.arguments = bundle
        dialog.setConfirmAction {
            Analytics.log("StickerList", "WA", "AuthFail", "Dlg", "Auth", "Click")
            dialog.dismiss()
            val helper = WaStickerDocHelper.instance
            helper.startAuth(this, false, docAuthStartAction)
        }
        dialog.show(childFragmentManager, "wa_sticker_auth_fail")
    }

    private fun setupViews() {
        // The span count of 3 must match the count passed to BottomSpacingDecoration, or the
        // spacing would be computed for the wrong columns.
        val manager = GridLayoutManager(context, 3)
        binding?.let {
            it.mainList.layoutManager = manager
            val padding = ClickUtils.dimenPx(R.dimen.common_12)
            val spacing = BottomSpacingDecoration(padding, 3)
            spacing.resetSkipPosition()
            it.mainList.addItemDecoration(spacing)
            it.mainList.adapter = adapter

            ClickUtils.applySwipeStyle(it.swipeContainer)
            it.swipeContainer.setOnRefreshListener {
                // A manual refresh passes true; the spinner is turned off later by the
                // loadingState collector.
                viewModel.fetch(true)
            }
            // The tip shows only while the preference allows it. Closing it turns the preference
            // off and hides the view at once, so it doesn't come back on later views.
            val showTip = StickerPrefs.isLocalTipEnabled()
            ClickGuard.setVisible(it.waStickerTip, showTip)
            if (showTip) Analytics.log("StickerList", "WA", "Tip", "Show")

            it.tipClose.setOnClickListener { _ ->
                Analytics.log("StickerList", "WA", "Tip", "Click")
                StickerPrefs.disableLocalTip()
                it.waStickerTip.visibility = View.GONE
            }

            it.scanBtn.setOnClickListener {
                // Fast repeated taps are dropped, so authorization isn't started twice.
                if (ClickGuard.isRapidClick(it)) return@setOnClickListener
                val helper = WaStickerDocHelper.instance
                helper.startAuth(this, false, docAuthStartAction)
            }
        }
    }

    private inner class StickerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_wa_sticker, parent, false)
            return StickerViewHolder(itemView)
        }

        override fun getItemCount(): Int {
            return uris.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // onCreateViewHolder only creates StickerViewHolder, so this check always passes for
            // holders from this adapter.
            if (holder is StickerViewHolder) {
                val uri = uris[position]
                // A fresh controller is built on each bind, with autoplay off so animated stickers
                // show as still frames in the grid.
                val controller = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                    .setUri(uri)
                    .setAutoPlayAnimations(false)
                    .build()
                holder.binding.preview.setController(controller)
                holder.itemView.setOnClickListener {
                    if (ClickGuard.isRapidClick(it)) return@setOnClickListener
                    // Reading viewLifecycleOwner throws when the fragment has no view, so the tap
                    // is ignored in that case.
                    view?.let {
                        Analytics.log("StickerList", "WA", "Item", "Click")
                        viewLifecycleOwner.lifecycleScope.launch {
                            // Resolve the document to a local file off the main thread
                            withContext(kotlinx.coroutines.Dispatchers.IO) {
                                // The document is copied to a cache file, and the open call also
                                // runs inside this IO block; a null result means nothing is
                                // opened.
                                val cacheFile = SafHelper.cacheStickerFile(uri)
                                if (cacheFile != null) {
                                    ContentOpener.openStickerPreloaded(
                                        activity,
                                        cacheFile.absolutePath,
                                        null,
                                        uri.toString(),
                                        false,
                                        "local_list",
                                        null
                                    )
                                }
                            }
                        }
                    }

                }
            }
        }
    }

    internal class StickerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Binds the inflated item_wa_sticker view with DocMenuBinding to reach its preview.
         */
        val binding = DocMenuBinding.bind(itemView)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The helper gets the raw result; its callback refetches with hasCache and manual both set
        // to true.
        WaStickerDocHelper.instance.onActivityResult(requestCode, resultCode, data) {
            viewModel.fetch(hasCache = true, manual = true)
        }
    }
}
