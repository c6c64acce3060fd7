/*
 * Shows search results for a keyword passed in the intent: a three-column staggered grid of result
 * stickers whose header holds a second grid of mix stickers and the loading and empty indicators.
 * onCreate starts the first search and the mix-sticker load, then collects the view model's items,
 * mixStickers, loading and emptyArea flows into the adapters and header views. Further pages come
 * from the load-more listener calling search with refresh false. Mix sticker previews are drawn by
 * renderText, which MixStickerAdapter receives as a function: it renders the keyword in an
 * offscreen StyleEditText, fits it into a 512x512 bitmap and caches it per Material in
 * viewModel.cache.
 */
package com.bratelio.sticker.moudle.stickers.detail.search

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.style.personal.R
import com.bratelio.sticker.feed.BaseViewHolder
import com.bratelio.sticker.moudle.maker.Material
import com.bratelio.sticker.moudle.maker.TextStyle
import com.bratelio.sticker.moudle.maker.photo.StyleEditText
import fx.GridSpaceDecoration
import hv.MixStickerAdapter
import hv.SearchResultAdapter
import search.StickerItem
import kotlinx.coroutines.launch
import analytics.Analytics
import analytics.AnalyticsParams
import app.navigation.BaseActivity
import rn.StickerRouter
import ts.SearchSession
import log.Logger
import core.AppContext
import zk.ActivitySearchResultBinding
import zk.SearchHeaderBinding

class StickerDetailSearchResultActivity : BaseActivity() {

    /**
     * Inflated on first access, which is setContentView in onCreate; every later view lookup goes
     * through this binding.
     */
    private val binding: ActivitySearchResultBinding by lazy {
        ActivitySearchResultBinding.inflate(layoutInflater)
    }
 /**
  * Order matters here: sdSearchMixStickerAdapter must be assigned before its click listener is set
  * and before the mixStickers collector runs, and headerViewBinding before the loading and
  * emptyArea collectors.
  */
 override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // The adapter gets renderer, a reference to renderText, so it can ask the activity for a
        // keyword bitmap for each Material.
        sdSearchMixStickerAdapter = MixStickerAdapter(viewModel, renderer)

        ViewCompat.setOnApplyWindowInsetsListener(binding.content, this::applyInsets)

        // finish() does not return, so for a blank key the rest of onCreate still runs and the
        // open event is still logged; only the searches are skipped.
        val passedKey = intent.getStringExtra("passed_key")
        val portal = intent.getStringExtra("key_portal") ?: "Unknown"

        if (passedKey.isNullOrBlank()) {
            finish()
        } else {
            SearchSession.begin()

            // true marks a refresh, so the resulting Items event clears the adapter before adding
            // the new stickers.
            viewModel.search(true, passedKey)

            // Load state 2 is set each time a request goes out; the items collector later replaces
            // it with 1 or 4 depending on hasMore.
            searchAdapter.setLoadState(2)

            Logger.debug("ADPATERS", "onCreate: ")
            viewModel.loadMixStickers(passedKey)
        }

        Analytics.logEvent("AISearch_Open", AnalyticsParams.ofPortal(portal))

        binding.back.setOnClickListener {
            finish()
        }

        // The route gets isHD and anim from the original sticker but forwards the chosen sticker
        // object itself.
        sdSearchMixStickerAdapter.setOnStickerClick { originSticker, sticker ->
            StickerRouter.openStickerDetail(
                this@StickerDetailSearchResultActivity,
                sticker.onlineId,
                null,
                null,
                false,
                "AISearch",
                null,
                originSticker.isHD,
                originSticker.anim,
                sticker,
                null
            )
        }

        // Purpose: Initial search result sticker list.
        binding.recyclerView.layoutManager = StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
        binding.recyclerView.adapter = searchAdapter
        searchAdapter.setLoadState(2)
        binding.recyclerView.addItemDecoration(
            GridSpaceDecoration(
                10, 10, 20, 25, 3
            )
        )

