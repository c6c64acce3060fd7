/*
 * Three closed states carrying a title text, resource id or subtitle.
 */
package tenor

sealed class SearchState {
    class TitleState(val title: String) : SearchState()
    class TitleResIdState(val resId: Int) : SearchState()
    class SubtitleState(val title: String) : SearchState()
}
