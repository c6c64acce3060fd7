package app.bookmark

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/** Base of the bookmark screens' bottom sheets (MineStickerDialog); each subclass supplies its view and theme. */
open class BaseBookmarkDialog : BottomSheetDialogFragment()
