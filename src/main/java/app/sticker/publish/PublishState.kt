package app.sticker.publish

/**
 * Represents the state of the publish flow.
 */
enum class PublishState {
    CREATE,

    PREPARE,

    CONNECT,

    SUCCESS_CANCEL,

    SUCCESS_ADDED,

    SUCCESS_PUBLISH,

    PUBLISHING,

    /**
     * Publish operation failed.
     */
    PUBLISH_FAIL,

    /**
     * Publish operation completed successfully.
     */
    PUBLISH_SUCCESS,

    /**
     * Generic failure state.
     */
    FAIL
}
