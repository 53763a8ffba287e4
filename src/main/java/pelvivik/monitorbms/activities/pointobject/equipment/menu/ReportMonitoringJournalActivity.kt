/*
 * Shows a monitoring journal fragment for a point whose code and name arrive as intent extras.
 * onCreate sets up the toolbar and header text. It adds the fragment under a fixed tag only on
 * first creation, because after recreation the fragment manager restores the fragment itself.
 * onStart then finds the fragment by that tag and makes its root view fill the container in both
 * dimensions.
 */
package pelvivik.monitorbms.activities.pointobject.equipment.menu

import activitystarter.Arg
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.marcinmoskala.activitystarter.argExtra
import kotterknife.bindView
import pelvivik.monitorbms.R
import pelvivik.monitorbms.activities.point.tabs.journal.MonitoringJournalFragmentStarter
import pelvivik.monitorbms.base.BaseActivity

class ReportMonitoringJournalActivity: BaseActivity() {
    @Arg val code: String by argExtra()
    @Arg val name: String by argExtra()

    private val titleView by bindView<TextView>(R.id.title)
    private val nameView by bindView<TextView>(R.id.name)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_report_journal)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        titleView.text = getString(R.string.mc_journal)
        nameView.text = name

        if (savedInstanceState == null) {
            val fragment = MonitoringJournalFragmentStarter.newInstance(null, code)

            supportFragmentManager.beginTransaction().apply {
                add(R.id.container, fragment, tag_fragment)
                commit()
            }
        }
    }

    override fun onStart() {
        super.onStart()

        // super.onStart() runs the transaction committed in onCreate, or starts the restored
        // fragment, so the fragment and its view exist here. Before that call, the !! checks
        // would throw.
        val fragment = supportFragmentManager.findFragmentByTag(tag_fragment)
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        fragment!!.view!!.layoutParams = params
    }

    companion object {
        /**
         * The same tag adds the fragment and finds it again in onStart, so the two uses must stay
         * equal.
         */
        private var tag_fragment = "fragment"
    }
}
