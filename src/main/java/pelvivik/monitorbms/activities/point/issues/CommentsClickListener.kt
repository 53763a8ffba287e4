/*
 * Opens a dialog for editing the mechanic comment, customer comment, diagnostic result and cup
 * count of the issue's update. The fields are prefilled from activity.issueData.update, and OK
 * writes all four values back to it.
 */
package pelvivik.monitorbms.activities.point.issues

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import pelvivik.monitorbms.R

class CommentsClickListener(private val activity: EditIssueActivity) : View.OnClickListener {

	override fun onClick(view: View) {
		val dialogView = activity.layoutInflater.inflate(R.layout.dialog_order_add_comments, null)
		AlertDialog.Builder(activity)
			.setView(dialogView)
			.setTitle(activity.getString(R.string.specify_comments))
			.setPositiveButton(R.string.ok) { di, i ->
				activity.issueData.update!!.mechanicComment = dialogView.findViewById<TextView>(R.id.commentMechanic).text.toString()
				activity.issueData.update!!.customerComment = dialogView.findViewById<TextView>(R.id.commentCustomer).text.toString()
				activity.issueData.update!!.diagnosticResult = dialogView.findViewById<TextView>(R.id.diagnosticResult).text.toString()
				// Blank or non-numeric input, such as "12a", is stored as null rather than
				// failing.
				activity.issueData.update!!.countOfCup = dialogView.findViewById<TextView>(R.id.totalCounter).text.toString().toIntOrNull()
			}
			.setNegativeButton(R.string.cancel) { _, _ -> }
			.show()
		// The fields are filled after show() on the same inflated view, so the dialog opens with
		// the current values. Edits are dropped on Cancel, because only OK writes them back.
		dialogView.findViewById<TextView>(R.id.commentMechanic).text = activity.issueData.update!!.mechanicComment
		dialogView.findViewById<TextView>(R.id.commentCustomer).text = activity.issueData.update!!.customerComment
		dialogView.findViewById<TextView>(R.id.diagnosticResult).text = activity.issueData.update!!.diagnosticResult
		// A null count shows as an empty field, which OK turns back into null.
		dialogView.findViewById<TextView>(R.id.totalCounter).text = (activity.issueData.update!!.countOfCup?.toString() ?: "")
	}

}
