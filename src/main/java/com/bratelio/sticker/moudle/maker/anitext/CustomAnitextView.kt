/*
 * Shows an animated-text preview by filling an HTML template from assets with the user's text and
 * font, then rendering it in a transparent WebView. changeText runs the pipeline: it reads the
 * template and a JSON config off the main thread, substitutes each config entry's placeholders,
 * loads the result, and flashes a progress view. The asset text and a line-height table are held
 * in companion-level maps shared by every instance and guarded by synchronized blocks. An
 * AnimPlayer wraps the WebView; startAnimation only runs when its state is 0, and changeText
 * refuses to run while the state is 1 or 2.
 */
package com.bratelio.sticker.moudle.maker.anitext

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import js.AssetNameResolver
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONException
import log.Logger
import zk.AnitextBinding

@SuppressLint("AppCompatCustomView")
class CustomAnitextView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    companion object {
        /**
         * Asset path to file text, shared across instances; checked before any asset read.
         */
        private val textCache = hashMapOf<String, String>()
        /**
         * Keys and values parsed from the two-column line-height CSV, loaded once for all
         * instances.
         */
        private val lineHeights = hashMapOf<String, Double>()
    }

    /**
     * Created in initViews, so the init order matters: calls before init would hit an
     * uninitialized lateinit.
     */
    private lateinit var record: AnimPlayer

    private lateinit var binding: AnitextBinding

    /**
     * Cleared at each changeText and set by the WebViewClient when the page finishes, so callers
     * can poll isPageLoaded.
     */
    private var pageLoaded = false


    /**
     * Joins the asset's lines with no separators, so line breaks are dropped; on IOException it
     * returns whatever was read so far, possibly an empty string.
     */
    private fun readConfigText(assetPath: String): String? {
        // The lock is held only for the lookup, not for the read, so two callers can read the same
        // asset at once.
        synchronized(textCache) {
            if (textCache.containsKey(assetPath)) {
                return@readConfigText textCache[assetPath]
            }
        }
        val sb = StringBuilder()
        try {
            val inputStream = context.assets.open(assetPath)
            val bufferedReader = BufferedReader(InputStreamReader(inputStream))
            var line: String?
            while (bufferedReader.readLine().also { line = it } != null) {
                sb.append(line)
            }
            bufferedReader.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        synchronized(textCache) {
            if (textCache.containsKey(assetPath)) {
                return@readConfigText textCache.put(assetPath, sb.toString())
            }
        }
        return sb.toString()
    }

    /**
     * Same lookup-then-read steps as readConfigText, used for the HTML template.
     */
    private fun readTemplateText(assetPath: String): String? {
        synchronized(textCache) {
            if (textCache.containsKey(assetPath)) {
                return@readTemplateText textCache[assetPath]
            }
        }
        val sb = StringBuilder()
        try {
            val inputStream = context.assets.open(assetPath)
            val bufferedReader = BufferedReader(InputStreamReader(inputStream))
            var line: String?
            while (bufferedReader.readLine().also { line = it } != null) {
                sb.append(line)
            }
            bufferedReader.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        synchronized(textCache) {
            if (textCache.containsKey(assetPath)) {
                return@readTemplateText textCache.put(assetPath, sb.toString())
            }
        }
        return sb.toString()
    }

    /**
     * Skips the read when the shared map already has entries; builds into a local map first so the
     * shared one is never seen half-filled.
     */
    private fun loadLineHeights() {
        synchronized(lineHeights) {
            if (lineHeights.isNotEmpty()) return
        }
        val temp = hashMapOf<String, Double>()
        try {
            val file = "anim_text/res/line_h_en.csv"
            val inputStream = context.assets.open(file)
            val bufferedReader = BufferedReader(InputStreamReader(inputStream))
            var line: String?
            while (bufferedReader.readLine().also { line = it } != null) {
                line?.run {
                    // Only lines with exactly two comma-separated fields are kept, e.g. "abc,
                    // 1.25" stores abc -> 1.25; other lines are ignored.
                    val split = split(",")
                    if (split.size == 2) {
                        temp[split [0].trim()] = split[1].trim().toDouble()
                    }
                }
            }
            bufferedReader.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        synchronized(textCache) {
            if (lineHeights.isEmpty()) {
                lineHeights.putAll(temp)
            }
        }
    }

    init {
        loadLineHeights()
        initViews(context, attrs)
    }

    private fun hideProgress() {
        binding.progressView.visibility = INVISIBLE
    }

    private fun showProgress() {
        binding.progressView.visibility = VISIBLE
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initViews(context: Context?, attrs: AttributeSet?) {
        // Attaches the inflated layout to this FrameLayout; the webview, progress and content
        // views all come from this binding.
        binding = AnitextBinding.inflate(LayoutInflater.from(context), this, true)
        val settings = binding.animWebview.settings
        // The page renders over whatever is behind this view.
        binding.animWebview.setBackgroundColor(Color.TRANSPARENT)
        settings.javaScriptEnabled = true
        binding.animWebview.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                pageLoaded = true
            }
        }
        record = AnimPlayer(
            findViewTreeLifecycleOwner()?.lifecycleScope,
            binding.animWebview
        )

        setBackgroundColor(Color.TRANSPARENT)
    }



    /**
     * Kept as fields so the same instances can be removed with removeCallbacks before reposting.
     */
    private val showRunnable: Runnable = Runnable {
        showProgress()
    }
    private val hideRunnable: Runnable = Runnable {
        hideProgress()
    }


    /**
     * Does nothing while the player state is 1 or 2; otherwise stops the player, hides the content
     * view and reloads the page for animId.
     */
    fun changeText(animId: Int, fontName: String, fontAssetsName: String, text: String, model: AnimModel) {
        if (record.getState() == 1 || record.getState() == 2) return
        binding.contentView.visibility = INVISIBLE
        record.stop()
        val fileName = "anim_text/en/$animId-template.html"
        Logger.d("AnitextView", "loadAnimText : $animId")
        // Reset before the async load so isPageLoaded stays false until the new page finishes.
        pageLoaded = false
        (findViewTreeLifecycleOwner()?.lifecycleScope ?: MainScope()).launch {
            // async load html template
            val htmlContent = withContext(Dispatchers.IO) {
                readTemplateText(fileName)
            }
            // async load config data
            val configName = "anim_text/en/$animId-config.txt"
            val configContent = withContext(Dispatchers.IO) {
                readConfigText(configName)
            }

            // Works on a local copy of the template; if the config is not a valid JSON array, the
            // JSONException leaves the remaining placeholders unreplaced and the partly filled
            // text is still loaded.
            val html1 = withContext(Dispatchers.IO) {
                var content = htmlContent
                try {
                    val json = JSONArray(configContent)
                    val size = json.length()
                    for (i in 0 until size) {
                        val item = json.getJSONObject(i)
                        val key = item.optString("id")
                        val type = item.optString("type")
                        val default = item.optString("default")
                        val predefined = item.optString("predefiend")
                        // Comma-separated values fill indexed placeholders: key t1 with "a,b"
                        // replaces %$t1-0$% with a and %$t1-1$% with b.
                        if (!TextUtils.isEmpty(predefined)) {
                            val split = predefined.split(",")
                            split.forEachIndexed { index, s ->
                                content = content!!.replace("%\$${key}-$index\$%", s)
                            }
                        }
                        // Type 10 gets the user text HTML-encoded, so "A&B" is inserted as
                        // A&amp;B; type 60 gets the font name plus the resolved asset name; any
                        // other type gets its default value.
                        content = if (TextUtils.equals(type, "10")) {
                            content!!.replace("%\$${key}\$%", TextUtils.htmlEncode(text))
                        } else if(TextUtils.equals(type, "60")) {
                            content!!.replace("%\$h\$%", "1")
                                .replace("%\$assetsName\$%", AssetNameResolver.resolve(model.assetName()))
                                .replace("%\$$key\$%", fontName)
                        } else {
                            content!!.replace("%\$$key\$%", default)
                        }
                    }
                } catch (e: JSONException) {
                    Logger.d("AnitextView", "Load Error -> $animId")
                    e.printStackTrace()
                }
                content
            }

            // The asset base URL lets relative links in the template resolve to files under
            // anim_text in the app assets.
            binding.animWebview.loadDataWithBaseURL(
                "file:///android_asset/anim_text/",
                html1!!,
                "text/html", "UTF-8", null
            )
            // Clearing both runnables first keeps a rapid second call from hiding the progress
            // view early from an older schedule.
            removeCallbacks(showRunnable)
            removeCallbacks(hideRunnable)
            post(showRunnable)
            // The progress view stays visible for about 550 ms after each load.
            postDelayed(hideRunnable, 550)
        }

    }

    interface AnimCallback {
        fun onResult(success: Boolean, data :ByteArray?)
    }

    fun startAnimation(callback: AnimCallback) {
        // Only starts from state 0; the listener is set before start so callback receives the
        // result of this run.
        if (record.getState() != 0) return
        record.setListener(AnimListener(callback))
        record.start()
    }

    fun destroyWebView() {
        binding.animWebview.destroy()
    }

    fun isPageLoaded(): Boolean {
        return pageLoaded
    }

    /**
     * Reads the config on the IO dispatcher and invokes callback on the main thread once per type
     * 10 entry with its default value, so a config with two such entries calls back twice.
     */
    fun superManLoadDefaultText(animId: Int, callback: ((String) -> Unit)?) {
        (findViewTreeLifecycleOwner()?.lifecycleScope ?: MainScope())
            .launch(Dispatchers.IO) {
                val configName = "anim_text/en/$animId-config.txt"
                val config = readConfigText(configName)
                try {
                    val json = JSONArray(config)
                    val size = json.length()
                    for (i in 0 until size) {
                        val item = json.getJSONObject(i)
                        val key = item.optString("id")
                        val type = item.optString("type")
                        val default = item.optString("default")
                        val predefined = item.optString("predefiend")
                        if (TextUtils.equals(type, "10")) {
                            // Switches to Main for each callback so callers can touch views; the
                            // loop resumes on IO afterwards.
                            withContext(Dispatchers.Main){
                                callback?.invoke(default ?: "")
                            }
                        }
                    }
                } catch (e: JSONException) {
                    Logger.d("AnitextView", "Load Error -> $animId")
                    e.printStackTrace()
                }
            }
    }

}
