/*
 * Shows the developer menu as a list, taking its entries from the injected DeveloperMenuViewModel.
 * Each row displays the entry's title. A tap runs the entry's action with this activity as Context
 * and then refreshes the list, so titles that depend on entry state are redrawn.
 */
package pelvivik.monitorbms.activities.developer

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView

import dagger.android.AndroidInjection

import javax.inject.Inject

import kotterknife.bindView

import pelvivik.monitorbms.R
import pelvivik.monitorbms.base.BaseActivity
import pelvivik.monitorbms.util.SimpleListViewAdapter

class DeveloperActivity : BaseActivity() {

    @Inject
    lateinit var mDeveloperMenuViewModel: DeveloperMenuViewModel

    private val listView: ListView by bindView(R.id.list_view)

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so mDeveloperMenuViewModel is set before the list
        // is built below; reading the lateinit field earlier would throw.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_developer)

        val list = mDeveloperMenuViewModel.developerMenuItems
        val creationTime = System.currentTimeMillis()

        // The row block gets itemView and model from the adapter; model is the DeveloperMenuItem
        // for that row.
        listView.adapter = SimpleListViewAdapter(this, android.R.layout.select_dialog_item, list) {

            val textView = itemView.findViewById<TextView>(android.R.id.text1)
            textView.text = model.title

            itemView.setOnClickListener {
                // Ignore clicks during the first second after the screen is created
                if (System.currentTimeMillis() - creationTime <= 1000) {
                    // With creationTime captured once in onCreate, a tap 800 ms after creation
                    // returns here, while a tap 1001 ms after creation reaches the action.
                    return@setOnClickListener
                }
                // After the action, notifyDataSetChanged rebinds the rows so a changed title, such
                // as the network toggle's, is shown.
                model.action(this@DeveloperActivity)
                (listView.adapter as ArrayAdapter<*>).notifyDataSetChanged()
            }
        }
    }
}
