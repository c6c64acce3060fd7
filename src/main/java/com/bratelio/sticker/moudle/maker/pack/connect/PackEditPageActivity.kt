/*
 * Opens a screen that hosts a pack-editing fragment and reports an open event tagged with the
 * calling portal. All of the companion's entry points lead to launchWithExtras, which builds the
 * intent and stores the portal as an extra. onCreate places the fragment in the container and
 * reads that extra back, using "unknown" when it is missing.
 */
package com.bratelio.sticker.moudle.maker.pack.connect

import analytics.Analytics
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.core.content.ContextCompat
import app.base.ResultActivity
import app.binding.PackEditPageBinding2 as PackEditPageBinding
import com.style.personal.R
import logging.Logger2
import app.sticker.publish.PackEditPageFragment
import report.EventReporter

class PackEditPageActivity : ResultActivity() {
    private lateinit var binding: PackEditPageBinding

    companion object PageEditorLauncher {

        /**
         * 启动编辑页面的入口方法，没有传递参数
         */
        @JvmStatic
        fun start(context: Context, portal: String) {
            // No extra parameters are passed, so the portal is the only extra the intent carries.
            launchWithExtras(context, portal, null)
        }

        @JvmStatic
        fun launch(context: Context, portal: String) = start(context, portal)

        @JvmStatic
        fun launchWithExtras(context: Context,
                            portal: String,
                            extraParams: Map<String, Parcelable>?) {
            try {
                val targetIntent = Intent(context, PackEditPageActivity::class.java)
                targetIntent.putExtra("portal", portal)
                // Each entry is copied under its own key, so a key equal to "portal" would
                // overwrite the portal put just above.
                if (extraParams != null) {
                    val allKeys = extraParams.keys
                    for (key in allKeys) {
                        targetIntent.putExtra(key, extraParams[key])
                    }
                }
                // Starting an activity from a context that is not an Activity, such as the
                // application context, requires FLAG_ACTIVITY_NEW_TASK.
                if (context !is Activity) {
                    targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                ContextCompat.startActivity(context, targetIntent, null)
            } catch (e: Exception) {
                // A failed launch is only logged, so the caller gets no exception and no result.
                Logger2.error("PackEditPageActivity", "start: ", e)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // This is set before super.onCreate, so it is already in place while the base class runs
        // its own onCreate.
        this.setSkipLoading(true)
        super.onCreate(savedInstanceState)
        binding = PackEditPageBinding.inflate(this.layoutInflater)
        setContentView(binding.root)

        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.container, PackEditPageFragment())
        fragmentTransaction.commit()
        val portal = intent.getStringExtra("portal") ?: "unknown"
        Analytics.newParams()
                .put("portal", portal)
                .build().also {
                    EventReporter.report("MakePack", it, "Open")
                }
    }
}
