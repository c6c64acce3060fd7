/*
 * Finds every ViewBinding class in three binding packages by reflection, then makes each one
 * inflate or bind a real layout inside a themed activity. Bindings with a generated inflate method
 * are called through it. Bind-only bindings are looked up in boundLayouts. Their layout is
 * inflated by hand and passed to the static bind, with <merge> layouts first attached to a parent
 * that acts as the custom view. Every failure is collected with its unwrapped cause, and the test
 * asserts once at the end, so one run reports every broken binding.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.style.personal.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.File

/** Every view binding in the build inflates its layout and finds each view with its type. */
@RunWith(RobolectricTestRunner::class)
class BindingsInflateTest {
    // Bindings without an inflate method: the layout that their screen inflates and binds them to.
    private val boundLayouts = mapOf(
        "app.binding.AddItemBinding" to R.layout.view_feed_add_item,
        "app.binding.AvatarItemBinding" to R.layout.item_mine_favorites,
        "app.binding.CardPreviewBinding" to R.layout.item_sticker_featured,
        "app.binding.CardPreviewBinding2" to R.layout.item_sticker_featured_newest_sticker,
        "app.binding.CheckItemBinding" to R.layout.item_sticker_choose,
        "app.binding.ClickContainerBinding" to R.layout.item_sticker_detail_tag_chip,
        "app.binding.CloseableItemBinding" to R.layout.item_tenor_search_history,
        "app.binding.ConnectPanelBinding" to R.layout.connect_panel,
        "app.binding.ContentListBinding" to R.layout.item_sticker_featured_newest,
        "app.binding.ContentRecyclerBinding" to R.layout.item_sticker_featured_watching,
        "app.binding.CreatePackBinding" to R.layout.create_pack,
        "app.binding.DocMenuBinding" to R.layout.item_wa_sticker,
        "app.binding.DraweePreviewBinding" to R.layout.item_emotion_template_sticker,
        "app.binding.EmptyStateBinding" to R.layout.view_sticker_empty,
        "app.binding.FailAreaBinding" to R.layout.fail_area,
        "app.binding.FrameRootBinding" to R.layout.item_pack_default,
        "app.binding.GalleryItemBinding" to R.layout.gallery_item,
        "app.binding.ItemSummaryBinding" to R.layout.item_search_pack,
        "app.binding.LinearRootBinding" to R.layout.linear_root,
        "app.binding.LoadMoreBinding" to R.layout.emotion_load_state_item,
        "app.binding.LockPreviewBinding" to R.layout.item_style_mine_my_show_sticker,
        "app.binding.MemeEditorBinding" to R.layout.item_search_sticker,
        "app.binding.NameItemBinding" to R.layout.item_tenor_auto_word,
        "app.binding.PackCardBinding" to R.layout.item_pack_related_b,
        "app.binding.PackDetailStickerBinding" to R.layout.item_pack_detail_sticker,
        "app.binding.PackInfoBinding" to R.layout.pack_info,
        "app.binding.PopularTabBinding" to R.layout.item_pack_featured_most_popular,
        "app.binding.PopularTextBinding" to R.layout.item_sticker_featured_most_popular,
        "app.binding.PreviewCardBinding" to R.layout.item_tenor_categories,
        "app.binding.PreviewCardBinding2" to R.layout.item_pack_featured_online_pack_sticker,
        "app.binding.PreviewFrameBinding" to R.layout.item_editor_save_sticker,
        "app.binding.PreviewHolderBinding" to R.layout.item_pack_featured_header_online_pack_sticker,
        "app.binding.PreviewImageBinding" to R.layout.item_emotion_template_add,
        "app.binding.PreviewIndicatorBinding" to R.layout.item_pack_gacha_header,
        "app.binding.PreviewItemBinding" to R.layout.item_tenor_trending,
        "app.binding.PreviewProgressBinding" to R.layout.item_pack_make_header_sticker,
        "app.binding.RelatedPackABinding" to R.layout.item_pack_related_a,
        "app.binding.RetryLayoutBinding" to R.layout.retry_layout,
        "app.binding.SearchMoreBinding" to R.layout.item_pack_edit_footer,
        "app.binding.SelectBadgeBinding" to R.layout.activity_bookmark_detail_sticker_image,
        "app.binding.SingleFrameBinding" to R.layout.single_frame,
        "app.binding.StarBinding" to R.layout.star,
        "app.binding.StickerAddBinding" to R.layout.item_pack_detail_add,
        "app.binding.StickerEmptyBinding" to R.layout.item_pack_edit_header,
        "app.binding.StickerGroupItemBinding" to R.layout.item_pack_featured_header_online_pack,
        "app.binding.StickerItemBinding2" to R.layout.sticker_item,
        "app.binding.StickerItemBinding3" to R.layout.sticker_item3,
        "app.binding.StickerListBinding" to R.layout.item_pack_featured_online_pack_header,
        "app.binding.StickerPackCardBinding" to R.layout.item_pack_featured_online_pack,
        "app.binding.StickerPackListItemBinding" to R.layout.sticker_pack_list_item,
        "app.binding.StickerPreviewBinding" to R.layout.item_local_sticker,
        "app.binding.SuccessPanelBinding" to R.layout.success_panel,
        "app.binding.SuggestionItemBinding" to R.layout.item_tenor_search_suggestion,
        "app.binding.TextOnlyBinding" to R.layout.item_bottom_sheet_select,
        "app.binding.TitleBarBinding" to R.layout.view_user_common_header,
        "app.report.binding.FrameTextBinding" to R.layout.g,
        "app.report.binding.ImageItemBinding" to R.layout.image_item,
    )

