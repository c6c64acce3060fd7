/*
 * Forwards a login dialog result into the login and follow flows. It does so on a new coroutine in
 * the given scope, because the listener callback itself cannot suspend.
 */
package com.bratelio.sticker.moudle.main.style.bookmark

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import app.navigation.LoginListener

internal class LoginResultCallback(
    private val scope: CoroutineScope,
    private val loginFlow: MutableStateFlow<Boolean>,
    private val followFlow: MutableStateFlow<Boolean>,
) : LoginListener() {
    override fun onLoginResult(value: Boolean) {
        super.onLoginResult(value)
        scope.launch {
            EmitLoginStateTask(loginFlow, value, followFlow).invoke()
        }
    }
}
