/*
 * Matches free-text search input against several field values. Every space-separated word must
 * appear, case-insensitively under the given locale, in at least one of the fields.
 */
package pelvivik.monitorbms.viewmodels

import java.util.Locale

class StandardFilter(filterString: String, private val locale: Locale) {
    /**
     * Repeated spaces produce empty pieces, which are dropped here, so a blank filter has no
     * components and match returns true for any fields.
     */
    private val filterComponents: List<String> = filterString.split(' ').filter { it.isNotEmpty() }

    fun match(vararg fieldValues: String): Boolean {
        for (filterComponent in filterComponents) {
            var componentMatches = false
            for (fieldValue in fieldValues) {
                if (fieldValue.lowercase(locale).contains(filterComponent.lowercase(locale))) {
                    componentMatches = true
                    break
                }
            }
            if (!componentMatches) return false
        }
        return true
    }
}
