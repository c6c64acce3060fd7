/*
 * Builds the launch intent for the pack-editing screen, and hosts PackEditFragment in an
 * edge-to-edge layout once created. newIntent stores a portal string and any Parcelable extras in
 * the intent. onCreate reads the portal back, using "unknown" if it is absent, and logs an open
 * event with it. It then refreshes the MakePackHints instance and calls show only if shouldShow
 * returns true.
 */
package com.bratelio.sticker.lib_makepack.childs.makev1.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import hints.MakePackHints
import com.bratelio.sticker.lib_makepack.R
import app.navigation.BaseActivity
import analytics.Analytics
import locator.ServiceLocator
import log.Logger
import app.sticker.publish.PackEditPageFragment
import app.binding.PackEditPageBinding2

class PackEditPageActivity : BaseActivity() {
    companion object {
        /**
         * @param params extras put into the intent, null for none
         */
        @JvmStatic
        fun newIntent(context: Context, portal:String, params: Map<String, Parcelable>?): Intent {
            return try {
                val intent = Intent(context, PackEditPageActivity::class.java)
                intent.putExtra("portal", portal)
                // Each map entry becomes an extra under its own key, written after "portal", so a
                // "portal" key in params overwrites the portal argument.
                params?.run {
                    keys.forEach {
                        intent.putExtra(it, get(it))
                    }
                }
                // A context that is not an Activity has no task to start into, so startActivity
                // from it needs FLAG_ACTIVITY_NEW_TASK.
                if (context !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                intent
            } catch (e: Exception) {
                Logger.e("PackEditPageActivity", "start: ", e)
                Intent(context, PackEditPageActivity::class.java)
            }
        }
    }

    //<editor-fold desc="Property">
    private lateinit var binding: PackEditPageBinding2
    //</editor-fold>

    //<editor-fold desc="Override">
    override fun onCreate(savedInstanceState: Bundle?) {
        setEdgeToEdge(true)
        super.onCreate(savedInstanceState)
        binding = PackEditPageBinding2.inflate(layoutInflater)
        setContentView(binding.root)
        if (savedInstanceState == null) supportFragmentManager.beginTransaction().replace(R.id.container, PackEditPageFragment()).commit()

        //portal params
        val portal = intent.getStringExtra("portal") ?: "unknown"
        Analytics.logEvent("MakePack_Open", Analytics.newParams().put("portal", portal).build())

        //hints
        ServiceLocator.get(MakePackHints::class.java).refresh()
        if(ServiceLocator.get(MakePackHints::class.java).shouldShow()) {
            ServiceLocator.get(MakePackHints::class.java).show()
        }
    }
    //</editor-fold>
}
