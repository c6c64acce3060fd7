/*
 * Hosts a search-by-image flow in which a select, a scanning and a result fragment share one
 * container and are shown or hidden rather than replaced. The three fragments are added once in
 * onCreate, or found again by tag after recreation, and bindUiStates then shows exactly one of
 * them for each state the view model emits. Each state also sets the title visibility and decides
 * what the back button does. Gallery permission requests run through PermissionHelper, and every
 * outcome is handed back to the select fragment.
 */
package com.bratelio.sticker.moudle.stickers.search.by.image

import analytics.Analytics
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import databinding.ActivitySearchByImageBinding
import fragments.ResultFragment
import fragments.ScanningFragment
import fragments.SelectFragment
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import log.Logger
import permission.PermissionHelper
import permission.PermissionResult
import permission.PermissionSource
import ui.doOnApplyWindowInsets

class SearchByImageActivity : AppCompatActivity() {

    companion object {
        /**
         * Puts only the portal into the intent, so onStart finds no fragment tag in a launch made
         * here and shows nothing itself.
         */
        fun start(context: Context, portal: String) {
            val intent = Intent(context, SearchByImageActivity::class.java)
            intent.putExtra("KEY_PORTAL", portal)
            context.startActivity(intent)
        }
    }

    /**
     * Lazy, so the binding is inflated on first use, which is the setContentView call in onCreate.
     */
    private val binding by lazy { ActivitySearchByImageBinding.inflate(layoutInflater) }
    private val viewModel by viewModels<SearchByImageViewModel>()

