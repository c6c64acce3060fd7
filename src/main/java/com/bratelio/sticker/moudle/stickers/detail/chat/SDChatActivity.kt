/*
 * Shows a list of chat messages, passed in through the launch intent, in a Compose chat panel laid
 * over a hidden container, and routes the panel's share, download and close actions to
 * ChatViewModel. Startup order matters: onCreate reads the messages, builds the views, starts
 * watching the loading flow and only then hands the messages and the hidden container to the view
 * model. Loading state set by the view model is mirrored as a loading fragment overlay. Closing
 * emits the view model's dismiss signal and plays a slide-down exit animation.
 */
package com.bratelio.sticker.moudle.stickers.detail.chat

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.material.Surface
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import com.calrolin.uikit.widget.loading.LoadingWithTitleFragment
import com.calrolin.uikit.widget.loading.LoadingWithTitleStyle
import com.style.personal.R
import com.bratelio.sticker.moudle.stickers.detail.chat.model.ChatMessage
import chatviewmodel.ChatViewModel
import dialog.ChatDialog
import chatpanel.ChatPanel
import utils.FileNames
import utils.Toaster
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import analytics.Analytics
import viewext.setOnInsetsChanged

class SDChatActivity : AppCompatActivity() {
    companion object {

        /**
         * The list is copied into an ArrayList because the parcelable-list extra requires one;
         * FLAG_ACTIVITY_NEW_TASK lets callers start it from a non-activity context.
         */
        fun start(ctx: Context, chatMessages: List<ChatMessage>) {
            val intent = Intent(ctx, SDChatActivity::class.java).apply {
                putParcelableArrayListExtra("key_messages", ArrayList(chatMessages))
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            ctx.startActivity(intent)
        }
    }

    private lateinit var root: ViewGroup
    private val viewModel: ChatViewModel by viewModels()
    /**
     * One lazily created instance is reused for every show, while removal targets whichever
     * fragment is found under the tag.
     */
    private val loadingFragment: LoadingWithTitleFragment by lazy {
        LoadingWithTitleFragment.newInstance(LoadingWithTitleStyle.STYLE_WHILE)
    }
    private val loadingTag = "loading"
    private lateinit var picCreateContainer: ViewGroup

    /**
     * The dismiss signal is emitted from lifecycleScope after super.finish(), so the emission is
     * cancelled if the activity is destroyed before the coroutine runs; this path also runs when
     * onCreate bails out for missing messages.
     */
    override fun finish() {
        super.finish()
        lifecycleScope.launch {
            viewModel.dismissSignal().emit(true)
        }
        super.overridePendingTransition(0, R.anim.bottom_sheet_slide_down)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        root = FrameLayout(this).also { setContentView(it) }
        // Under edge-to-edge only the bottom system-bar inset is applied as padding, so the panel
        // clears the navigation bar while the top stays drawn under the status bar.
        root.setOnInsetsChanged { view, windowInsets ->
            val inset = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            view.setPadding(0, 0, 0, inset.bottom)
        }
        // API 33 and up uses the typed overload. If the extra is absent, the activity finishes and
        // returns before initViews, so the lateinit container is never set and nothing else runs.
        val messages = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableArrayListExtra("key_messages", ChatMessage::class.java)
        } else {
            intent.getParcelableArrayListExtra<ChatMessage>("key_messages")
        }) ?: let {
            finish()
            return
        }

        // initViews must come before showMessages because it sets picCreateContainer, and
        // initLoading subscribes before showMessages can raise the loading state.
        initViews()
        initLoading()
        viewModel.showMessages(messages.toList(), picCreateContainer)
        Analytics.logEvent("StickerDetail_Chat_Dlg_Show")
    }

    private fun initViews() {
        // Hidden container handed to the view model together with the messages
        picCreateContainer = FrameLayout(this).apply {
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            visibility = View.INVISIBLE
        }
        // Added first, so the ComposeView added next is drawn above it.
        root.addView(picCreateContainer)
        root.addView(ComposeView(this).apply {
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            setContent {
                ChatDialog {
                    Surface(color = Color.Transparent) {
                        ChatPanel(
                            viewModel,
                            { uri ->
                                viewModel.setLoading(true)
                                // Loading is switched on before the coroutine starts and off again
                                // once buildShareUri returns, before the chooser opens.
                                lifecycleScope.launch {
                                    val shareUri = viewModel.buildShareUri(this@SDChatActivity, uri)
                                    val share = Intent().apply {
                                        action = Intent.ACTION_SEND
                                        putExtra(Intent.EXTRA_STREAM, shareUri)
                                        setType("image/webp")
                                    }
                                    viewModel.setLoading(false)
                                    startActivity(Intent.createChooser(share, null))
                                    Analytics.logEvent("StickerDetail_Chat_Dlg_Share_Click")
                                }
                            }, { uri ->
                                lifecycleScope.launch {
                                    // The file name is "chat", then FileNames.suffix(), then
                                    // ".webp". A null result from saveSticker is treated as
                                    // failure and gets the retry toast.
                                    viewModel.setLoading(true)
                                    val download = viewModel.saveSticker(
                                        this@SDChatActivity,
                                        uri,
                                        "chat${FileNames.suffix()}.webp"
                                    )
                                    viewModel.setLoading(false)
                                    if (download != null) {
                                        Toaster.show(
                                            this@SDChatActivity,
                                            "save success path is ${download.path}"
                                        )
                                    } else {
                                        Toaster.show(
                                            this@SDChatActivity,
                                            "save fail please retry"
                                        )
                                    }

                                    Analytics.logEvent("StickerDetail_Chat_Dlg_Download_Click")
                                }
                            },
                            {
                                // Closing goes through finish(), so the dismiss signal and exit
                                // animation also apply here.
                                finish()
                            })
                    }
                }
            }
        })
    }


    private fun initLoading() {
        lifecycleScope.launch {
            // collectLatest drops a pending update when a newer one arrives. Null values are
            // ignored, and so are updates after state is saved, since committing then would throw.
            viewModel.loadingFlow().collectLatest { loading ->
                if (supportFragmentManager.isStateSaved || loading == null) return@collectLatest
                val f = supportFragmentManager.findFragmentByTag(loadingTag)
                val tr = supportFragmentManager.beginTransaction()
                if (loading) {
                    // An existing copy is removed before adding so that only one fragment ever
                    // sits under the tag; for example, two true values in a row still leave a
                    // single overlay.
                    if (f != null) {
                        tr.remove(f)
                    }
                    tr.add(loadingFragment, loadingTag)
                } else if (f != null) {
                    tr.remove(f)
                }
                tr.commit()
            }
        }
    }
}
