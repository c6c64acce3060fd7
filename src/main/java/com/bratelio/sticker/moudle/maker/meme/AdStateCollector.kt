/*
 * Reacts to ad state changes for MEMEActivity by revealing its ad container and rendering each
 * newly loaded banner into it once per ad id.
 */
package com.bratelio.sticker.moudle.maker.meme

import android.view.View

import androidx.transition.TransitionManager

import com.style.personal.R

import admanager.AdState

import kotlinx.coroutines.flow.FlowCollector

import adhelper.AdRenderer

internal class AdStateCollector(private val activity: MEMEActivity) : FlowCollector<AdState> {

    override suspend fun emit(state: AdState) = handleState(state)

    private suspend fun handleState(state: AdState) {
        // States other than Loaded are ignored, leaving the views as they are.
        if (state is AdState.Loaded) {
            val adContainerView = activity.binding.adContainer
            TransitionManager.beginDelayedTransition(activity.binding.root)
            activity.binding.apply {
                retryView.visibility = View.GONE
                emptyView.visibility = View.GONE
                progress.visibility = View.GONE
                adContainer.visibility = View.VISIBLE
            }
            val ad = state.ad
            // Skip re-rendering when this ad is already shown in the container
            val localAdContainerTag = adContainerView.tag
            // The container tag holds the id of the ad last rendered, so repeated Loaded emissions
            // for the same id stop here, after visibility has already been updated.
            if (localAdContainerTag == state.id) {
                return
            } else {
                adContainerView.tag = state.id
            }
            // Any previous banner is removed before the new one is inflated and rendered.
            adContainerView.removeAllViews()
            // Banner Ads rendering
            val container = adContainerView
            val asView = View.inflate(activity, R.layout.ads_banner_content, null)
            AdRenderer.render(activity, container, asView, ad, "meb1")
            // Fetching runs only after a new ad is rendered, with the container passed as the
            // target.
            activity.adManager.loader().fetch("adview", adContainerView)
        }
    }
}
