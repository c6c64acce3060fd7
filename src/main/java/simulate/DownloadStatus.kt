package simulate

/** Steps that the pack-making progress dialog shows, from preparing to added or downloaded. */
enum class DownloadStatus {
    PREPARE, CONNECT, ADD_SUCCESS, ADD_FAILED, ADD_CANCEL, DOWNLOAD_SUCCESS, DOWNLOAD_FAILED;

    val failed: Boolean get() = this == ADD_FAILED || this == ADD_CANCEL || this == DOWNLOAD_FAILED
    val succeeded: Boolean get() = this == ADD_SUCCESS || this == DOWNLOAD_SUCCESS
}