        // Purpose: header of AI stickers and no result and its loading animation
        headerViewBinding = SearchHeaderBinding.inflate(layoutInflater, binding.recyclerView, false)
        searchAdapter.addHeaderView(headerViewBinding.root)
        headerViewBinding.mixRecyclerView.layoutManager = StaggeredGridLayoutManager(
            3, StaggeredGridLayoutManager.VERTICAL
        )
        headerViewBinding.mixRecyclerView.adapter = sdSearchMixStickerAdapter
        headerViewBinding.mixRecyclerView.addItemDecoration(
            GridSpaceDecoration(
                8, 8, 20, 16, 3
            )
        )
        // Load more starts disabled; both callbacks below request the next page with refresh
        // false, and onAction does so only when given state 2.
        searchAdapter.setLoadMoreEnabled(false)
        searchAdapter.setLoadMoreListener(object : BaseViewHolder.LoadMoreListener {
            override fun onAction(state: Int) {
                if (state == 2) {
                    lifecycleScope.launch {
                        searchAdapter.setLoadState(2)
                        viewModel.search(false, passedKey!!)
                    }
                }
            }

            override fun onRetry() {
                // Purpose: Load more search result
                lifecycleScope.launch {
                    searchAdapter.setLoadState(2)
                    viewModel.search(false, passedKey!!)
                }
            }
        })
        searchAdapter.setItemClickListener {
            StickerRouter.openStickerDetail(
                this@StickerDetailSearchResultActivity,
                it.id,
                null,
                null,
                false,
                "AISearch",
                null,
                it.isHD,
                it.anim,
                null,
                null
            )
        }

        lifecycleScope.launch {
            // Only Items events are handled; any other SearchEvent is ignored.
            viewModel.items.collect { status ->
                if (status is StickerDetailSearchViewModel.SearchEvent.Items) {
                    // Purpose: result event
                    Logger.debug("ADPATERS", "items : " + status.stickers)
                    searchAdapter.setLoadState(
                        if (status.hasMore) {
                            1
                        } else {
                            4
                        }
                    )

                    // stickers is forced non-null, so an Items event with null stickers would
                    // throw inside this collector.
                    val stickerItems: List<StickerItem> = status.stickers!!.map { StickerItem(it) }
                    // A refresh replaces the list; otherwise the page is appended, and either way
                    // the whole adapter is redrawn.
                    if (status.isRefresh) {
                        searchAdapter.clearItems()
                        searchAdapter.addItems(stickerItems)
                        searchAdapter.notifyDataSetChanged()
                    } else {
                        searchAdapter.addItems(stickerItems)
                        searchAdapter.notifyDataSetChanged()
                    }
                }
            }
        }

        lifecycleScope.launch {
            viewModel.mixStickers.collect {
                sdSearchMixStickerAdapter.setItems(it)
            }
        }

        lifecycleScope.launch {
            // The indicators are only ever hidden; a later true value does not show them again.
            viewModel.loading.collect {
                if (!it) {
                    headerViewBinding.loading.isInvisible = true
                    headerViewBinding.loadingArea.isInvisible = true
                }
            }
        }

