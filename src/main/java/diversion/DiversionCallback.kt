package diversion

/** Events of the diversion dialog; onClick returns true when it handled the click itself. */
abstract class DiversionCallback {
    abstract fun onShow()

    abstract fun onClick(portal: String): Boolean
}
