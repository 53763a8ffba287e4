/*
 * Pairs each navigation menu entry with its R.id item id, so code can switch on enum constants
 * instead of raw ids.
 */
package pelvivik.monitorbms

enum class NavigationMenuItem(val id: Int) {
    SALES_POINTS(R.id.nav_points_list),
    WORKING_DAY(R.id.nav_working_day),
    UPLOAD_QUEUE(R.id.nav_upload_queue),
    ISSUES(R.id.nav_issues_list),
    PREFERENCES(R.id.nav_preferences),
    INTELOCATE(R.id.nav_intelocate),
    IDENTIFY_DEVICE(R.id.nav_identify_device),
    ABOUT(R.id.nav_about),
    HELP(R.id.nav_help),
    LOGOUT(R.id.nav_logout)
}
