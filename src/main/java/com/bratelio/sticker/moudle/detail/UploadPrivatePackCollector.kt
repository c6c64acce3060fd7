package com.bratelio.sticker.moudle.detail

import kotlinx.coroutines.flow.catch
import core.AppContext
import dialog.ActivityUtils
import app.ui.ToastUtils
import com.style.personal.R

internal class UploadPrivatePackCollector(private val activity: PackDetail2Activity) {
    suspend operator fun invoke() {
        // The empty catch swallows upstream errors, so a failing S0 ends collection without any UI
        // response.
        viewModelOf(activity).S0(activity)
            .catch { }
            .collect { state ->
                when (state) {
                    is DetailUiState.Loaded -> {
                        forwardShowProgress(activity, activity.getString(R.string.making_link))
                    }

                    is DetailUiState.Error -> {
                        // Every state except Loaded dismisses the loading dialog after a 500 ms
                        // delay.
                        ActivityUtils.dismissDelayed(activity, 500L)
                        forwardShowShare(activity)
                    }

                    is DetailUiState.Refreshing -> {
                        ActivityUtils.dismissDelayed(activity, 500L)
                        ToastUtils.showShort(AppContext.get(), "Upload Failed")
                    }

                    is DetailUiState.Empty -> {
                        ActivityUtils.dismissDelayed(activity, 500L)
                    }
                }
            }
    }
}
