/*
 * First onboarding page: on view creation it reports a show event with index 1 and shows the first
 * image of the set chosen by the device's locale country.
 */
package guide

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.binding.GuidePage1Binding
import analytics.Analytics
import java.util.Locale

class GuidePage1Fragment : Fragment() {
    private var binding: GuidePage1Binding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = GuidePage1Binding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding keeps no view reference after the view is destroyed; the null-safe
        // calls tolerate this.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Analytics.logEvent(
            "Guide",
            mapOf("index" to "1"),
            "Page",
            "Show"
        )

        // 按国家适配两套图片
        val isKr = runCatching {
            Locale.getDefault().country == "KR"
        }.getOrNull()
        // A KR country picks the Korean set; any other country, or an exception from the lookup,
        // falls back to the Japanese set.
        val images = if (isKr == true) GuideImages.krImages else GuideImages.jpImages
        binding?.contentImage?.setImageResource(images[0])
    }
}
