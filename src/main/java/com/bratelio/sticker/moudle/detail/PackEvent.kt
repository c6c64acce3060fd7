package com.bratelio.sticker.moudle.detail

import android.net.Uri

sealed class PackEvent {
    /**
     * uri, previewUrl, iconUrl and description may be null; previewUrl and iconUrl are not
     * readable outside.
     */
    class PackInfo(
        val name: String,
        val author: String,
        val uri: Uri?,
        val createdTime: Long,
        val updatedTime: Long,
        private val previewUrl: String?,
        private val iconUrl: String?,
        val description: String?,
    ) : PackEvent()

    class ToggleFlags(
        val canSave: Boolean,
        val canShare: Boolean,
        val premium: Boolean,
    )

    class StickersLoaded(
        val stickers: List<SimpleSticker>,
    ) : PackEvent()

    /**
     * done and total default to 0, so statuses without counts can omit them.
     */
    class DownloadProgress(
        val status: DownloadStatus,
        val done: Long = 0,
        val total: Long = 0,
    ) : PackEvent()

    /**
     * done and total are private, so receivers see only the status.
     */
    class SaveProgress(
        val status: SaveStatus,
        private val done: Long = 0,
        private val total: Long = 0,
    ) : PackEvent()

    enum class SaveStatus {
        START,
        UI_SUCCESS,
        PROGRESS,
        FAIL,
        LIMIT,
        CONNECT,
        SAVE_SUCCESS,
    }

    enum class DownloadStatus {
        START,
        SUCCESS,
        PROGRESS,
        FAIL,
        LIMIT,
    }
}
