/*
 * Function object that adds a Cancel negative button with an empty handler to an Anko alert
 * builder, so the button only closes the alert.
 */
package pelvivik.monitorbms.activities.point.issues

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

internal object AskForFinalInformationWorkTimeNotSetCancel : (AlertBuilder<DialogInterface>) -> Unit {
    override fun invoke(builder: AlertBuilder<DialogInterface>) {
        builder.negativeButton(android.R.string.cancel, {})
    }
}
