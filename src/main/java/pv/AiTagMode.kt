package pv

/** Where the tag sticker screen takes its stickers from (sent in its launch intent). */
enum class AiTagMode {
    /** Stickers found for one tag. */
    AI_TAG_SEARCH,
    /** Stickers of the tags the user picked (stored under "key_favorite_tags"). */
    MY_TAG_STICKER,
    /** One sticker tab of the server, named by the tag. */
    TABS_STICKERS,
    /** Stickers of several tags at once (the child tags). */
    MULTI_AI_TAG,
    /** The stickers the server lists under one tag. */
    TAGS_TAB,
}
