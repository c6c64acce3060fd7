/*
 * Writes a 40x40 blue PNG into Pictures on external storage, opens ImagePickerActivity and waits
 * for a PictureViewHolder among the list's laid-out children. Tapping that holder must start
 * PhotoCutActivity. The started intent must carry the photo's file URI as photo_url, the same
 * extra PhotoCutJobTest feeds to that screen.
 */
package com.bratelio.sticker.moudle.picker

import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Environment
import androidx.recyclerview.widget.RecyclerView
import app.picker.PictureViewHolder
import com.bratelio.sticker.moudle.maker.photo.PhotoCutActivity
import com.style.personal.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import discover.AppSettings
import java.io.File

/**
 * The image picker lists the photos of the Pictures folder; a still photo, tapped on the laid-out
 * 1080x1920 screen, opens the photo cut screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class ImagePickerActivityTest {
    @Test
    fun aStillPhotoGoesToPhotoCut() {
        val app = RuntimeEnvironment.getApplication()
        // mkdirs creates the folder if it is missing, so the file can be written into it.
        val dir = File(Environment.getExternalStorageDirectory(), "Pictures").apply { mkdirs() }
        val photo = File(dir, "cat.png")
        val bmp = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
        photo.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }

        val activity = Robolectric.buildActivity(ImagePickerActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.picture_rv)!!
        // Only attached children are scanned, because getChildViewHolder needs a child view. Other
        // holder types are dropped by filterIsInstance, and the result is the first photo holder
        // or null.
        fun photo() = (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) }
            .filterIsInstance<PictureViewHolder>().firstOrNull()
        AppSettings.waitFor { photo() != null }
        AppSettings.tap(photo()!!.itemView)

        // The intent is read without waiting, so the tap is expected to start the activity at
        // once.
        val next = shadowOf(app).nextStartedActivity
        assertEquals(PhotoCutActivity::class.java.name, next.component!!.className)
        assertEquals(Uri.fromFile(photo).toString(), next.getStringExtra("photo_url"))
    }
}
