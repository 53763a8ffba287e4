/*
 * Groups the layout IDs for the content, loading and error views into one shared RLEStateViews
 * value.
 */
package pelvivik.monitorbms.view

import ru.pelvivik.android.rledata.RLEStateViews

import pelvivik.monitorbms.R

val DefaultDataStateViews = RLEStateViews(
        R.id.content_view,
        R.id.loading_view,
        R.id.loading_bar,
        R.id.error_view,
        R.id.error_view_message,
        R.id.error_view_action
)
