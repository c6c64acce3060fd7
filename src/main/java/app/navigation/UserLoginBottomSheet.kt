/*
 * Shows a login bottom sheet that signs the user in with Google through Firebase, or lets them
 * skip, and reports the outcome to the hosting screen. The Google button launches the sign-in
 * intent. The activity result becomes a Firebase credential, which is linked to the current
 * Firebase user or used for a fresh sign-in. Skip, dismissal and a successful sign-in all go
 * through finishSignIn, which runs once per instance. It builds the app user from the signed-in
 * Firebase user and then calls notifyLoginResult. A coroutine scrolls the tip pager on a timer,
 * gated by the shared running and paused flags.
 */
package app.navigation

import android.animation.ValueAnimator
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.children
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.config2.AppConfigProvider
import app.graph.ActivityResultHandler
import app.report.binding.ImageItemBinding
import app.report.binding.LoginLayoutBinding
import app.ui.CrashReporter
import app.ui.ToastUtils
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.auth.UserProfileChangeRequest
import com.calrolin.common.utils.ThreadUtils
import com.calrolin.libs.stickerpackuser.R
import com.calrolin.uc.UserCenter
import com.bratelio.sticker.utils.extensions.lifeSafeLaunch
import kotlinx.coroutines.Job
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import locator.ServiceLocator
import app.ui.StringUtils
import java.util.concurrent.atomic.AtomicBoolean
import analytics.Analytics
import sticker.StickerPackOpener
import logging.Logger2
import core.AppContext
import storage.KeyValueStore

class UserLoginBottomSheet : BottomSheetDialogFragment() {
    private var binding: LoginLayoutBinding? = null
    private var resultHandler: ActivityResultHandler? = null
    /**
     * Mode 1 swaps the tip pager for the personal-entry button; any other value shows the
     * auto-scrolling tips.
     */
    private var loginMode = 0
    /**
     * Set when the Google flow starts.
     */
    private var signInStartTime: Long = 0
    private var firebaseAuth: FirebaseAuth? = null
    /**
     * Guards against starting a second Google sign-in while one is in flight; startGoogleSignIn
     * sets it, and onSignFailed or a launch error clears it.
     */
    private val signing = AtomicBoolean(false)
    /**
     * Makes finishSignIn run at most once, so the dismiss that follows a finished sign-in does not
     * report a second result.
     */
    private val finished = AtomicBoolean(false)
    /**
     * True while the fragment is paused or the user is dragging or settling the pager; the
     * auto-play loop skips its page step while it is set.
     */
    private val paused = AtomicBoolean(false)
    /**
     * Cleared in onDestroyView so the auto-play loop returns at its next check.
     */
    private val running = AtomicBoolean(true)
    /**
     * Kept in step by onPageSelected and read by the auto-play loop to pick the next page.
     */
    private var currentPage = 0
    private lateinit var autoPlayWork: Job
    /**
     * Sent as an analytics parameter on the show, click, success and failure events; stays
     * "unknown" unless setPortal is called first.
     */
    private var portal = "unknown"
    var listener: LoginListener? = null
    
