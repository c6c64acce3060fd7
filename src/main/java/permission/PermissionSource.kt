package permission

import android.Manifest
import android.os.Build

/** What a permission request is for, and the runtime permissions that it takes. */
enum class PermissionSource {
    GALLERY;

    fun permissions(): Array<String> = when (this) {
        GALLERY -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) arrayOf(Manifest.permission.READ_MEDIA_IMAGES)
        else arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
    }
}
