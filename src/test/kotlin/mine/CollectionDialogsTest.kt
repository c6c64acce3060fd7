/*
 * Drives the collection create and rename dialogs hosted on the settings screen, together with the
 * two collection managers behind them. type fills a dialog's name field and done reads its confirm
 * button. Each show and tap is followed by an idle long enough to clear the click guard. Results
 * are read back through CollectionManager's singleton, which checks that names, stickers and anim
 * values end up where the dialogs and CollectionManager2 put them.
 */
package mine

import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import app.bookmark.ui.BookmarkCreateDialog
import app.bookmark.ui.BookmarkRenameDialog
import app.collection.CollectionManager
import app.collection.CollectionManager2
import app.collection.StickerCollection
import app.collection.StickerItem
import com.bratelio.sticker.moudle.main.mine.activity.SettingsActivity
import com.style.personal.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CollectionDialogsTest {
    /**
     * JUnit makes a new test instance for each test, so each test gets its own settings activity
     * as host.
     */
    private val host = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()

    // Each step waits out the click guard's window, so a tap is never taken for a double tap.
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600))

    /**
     * The text is set directly on the field. The dialog's reaction to that change is what turns
     * the done button on or off.
     */
    private fun type(dialog: androidx.fragment.app.DialogFragment, text: String) {
        dialog.requireView().findViewById<EditText>(R.id.new_edt)!!.setText(text)
    }

    private fun done(dialog: androidx.fragment.app.DialogFragment) =
        dialog.requireView().findViewById<TextView>(R.id.done_btn)!!

    @Test
    fun createAddAndRenameACollectionThroughItsDialogs() {
        var created: Pair<Boolean, StickerCollection?>? = null
        val create = BookmarkCreateDialog().apply { setSticker(StickerItem("h1", 0, "thumb1")) }
        // The false argument goes to the create dialog. The callback records whether creation
        // succeeded and which collection it made.
        create.showCreateDialog(host.supportFragmentManager, false) { ok, c -> created = ok to c }
        idle()

        // Done waits for three characters after trimming.
        type(create, " ab ")
        // " ab " trims to two characters, one short of three, so done stays disabled. "Holiday"
        // has seven characters and enables it.
        assertFalse(done(create).isEnabled)
        type(create, "Holiday")
        assertTrue(done(create).isEnabled)
        done(create).performClick()
        idle()

        assertEquals(true, created?.first)
        assertEquals("Holiday", created?.second?.name)
        // The sticker given to the dialog before it was shown lands in the new collection, and
        // both managers see it.
        assertEquals(listOf("h1"), CollectionManager2.getStickers("Holiday").map { it.id })
        assertTrue(CollectionManager.getInstance().containsSticker("h1"))

        var renamed: StickerCollection? = null
        val rename = BookmarkRenameDialog()
        // The callback's first argument is ignored; only the renamed collection is kept.
        rename.showRenameDialog(host.supportFragmentManager, "Holiday") { _, c -> renamed = c }
        idle()
        type(rename, "Trips")
        done(rename).performClick()
        idle()

        assertEquals("Trips", renamed?.name)
        // Renaming moves the collection's contents: the old name no longer resolves, and h1 is now
        // listed under Trips.
        assertNull(CollectionManager.getInstance().getCollectionByName("Holiday"))
        assertEquals(listOf("h1"), CollectionManager.getInstance().getCollectionByName("Trips")!!.stickers.map { it.id })
    }

    @Test
    fun aRenameDialogRecreatedByARotationStillRenames() {
        // The collection is made through the manager rather than the create dialog, so only the
        // rename dialog is under test here.
        CollectionManager2.createCollection("Pets", false, false, 2)
        val screen = Robolectric.buildActivity(SettingsActivity::class.java).setup()
        // No callback is passed, so the rename can be observed only through the manager.
        BookmarkRenameDialog().showRenameDialog(screen.get().supportFragmentManager, "Pets", null)
        idle()
        // recreate destroys and rebuilds the activity the way a rotation does. The restored dialog
        // must still know that the collection it renames is Pets.
        screen.recreate()
        idle()
        // The restored dialog is a new instance, so it is found again by its tag instead of
        // reusing an earlier reference.
        val rename = screen.get().supportFragmentManager.findFragmentByTag("dialog_bookmark_rename") as BookmarkRenameDialog
        type(rename, "Animals")
        done(rename).performClick()
        idle()

        assertNull(CollectionManager.getInstance().getCollectionByName("Pets"))
        assertEquals("Animals", CollectionManager.getInstance().getCollectionByName("Animals")?.name)
    }

    @Test
    fun stickersFollowTheCollectionsAnimAndRemovalsReportTheCollection() {
        CollectionManager2.createCollection("Still", false, false, 2)
        // A null anim makes this a collection that accepts stickers of either kind.
        CollectionManager2.createCollection("Any", null, false, 2)

        // A static collection refuses an animated sticker; a collection of either kind takes it
        // and becomes animated.
        val moving = StickerItem("a1", 1, "t")
        // Only collections that accepted the sticker are returned. Still is static (false), so the
        // animated a1 (anim 1) goes into Any alone.
        assertEquals(listOf("Any"), CollectionManager2.addStickerToCollections(moving, false, listOf("Still", "Any")).map { it.name })
        // Taking an animated sticker turns Any's anim from null into 1.
        assertEquals(1, CollectionManager.getInstance().getCollectionByName("Any")!!.anim)
        assertTrue(CollectionManager.getInstance().hasSticker("a1", Int.MAX_VALUE))

        // A second collection under a taken name fails; a clone gets a numbered name.
        assertNull(CollectionManager2.createCollection("Any", null, false, 2))
        // pack1 is the clone id. The name Any is already taken, so the clone is named Any (1) and
        // starts with the given sticker a2.
        val clone = CollectionManager.getInstance().createCollection("pack1", "Any", true, listOf(StickerItem("a2", 1, "t2")))
        assertEquals("Any (1)", clone?.name)
        assertEquals(listOf("a2"), clone?.stickers?.map { it.id })
        assertTrue(CollectionManager.getInstance().containsClone("pack1"))
        // A second clone of pack1 is refused even under an unused name.
        assertNull(CollectionManager.getInstance().createCollection("pack1", "Other", true, emptyList()))

        // The result lists the collections that a1 was removed from, here only Any. Afterwards a1
        // is found nowhere.
        val removedFrom = CollectionManager2.resolveCollections("a1", "Any", 2, false)
        assertEquals(listOf("Any"), removedFrom.map { it.name })
        assertFalse(CollectionManager.getInstance().hasSticker("a1", Int.MAX_VALUE))
        assertEquals("Still", CollectionManager2.removeCollection("Still")?.name)
        assertNull(CollectionManager.getInstance().getCollectionByName("Still"))
    }
}
