/*
 * Events from the pack detail flow: pack info, loaded stickers, and download or save progress,
 * each progress event tagged with a status. Receivers can branch over the sealed subclasses.
 */
package com.bratelio.sticker.moudle.detail

import android.net.Uri

sealed class PackEvent {
    /**
     * trayUri, fbName, insName and userId may be null; fbName and insName are not
     * readable outside.
     */
    class PackInfo(
        val name: String,
        val author: String,
        val trayUri: Uri?,
        val downloads: Long,
        val shares: Long,
        private val fbName: String?,
        private val insName: String?,
        val userId: String?,
    ) : PackEvent()

    /**
     * This class does not extend PackEvent, so it is not one of the sealed cases.
     */
    class ToggleFlags(
        val canSave: Boolean,
        val canShare: Boolean,
        val premium: Boolean,
    )

    class StickersLoaded(
        val stickers: List<SimpleSticker>,
    ) : PackEvent()

    /**
     * done and total default to zero, so a START or FAIL event can be sent as 0 of 0.
     */
    class DownloadProgress(
        val status: DownloadStatus,
        val done: Long = 0,
        val total: Long = 0,
    ) : PackEvent()

    /**
     * done and total are private, so a receiver can read only the status.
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
