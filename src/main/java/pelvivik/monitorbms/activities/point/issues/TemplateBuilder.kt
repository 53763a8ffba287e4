/*
 * Replaces named placeholders written as {name} in a string, one call at a time.
 */
package pelvivik.monitorbms.activities.point.issues

internal class TemplateBuilder(
    var currentString: String
) {
    fun r(string: String, replacement: String) {
        currentString = currentString.replace("{$string}", replacement)
    }
}
