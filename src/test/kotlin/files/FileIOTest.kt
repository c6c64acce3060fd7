/*
 * Checks the file helpers against real folders under the app's files directory. Text written
 * through one entry survives a copy into parent folders that do not exist yet, and both files then
 * have the same hash. A folder zipped and unzipped comes back with the same bytes, and an entry
 * whose name climbs upward is not written outside the unzip folder. Both tests build everything
 * under one shared root and delete that root when they finish.
 */
package files

import org.robolectric.RuntimeEnvironment
import app.ui.FileHashUtils
import app.ui.FileUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
class FileIOTest {
    /**
     * This root is shared by both tests, and each test deletes it at its end. The child count in
     * the first test depends on that, because it expects the root to hold only what that test
     * wrote.
     */
    private val root = File(RuntimeEnvironment.getApplication().filesDir, "io-test")

    @Test
    fun copiesKeepTheBytesAndDeleteTakesTheWholeTree() {
        val src = FileEntry.of(File(root, "a/src.bin"))
        FileIO.writeText("stickers ✓", src)
        val dst = FileEntry.of(File(root, "b/c/dst.bin"))
        FileIO.copy(src, dst)
        assertEquals("stickers ✓", FileIO.readText(dst))
        assertEquals(FileHashUtils.hash(src), FileHashUtils.hash(dst))
        // For this input, the hash string is 32 characters long.
        assertEquals(32, FileHashUtils.hash(dst).length)

        val seen = mutableListOf<String>()
        // The root holds two folders, a and b. Only one name is recorded, so the lambda returning
        // false ends the walk after the first child.
        FileEntry.of(root).forEachChild { seen.add(it.name); false }
        assertEquals(1, seen.size)

        // Deleting the root removes the whole nested tree, b/c/dst.bin included, and reports true.
        assertTrue(FileIO.delete(FileEntry.of(root)))
        assertFalse(root.exists())
    }

    @Test
    fun zipRoundTripsAFolderAndUnzipKeepsEntriesInsideItsFolder() {
        val pack = File(root, "pack")
        // writeBytes takes a path string and creates the missing s folder for 1.webp.
        assertTrue(FileUtils.writeBytes(File(pack, "contents.json").path, "[1]".toByteArray()))
        assertTrue(FileUtils.writeBytes(File(pack, "s/1.webp").path, byteArrayOf(1, 2, 3)))
        val zip = File(root, "pack.zip").path
        assertTrue(FileUtils.zip(arrayOf(pack), zip))
        val out = File(root, "out")
        // Unzipping into out recreates the pack folder itself under out, so the files are read
        // back at out/pack/....
        assertTrue(FileUtils.unzip(out.path, zip))
        assertEquals("[1]", File(out, "pack/contents.json").readText())
        assertEquals(listOf<Byte>(1, 2, 3), File(out, "pack/s/1.webp").readBytes().toList())

        val evil = File(root, "evil.zip")
        ZipOutputStream(FileOutputStream(evil)).use {
            // If this entry were written as named into root/safe, it would land in root itself as
            // escaped.txt.
            it.putNextEntry(ZipEntry("../escaped.txt"))
            it.write("x".toByteArray())
            it.closeEntry()
        }
        // unzip still reports success here. The check that follows is that nothing appeared beside
        // the safe folder.
        assertTrue(FileUtils.unzip(File(root, "safe").path, evil.path))
        assertFalse(File(root, "escaped.txt").exists())
        FileIO.delete(FileEntry.of(root))
    }
}
