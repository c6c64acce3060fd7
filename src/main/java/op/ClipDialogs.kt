/*
 * newInstance keeps the processor in a field and the uri, type, classification and process in the
 * arguments. Save passes these to the processor, dismisses the dialog and finishes the activity.
 * The processor is not in the arguments, so after the dialog is recreated it is null and Save only
 * dismisses.
 */
package op

import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
import com.style.personal.R
import lp.ClipSettings

/** Shows a cropped sticker; Save hands it to the processor and closes the maker. */
class ClipDialogs : DialogFragment() {

    var processor: ClipSettings.Processor? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_clip_result, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val args = requireArguments()
        val uri = args.getParcelable<Uri>("uri")!!
        view.findViewById<ImageView>(R.id.clip_preview)!!.setImageURI(uri)
        view.findViewById<View>(R.id.clip_save)!!.setOnClickListener {
            val activity = requireActivity()
            // The sticker name is the uri's last path segment; for …/stickers/abc.webp it is
            // "abc.webp", which ClipSettings' default processor records as the sticker file.
            processor?.process(activity, uri.lastPathSegment!!, args.getInt("type"), args.getString("classification"),
                args.getParcelable("process") ?: ToolsMakerProcess.create())
            dismissAllowingStateLoss()
            // The activity is finished only when a processor ran, which ends the maker flow.
            if (processor != null) activity.finish()
        }
    }

    companion object {
        fun newInstance(uri: Uri, type: Int, classification: String?, processor: ClipSettings.Processor, process: Parcelable?) =
            ClipDialogs().apply {
                this.processor = processor
                arguments = Bundle().apply {
                    putParcelable("uri", uri)
                    putInt("type", type)
                    putString("classification", classification)
                    putParcelable("process", process)
                }
            }
    }
}
