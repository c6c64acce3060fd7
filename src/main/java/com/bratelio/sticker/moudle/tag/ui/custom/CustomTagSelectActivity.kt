/*
 * Shows a tag picker whose chips come from the view model and start a sticker screen once enough
 * are chosen. onCreate lays tags out in a wrapping flexbox list and collects three view-model
 * flows in lifecycleScope: all tags feed the adapter, changed positions refresh single chips, and
 * the selected-tag list drives the start button. The start button works only with four or more
 * selected tags. Tapping it then stores, reports and forwards that selection, and closes this
 * screen.
 */
package com.bratelio.sticker.moudle.tag.ui.custom

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.lifecycle.lifecycleScope
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.style.personal.R
import com.bratelio.sticker.http.TagReport
import com.bratelio.sticker.moudle.tag.ui.sticker.TagStickerNewActivity
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import analytics.Analytics
import pv.AiTagMode
import pv.AssistantBackgrounds
import app.navigation.BaseActivity
import rv.TagAdapter
import rv.TagChooseViewModel
import log.Logger
import core.AppContext
import storage.KeyValueStore
import app.binding.ActivityCustomTagSelectBinding

class CustomTagSelectActivity:BaseActivity() {
    private val binding by lazy { ActivityCustomTagSelectBinding.inflate(layoutInflater) }

    private val viewModel by viewModels<TagChooseViewModel>()

    /**
     * Pads the root by the system-bar insets so content is not hidden under the status or
     * navigation bar. It returns the insets unconsumed so child views still receive them.
     */
    private fun applyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        v.updatePadding(
            left = systemBars.left,
            top = systemBars.top,
            right = systemBars.right,
            bottom = systemBars.bottom
        )
        return insets
    }

    companion object Launcher {
        fun start(context: Context){
            context.startActivity(Intent(context, CustomTagSelectActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // These two calls let the layout draw behind the system bars; applyWindowInsets then
        // restores the needed padding.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        binding.root.background = AssistantBackgrounds.createBackground()
        ViewCompat.setOnApplyWindowInsetsListener(
            binding.root,
            ::applyWindowInsets
        )

        Analytics.logEvent("TagChoose_Open")
        binding.backBtn.setOnClickListener { onBackClick(this, it) }
        viewModel.loadTags()
        FlexboxLayoutManager(this, FlexDirection.ROW).apply {
            justifyContent = JustifyContent.FLEX_START
        }.also {
            binding.tagList.layoutManager = it
        }
        // With no item animator, notifyItemChanged redraws a toggled chip in place with no change
        // animation.
        binding.tagList.itemAnimator = null
        val adapter = TagAdapter(viewModel)
        binding.tagList.adapter = adapter

        lifecycleScope.launch {
            viewModel.selectedTags().collectLatest {
                binding.startText.text = getString(R.string.start_for_custom_tag_select, "${it.size}")
                // For example, with 3 tags selected the card turns grey and taps go to
                // ignoreClick; with 4 it turns purple and taps start. The card stays clickable in
                // both states, so the grey card still takes taps but does nothing.
                if (it.size < 4){
                    //禁用
                    binding.startCard.setCardBackgroundColor(Color.parseColor("#CCCCCC"))
                    binding.startCard.isClickable = true
                    binding.startCard.setOnClickListener(::ignoreClick)
                }else{
                    //启用
                    binding.startCard.setCardBackgroundColor(Color.parseColor("#6E64FF"))
                    binding.startCard.isClickable = true
                    binding.startCard.setOnClickListener { onStartClick(this@CustomTagSelectActivity, it) }
                }
            }
        }
        lifecycleScope.launch {
            viewModel.changedPosition().collectLatest {
                Logger.d("CustomTagSelectActivity", "onCreate: $it")
                // Int.MIN_VALUE is never forwarded, so only real positions reach
                // notifyItemChanged.
                if (it != Int.MIN_VALUE){
                    adapter.notifyItemChanged(it)
                }
            }
        }

        lifecycleScope.launch {
            viewModel.allTags().collectLatest {
                // Each emission hands the whole tag list to the adapter again.
                adapter.submitTags(it)
            }
        }
    }

    private fun onBackClick(context: CustomTagSelectActivity,view: View){
        finish()
    }

    private fun onStartClick(context: CustomTagSelectActivity,view: View){
        // Takes the selection at click time, and that same list is cached, reported and passed on.
        // The click is only wired when the list holds at least four tags.
        val tags = viewModel.selectedTags().value
        KeyValueStore.getInstance().put("key_favorite_tags", *tags.toTypedArray())
        TagReport.reportTags(this, "tag_choose", tags)
        Analytics.logEvent("TagChoose_Start_Click")
        TagStickerNewActivity.startWithChildTags(this, "TagChoose",
            AppContext.getContext().getString(R.string.preference),
            ArrayList(tags),
            AiTagMode.MULTI_AI_TAG
        )
        // Finishing here means going back from the sticker screen does not return to the picker.
        finish()
    }

    /**
     * Used as the disabled start card's listener, so taps are taken and dropped.
     */
    private fun ignoreClick(view: View){
        //Do nothing
    }

}
