/*
 * Builds a Compose panel where the user names a new pack and chooses whether it may be searched,
 * then passes both choices to the caller. The name and the switch live in remembered state in
 * CreatePackCreatePanel. The keyboard's Done action in CreateTextField and the bottom button both
 * run the same check, inputCheckDone. That check shows a toast for a bad name. When search is on
 * and no user is signed in, it waits on loginFlow, which opens the login dialog and turns its
 * listener callbacks into a single Boolean; only after that does onInputDone receive the search
 * flag and the name.
 */
package sticker.createpack

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Card
import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.*
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentActivity

import core.AppContext

import com.calrolin.uc.UserCenter
import com.style.personal.R

import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

import app.navigation.LoginListener

import app.ui.ToastUtils

/**
 * isSticker changes only the button label. onBack runs from the back icon, and onInputDone
 * receives (allowSearch, name) once the check passes.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun CreatePackCreatePanel(
    modifier: Modifier = Modifier,
    isSticker: Boolean = false,
    onInputDone: ((Boolean, String) -> Unit)? = null,
    onBack: (() -> Unit)? = null
) {
    var packName by remember { mutableStateOf("") }
    var allowSearch by remember { mutableStateOf(true) }
    // This is null when the composition's context is not a FragmentActivity; loginFlow then emits
    // false without opening a dialog.
    val activity = LocalContext.current as? FragmentActivity
    // A name is valid when it is 3 to 15 characters long and not all whitespace. Length counts
    // spaces, so "ab " (3 characters) passes while "   " fails on isBlank. The value is recomputed
    // on every recomposition from packName.
    val isInputValid = !packName.isBlank() && packName.length in 3..15
    val coroutineScope = rememberCoroutineScope()
    val focusManager = LocalFocusManager.current
    val focusRequester = remember { FocusRequester() }
    val keyboardController = LocalSoftwareKeyboardController.current

    // The lambda returns the Job from launch, which is why CreateTextField types onDone as () ->
    // Job. Running the check in a coroutine lets the login step suspend without blocking the UI.
    val inputCheckDone = {
        coroutineScope.launch {
            if (!isInputValid) {
                ToastUtils.showShort(AppContext.getContext(), "Pack name requires at least 3 characters")
            } else {
                // Searchable packs need a signed-in user; turn search off when the login is not completed
                if (allowSearch && !UserCenter.getInstance().isSignedIn()) {
                    // first() collects loginFlow, which opens the dialog, and suspends until the
                    // flow emits. A false result flips allowSearch from true to false, and the
                    // pack is still handed on, just not searchable.
                    if (!loginFlow(activity).first()) {
                        allowSearch = !allowSearch
                    }
                }
                // The untrimmed name is passed on, so leading and trailing spaces are kept.
                if (!packName.trim().isBlank()) {
                    onInputDone?.invoke(allowSearch, packName)
                }
            }
        }
    }

    // Both this effect and the LaunchedEffect below are keyed on Unit, so they run once when the
    // panel enters composition. Any earlier focus is cleared and the keyboard hidden, and the name
    // field then requests focus.
    DisposableEffect(key1 = Unit) {
        focusManager.clearFocus()
        keyboardController?.hide()
        object : DisposableEffectResult {
            override fun dispose() {}
        }
    }
    LaunchedEffect(Unit) { focusRequester.requestFocus() }

    // The grey button stays clickable, so tapping it with an invalid name reaches the toast in
    // inputCheckDone.
    val bottomBaseBg = if (isInputValid) colorResource(id = R.color.colorAccent) else Color(0xFFCCCCCC)

    Column(
        modifier = if (isSticker) Modifier.fillMaxWidth().wrapContentHeight() else Modifier.fillMaxWidth().wrapContentHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The back icon's tap only calls onBack and leaves the name and switch state as they
            // are.
            Box(
                modifier = Modifier
                    .padding(start = 15.dp, top = 18.dp, end = 0.dp, bottom = 18.dp)
                    .size(24.dp)
                    .clickable {
                        onBack?.invoke()
                    },
                contentAlignment = Alignment.TopStart
            ) {
                Image(
                    modifier = Modifier.fillMaxSize(),
                    painter = painterResource(id = R.drawable.icon_sticker_detail_dialogs_back),
                    contentDescription = "back",
                    contentScale = ContentScale.Fit
                )
            }
            Text(
                modifier = Modifier
                    .align(alignment = Alignment.CenterVertically)
                    .padding(start = 10.dp),
                text = "New Pack",
                fontSize = 18.sp,
                fontFamily = FontFamily(Font(R.font.opensans_semibold)),
                color = Color(0xFF322F37)
            )
            // This box takes the remaining width of the title row.
            Box(modifier = Modifier
                .weight(1f)
                .height(1.dp))
        }
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp)
                .padding(start = 15.dp, top = 0.dp, end = 15.dp, bottom = 0.dp),
            shape = RoundedCornerShape(8.dp),
            backgroundColor = Color(0xFFF2F3F4),
            elevation = 0.dp
        ) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
            ) {
                CreateTextField(
                    modifier = Modifier.align(Alignment.Center),
                    text = packName,
                    focusRequester = focusRequester,
                    onDone = inputCheckDone,
                    onValueChange = { input ->
                        if (input.length <= 15) {
                            // An edit that would exceed 15 characters is dropped whole rather than
                            // cut. For example, pasting 20 characters into an empty field leaves
                            // it empty.
                            packName = input
                        }
                    }
                )
            }
        }
        // Adds a fixed 10dp gap between the name card and the search row.
        Box(
            modifier = Modifier.height(10.dp)
        )
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                modifier = Modifier
                    .align(Alignment.CenterVertically)
                    .clickable {
                        // The label toggles the same state as the switch, so tapping either one
                        // changes the setting.
                        allowSearch = !allowSearch
                    }
                    .padding(start = 15.dp, top = 0.dp, end = 15.dp, bottom = 0.dp),
                text = "Allow search",
                fontSize = 14.sp,
                fontFamily = FontFamily(Font(R.font.opensans_semibold))
            )
            // onCheckedChange ignores the value it receives and flips the state instead, which
            // ends in the same state as assigning that value.
            Switch(
                modifier = Modifier
                    .align(Alignment.CenterVertically)
                    .padding(end = 15.dp),
                checked = allowSearch,
                onCheckedChange = { allowSearch = !allowSearch },
                colors = SwitchDefaults.colors(
                    checkedThumbColor = Color(0xFF6E64FF),
                    checkedTrackColor = Color(0xFF6E64FF),
                    uncheckedThumbColor = Color(0xFFCCCCCC),
                    uncheckedTrackColor = Color(0xFFCCCCCC)
                )
            )
        }
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, top = 26.dp, end = 16.dp, bottom = 15.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // Runs the same inputCheckDone as the keyboard's Done action, so both paths apply the
            // same validation and login step.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(40.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .clickable(
                        onClick = {
                            inputCheckDone()
                        }
                    )
                    .background(
                        color = bottomBaseBg
                    ),
                contentAlignment = Alignment.TopStart
            ) {
                Text(
                    modifier = Modifier.align(Alignment.Center),
                    text = if (isSticker) "Create" else "Add to WhatsApp",
                    fontSize = 16.sp,
                    fontFamily = FontFamily(Font(R.font.opensans_semibold)),
                    color = Color.White
                )
            }
        }
    }
}

/**
 * A single-line field whose Done key calls onDone and discards the returned Job. Length limits are
 * left to the caller's onValueChange.
 */
