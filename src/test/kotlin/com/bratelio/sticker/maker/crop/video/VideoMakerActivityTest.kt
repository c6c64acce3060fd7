/*
 * Runs VideoMakerActivity on a 64-byte file that Robolectric shadows describe as a 320x240 clip
 * with rotation 0, one frame and a 3000 ms duration. One test crops a video to a square and saves
 * it, checking the intent to EditorSaveActivity and a 512x512 WebP sticker. Another replaces
 * filesDir with a file so the write fails, and checks the toast and that R.id.j is enabled again.
 * Two more start without a usable path and expect the screen to finish. Each test ends with pause,
 * stop and destroy so teardown runs too.
 */
package com.bratelio.sticker.maker.crop.video

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.MediaMetadataRetriever
import android.view.View
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
import com.bratelio.sticker.moudle.maker.result.EditorSaveActivity
import com.style.personal.R
import discover.AppSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.io.File

/**
 * Video crop from its launch(): square tool, Next, then Save in the result dialog opens the save
 * screen on the sticker (taps on the laid-out 1080x1920 screen).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class VideoMakerActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun squareCropOfAVideoWritesA512WebpForTheSaveScreen() {
        // A 320x240, 3-second clip: a green band on the left that the square crop cuts off.
        val video = File(app.cacheDir, "clip.mp4").apply { writeBytes(ByteArray(64)) }
        // A red frame with a 40 px green band over x 0 to 39 and the full height.
        val frame = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        for (x in 0 until 40) for (y in 0 until 240) frame.setPixel(x, y, Color.GREEN)
        // Metadata, frame and media info are all keyed by video.path, so the activity has to open
        // the video by that same path.
        ShadowMediaMetadataRetriever.addMetadata(video.path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320")
        ShadowMediaMetadataRetriever.addMetadata(video.path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240")
        ShadowMediaMetadataRetriever.addMetadata(video.path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0")
        ShadowMediaMetadataRetriever.addFrame(video.path, 0, frame)
        // MediaInfo(3000, 0): a duration of 3000 ms and a preparation delay of 0.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.path), ShadowMediaPlayer.MediaInfo(3000, 0))

        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // portal is set to "Test" on the process and "Test" is passed again; classification "cat"
        // is checked on the save intent.
        VideoMakerActivity.launch(host, video.path, ToolsMakerProcess.create().apply { portal = "Test" }, "cat", "Test", "Test")
        val controller = Robolectric.buildActivity(VideoMakerActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        val maker = controller.get()
        // Nothing is tapped until R.id.l turns INVISIBLE.
        AppSettings.waitFor { maker.findViewById<View>(R.id.l)!!.visibility == View.INVISIBLE }
        // R.id.i is tapped before R.id.j.
        AppSettings.tap(maker.findViewById<View>(R.id.i)!!)
        AppSettings.tap(maker.findViewById<View>(R.id.j)!!)
        // The VideoClip dialog is added asynchronously, so the test waits for its tag before
        // reading its view.
        AppSettings.waitFor { maker.supportFragmentManager.findFragmentByTag("VideoClip") != null }

        val dialog = maker.supportFragmentManager.findFragmentByTag("VideoClip")!!
        AppSettings.tap(dialog.requireView().findViewById<View>(R.id.clip_save)!!)
        val toSave = shadowOf(maker).nextStartedActivity
        assertEquals(EditorSaveActivity::class.java.name, toSave.component!!.className)
        assertEquals("cat", toSave.getStringExtra("classification"))
        assertTrue(maker.isFinishing)
        val name = toSave.getStringArrayListExtra("data")!!.single()
        // name is the assertion message, so a failure shows the actual file name.
        assertTrue(name, name.startsWith("sticker_video_"))
        val sticker = File(app.filesDir, name)
        assertEquals("WEBP", String(sticker.readBytes().copyOfRange(8, 12)))
        val cut = BitmapFactory.decodeFile(sticker.path)
        assertEquals(512, cut.width)
        assertEquals(512, cut.height)
        // A 240-wide square from a 320x240 frame leaves 80 px of width out. Red at (3, 256), by
        // the left edge, shows the green band at x 0 to 39 is outside the crop.
        assertEquals(Color.RED, cut.getPixel(3, 256))
        // Paused, the screen takes its listener off the app-wide AdManager.
        controller.pause().stop().destroy()
    }

    /** A failed write of the sticker (the files folder is a file) is told and the buttons come back. */
    @Test
    fun aFailedWriteIsToldAndTheScreenGoesOn() {
        val video = File(app.cacheDir, "clip.mp4").apply { writeBytes(ByteArray(64)) }
        val frame = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        ShadowMediaMetadataRetriever.addMetadata(video.path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320")
        ShadowMediaMetadataRetriever.addMetadata(video.path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240")
        ShadowMediaMetadataRetriever.addMetadata(video.path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0")
        ShadowMediaMetadataRetriever.addFrame(video.path, 0, frame)
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.path), ShadowMediaPlayer.MediaInfo(3000, 0))
        // Started straight with the VIDEO_CROP_INPUT_PATH extra, not through launch(), so no
        // process or classification is passed.
        val intent = Intent(app, VideoMakerActivity::class.java).putExtra("VIDEO_CROP_INPUT_PATH", video.path)
        val controller = Robolectric.buildActivity(VideoMakerActivity::class.java, intent).setup()
        val maker = controller.get()
        AppSettings.waitFor { maker.findViewById<View>(R.id.l)!!.visibility == View.INVISIBLE }
        val files = app.filesDir
        // filesDir becomes a one-byte file, so writing the sticker into it fails.
        files.deleteRecursively()
        files.writeBytes(ByteArray(1))
        AppSettings.tap(maker.findViewById<View>(R.id.j)!!)
        // Waits for R.id.j to be enabled again before checking it and the toast.
        AppSettings.waitFor { maker.findViewById<View>(R.id.j)!!.isEnabled }

        assertTrue(maker.findViewById<View>(R.id.j)!!.isEnabled)
        assertEquals("Failed to crop!", ShadowToast.getTextOfLatestToast())
        controller.pause().stop().destroy()
    }

    /** Started without a video path: the screen closes, and closing it does not crash. */
    @Test
    fun withoutAPathTheScreenCloses() {
        // No VIDEO_CROP_INPUT_PATH extra at all; the screen must already be finishing after setup.
        val controller = Robolectric.buildActivity(VideoMakerActivity::class.java, Intent(app, VideoMakerActivity::class.java)).setup()
        assertTrue(controller.get().isFinishing)
        controller.pause().stop().destroy()
    }

    /** Started on a video file that is not there: the screen closes, and closing it does not crash. */
    @Test
    fun aMissingVideoClosesTheScreen() {
        // A path in cacheDir to a file that was never created.
        val intent = Intent(app, VideoMakerActivity::class.java).putExtra("VIDEO_CROP_INPUT_PATH", File(app.cacheDir, "gone.mp4").path)
        val controller = Robolectric.buildActivity(VideoMakerActivity::class.java, intent).setup()
        assertTrue(controller.get().isFinishing)
        controller.pause().stop().destroy()
    }
}