    // Layouts that a custom view inflates into itself (a <merge>): the view is the binding's root.
    private val mergedInto = setOf(R.layout.view_user_common_header, R.layout.view_sticker_empty)

    /**
     * Lists the class files in each package directory of the test classpath and skips names with
     * '$', which are nested classes. It loads each class by its package plus file name and keeps
     * only ViewBinding implementations. File(URI) accepts only file: URIs, so this works only
     * while the classes sit in directories, not in a jar, and list()!! throws if a path is not a
     * directory. Sorting by name keeps the failure report in a stable order.
     */
    private fun bindingClasses(): List<Class<*>> =
        listOf("app/binding", "app/report/binding", "app/ui/binding").flatMap { dir ->
            javaClass.classLoader!!.getResources(dir).toList().flatMap { File(it.toURI()).list()!!.toList() }
                .filter { it.endsWith(".class") && '$' !in it }
                .map { Class.forName(dir.replace('/', '.') + "." + it.removeSuffix(".class")) }
                .filter { ViewBinding::class.java.isAssignableFrom(it) }
        }.sortedBy { it.name }

    @Test
    fun everyBindingInflatesItsLayoutWithAllViews() {
        // The layouts are inflated through an AppCompatActivity after setup(), so they get its
        // theme and context.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val inflater = LayoutInflater.from(activity)
        val classes = bindingClasses()
        // A floor on the count stops the test from passing with nothing checked, for example if
        // the scan found no directories and returned an empty list.
        assertTrue("bindings found: ${classes.size}", classes.size >= 100)
        val failures = mutableListOf<String>()
        for (cls in classes) {
            try {
                // This matches the standard generated signature inflate(LayoutInflater, ViewGroup,
                // boolean), with the boolean given as the primitive type so that it matches the
                // Java method.
                val inflate = cls.methods.firstOrNull {
                    it.name == "inflate" && it.parameterTypes.contentEquals(
                        arrayOf(LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType))
                }
                if (inflate != null) {
                    // The method is static, so the receiver is null. A throwaway FrameLayout
                    // parent provides layout params, and false keeps the view unattached to it.
                    inflate.invoke(null, inflater, FrameLayout(activity), false)
                } else if (cls.methods.any { it.name == "inflate" && it.parameterCount == 1 }) {
                    cls.getMethod("inflate", LayoutInflater::class.java).invoke(null, inflater)
                } else {
                    // A bind-only binding missing from the map counts as a failure, not a skip, so
                    // each new binding of that kind must be added to boundLayouts.
                    val layout = boundLayouts[cls.name] ?: error("no layout known for the bind-only binding")
                    val root: View = if (layout in mergedInto) {
                        // A <merge> layout can only be inflated into a parent with attachToRoot
                        // set to true. The ConstraintLayout takes the place of the custom view and
                        // becomes the root that bind receives.
                        ConstraintLayout(activity).also { inflater.inflate(layout, it, true) }
                    } else {
                        inflater.inflate(layout, FrameLayout(activity), false)
                    }
                    // The generated bind looks up each required view by id and type on the root
                    // and throws if one is missing.
                    cls.getMethod("bind", View::class.java).invoke(null, root)
                }
            } catch (e: Throwable) {
                // Method.invoke wraps whatever the binding throws in InvocationTargetException.
                // Unwrapping it reports the binding's own error instead of the reflection wrapper.
                val cause = (e as? java.lang.reflect.InvocationTargetException)?.targetException ?: e
                failures += "${cls.name}: $cause"
            }
        }
        // The failure lines are the assertion message, so the report names every failing binding
        // with its cause.
        assertTrue(failures.joinToString("\n"), failures.isEmpty())
    }
}
