/*
 * A mutable holder for a title and an optional list of string items.
 */
package app.favorites

class BookmarkEntry {
    var title: String = ""
    var items: List<String>? = null
}
