package pelvivik.monitorbms.activities.point.issues

/**
 * File-private, so only code in this file uses these modes.
 */
private enum class InterfaceMode {
    FULL, EASY_WC
}
