package pelvivik.monitorbms.activities.point.issues

/**
 * Read by EditIssueActivity and its helper classes.
 */
internal enum class InterfaceMode {
    FULL, EASY_WC
}
