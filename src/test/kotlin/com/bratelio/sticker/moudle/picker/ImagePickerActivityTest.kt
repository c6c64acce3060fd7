package com.bratelio.sticker.moudle.picker

import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Environment
import android.os.Looper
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
import java.io.File

/** The image picker lists the photos of the Pictures folder; a still photo opens the photo cut screen. */
@RunWith(RobolectricTestRunner::class)
class ImagePickerActivityTest {
    @Test
    fun aStillPhotoGoesToPhotoCut() {
        val app = RuntimeEnvironment.getApplication()
        val dir = File(Environment.getExternalStorageDirectory(), "Pictures").apply { mkdirs() }
        val photo = File(dir, "cat.png")
        val bmp = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
        photo.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }

        val activity = Robolectric.buildActivity(ImagePickerActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.picture_rv)!!
        var holder: PictureViewHolder? = null
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idle()
            list.measure(0, 0); list.layout(0, 0, 320, 470)
            holder = (0 until (list.adapter?.itemCount ?: 0)).map { list.findViewHolderForAdapterPosition(it) }
                .filterIsInstance<PictureViewHolder>().firstOrNull()
            if (holder != null) break
            Thread.sleep(20)
        }
        holder!!.itemView.performClick()

        val next = shadowOf(app).nextStartedActivity
        assertEquals(PhotoCutActivity::class.java.name, next.component!!.className)
        assertEquals(Uri.fromFile(photo).toString(), next.getStringExtra("photo_url"))
    }
}
