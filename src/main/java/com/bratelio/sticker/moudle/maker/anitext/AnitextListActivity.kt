/*
 * Shows a three-column grid of animated-text templates and opens the maker screen for the tapped
 * template, passing along the ToolsMakerProcess read from the launching intent. onCreate wires the
 * views, starts collecting the view model's template flow and the banner's ad state, and logs the
 * open event. The banner helper is paused and resumed along with the activity. A weak reference to
 * the most recently created instance lets closeCurrent finish it from elsewhere without keeping it
 * alive.
 */
package com.bratelio.sticker.moudle.maker.anitext

import premium.Premium
import admanager.AdState
import admanager.AdManager
import adhelper.AdRenderer
import analytics.Analytics
import analytics.AnalyticsParams
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.transition.TransitionManager
import app.navigation.BaseActivity
import com.style.personal.R
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
import databinding.ActivityAnitextListBinding
import decoration.ItemDecorationFactory
import java.lang.ref.WeakReference
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import model.AnitextListViewModel
import ui.AnitextAdapter

class AnitextListActivity : BaseActivity() {
    private lateinit var makerProcess: ToolsMakerProcess
    private val binding: ActivityAnitextListBinding by lazy {
        ActivityAnitextListBinding.inflate(layoutInflater)
    }
    private val adapter by lazy {
        // The click lambda reads the lateinit makerProcess, which onCreate assigns before
        // setupViews attaches this adapter, so it is always set by the time an item can be tapped.
        AnitextAdapter {
            Analytics.log("Anitext_Choose_Item_Click")
            AnitextMakerActivity.launch(this, it.templateId, makerProcess, "")
        }
    }

    private val viewModel: AnitextListViewModel by viewModels()

    private val adHelper = AdManager(AdManager.getAdInfo("tcb1"))

    private fun setupViews() {
        binding.recyclerView.addItemDecoration(ItemDecorationFactory.create())
        binding.recyclerView.layoutManager = GridLayoutManager(this, 3)
        binding.recyclerView.adapter = adapter
        binding.backButton.setOnClickListener { finish() }
        // The ad-free check runs only once, at creation.
        binding.adArea.visibility = if (Premium.isPremium()) View.GONE else View.VISIBLE
    }

    companion object {
        // 使用WeakReference存储当前Activity实例
        private var currentActivityRef: WeakReference<AnitextListActivity>? = null

        // 关闭当前Activity实例
        fun closeCurrent() {
            // The launch runs on MainScope's main dispatcher, so finish is called on the UI
            // thread. Clearing the reference afterwards makes a second call do nothing.
            MainScope().launch {
                currentActivityRef?.get()?.finish()
                currentActivityRef = null
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // A missing "process" extra falls back to a default ToolsMakerProcess.
        this.makerProcess = intent.getParcelableExtra("process") ?: ToolsMakerProcess()
        val portal = intent.getStringExtra("portal")
        setupViews()
        initData()
        loadAd()
        Analytics.logEvent("Anitext_Choose_Open", AnalyticsParams.fromPortal(portal))

        // 存储当前Activity的弱引用
        currentActivityRef = WeakReference(this)
    }

    override fun onPause() {
        super.onPause()
        adHelper.pause()
    }

    override fun onResume() {
        super.onResume()
        adHelper.resume()
    }

    private fun initData() {
        lifecycleScope.launch {
            viewModel
                .anitextFlow
                .collectLatest {
                    adapter.submitData(it)
                }
        }
    }

    private fun loadAd() {
        lifecycleScope.launch {
            // Every Loaded emission reveals the ad views, even a repeat of the same load. Other
            // states leave the layout unchanged.
            adHelper.state.collect { state ->
                if (state is AdState.Loaded) {
                    val container = binding.adContainer
                    TransitionManager.beginDelayedTransition(binding.root)
                    binding.adPlaceholder.visibility = View.GONE
                    binding.adLoading.visibility = View.GONE
                    binding.adContent.visibility = View.VISIBLE
                    binding.adContainer.visibility = View.VISIBLE
                    val ad = state.ad
                    // Skip re-rendering an ad that is already shown
                    if (container.tag == state.id) {
                        return@collect
                    }
                    // The skip check above relies on this tag. For example, a repeat emission with
                    // the same loadId keeps the current banner, while a new loadId clears the old
                    // views and renders again.
                    container.tag = state.id
                    container.removeAllViews()
                    val adLayout = View.inflate(this@AnitextListActivity, R.layout.ads_banner_content, null)
                    AdRenderer.render(this@AnitextListActivity, container, adLayout, ad, "tcb1")
                    val adView: ViewGroup = adHelper.loader().fetch("adview", container) as ViewGroup
                }
            }
        }
    }


}
