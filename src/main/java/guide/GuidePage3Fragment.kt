/*
 * Last onboarding page: it reports a show event with index 3, shows the third locale-chosen image,
 * and wires its start button to report a StartNow action and then call the callback given through
 * setOnStartNow.
 */
package guide

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.binding.GuidePage3Binding
import analytics.Analytics
import java.util.Locale

class GuidePage3Fragment : Fragment() {
    private var binding: GuidePage3Binding? = null
    /**
     * Plain field, not saved state. GuideFragment sets it again on a recreated page.
     */
    private var onStartNow: (() -> Unit)? = null

    fun setOnStartNow(callback: (() -> Unit)?) {
        onStartNow = callback
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = GuidePage3Binding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view reference once the view is gone.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Analytics.logEvent(
            "Guide",
            mapOf("index" to "3"),
            "Page",
            "Show"
        )
        // The button listener and image are set only while a binding exists.
        binding?.let { bd ->
            bd.nextButton.setOnClickListener { onStartClick(it) }
            val isKr = runCatching {
                Locale.getDefault().country == "KR"
            }.getOrNull()
            val images = if (isKr == true) GuideImages.krImages else GuideImages.jpImages
            // Index 2 is the final image; Korean set for a KR country, Japanese otherwise.
            bd.contentImage.setImageResource(images[2])
        }
    }

    private fun onStartClick(view: View?) {
        Analytics.logAction(
            "Guide",
            "Page",
            "StartNow",
        )
        // With no callback set, the tap is reported but nothing else happens.
        onStartNow?.invoke()
    }
}
