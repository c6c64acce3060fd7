package ky

import androidx.lifecycle.ViewModel

/** The wallpaper detail screen's view model; it keeps nothing beyond the screen's lifetime. */
class WallpaperDetailViewModel : ViewModel()