    /**
     * Registered at construction, as the result API requires before the fragment is created; every
     * result, including a cancelled one, goes to handleGoogleResult.
     */
    private val googleSignInLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            handleGoogleResult(result.data)
        }

    override fun getTheme(): Int {
        return R.style.LoginBottomSheetTheme
    }

    fun setLoginMode(mode: Int) {
        this.loginMode = mode
    }

    fun setPortal(portal: String) {
        this.portal = portal
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = LoginLayoutBinding.inflate(inflater, container, false)
        return binding?.root
    }

    /**
     * The binding is cleared first, so later pager or progress callbacks see null and do nothing.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        running.set(false)
        paused.set(true)
        // autoPlayWork is lateinit and is only assigned in onViewCreated, so reading it before
        // then throws; the catch logs that instead of crashing.
        try {
            autoPlayWork.cancel()
        } catch (e: Exception) {
            Logger2.e("UserLoginDialog", e)
        }
    }

    override fun onPause() {
        super.onPause()
        paused.set(true)
    }

    override fun onResume() {
        super.onResume()
        paused.set(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        // Advance the tip pager every 1.5s while the view is alive and the user isn't scrolling it
        autoPlayWork = lifecycleScope.launch(Dispatchers.IO) {
            if (!running.get()) return@launch
            delay(1500L)
            while (true) {
                if (!paused.get()) {
                    withContext(Dispatchers.Main) {
                        val adapter = binding?.pager?.adapter
                        val itemCount = adapter?.itemCount ?: 0
                        // Wraps to the first page after the last: with 3 tips and currentPage 2,
                        // itemCount - 1 equals 2, so the target is 0; from page 0 the target is 1.
                        val target = if (itemCount - 1 == currentPage) 0 else currentPage + 1
                        binding?.pager?.setCurrentItem(target, true)
                    }
                }
                // Checked after each step so that destroying the view stops the loop within one
                // delay period.
                if (!running.get()) return@launch
                delay(1500L)
            }
        }
        Analytics.logEvent("Login", mapOf("portal" to portal), "Dlg", "Show")
    }

    private fun setupViews() {
        val binding = binding ?: return
        // Mode 1 has no pager adapter or page callback, so the dots and currentPage are never
        // updated in that mode.
        if (loginMode == 1) {
            binding.pager.visibility = View.GONE
            binding.dotContainer.visibility = View.GONE
            binding.personalContainer.visibility = View.VISIBLE
            binding.personalBtn.visibility = View.VISIBLE
            binding.personalBtn.setOnClickListener {
                Analytics.logEvent("Login", mapOf("portal" to portal), "Dlg", "Personal", "Click")
                // -1 tells the listener that the personal option was chosen; startGoogleSignIn
                // reports 0 instead.
                listener?.onAction(-1)
                dismissAllowingStateLoss()
            }
        } else {
            val items = listOf(
                PageData(R.drawable.ic_login_tip_comment, getString(R.string.login_tip_comment)),
                PageData(R.drawable.ic_login_tip_hd, getString(R.string.login_tip_hd)),
                PageData(R.drawable.ic_login_tip_upload, getString(R.string.login_tip_upload))
            )
            binding.pager.adapter = IconPagerAdapter(items)
            binding.pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                // Pauses auto-play while the user drags or a settle animation runs, and resumes it
                // when the pager goes idle.
                override fun onPageScrollStateChanged(state: Int) {
                    super.onPageScrollStateChanged(state)
                    val isScrolling = state == ViewPager2.SCROLL_STATE_DRAGGING ||
                            state == ViewPager2.SCROLL_STATE_SETTLING
                    paused.set(isScrolling)
                }

                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    updateDots(position)
                    currentPage = position
                }
            })
        }
        // Agreement state is kept in isSelected rather than a checked state, and each click flips
        // it; validateAgreement reads the same flag.
        binding.agreeCheckbox.setOnClickListener {
            binding.agreeCheckbox.isSelected = !binding.agreeCheckbox.isSelected
        }
        binding.agreementText.text = Html.fromHtml(getString(R.string.login_agreement))
        binding.agreementText.movementMethod = LinkMovementMethod.getInstance()
        // Agreement is preselected, so sign-in works without touching the checkbox.
        binding.agreeCheckbox.isSelected = true
        binding.googleBtn.setOnClickListener {
            startGoogleSignIn()
        }
        binding.testerLoginBtn.setOnClickListener {
            testerLogin()
        }
        binding.skipBtn.setOnClickListener {
            // Skip does not sign anyone in. finishSignIn then checks whoever is already signed in
            // to Firebase and reports failure for none or an anonymous user.
            finishSignIn("none")
        }
        binding.nameBtn.setOnClickListener {
            if (!validateAgreement()) return@setOnClickListener
            binding.loginContainer.visibility = View.GONE
            binding.testerContainer.visibility = View.VISIBLE
        }
        binding.showLoginBtn.setOnClickListener {
            if (!validateAgreement()) return@setOnClickListener
            binding.loginContainer.visibility = View.VISIBLE
            binding.testerContainer.visibility = View.GONE
        }
        // The name button, which leads to the tester form, is shown only when the app config
        // reports ads enabled.
        binding.nameBtn.visibility =
            if (ServiceLocator.get(AppConfigProvider::class.java).isAdEnabled()) View.VISIBLE else View.GONE
        binding.accountInput.setOnFocusChangeListener { _, hasFocus ->
            if (view != null && isAdded) {
                binding.accountContainer.setBackgroundResource(if (hasFocus) R.drawable.input_bg_focused else R.drawable.input_bg_normal)
            }
        }
        binding.passwordInput.setOnFocusChangeListener { _, hasFocus ->
            if (view != null && isAdded) {
                binding.passwordContainer.setBackgroundResource(if (hasFocus) R.drawable.input_bg_focused else R.drawable.input_bg_normal)
            }
        }
        // Must be set before handleGoogleResult or signInWithCredential run, because both
        // dereference it with !!.
        firebaseAuth = FirebaseAuth.getInstance()
    }

    /**
     * Returns true when the box is selected. If the box is not selected, it shows a toast and
     * pulses the box. If binding is null, or the block throws, the initial true is returned.
     */
    private fun validateAgreement(): Boolean {
        var isAgree = true
        try {
            binding?.also {
                if (!it.agreeCheckbox.isSelected) {
                    ToastUtils.showLong(AppContext.get(), getString(R.string.login_agreement_required))
                    // Scale and alpha go 1.0 to 1.8 and back over 250 ms; repeatCount 5 adds five
                    // more runs, so the pulse plays six times, about 1.5 seconds in all.
                    val animator = ValueAnimator.ofFloat(1.0f, 1.8f, 1.0f)
                    animator.duration = 250
                    animator.repeatCount = 5
                    animator.addUpdateListener { anim ->
                        val value = anim.animatedValue as Float
                        it.agreeCheckbox.scaleX = value
                        it.agreeCheckbox.scaleY = value
                        it.agreeCheckbox.alpha = value
                    }
                    animator.start()
                }
                isAgree = it.agreeCheckbox.isSelected
            }
        } catch (ignored: Exception) {
        }
        return isAgree
    }

    // Local test account login, reachable only when the name button is shown
    private fun testerLogin() {
        if (!validateAgreement()) return
        val account = binding?.accountInput!!.text.toString()
        val password = binding?.passwordInput!!.text.toString()
        if (TextUtils.equals(account, "Tester") && TextUtils.equals(password, "test_password")) {
            UserCenter.getInstance().setUser(
                UserCenter.getInstance().createUser(
                    UserCenter.getInstance().getUserId(),
                    "Tester",
                    "Test",
                    null
                )
            )
            ToastUtils.showShortRes(AppContext.get(), R.string.login_success)
            notifyLoginResult(true)
            dismissAllowingStateLoss()
        } else {
            ToastUtils.showShortRes(AppContext.get(), R.string.login_failed)
        }
    }

    private fun startGoogleSignIn() {
        if (!validateAgreement()) return
        // compareAndSet lets only the first of several quick taps through; later taps return until
        // the flag is cleared.
        if (!signing.compareAndSet(false, true)) return
        Analytics.logEvent("Login", mapOf("provider" to "google"), "Start")
        listener?.onAction(0)
        try {
            signInStartTime = System.currentTimeMillis()
            // Also turns off cancelling the sheet until hideProgress runs, so the sheet cannot be
            // dismissed by the user mid-flow.
            showProgress(getString(R.string.login_google))
            // requestIdToken is what makes account.idToken available in handleGoogleResult;
            // without it, no Firebase credential could be built from the account.
            val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.google_client_id))
                .requestEmail()
                .requestProfile()
                .build()
            val client = GoogleSignIn.getClient(requireActivity(), gso)
            googleSignInLauncher.launch(client.signInIntent)
        } catch (t: Throwable) {
            ToastUtils.showShortRes(AppContext.get(), R.string.login_google_error)
            signing.set(false)
            hideProgress()
            CrashReporter.recordException2(t)
        }
    }

    // Links the credential to the given user if any, otherwise signs in; a failed link is retried as a plain sign-in
    private fun signInWithCredential(
        linkedUser: FirebaseUser?,
        credential: AuthCredential?,
        providerName: String
    ) {
        Logger2.d("UserLoginDialog", "signInWithCredential: $providerName")
        if (credential == null) {
            onSignFailed(Exception("no credential"))
            return
        }
        // With a current user, for example an anonymous one, the credential is linked to that
        // account so its uid is kept; otherwise it is a plain sign-in.
        val auth = linkedUser?.linkWithCredential(credential) ?: firebaseAuth!!.signInWithCredential(credential)
        auth.addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                Logger2.w(
                    "UserLoginDialog",
                    "signInWithCredential:failure",
                    task.exception
                )
                // Only a failed link is retried, once, by recursing with a null user so the second
                // attempt is a plain sign-in. A failed plain sign-in goes to onSignFailed.
                if (linkedUser != null) {
                    signInWithCredential(null, credential, providerName)
                } else {
                    onSignFailed(task.exception)
                }
            } else {
                Logger2.d("UserLoginDialog", "signInWithCredential:success ")
                ToastUtils.showShortRes(AppContext.get(), R.string.login_success)
                val authResult = task.result
                if (authResult != null) {
                    val firebaseUser = authResult.user
                    var displayName = firebaseUser?.getDisplayName()
                    // When Firebase has no display name, the first provider entry whose id
                    // contains providerName and has a name is copied into the Firebase profile.
                    // For example, "google" matches the provider id "google.com".
                    if ((displayName == null || StringUtils.isEmpty(displayName)) && firebaseUser != null) {
                        run {
                            firebaseUser.providerData.forEach { profile ->
                                val providerId = profile.providerId
                                if (StringUtils.contains(
                                        providerId,
                                        providerName
                                    )
                                ) {
                                    val profileDisplayName = profile.getDisplayName()
                                    if (profileDisplayName != null && !StringUtils.isEmpty(
                                            profileDisplayName
                                        )
                                    ) {
                                        val profileUpdates =
                                            UserProfileChangeRequest.Builder()
                                                .setDisplayName(profile.getDisplayName())
                                                .setPhotoUri(profile.getPhotoUrl())
                                                .build()
                                        // The profile update is not awaited, and finishSignIn runs
                                        // right after. finishSignIn therefore repeats the same
                                        // provider-data lookup rather than relying on this update.
                                        firebaseUser.updateProfile(profileUpdates)
                                            .addOnCompleteListener {
                                                Logger2.d(
                                                    "UserLoginDialog",
                                                    "onComplete: "
                                                )
                                            }
                                    }
                                }
                            }
                        }
                    }
                }
                finishSignIn(providerName)
            }
        }
    }

    /**
     * Called for every launcher result. getResult throws ApiException when the user cancels or
     * Google sign-in fails, and that path ends in onSignFailed, which clears signing.
     */
    private fun handleGoogleResult(data: Intent?) {
        try {
            val task: Task<GoogleSignInAccount> = GoogleSignIn.getSignedInAccountFromIntent(data)
            val account = task.getResult(ApiException::class.java)
            val credential = GoogleAuthProvider.getCredential(account?.idToken, null)
            // Passing currentUser means a user already signed in to Firebase gets the Google
            // account linked to it instead of being replaced.
            signInWithCredential(firebaseAuth!!.currentUser, credential, "google")
        } catch (e: Exception) {
            Logger2.e("UserLoginDialog", "authWithGoogle: ", e)
            onSignFailed(e)
        }
    }

    private fun finishSignIn(provider: String) {
        // The first of skip, dismissal or successful sign-in wins. The dismissAllowingStateLoss at
        // the end triggers onDismiss, whose call then returns here.
        if (!finished.compareAndSet(false, true)) return
        Logger2.d("UserLoginDialog", "signFinish: ")
        ThreadUtils.execute {
            val firebaseUser = FirebaseAuth.getInstance().currentUser
            // Success is judged by the Firebase state alone, not by which path called this.
            // Skipping while a non-anonymous user is already signed in still reports success, with
            // provider "none" and no "Succ" event.
            if (firebaseUser == null || firebaseUser.isAnonymous) {
                Analytics.logEvent("Login", mapOf("portal" to portal), "Fail")
                notifyLoginResult(false)
            } else {
                var displayName = firebaseUser.displayName
                var photoUrl = firebaseUser.photoUrl?.toString()
                if (displayName == null || StringUtils.isEmpty(displayName)) {
                    // Falls back to the first provider entry that matches the provider and has a
                    // non-empty name, taking its photo too; if none matches, the Firebase values
                    // are kept, possibly null.
                    for (info in firebaseUser.providerData) {
                        val providerId = info.providerId
                        if (StringUtils.contains(providerId, provider)) {
                            val providerDisplayName = info.displayName
                            if (!TextUtils.isEmpty(providerDisplayName)) {
                                displayName = info.displayName
                                photoUrl = info.photoUrl?.toString()
                                break
                            }
                        }
                    }
                }
                KeyValueStore.getInstance().put("join_group", false)
                // The app user is keyed by the Firebase uid and records the provider string; the
                // stored API authorization is cleared right after.
                UserCenter.getInstance().setUser(
                    UserCenter.getInstance().createUser(
                        firebaseUser.uid,
                        displayName,
                        provider,
                        photoUrl
                    )
                )
                UserCenter.getInstance().clearApiAuthorization()
                // The true argument and the callback are passed to UserCenter, and each result tag
                // it reports is forwarded to listener.onEvent.
                UserCenter.getInstance().syncDeviceTokenWithListener(
                    true
                ) { resultTag ->
                    listener?.onEvent(resultTag)
                }
                if (provider != "none") {
                    Analytics.logEvent("Login", mapOf("portal" to portal), "Succ")
                }
                notifyLoginResult(true)
            }
            // Runs on both outcomes so that cancelling is turned back on before the sheet is
            // dismissed.
            hideProgress()
            // lifeSafeLaunch on Main does the dismissal on the main thread.
            lifeSafeLaunch(Dispatchers.Main) {
                dismissAllowingStateLoss()
            }
        }
    }

    /**
     * Clears only signing, not finished, so the user can tap Google again after a failure; the UI
     * work is posted to Main because Firebase and launcher callbacks call this.
     */
    private fun onSignFailed(t: Exception?) {
        signing.set(false)
        lifeSafeLaunch(Dispatchers.Main) {
            Logger2.d("UserLoginDialog", "signFailed: ")
            hideProgress()
            ToastUtils.showShortRes(AppContext.get(), R.string.login_failed)
            if (t != null) {
                CrashReporter.recordException2(t)
            }
        }
    }

    /**
     * Any dismissal, including swipe or back, goes through finishSignIn. The listener always gets
     * a login result unless finishSignIn already ran.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        Logger2.d("UserLoginDialog", "onDismiss: ")
        finishSignIn("none")
    }

    /**
     * msg is not shown; only the progress view and the cancelable flag change. Both run on Main
     * and skip the view when binding is gone.
     */
    private fun showProgress(msg: String) {
        lifeSafeLaunch(Dispatchers.Main) {
            isCancelable = false
            val binding = binding ?: return@lifeSafeLaunch
            binding.progress.visibility = View.VISIBLE
        }
    }

    private fun hideProgress() {
        lifeSafeLaunch(Dispatchers.Main) {
            isCancelable = true
            val binding = binding ?: return@lifeSafeLaunch
            binding.progress.visibility = View.GONE
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The result is handed to resultHandler before the fragment's own handling; when the
        // handler is null, only super runs.
        resultHandler?.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Selects the dot whose child index equals the page position and deselects the rest. This
     * relies on the container holding one dot per page in page order.
     */
    private fun updateDots(position: Int) {
        val binding = binding ?: return
        val container = binding.dotContainer
        var i = 0
        for (dot in container.children) {
            dot.isSelected = position == i
            i++
        }
    }

    data class PageData(val icon: Int, val title: String)

    /**
     * Builds one page per PageData in list order with a single view type; the holder type check in
     * onBindViewHolder only lets PageViewHolder through.
     */
    class IconPagerAdapter(private val iconTitleMap: List<PageData>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int {
            return iconTitleMap.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is PageViewHolder) {
                val binding = holder.binding
                val item = iconTitleMap[position]
                binding.image.setImageResource(item.icon)
                binding.text.text = item.title
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return PageViewHolder(parent)
        }
    }

    class PageViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.image_item, parent, false)
    ) {
        /**
         * Binds to the inflated item view so onBindViewHolder can set the icon and title directly.
         */
        val binding: ImageItemBinding = ImageItemBinding.bind(itemView)
    }

    companion object {}

    /**
     * StickerPackOpener is told before the listener. A success additionally sends
     * "UPDATE_USER_INFO" so the host refreshes the user display.
     */
    private fun notifyLoginResult(success: Boolean) {
        StickerPackOpener.onLoginResult(success)
        listener?.onLoginResult(success)
        if (success) {
            listener?.onEvent("UPDATE_USER_INFO")
        }
    }
}
