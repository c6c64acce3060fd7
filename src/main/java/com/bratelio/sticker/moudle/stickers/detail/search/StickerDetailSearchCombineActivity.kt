/*
 * Full-screen search screen that hosts a SearchContainerFragment for a given keyword and portal.
 * start packs both as intent extras, and onCreate reads them back, logs Search_Open and installs
 * the fragment with suggestions off. Back presses go to the fragment first.
 */
package com.bratelio.sticker.moudle.stickers.detail.search

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.style.personal.R
import search.SearchContainerFragment
import analytics.Analytics
import analytics.AnalyticsParams
import rt.SuggestMode
import search.SearchSuggestViewModel

class StickerDetailSearchCombineActivity : AppCompatActivity() {
    private val viewModel: SearchSuggestViewModel by viewModels()

    private lateinit var searchContainerFragment: SearchContainerFragment

    companion object {
        fun start(context: Context, keyword: String, portal: String) {
            val intent = Intent(context, StickerDetailSearchCombineActivity::class.java)
            intent.putExtra("portal", portal)
            intent.putExtra("searchWord", keyword)
            context.startActivity(intent)
        }
    }

    /**
     * The fragment may consume the back press; it is asked only while attached, and the lateinit
     * field must already have been set by onCreate.
     */
    override fun onBackPressed() {
        if (searchContainerFragment.isAdded) {
            if (searchContainerFragment.handleBackPress()) {
                return
            }
        }
        super.onBackPressed()
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_sticker_detail_search_combine)
        // Edge-to-edge drawing goes under the system bars, so the root is padded by their insets;
        // the insets are returned unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById<android.view.View>(R.id.main)!!) { v, insets ->
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(bars.left, bars.top, bars.right, bars.bottom)
            insets
        }

        // Missing extras become empty strings.
        val portal = intent.getStringExtra("portal") ?: ""
        val searchWord = intent.getStringExtra("searchWord") ?: ""
        val restoredFragment = supportFragmentManager.findFragmentById(R.id.container) as? SearchContainerFragment
        if (savedInstanceState != null && restoredFragment != null) {
            searchContainerFragment = restoredFragment
            return
        }
        Analytics.logEvent("Search_Open", AnalyticsParams.portal(portal))
        // On recreation the restored fragment is kept and the event is not logged again; otherwise
        // a new fragment replaces the container.
        val transaction = supportFragmentManager.beginTransaction()
        searchContainerFragment = SearchContainerFragment.newInstance(
            searchWord, portal, null,
            SuggestMode.NO_SUGGEST)
        transaction.replace(R.id.container, searchContainerFragment)
        transaction.commit()
    }
}
