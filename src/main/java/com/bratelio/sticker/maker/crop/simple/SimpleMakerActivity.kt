/*
 * Hosts the simple sticker maker screen: it forwards intent extras to SimpleMakerViewModel and
 * switches the layout whenever the view model's scene changes. Once a scene is Ready, the editing
 * UI is added as a SimpleMakerFragment. A static activityRef and pendingBundle in the companion
 * let outside code reach the open screen and queue a reload. The reload runs in onStart only if
 * the activity had already been resumed once.
 */
package com.bratelio.sticker.maker.crop.simple

import analytics.Analytics
import analytics.AnalyticsParams
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.ViewGroup
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.core.view.WindowCompat
import androidx.core.view.isVisible
import core.AppContext
import base.ClipBaseActivity
import databinding.ActivitySimpleMakerBinding
import ext.collectWhenStarted
import fragment.navigator
import java.lang.ref.WeakReference
import navigation.FragmentNavigator
import locator.ServiceLocator
import screen.ScreenConfig
import app.ui.ToastUtils

class SimpleMakerActivity : ClipBaseActivity() {

    /**
     * Binds lazily to the first child of the content view, so it must not be read before
     * setContentView; it throws if that child is missing.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        val childAt = findViewById<ViewGroup>(android.R.id.content)?.getChildAt(0)
            ?: throw IllegalArgumentException("viewBindingRes \u9700\u8981\u7528 Activity(@LayoutRes int contentLayoutId) \u6784\u9020\u65b9\u6cd5\u521d\u59cb\u5316")
        ActivitySimpleMakerBinding.bind(childAt)
    }

    private val viewModel: SimpleMakerViewModel by viewModels()

    @SuppressLint("SourceLockedOrientationActivity")
    private fun lockOrientation() {
        // Returns early when portrait is already requested, so neither the theme nor the
        // orientation is set twice.
        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            return
        }
        setTheme(R.style.SimpleMakerTheme)
        // Orientation is not requested on API 26 (Android 8.0)
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On a full-screen UI that cannot cut full screen, the full-screen theme is used and
        // orientation stays unlocked; every other case locks to portrait.
        if (ServiceLocator.get(ScreenConfig::class.java).isFullScreenUI() &&
            !ServiceLocator.get(ScreenConfig::class.java).canCutFullScreen()
        ) {
            setTheme(R.style.SimpleMakerTheme_FullScreen)
        } else {
            lockOrientation()
        }
        WindowCompat.setDecorFitsSystemWindows(window, false)
        enableEdgeToEdge()
        // Kept weak so the static field never holds the destroyed activity; onDestroy also clears
        // it.
        activityRef = WeakReference(this)
        overridePendingTransition(R.anim.simple_maker_enter, R.anim.simple_maker_exit)
        // setContentView must run before observeScene, because the scene handler reads binding.
        setContentView(R.layout.activity_simple_maker)
        observeScene()
        submitBundle(intent.extras)
        // Logged after submitBundle so that viewModel.args reflects the extras just loaded.
        Analytics.log(
            "SimpleMaker_Open",
            AnalyticsParams.of(viewModel.args.portal),
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the fragment's static callback so it does not outlive this screen.
        if (activityRef?.get() === this) {
            SimpleMakerFragment.setCallback(null)
            activityRef = null
        }
    }

    @SuppressLint("MissingSuperCall")
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        submitBundle(intent.extras)
    }

    /**
     * Stays false until the first onResume, so a bundle saved before the screen was ever shown is
     * not reloaded in onStart.
     */
    private var resumed = false
    override fun onResume() {
        super.onResume()
        resumed = true
    }

    override fun onStart() {
        super.onStart()
        // A saved bundle is reloaded only when returning to an already-resumed screen; it is
        // cleared either way, so it applies at most once.
        pendingBundle?.let {
            if (resumed) {
                reload(it)
                pendingBundle = null
            }
        }
        pendingBundle = null
    }

    fun reload(bundle: Bundle) {
        // Resetting scene lets the next emission be applied even if it equals the last one, for
        // example Ready again, which rebuilds the fragment.
        scene = null
        submitBundle(bundle)
        Analytics.log(
            "SimpleMaker_Open",
            AnalyticsParams.of(viewModel.args.portal),
        )
    }

    private var scene: SimpleMakerScene? = null
    private fun submitBundle(bundle: Bundle?) {
        viewModel.loadBundle(bundle)
    }

    private fun observeScene() {
        viewModel.sceneFlow.collectWhenStarted(this) {
            // Skips repeated equal scenes so the fragment is not re-added for the same Ready
            // value.
            if (scene == it) return@collectWhenStarted
            scene = it
            Log.w("SimpleMaker", "scene = $it")
            when (it) {
                SimpleMakerScene.Idle -> {
                    binding.loadingView.isVisible = false
                    binding.fragmentContainerViewId.isVisible = false
                }
                is SimpleMakerScene.Loading -> {
                    binding.loadingView.isVisible = true
                    binding.fragmentContainerViewId.isVisible = false
                }
                is SimpleMakerScene.Ready -> {
                    lockOrientation()
                    binding.loadingView.isVisible = false
                    binding.fragmentContainerViewId.isVisible = true
                    val navigator = supportFragmentManager.navigator()
                    // Removing any existing fragment first keeps exactly one SimpleMakerFragment
                    // in the container.
                    navigator.remove(SimpleMakerFragment::class.java)
                    navigator.execute(
                        FragmentNavigator.add(
                            R.id.fragment_container_view_id,
                            classLoader,
                            SimpleMakerFragment::class.java,
                        )
                    )
                }
                is SimpleMakerScene.Exit -> {
                    binding.loadingView.isVisible = false
                    // closePage ends the screen; otherwise the message is only toasted and the
                    // loading view hidden.
                    if (it.closePage) {
                        finish()
                    } else {
                        ToastUtils.show(AppContext.getContext(), it.message)
                    }
                }
                else -> {}
            }
        }
    }

    companion object {

        fun start(
            context: Context,
            uri: Uri?,
            process: Parcelable,
            classification: String,
            portal: String,
            canAddCustom: Boolean,
            keepScene: Boolean,
        ) {
            val intent = Intent(context, SimpleMakerActivity::class.java)
            intent.putExtras(SimpleMakerArgs.createBundle(uri, process, classification, portal, canAddCustom))
            // keepScene is handed to the fragment through a static setter rather than the extras
            // bundle.
            SimpleMakerFragment.setKeepScene(keepScene)
            context.startActivity(intent)
        }

        var activityRef: WeakReference<Activity>? = null
            private set

        /**
         * Set from outside through savePendingBundle and read in onStart; it is shared across
         * instances because it lives in the companion.
         */
        private var pendingBundle: Bundle? = null

        fun savePendingBundle(bundle: Bundle?) {
            pendingBundle = bundle
        }
    }
}
