/*
 * Receives images shared from other apps and passes them to FlashActivity. It posts app event 900
 * first. Then, in a lifecycle coroutine, it checks for an image MIME type and an EXTRA_STREAM uri.
 * The view model copies that content to a local file on the IO dispatcher, and the file's uri is
 * attached as shareFromOther. FlashActivity is started and this activity finished even when
 * nothing was attached.
 */
package com.bratelio.sticker.transit

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.bratelio.sticker.moudle.flash.FlashActivity
import ex.SearchUiState
import app.ui.StringUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.navigation.BaseActivity
import log.Logger

class ReceiveShareImgActivity : BaseActivity() {

    val viewModel by viewModels<SearchUiState>()
    override fun onCreate(savedInstanceState: Bundle?) {
        bus.EventBus.getInstance().post(bus.TabEvent(900, ""))
        super.onCreate(savedInstanceState)
        parseShareIntent()
    }

    private fun parseShareIntent() {
        val flashIntent = Intent(this, FlashActivity::class.java)
        lifecycleScope.launch {
            intent?.let {
                if (StringUtils.startsWith(it.type, "image/")) {
                    val uri = it.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
                    if (uri != null) {
                        Logger.d("ShareImgAct", uri.toString())
                        withContext(Dispatchers.IO) {
                            viewModel.copyUriToFile(this@ReceiveShareImgActivity, uri)?.let { imgFile ->
                                flashIntent.putExtra("shareFromOther", Uri.fromFile(imgFile))
                            }
                        }
                    }
                }
            }
            // Runs only after the IO copy returns, so the extra is set before launch.
            startActivity(flashIntent)
            finish()
        }
    }
}
