/*
 * Click listener that dismisses the given main dialog on any click and does nothing else.
 */
package pelvivik.monitorbms.activities.point.issues

import android.view.View
import androidx.appcompat.app.AlertDialog

internal class AskForFinalInformationDismissListener(private val mainDialog: AlertDialog) : View.OnClickListener {
    override fun onClick(view: View) {
        mainDialog.dismiss()
    }
}
