/*
 * Lists journal entries for either a point of sale or a piece of equipment over a date range,
 * chosen by whichever optional argument is set. loadData builds a GetIssues request URL from the
 * current session id, the chosen code, the target kind and both dates. It takes a loading token
 * keyed by that URL and issues a GET tied to the fragment lifecycle. A successful response is
 * parsed by Gson into entries and assigned to listItems, which the createAdapter adapter renders
 * row by row. Each response path releases the token first, and each failure reports a connection
 * error whose retry repeats the same load.
 */
package pelvivik.monitorbms.activities.point.tabs.journal

import activitystarter.Arg
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.loopj.android.http.RequestParams
import com.loopj.android.http.TextHttpResponseHandler
import com.marcinmoskala.activitystarter.argExtra
import cz.msebera.android.httpclient.Header
import org.joda.time.LocalDate
import ru.pelvivik.android.util.log_tag
import pelvivik.monitorbms.R
import pelvivik.monitorbms.activities.point.tabs.BaseListFragmentWithDateRange
import pelvivik.monitorbms.app
import pelvivik.monitorbms.network.api
import pelvivik.monitorbms.util.SimpleRecyclerViewAdapter
import pelvivik.monitorbms.util.yesno
import timber.log.Timber

class MonitoringJournalFragment : BaseListFragmentWithDateRange<MonitoringJournalEntry>(R.layout.fragment_list_with_date_range) {

    @get:Arg(optional = true)
    var pointCodeArg: String? by argExtra()

    @get:Arg(optional = true)
    var equipmentCodeArg: String? by argExtra()

    // Journal is shown either for a point of sale or for a piece of equipment
    private val type: Type
        get() {
            // pointCodeArg wins when both arguments are set; with neither set, any read of type
            // throws, so one must be supplied before loading.
            return when {
                pointCodeArg != null -> Type.POS
                equipmentCodeArg != null -> Type.Equipment
                else -> throw IllegalStateException()
            }
        }

    override fun createAdapter(): SimpleRecyclerViewAdapter<MonitoringJournalEntry> {
        return SimpleRecyclerViewAdapter<MonitoringJournalEntry>(R.layout.item_journal) {
            itemView.findViewById<TextView>(R.id.datetime).text = model.date
            itemView.findViewById<TextView>(R.id.description).text = model.description
            itemView.findViewById<TextView>(R.id.number).text = model.number
            itemView.findViewById<TextView>(R.id.problem).text = model.problem
            itemView.findViewById<TextView>(R.id.operator).text = model.operator
            itemView.findViewById<TextView>(R.id.pos_operator).text = model.gsOperator
            itemView.findViewById<TextView>(R.id.source).text = model.source
            itemView.findViewById<TextView>(R.id.result).text = model.result
            // Only the exact string "true" shows as yes; any other value, including "TRUE", shows
            // as no. context!! throws if the fragment is detached during binding.
            itemView.findViewById<TextView>(R.id.solved_by_phone).text = context!!.yesno(
                model.solvedOnPhone == "true"
            )
        }
    }

    override fun loadData(startDate: LocalDate, endDate: LocalDate) {
        val type = type
        // The !! holds because type was derived from the same argument being non-null.
        val code = when (type) {
            Type.POS -> pointCodeArg!!
            Type.Equipment -> equipmentCodeArg!!
        }
        // The third argument is fixed to "all", and the fourth is "unit" for a point or
        // "equipment" otherwise. Both dates are formatted as yyyyMMdd: eight digits, no
        // separators.
        val url =
            "api_mc_http.php?simpleres=1&data_in=GetIssues(\"${app.authentication.currentSid}\",\"$code\",\"all\",\"${if (this.type == Type.POS) "unit" else "equipment"}\",\"${startDate.toString("yyyyMMdd")}\",\"${endDate.toString("yyyyMMdd")}\")"
        val token = dataLoadingContext.acquireLoadingToken(url)
        api.get(
            lifecycle, url, RequestParams(),
            object : TextHttpResponseHandler() {
                override fun onSuccess(statusCode: Int, headers: Array<Header>, responseString: String) {
                    token.release()
                    // TypeToken keeps the array element type so Gson builds MonitoringJournalEntry
                    // objects; a body that is not a JSON array of objects throws into the catch.
                    val listType = object : TypeToken<Array<MonitoringJournalEntry>>() {}.type
                    val entrys = try {
                        Gson().fromJson<Array<MonitoringJournalEntry>>(responseString, listType)
                    } catch (e: Throwable) {
                        Timber.tag(log_tag).e(e, "Error parsing response")
                        // A parse failure is logged and reported with a retry; the list keeps its
                        // old items.
                        dataLoadingContext.reportError(getString(R.string.connection_error)) {
                            loadData(startDate, endDate)
                        }
                        return
                    }
                    // Gson returns null for an empty body or a literal null, which is treated like
                    // a failed request.
                    if (entrys == null) {
                        dataLoadingContext.reportError(getString(R.string.connection_error)) {
                            loadData(startDate, endDate)
                        }
                        return
                    }
                    // The shown list changes only here; an empty JSON array clears it.
                    listItems = entrys.toList()
                }

                override fun onFailure(
                    statusCode: Int,
                    headers: Array<Header>?,
                    responseString: String?,
                    throwable: Throwable
                ) {
                    // Any non-success status or network error ends here; the retry re-requests the
                    // same range with the current arguments.
                    token.release()
                    dataLoadingContext.reportError(getString(R.string.connection_error)) {
                        loadData(
                            startDate,
                            endDate
                        )
                    }
                }
            })
    }

    /**
     * Picks which code argument and which target kind go into the request.
     */
    enum class Type {
        POS, Equipment
    }
}
