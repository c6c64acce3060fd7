package hints

/** The make-pack hint that the pack edit page may show on opening (registered in ServiceLocator). */
interface MakePackHints {
    /** Re-reads whether the hint is due. */
    fun refresh()

    fun shouldShow(): Boolean

    fun show()
}
