/*
 * Runs the emotion editor screen, which shows the editor fragment and can lay a text editing
 * fragment over it. start packs the optional portal and process into the intent. onCreate reads
 * them back, sets the layout and synchronously commits an EmotionEditorFragment into
 * main_container. startEdit hides that fragment, shows an EmotionTextEditFragment with a shared
 * element transition from the tapped image, and records the change on the back stack so that Back
 * reverses it. startEdit relies on editorFragment, so it must only run after onCreate has added
 * the editor.
 */
package com.bratelio.sticker.moudle.maker.emotion

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import com.style.personal.R
import com.facebook.drawee.view.SimpleDraweeView
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
import app.binding.EmotionEditorBinding
import transition.SharedElementTransition
import app.navigation.BaseActivity
import report.EventReporter as EventLogger
import log.Logger

class EmotionEditorActivity : BaseActivity() {
    companion object {
        fun start(context: Context, portal: String, process: ToolsMakerProcess) {
            val intent = Intent(context, EmotionEditorActivity::class.java).apply {
                // Starting an activity from a non-Activity context needs NEW_TASK, since there is
                // no task to join.
                if (context !is Activity) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                // An empty portal is left out, so onCreate falls back to "Unknown".
                if (portal.isNotEmpty()) {
                    putExtra("portal", portal)
                }
                // A process that is not Parcelable is sent as a null extra, so the activity and
                // its fragments see no process.
                putExtra("process", if (process is Parcelable) process else null)
            }
            ContextCompat.startActivity(context, intent, null)
        }
    }

    private lateinit var binding: EmotionEditorBinding
    private var portal = "Unknown"
    private var editorFragment: EmotionEditorFragment? = null
    private var process: ToolsMakerProcess? = null

    private fun addEditorFragment() {
        val fragment = EmotionEditorFragment().apply {
            arguments = Bundle().apply {
                putString("portal", portal)
                putParcelable("process", process)
            }
        }
        // Kept so startEdit can hide this fragment while the text editor is on top.
        editorFragment = fragment
        supportFragmentManager.beginTransaction()
            .replace(R.id.main_container, editorFragment!!)
            .commitNow()
    }

    private fun initEditorFragment() {
        addEditorFragment()
    }

    fun startEdit(text: String, uriString: String, index: Int, simpleDraweeView: SimpleDraweeView) {
        Logger.d("EmotionEditor", "startEdit: text=$text; uriString=$uriString")
        // The name joins the uri and the index, for example "img" and 2 give "img2". The text
        // fragment gives its preview the same name, which lets the shared element match.
        ViewCompat.setTransitionName(simpleDraweeView, uriString + index)

        val fragment = EmotionTextEditFragment.Companion.create(text, uriString, index)
        supportFragmentManager.beginTransaction()
            .setReorderingAllowed(true)
            .apply {
                fragment.sharedElementEnterTransition = SharedElementTransition()

                if (!fragment.isAdded) {
                    add(R.id.main_container, fragment)
                }
                // The editor is hidden, not removed. Popping this back stack entry removes the
                // text fragment and shows the editor again with its state intact.
                hide(editorFragment!!)
                addSharedElement(simpleDraweeView, simpleDraweeView.transitionName)
                show(fragment)
                addToBackStack(null)
            }
            .commit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setSkipLoading(true)
        super.onCreate(savedInstanceState)

        binding = EmotionEditorBinding.inflate(layoutInflater)
        portal = intent.getStringExtra("portal") ?: "Unknown"
        process = intent.getParcelableExtra("process")

        setContentView(binding.root)
        // Added after setContentView so that main_container exists.
        initEditorFragment()

        EventLogger.log(
            "EmotionEditor", mapOf("portal" to portal), "Open"
        )
    }
}
