/*
 * Hosts the meme maker screen: it inflates its layout, places a MemeFragment that receives the
 * launching intent's extras, logs the opening with its portal, and shows a banner ad area unless
 * the user is premium. Ad states from an AdManager for one placement are collected for the
 * activity's lifetime by AdStateCollector, which reads this activity's binding and adManager. The
 * manager is paused and resumed along with the activity.
 */
package com.bratelio.sticker.moudle.maker.meme

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.lifecycle.lifecycleScope

import com.calrolin.common.utils.ScreenUtils
import com.style.personal.R
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess

import app.ui.DisplayUtils
import app.ui.StatusBarUtil

import premium.Premium

import admanager.AdManager

import kotlinx.coroutines.launch

import analytics.Analytics

import adhelper.AdInfos

import app.navigation.BaseActivity

import memeui.MemeFragment

import stats.Stats

import tint.ColorHelper

import databinding.MemeBinding

class MEMEActivity : BaseActivity() {

    internal val binding by lazy {
        MemeBinding.inflate(layoutInflater)
    }

    internal val adManager: AdManager = AdManager(AdInfos.getAdInfo("meb1"))

    // True when the screen leaves enough room for the header and the ad area below the status bar.
    fun hasRoomForAd(): Boolean {
        // A zero height means the view has not been laid out yet, which counts as no room. For
        // example, a 2000 px screen with a 200 px header and a 300 px ad area leaves 1500 px,
        // which must exceed the status bar height plus 80 dp in pixels.
        return binding.header.height != 0 && binding.adArea.height != 0
                && (ScreenUtils.getScreenHeight(this) - binding.header.height
                - binding.adArea.height > StatusBarUtil.getStatusBarHeight(this) + ScreenUtils.dpToPx(80f))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(binding.root)

        try {
            // Failures while styling the status bar are swallowed, so they never stop the screen
            // from opening.
            val color = ColorHelper(this)
            color.setColor(R.color.colorAccentDark)
            DisplayUtils.setLightStatusBar(this, true);
        } catch (e: Exception) {
        }

        val transaction = supportFragmentManager.beginTransaction()
        val memeFragment = MemeFragment()
        val bundle = intent.extras
        // The fragment gets every extra set by start, including portal and process.
        memeFragment.arguments = bundle

        transaction.replace(R.id.content, memeFragment)
        transaction.commit()

        Stats.instance.report()

        // A missing portal extra is logged as an empty string.
        val portal = intent.getStringExtra("portal") ?: ""
        Analytics.logEvent("MEME_Maker_Open", mapOf("portal" to portal))

        // Premium users never see the ad area, but ads are still loaded below.
        binding.adArea.visibility = if (Premium.isPremium()) View.GONE else View.VISIBLE

        loadAd()
    }

    override fun onPause() {
        super.onPause()
        adManager.pause()
    }

    override fun onResume() {
        super.onResume()
        adManager.resume()
    }

    private fun loadAd() {
        // The collection runs in lifecycleScope, so it is cancelled when the activity is
        // destroyed.
        lifecycleScope.launch {
            adManager.state.collect(AdStateCollector(this@MEMEActivity))
        }
    }

    companion object {
        fun start(
            context: Context,
            portal: String,
            process: ToolsMakerProcess
        ) {
            val intent = Intent(context, MEMEActivity::class.java)
            val bundle = Bundle()
            intent.putExtra("portal", portal)
            intent.putExtra("process", process)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }
}
