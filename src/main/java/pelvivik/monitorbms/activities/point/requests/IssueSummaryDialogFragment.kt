/*
 * Shows a single issue summary in a modal dialog by reusing the issue list adapter with one row.
 * The summary is stored in the fragment's arguments bundle, and onCreateDialog reads it back
 * through the issueSummary property when it builds the list.
 */
package pelvivik.monitorbms.activities.point.requests

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import ru.pelvivik.monitorbms.client.IssueSummary

import pelvivik.monitorbms.R
import pelvivik.monitorbms.activities.point.issues.IssueListAdapter
import pelvivik.monitorbms.activities.point.tabs.issues.adapter.issue.IssueViewModel

class IssueSummaryDialogFragment() : DialogFragment() {
    /**
     * The framework recreates the fragment through the no-argument constructor, so this one only
     * puts the summary into the arguments, where it survives that rebuild.
     */
    constructor(issueSummary: IssueSummary) : this() {
        arguments = Bundle().apply { putSerializable("issueSummary", issueSummary) }
    }

    // Read from the arguments, which the framework hands back when it rebuilds the fragment.
    val issueSummary: IssueSummary
        get() = arguments!!.getSerializable("issueSummary") as IssueSummary

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity = activity!!

        // The root of the inflated layout is cast directly to RecyclerView, so the cast throws if
        // the layout's root is any other view.
        val content = (activity.layoutInflater.inflate(R.layout.dialog_request_summary, null) as RecyclerView).apply {
            layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
            adapter = IssueListAdapter(activity).apply {
                ignoreBackgroundColor = true
                setData(listOf(IssueViewModel(activity, issueSummary)))
            }
        }

        return AlertDialog.Builder(activity)
            .setView(content)
            .setNeutralButton(R.string.close) { dialog, _ -> dialog.dismiss() }
            .create()
    }
}
