/*
 * Lets the user pick a work from the list that WorksDBService.readAll returns, narrow that list by
 * typed keywords, set a comment, a count and two flags, and pass the result to the hosting
 * activity. The arguments prefill the inputs, and the work whose code equals codeArg starts out
 * selected. Each filter keystroke schedules a list refresh, and tapping a row changes
 * selectedWork. The OK button calls host.addWork only once a work is selected, then navigates
 * back.
 */
package pelvivik.monitorbms.activities.point.issues

import activitystarter.Arg
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.marcinmoskala.activitystarter.argExtra
import kotterknife.bindView
import pelvivik.monitorbms.R
import pelvivik.monitorbms.dao.model.Works
import pelvivik.monitorbms.database.greendao.DaoServiceFactory
import pelvivik.monitorbms.database.greendao.WorksDBService
import pelvivik.monitorbms.util.SimpleRecyclerViewAdapter

class AddWorkFragment : Fragment() {
    private val warrantyCheckBox by bindView<CheckBox>(R.id.warranty)
    private val recommendedCheckBox by bindView<CheckBox>(R.id.recommendedCheckBox)
    private val commentEdit by bindView<EditText>(R.id.comment)
    private val countEdit by bindView<EditText>(R.id.count)
    private val selectedTextView by bindView<TextView>(R.id.selected)
    private val filterEdit by bindView<EditText>(R.id.filter)
    private val listView by bindView<RecyclerView>(R.id.recyclerView)
    private val addButton by bindView<TextView>(R.id.ok)
    @get:Arg val idArg: Int by argExtra()
    @get:Arg val codeArg: String by argExtra()
    @get:Arg val countArg: Double by argExtra()
    @get:Arg val commentArg: String by argExtra()
    @get:Arg val warrantyArg: Boolean by argExtra()
    @get:Arg val recommendedArg: Boolean by argExtra()
    /**
     * The activity must implement AddItemFragmentHost, or reading this property throws
     * ClassCastException.
     */
    private val host: AddItemFragmentHost get() = activity as AddItemFragmentHost
    /**
     * The setter mirrors the selection into selectedTextView and shows an empty label for null, so
     * it may only be assigned once the view exists.
     */
    private var selectedWork: Works? = null
        set(value) {
            field = value
            selectedTextView.text = value?.name ?: ""
        }
    private val handler = Handler()

    // Every whitespace-separated keyword of the filter must occur in the work's name or code
    private val visibleWorks: List<Works> get() {
        val query = filterEdit.text
        return if (query.isBlank()) works
        else {
            // For the filter text "  Pump Valve ", the keywords are ["pump", "valve"]. A work
            // named "Valve" with code "PUMP-1" still matches, because each keyword may hit either
            // field.
            val keywords = query.toString().toLowerCase().trim { it <= ' ' }.split("\\s+".toRegex()).dropLastWhile { it.isEmpty() }
            works.filter { keywords.all { keyword -> it.name.toLowerCase().contains(keyword) || it.code.toLowerCase().contains(keyword) } }
        }
    }

    /**
     * The works are read once, when the fragment is constructed, so all later filtering runs in
     * memory on this list.
     */
    private val works = DaoServiceFactory.getInstance()
            .getService(WorksDBService::class.java)
            .readAll()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_add_work, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        warrantyCheckBox.isChecked = warrantyArg
        recommendedCheckBox.isChecked = recommendedArg
        commentEdit.setText(commentArg)
        // A Double always renders with a decimal point, so a count of 2 shows as "2.0".
        countEdit.setText(countArg.toString())
        // If no code matches, nothing is selected. If several match, the first one in the list
        // wins.
        selectedWork = works.firstOrNull { it.code == codeArg }

        listView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        listView.adapter = SimpleRecyclerViewAdapter(R.layout.item_keyword, visibleWorks) {
            val textView = this.itemView.findViewById<TextView>(R.id.text)
            textView.text = model.name

            itemView.setOnClickListener {
                selectedWork = model
            }
        }
        // This recomputes visibleWorks from the current filter text and replaces the adapter's
        // whole item list.
        val listUpdate = {
            (listView.adapter as SimpleRecyclerViewAdapter<Works>)
                    .items = visibleWorks
        }
        // Same instance for removal and posting so that pending updates are debounced
        val listUpdateRunnable = Runnable { listUpdate() }

        filterEdit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Each keystroke cancels the pending refresh and starts a new one, so typing "abc"
                // quickly refreshes the list once, 100 ms after the last key.
                handler.removeCallbacks(listUpdateRunnable)
                handler.postDelayed(listUpdateRunnable, 100)
            }
        })

        addButton.setOnClickListener {
            val work = selectedWork
            if (work != null) {
                host.addWork(commentEdit.text.toString(), countEdit.text.toString().toDoubleOrNull() ?: 1.0, warrantyCheckBox.isChecked, recommendedCheckBox.isChecked, work, idArg)
                // This runs only after the host has received the work, and it throws if the
                // fragment is no longer attached to an activity.
                activity!!.onBackPressed()
            }
        }
    }
}