        lifecycleScope.launch {
            viewModel.emptyArea.collect {
                headerViewBinding.emptyArea.isVisible = it
            }
        }
    }

    /**
     * Expects the editor to sit two levels below the card inflated by createEditText, and removes
     * that card from its parent.
     */
    private fun removeEditor(editor: StyleEditText) {
        val card = editor.parent.parent
        val host = card.parent as ViewGroup
        host.removeView(card as View)
    }

    /**
     * Each call adds a new match-parent card to editorContainer, so several renders in flight
     * leave several cards until each finishes.
     */
    private fun createEditText(): StyleEditText {
        val root = LayoutInflater.from(this).inflate(
            R.layout.fragment_mix_tool_editor_creator,
            binding.editorContainer,
            false
        )
        binding.editorContainer.addView(root, ViewGroup.LayoutParams(-1, -1))
        val editor: StyleEditText = root.findViewById(R.id.text) as StyleEditText
        editor.requestLayout()
        return editor
    }

    @Suppress("SameParameterValue")
    private fun applyInsets(public: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val it = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        public.setPadding(it.left, it.top, it.right, it.bottom)
        return insets
    }

    // Draws the keyword with the material's text style in an offscreen editor and caches the 512x512 result.
    private fun renderText(keyword: String, material: Material, callback: (Material, Bitmap) -> Unit) {

        // Ratio of screen width to 512; e.g. on a 1080 px wide screen it is about 2.11, so a 1080
        // px wide screenshot scales down to 512.
        val lastScaleFactory =
            (1f * com.calrolin.common.utils.ScreenUtils.getScreenWidth(AppContext.getContext())) / 512

        // A cached bitmap is reused only if it was drawn for the same keyword; otherwise the
        // material is rendered again and its entry overwritten.
        synchronized(viewModel.cache) {
            if (viewModel.cache.containsKey(material)) {
                val hit = viewModel.cache[material]!!
                if (TextUtils.equals(hit.first, keyword)) {
                    callback.invoke(material, hit.second)
                    return
                }
            }
        }

        val editor = createEditText()

        com.calrolin.common.utils.ScreenUtils.getScreenWidth(this)

        // Assumes the material has a text style; a null one throws here.
        val textStyle = material.textStyle!!
        editor.setFontResId(textStyle.getFontResId(AppContext.getContext()))
        editor.applyStyle(
            textStyle.styleTextColor,
            textStyle.styleTextStrokeColor,
            textStyle.styleTextBgColor,
            textStyle.styleTextShadow
        )
        editor.setText(keyword)
        editor.setFontSize(TextStyle.convertFontSize(textStyle.fontSize))
        editor.applyStyle(
            textStyle.styleTextColor,
            textStyle.styleTextStrokeColor,
            textStyle.styleTextBgColor,
            textStyle.styleTextShadow
        )
        editor.setText(keyword)

        // Deferred by 50 ms so the editor can be laid out with its text before the screenshot is
        // taken.
        editor.postDelayed({

            editor.applyStyle(
                textStyle.styleTextColor,
                textStyle.styleTextStrokeColor,
                textStyle.styleTextBgColor,
                textStyle.styleTextShadow
            )

            val bmp = editor.scrollScreenShot
            // Without a screenshot the render stops here and the callback is never called.
            if (bmp == null) {
                return@postDelayed
            }
            try {
                val scaledBitmap = Bitmap.createScaledBitmap(
                    bmp,
                    (bmp.width / lastScaleFactory).toInt(),
                    (bmp.height / lastScaleFactory).toInt(),
                    true
                )

                // A blank 512x512 ARGB canvas; areas outside the placed text stay transparent.
                val outputBitmap = Bitmap.createBitmap(
                    512,
                    512,
                    Bitmap.Config.ARGB_8888
                )
                val canvas = Canvas(outputBitmap)

                val region = material.region

                val m = Matrix()

                // Fills m so the scaled text bitmap is placed into the material's region of the
                // 512 canvas.
                StyleEditText.buildRegionMatrix(
                    m,
                    scaledBitmap,
                    512f,
                    region,
                    true
                )

                canvas.drawBitmap(
                    scaledBitmap,
                    m,
                    null
                )


                // The editor card is removed only after drawing succeeds.
                removeEditor(editor)

                // Written under the same lock as the cache lookup above, then the caller gets the
                // bitmap.
                synchronized(viewModel.cache) {
                    viewModel.cache[material] = Pair(keyword, outputBitmap)
                }
                callback(material, outputBitmap)
            } catch (e: Exception) {
            }
        }, 50)
    }


    /**
     * Created on first use, which is the setLoadState call in onCreate.
     */
    private val searchAdapter: SearchResultAdapter by lazy {
        SearchResultAdapter(layoutInflater)
    }
    private lateinit var sdSearchMixStickerAdapter: MixStickerAdapter
    val viewModel: StickerDetailSearchViewModel by viewModels()
    /**
     * Each read yields a function reference to renderText with the (keyword, material, callback)
     * shape MixStickerAdapter expects.
     */
    private val renderer: (String, Material, (Material, Bitmap) -> Unit) -> Unit
        get() = ::renderText
    private lateinit var headerViewBinding: SearchHeaderBinding

    companion object {
        /**
         * Blank text starts nothing, which matches the blank-key check in onCreate.
         */
        fun start(context: Context, text: String, portal: String) {
            if (text.isNotBlank()) {
                Intent(context, StickerDetailSearchResultActivity::class.java).apply {
                    putExtra("passed_key", text)
                    putExtra("key_portal", portal)
                    context.startActivity(this)
                }
            }
        }
    }
}
