/*
 * An AppConfig singleton, returned by App.appConfig, that supplies the FileProvider authority and
 * a snackbar theme.
 */
package pelvivik.monitorbms

import android.graphics.Color

import ru.pelvivik.android.AppConfig
import ru.pelvivik.android.ui.SnackbarBuilder
import ru.pelvivik.android.ui.Theming

object MyAppConfig : AppConfig {

    override val fileProviderAuthority: String = "pelvivik.monitorbms.provider"

    /**
     * Each snackbar passed through customizeSnackbar gets red action text and yellow message text.
     */
    override val theming: Theming = object : Theming {
        override fun customizeSnackbar(snackbarBuilder: SnackbarBuilder) {
            with(snackbarBuilder) {
                snackbar.setActionTextColor(Color.RED)
                textView.setTextColor(Color.YELLOW)
            }
        }
    }
}
