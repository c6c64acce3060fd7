/*
 * Hosts a search container fragment in R.id.search_layout, logs an "Open" analytics event tagged
 * with the launch portal, and shows a floating view. start() passes the portal as an intent extra,
 * and onCreate reads it back, falling back to "MainMaker" when it is missing. Back presses go to
 * the fragment first and reach the default behaviour only when the fragment does not take them.
 */
package com.bratelio.sticker.moudle.search

import android.content.Context
import android.content.Intent
import android.os.Bundle
import analytics.Analytics
import app.blocklist.SFloatHelper
import com.style.personal.R
import core.AppContext
import app.navigation.BaseActivity
import search.SearchContainerFragment

class SearchActivity : BaseActivity() {
    override fun onBackPressed() {
        // The isAdded check keeps a detached fragment from being asked; handleBackPress returning
        // true means the press is consumed.
        if (searchFragment?.isAdded == true && searchFragment?.handleBackPress() == true) {
            return
        }
        super.onBackPressed()
    }
    private var searchFragment: SearchContainerFragment? = null
    companion object{
        fun start(context: Context, portal: String?) {
            val intent = Intent(context, SearchActivity::class.java)
            intent.putExtra("portal", portal)
            context.startActivity(intent)
        }
    }
    private fun showSearchFragment() {
        // Reuses the held fragment and creates one only on the first call.
        val fragment = searchFragment
            ?: SearchContainerFragment().also { searchFragment = it }
        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        transaction.replace(R.id.search_layout, fragment)
        transaction.commit()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        showSearchFragment()
        // A missing or null extra, for example when start() got a null portal, is logged as
        // "MainMaker".
        val portal = intent.getStringExtra("portal") ?: "MainMaker"
        Analytics.logEvent(AppContext.getContext(), "Search",mapOf("portal" to portal), "Open")
        SFloatHelper.showFloat(this)
    }
}