    private lateinit var selectFragment: SelectFragment
    private lateinit var scanningFragment: ScanningFragment
    private lateinit var resultFragment: ResultFragment
    /**
     * Set in onCreate before anything reads it, and saved again in onSaveInstanceState.
     */
    private lateinit var portal: String

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate so the window is drawn edge to edge from the start; the
        // insets listener below pads the root only at the top.
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        binding.root.doOnApplyWindowInsets { view, windowInsets ->
            val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            view.updatePadding(top = insets.top)
        }
        // A launch without the extra gets an empty portal rather than a crash, since the field is
        // non-null.
        portal = intent.getStringExtra("KEY_PORTAL") ?: ""
        // After recreation the fragment manager has already restored the fragments under these
        // tags, so they are looked up here instead of creating second copies.
        val savedSelectFragment = supportFragmentManager.findFragmentByTag("searchByImageSelectFragment")
        val savedScanningFragment = supportFragmentManager.findFragmentByTag("searchByImageScanningFragment")
        val savedResultFragment = supportFragmentManager.findFragmentByTag("searchByImageResultFragment")
        Logger.log("SearchByImageAct", "onCreate: saved  $savedSelectFragment  $savedScanningFragment  $savedResultFragment")
        selectFragment = (savedSelectFragment as SelectFragment?) ?: SelectFragment.newInstance()
        scanningFragment = (savedScanningFragment as ScanningFragment?) ?: ScanningFragment()
        resultFragment = (savedResultFragment as ResultFragment?) ?: ResultFragment()
        // Each fragment is added only when it is not attached yet. Select is added last, so on a
        // fresh start it sits on top of the container until the first UI state hides the other
        // two.
        if (!scanningFragment.isAdded) {
            createTransaction()
                .add(binding.fragmentContainer.id, scanningFragment, "searchByImageScanningFragment")
                .commit()
        }
        if (!resultFragment.isAdded) {
            createTransaction()
                .add(binding.fragmentContainer.id, resultFragment, "searchByImageResultFragment")
                .commit()
        }
        if (!selectFragment.isAdded) {
            createTransaction()
                .add(binding.fragmentContainer.id, selectFragment, "searchByImageSelectFragment")
                .commit()
        }
        // Collection starts only once all three fields are assigned, because every state branch
        // uses them.
        bindUiStates(binding)
    }

    /**
     * Hides whichever tagged fragments are still attached, one commit per fragment.
     */
    override fun onDestroy() {
        val selectFragment = supportFragmentManager.findFragmentByTag("searchByImageSelectFragment")
        val scanningFragment = supportFragmentManager.findFragmentByTag("searchByImageScanningFragment")
        val resultFragment = supportFragmentManager.findFragmentByTag("searchByImageResultFragment")
        if (selectFragment?.isAdded == true) {
            createTransaction().hide(selectFragment).commitAllowingStateLoss()
        }
        if (scanningFragment?.isAdded == true) {
            createTransaction().hide(scanningFragment).commitAllowingStateLoss()
        }
        if (resultFragment?.isAdded == true) {
            createTransaction().hide(resultFragment).commitAllowingStateLoss()
        }
        super.onDestroy()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Reads the tag written by onSaveInstanceState. An unknown tag or no tag leaves the
        // visibility as the fragment manager restored it.
        val fragmentTag =
            savedInstanceState.getParcelable<FragmentTAGS>("KEY_CURRENT_FRAGMENT")
        Logger.log("SearchByImageAct", "onStart: $fragmentTag")
        fragmentTag?.let { tag ->
            when (tag) {
                FragmentTAGS.SearchByImageSelectFragment -> createTransaction().show(selectFragment).commit()
                FragmentTAGS.SearchByImageScanningFragment -> createTransaction().show(scanningFragment).commit()
                FragmentTAGS.SearchByImageResultFragment -> createTransaction().show(resultFragment).commit()
                else -> {}
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Always records the select tag, whatever is on screen, so a restore shows the select
        // fragment.
        outState.putParcelable("KEY_CURRENT_FRAGMENT", FragmentTAGS.SearchByImageSelectFragment)
        outState.putString("KEY_PORTAL", portal)
    }

    override fun onStart() {
        super.onStart()
        // Acts only when the starting intent carries a FragmentTAGS under this key. Because it
        // runs on every start, that fragment is shown again each time the activity comes back to
        // the foreground.
        val fragmentTag = intent.extras?.getParcelable<FragmentTAGS>("KEY_CURRENT_FRAGMENT")
        Logger.log("SearchByImageAct", "onStart: $fragmentTag")
        fragmentTag?.let { tag ->
            when (tag) {
                FragmentTAGS.SearchByImageSelectFragment -> createTransaction().show(selectFragment).commit()
                FragmentTAGS.SearchByImageScanningFragment -> createTransaction().show(scanningFragment).commit()
                FragmentTAGS.SearchByImageResultFragment -> createTransaction().show(resultFragment).commit()
                else -> {}
            }
        }
    }

    /**
     * isResume selects the label string sent with the request and is also passed through
     * unchanged. onPermissionResult receives the outcome.
     */
    fun requestGalleryPermission(isResume: Boolean) {
        PermissionHelper.request(
            this,
            supportFragmentManager,
            PermissionSource.GALLERY,
            if (isResume) "SearchByImage_Resume" else "SearchByImage_Allow",
            isResume,
            ::onPermissionResult,
        )
    }

    private fun onPermissionResult(result: PermissionResult) {
        // The result's content is not inspected; the select fragment is told in every case and has
        // to check the permission itself.
        selectFragment.onGalleryPermissionResult()
    }

    // Shows the fragment that matches each UI state while the activity is resumed.
    private fun bindUiStates(binding: ActivitySearchByImageBinding) {
        // repeatOnLifecycle cancels the collection when the activity leaves RESUMED and restarts
        // it on the next resume, so the current state is collected and applied again.
        // collectLatest drops the handling of a state once a newer one arrives.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.uiState.collectLatest {
                    Logger.log("SearchByImageAct", "bindUiStates: $it")
                    // Idle shows only the select fragment, and back then leaves the activity.
                    if (it == SearchUiState.Idle) {
                        binding.titleText.visibility = View.INVISIBLE
                        binding.backButton.setOnClickListener(::onSelectBackClick)
                        createTransaction()
                            .show(selectFragment)
                            .hide(scanningFragment)
                            .hide(resultFragment)
                            .commit()
                    } else if(it is SearchUiState.Scanning) {
                        binding.titleText.visibility = View.INVISIBLE
                        binding.backButton.setOnClickListener(::onScanBackClick)
                        Analytics.logEvent("Scan_Open")
                        // The image path is handed over before the fragment is shown, so it is
                        // visible with the new image.
                        scanningFragment.setImage(it.imagePath)
                        createTransaction()
                            .hide(selectFragment)
                            .show(scanningFragment)
                            .hide(resultFragment)
                            .commit()
                    } else if (it is SearchUiState.Result) {
                        // Only the result state shows the title. Back from here, as from scanning,
                        // resets the view model instead of finishing.
                        binding.titleText.visibility = View.VISIBLE
                        binding.backButton.setOnClickListener(::onResultBackClick)
                        Analytics.logEvent("Scan_Result_Show")
                        resultFragment.showResult(it.result)
                        createTransaction()
                            .hide(selectFragment)
                            .hide(scanningFragment)
                            .show(resultFragment)
                            .commit()
                    }
                }
            }
        }
    }

    private fun onSelectBackClick(view: View) {
        Analytics.logEvent("Scan_Gallery_Select_Back_Click")
        finish()
    }

    private fun onScanBackClick(view: View) {
        Analytics.logEvent("Scan_Back_Click")
        // Leaves it to the view model to decide the next state; the collector above then updates
        // the screen.
        viewModel.reset()
    }

    private fun onResultBackClick(view: View) {
        Analytics.logEvent("Scan_Result_Back_Click")
        viewModel.reset()
    }

    private fun createTransaction(): FragmentTransaction {
        // A new transaction on every call. Each one is committed on its own and runs
        // asynchronously.
        return supportFragmentManager.beginTransaction()
    }
}
