/*
 * Collects S0(activity) and, for each DetailUiState it emits, updates the progress dialog, opens
 * sharing or shows a failure toast.
 */
package com.bratelio.sticker.moudle.detail

import kotlinx.coroutines.flow.catch
import core.AppContext
import dialog.ActivityUtils
import app.ui.ToastUtils
import com.style.personal.R

internal class UploadPrivatePackCollector(private val activity: PackDetail2Activity) {
    suspend operator fun invoke() {
        // Upstream errors dismiss the loading dialog and show a failure message.
        viewModelOf(activity).S0(activity)
            .catch {
                // catch sees only upstream exceptions and emits nothing, so collection then ends
                // normally.
                ActivityUtils.dismissDelayed(activity, 500L)
                ToastUtils.showShort(AppContext.get(), "Upload Failed")
            }
            .collect { state ->
                when (state) {
                    is DetailUiState.Loaded -> {
                        // Loaded shows progress with the making_link text and does not dismiss.
                        forwardShowProgress(activity, activity.getString(R.string.making_link))
                    }

                    is DetailUiState.Error -> {
                        // Error dismisses after 500 ms and then opens sharing through
                        // forwardShowShare.
                        ActivityUtils.dismissDelayed(activity, 500L)
                        forwardShowShare(activity)
                    }

                    is DetailUiState.Refreshing -> {
                        // Refreshing dismisses and shows the same toast as the catch block.
                        ActivityUtils.dismissDelayed(activity, 500L)
                        ToastUtils.showShort(AppContext.get(), "Upload Failed")
                    }

                    is DetailUiState.Empty -> {
                        // Empty only dismisses, with no message.
                        ActivityUtils.dismissDelayed(activity, 500L)
                    }
                }
            }
    }
}
