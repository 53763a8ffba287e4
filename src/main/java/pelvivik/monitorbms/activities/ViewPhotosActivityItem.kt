/*
 * Holds one photo's caption, full image URL and thumbnail URL.
 */
package pelvivik.monitorbms.activities

data class ViewPhotosActivityItem(
        val title: String,
        val url: String,
        val thumbnailUrl: String
)
