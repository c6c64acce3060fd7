/*
 * Shows one album pack full screen: start puts the pack id in the intent extra "id", and onCreate
 * reads it back, logs an open event, then passes the id to AlbumPackDetailScreen.
 */
package com.bratelio.sticker.moudle.main.mine.v3.child.pack.photo

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.core.view.WindowCompat

import analytics.Analytics

import app.navigation.BaseActivity

import ui.AlbumPackDetailScreen

class AlbumPackDetailPageActivity : BaseActivity() {
    companion object Launcher {
        fun start(context: Context, id: String) {
            val intent = Intent(context, AlbumPackDetailPageActivity::class.java)
            intent.putExtra("id", id)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        setStatusBarLight(true)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        this.enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        // A missing extra becomes an empty id, so the screen always gets a non-null String.
        val id = intent.getStringExtra("id") ?: ""

        // 上报详情页打开
        Analytics.logEvent(
            "PackDetail_Open",
            mapOf("portal" to "FromGallery")
        )

        setContent {
            AlbumPackDetailScreen(id)
        }
    }

}
