package com.bratelio.sticker.moudle.maker.photo

import android.content.ContentResolver
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** Robolectric answers MediaStore's getBitmap with a blank 100x100 bitmap; this decodes the file as Android does. */
@Implements(MediaStore.Images.Media::class)
class RealMediaStoreBitmap {
    companion object {
        @JvmStatic
        @Implementation
        fun getBitmap(cr: ContentResolver, url: Uri): Bitmap? = cr.openInputStream(url)?.use { BitmapFactory.decodeStream(it) }
    }
}
