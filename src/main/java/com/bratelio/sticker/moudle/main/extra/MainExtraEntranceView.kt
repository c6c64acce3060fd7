/*
 * Shows an extra entrance whose cover image, red notice dot and click target come from the shared
 * MainExtraConfigStore.mainExtraConfig. refreshEntrance runs once after inflation and again on
 * each refresh call. It returns early, leaving the view as it was, unless the config exists, is
 * enabled and has a non-empty deeplink, a non-empty visibleTabs and a non-empty chosen icon URL.
 * The image loads through Glide, and only in the ready callback does the view show the red dot and
 * set the click listener, which passes the deeplink and property to clickCallback.
 */
package com.bratelio.sticker.moudle.main.extra

import a7.k_2
import a7.n_2
import analytics.Analytics
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import b7.a_2
import billing.ProChecker
import com.bumptech.glide.Glide
import com.style.personal.R
import core.AppContext
import d7.j_2
import d7.q_2
import databinding.MainExtraEntranceBinding
import extraconfig.MainExtraConfigStore
import j7.c_2
import log.Logger
import t7.h_2
import u7.i_2

class MainExtraEntranceView : ConstraintLayout {

    private val logTag = "ExtraEntranceV"
    private val isPro = ProChecker.isPro()
    private val binding =
        MainExtraEntranceBinding.bind(LayoutInflater.from(context).inflate(R.layout.view_main_extra_entrance, this))

    /**
     * Called with the deeplink and with the property, or an empty string when the property is
     * null, on each click once an image has loaded.
     */
    var clickCallback: ((deeplink: String, property: String) -> Unit)? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun onFinishInflate() {
        super.onFinishInflate()
        refreshEntrance(false)
    }

    /**
     * fromMainTabFlip only matters when the property is "billing", where it selects icon over
     * propertyIcon.
     */
    fun refresh(fromMainTabFlip: Boolean) {
        refreshEntrance(fromMainTabFlip)
    }

    private fun refreshEntrance(fromMainTabFlip: Boolean) {
        if (MainExtraConfigStore.mainExtraConfig == null) {
            Logger.d(logTag, "mainExtraConfig null")
            return
        }
        if (MainExtraConfigStore.mainExtraConfig?.enable != true) {
            Logger.d(logTag, "enable false")
            return
        }
        val deeplink = MainExtraConfigStore.mainExtraConfig?.deeplink
        if (deeplink.isNullOrEmpty()) {
            Logger.d(logTag, "deeplink null")
            return
        }
        val visibleTabs = MainExtraConfigStore.mainExtraConfig?.visibleTabs
        // An empty visibleTabs list stops the refresh just as a missing one does.
        if (visibleTabs.isNullOrEmpty()) {
            Logger.d(logTag, "visible_tabs null")
            return
        }
        val bg: String?
        if (MainExtraConfigStore.mainExtraConfig?.property == "billing") {
            // On a tab flip or for Pro users use the main icon, otherwise the property icon.
            if (fromMainTabFlip || ProChecker.isPro()) {
                bg = MainExtraConfigStore.mainExtraConfig?.icon
            } else {
                bg = MainExtraConfigStore.mainExtraConfig?.propertyIcon
            }
        } else {
            // Use the property icon when a property is set, otherwise the main icon.
            if (MainExtraConfigStore.mainExtraConfig?.property.isNullOrEmpty()) {
                bg = MainExtraConfigStore.mainExtraConfig?.icon
            } else {
                bg = MainExtraConfigStore.mainExtraConfig?.propertyIcon
            }
        }

        // An empty chosen URL stops here. For example, property "billing", no tab flip, a non-Pro
        // user and a blank propertyIcon.
        if (bg.isNullOrEmpty()) {
            Logger.d(logTag, "cover null")
            return
        }

        Glide.with(context)
            .load(bg)
            .a0(k_2::class.java, n_2(c_2.c()))
            .o0(true)
            .h(j_2.b)
            .M0(object : h_2<Drawable> {
                override fun a(
                    resource: Drawable,
                    model: Any,
                    target: i_2<Drawable>?,
                    dataSource: a_2,
                    isFirstResource: Boolean
                ): Boolean {
                    Logger.d(logTag, "onResourceReady isVisible = ${visibility == VISIBLE}")
                    // The dot appears only when notice is true and the flag stored under
                    // extra_entrance_red_shown is not yet true.
                    if (MainExtraConfigStore.mainExtraConfig!!.notice == true) {
                        if (AppContext.get("extra_entrance_red_shown") as? Boolean != true) {
                            binding.red.isVisible = true
                        }
                    }
                    // The listener is set only here, so the view cannot be clicked until an image
                    // is ready, and each later load replaces the listener.
                    setOnClickListener {
                        // Storing the flag keeps the dot hidden on later loads.
                        AppContext.put("extra_entrance_red_shown", true)
                        binding.red.isInvisible = true
                        // The deeplink and property are read from the store again at click time,
                        // so a config swapped in after loading is what gets reported.
                        clickCallback?.invoke(MainExtraConfigStore.mainExtraConfig!!.deeplink!!, MainExtraConfigStore.mainExtraConfig?.property ?: "")
                        Analytics.logEvent("Main_Content_Click")
                    }

                    return false
                }

                override fun d(
                    e: q_2?,
                    model: Any?,
                    target: i_2<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    return false
                }
            })
            .into(binding.cover)
    }
}
