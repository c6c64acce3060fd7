/*
 * Starts the follow action: a signed-in user toggles follow at once; otherwise a login dialog is
 * shown, and its result is fed into both flows.
 */
package com.bratelio.sticker.moudle.main.style.bookmark

import com.calrolin.uc.UserCenter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

internal class LoginFlowTask(
    private val activity: StyleBookmarkDetailActivity,
    private val loginFlow: MutableStateFlow<Boolean>,
    private val followFlow: MutableStateFlow<Boolean>,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        if (UserCenter.getInstance().isSignedIn()) {
            activity.toggleFollowUser()
        } else {
            val callback = LoginResultCallback(scope, loginFlow, followFlow)
            UserCenter.showLoginDialog(activity.supportFragmentManager, 0, "BDFollow", callback)
        }
        // Launched in both cases, so later flow emissions can still toggle follow after a login
        // completes.
        scope.launch {
            FollowStateFlowTask(loginFlow, followFlow, activity).invoke()
        }
    }
}
