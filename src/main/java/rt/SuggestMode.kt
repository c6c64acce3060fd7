package rt

/** Whether a search screen starts on its suggestions or searches its given keyword at once. */
enum class SuggestMode { SUGGEST, NO_SUGGEST }
