/*
 * Shows a screen where the user picks tags from a wrapping list, then opens a tag-based sticker
 * screen. The activity holds no tag state of its own. TagChooseViewModel loads the tags and tracks
 * which are selected, and the adapter's item clicks call selectTag or unselectTag. Three flows
 * collected in lifecycleScope push results back into the views: the tag list feeds the adapter,
 * the changed position refreshes one row, and the selected tags decide which handler the start
 * button gets. Both skip and start finish the activity.
 */
package com.bratelio.sticker.moudle.tag.ui.assistant.ui

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.style.personal.R
import com.bratelio.sticker.http.TagReport
import com.bratelio.sticker.moudle.tag.ui.sticker.TagStickerNewActivity
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import ui.doOnApplyWindowInsets
import analytics.Analytics
import analytics.AnalyticsParams
import pv.AiTagMode
import pv.AssistantBackgrounds
import app.navigation.BaseActivity
import rv.TagAdapter
import rv.TagChooseViewModel
import app.binding.AiAssistantBinding

class AIAssistantActivity : BaseActivity() {
    private val binding: AiAssistantBinding by lazy { AiAssistantBinding.inflate(layoutInflater) }

    private val viewModel: TagChooseViewModel by viewModels()

    /**
     * Transparency and edge-to-edge are set before super.onCreate, so the window is configured
     * before content is attached. The inset listener below then pads the content by hand.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        setEdgeToEdge(true)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        binding.root.background = AssistantBackgrounds.createBackground()
        Analytics.logEvent("TagChoose_PlanA_Open", AnalyticsParams.create("Main"))

        // Keep content clear of the status bar at the top and the navigation bar at the bottom
        binding.root.doOnApplyWindowInsets { _, windowInsetsCompat ->
            val root = binding.root
            val bottom = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            val top = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.statusBars()).top
            // Only top and bottom padding follow the insets. Left and right keep the layout's own
            // padding, so side insets are never applied.
            root.setPadding(root.paddingLeft, top, root.paddingRight, bottom)
        }
        // Loading runs on every onCreate, so a recreated activity asks the view model to load
        // again.
        viewModel.loadTags()
        binding.skipButton.setOnClickListener { onSkipClick(it) }

        val flexboxLayoutManager = FlexboxLayoutManager(this, FlexDirection.ROW).apply {
            justifyContent = JustifyContent.FLEX_START
        }
        binding.tagList.apply {
            layoutManager = flexboxLayoutManager
            // With no item animator, notifyItemChanged redraws a toggled tag in place without an
            // animation.
            itemAnimator = null
        }

        val tagAdapter = TagAdapter(viewModel).apply {
            // isEnabled is the tag's current state, so clicking a selected tag unselects it and
            // clicking an unselected tag selects it. The index goes to the view model so it can
            // report which row changed.
            setOnItemClick { isEnabled, tagName, index ->
                if (isEnabled) {
                    Analytics.logEvent("TagChoose_PlanA_Item_Cancel_Click", AnalyticsParams.create(tagName))
                    viewModel.unselectTag(tagName, index)
                } else {
                    Analytics.logEvent("TagChoose_PlanA_Item_Click", AnalyticsParams.create(tagName))
                    viewModel.selectTag(tagName, index)
                }
            }
        }
        binding.tagList.adapter = tagAdapter

        lifecycleScope.launch {
            viewModel.selectedTags()
                .collectLatest { list ->
                    binding.startText.text = getString(R.string.flash_start)
                    // The threshold is four selections. With three tags the button stays clickable
                    // but goes to the empty handler; with four or more it goes to onStartClick.
                    // The listener is replaced on every emission rather than turned on and off
                    // through isClickable.
                    if (list.size < 4) {
                        binding.startButton.setCardBackgroundColor(Color.parseColor("#CCCCCC"))
                        binding.startButton.isClickable = true
                        binding.startButton.setOnClickListener { onStartDisabledClick(it) }
                    } else {
                        binding.startButton.setCardBackgroundColor(Color.parseColor("#6E64FF"))
                        binding.startButton.isClickable = true
                        binding.startButton.setOnClickListener { onStartClick(it) }
                    }
                }
        }

        lifecycleScope.launch {
            viewModel.changedPosition()
                .collectLatest { changedIndex ->
                    if (changedIndex != Int.MIN_VALUE) {
                        tagAdapter.notifyItemChanged(changedIndex)
                    }
                }
        }

        lifecycleScope.launch {
            viewModel.tags()
                .collectLatest { newList ->
                    tagAdapter.submitTags(newList)
                }
        }
    }

    private fun onSkipClick(view: View) {
        Analytics.track("TagChoose_PlanA_Skip_Click")
        finish()
    }

    // Too few tags selected: the start button ignores clicks
    private fun onStartDisabledClick(view: View) {
    }

    private fun onStartClick(view: View) {
        // Reads the selection straight from the flow's current value, not from the list last
        // collected above.
        val selectedTags = viewModel.selectedTags().value
        Analytics.logEvent("TagChoose_PlanA_Start_Click", AnalyticsParams.create("${selectedTags.size}"))
        TagReport.reportTags(this, "tag_choose", selectedTags)
        // The selection is copied into an ArrayList for the launch, and finish then removes this
        // screen from the back stack.
        TagStickerNewActivity.startWithChildTags(this, "Assistant", "", ArrayList(selectedTags), AiTagMode.MULTI_AI_TAG)
        finish()
    }

    companion object
}