@Composable
private fun CreateTextField(modifier: Modifier = Modifier, text: String, focusRequester: FocusRequester, onDone: () -> Job,
                            onValueChange: (String) -> Unit = { }) {
    BasicTextField(
        value = text,
        onValueChange = onValueChange,
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .focusRequester(focusRequester)
            .padding(horizontal = 16.dp),
        enabled = true,
        readOnly = false,
        textStyle = TextStyle(
            color = Color(0xFF333333),
            fontSize = 14.sp
        ),
        keyboardOptions = KeyboardOptions(
            capitalization = KeyboardCapitalization.None,
            keyboardType = KeyboardType.Text,
            imeAction = ImeAction.Done,
        ),
        keyboardActions = KeyboardActions(
            onDone = {
                onDone.invoke()
            }
        ),
        singleLine = true,
        maxLines = 1,
        minLines = 1,
        cursorBrush = SolidColor(Color(0xFF6E64FF)),
        decorationBox = { innerTextField ->
            Box(
                modifier = Modifier.fillMaxWidth(),
                contentAlignment = Alignment.TopStart
            ) {
                innerTextField()
                // Hint shown while the name is blank
                if (text.isBlank()) {
                    // The hint is drawn over the inner field in the same Box. A whitespace-only
                    // name also counts as blank, so the hint shows over the spaces.
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        Text(
                            text = "*",
                            color = Color.Red,
                            fontSize = 16.sp,
                            fontFamily = FontFamily(Font(R.font.opensans_regular))
                        )
                        Text(
                            modifier = Modifier.padding(start = 2.dp),
                            text = "Enter your pack name",
                            color = Color(0xFF999999),
                            fontSize = 16.sp,
                            fontFamily = FontFamily(Font(R.font.opensans_regular))
                        )
                    }
                }
            }
        }
    )
}

/**
 * Shows the login dialog and emits whether the user came back signed in.
 */
private fun loginFlow(activity: FragmentActivity?): Flow<Boolean> = callbackFlow {
    // Each collection of the flow opens a new dialog. Every path sends one value and then closes
    // the channel, so the caller's first() resumes.
    if (activity != null) {
        UserCenter.showLoginDialog(activity.supportFragmentManager, 1,
            "MakePack", object : LoginListener() {
                override fun onEvent(type: String) {
                    // Only this result type counts as a successful login. Every other type emits
                    // false, unless the sheet's result (onLoginResult, sent before UPDATE_USER_INFO)
                    // has ended the flow already.
                    if ("LOGIN_RETURN_MINE_TAG" == type) {
                        trySend(true)
                        channel.close()
                    } else {
                        trySend(false)
                        channel.close()
                    }
                }

                override fun onAction(state: Int) {
                    // Only state -1 ends the flow with false. Other states are ignored and the
                    // flow keeps waiting.
                    if (state == -1) {
                        trySend(false)
                        channel.close()
                    }
                }

                override fun onLoginResult(success: Boolean) {
                    // The sheet's result ends the flow: true on a sign-in, false on Skip (or
                    // closing the sheet). Events after it reach a closed channel and change nothing.
                    trySend(success)
                    channel.close()
                }
            })
    } else {
        // With no activity there is nothing to show the dialog on, so false is emitted at once,
        // and the caller turns search off.
        trySend(false)
        channel.close()
    }
    // The producer suspends here until a callback closes the channel or the collector cancels
    // after taking its first value. Nothing needs releasing on close, so the block is empty.
    awaitClose {

    }
}
