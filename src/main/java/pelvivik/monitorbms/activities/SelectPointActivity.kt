/*
 * Lets the user pick one point from a list and returns its code to the caller as the activity
 * result. The caller supplies point codes to leave out and a title; both go to the list fragment
 * and the screen. The fragment reports the choice through the PointListFragmentHost callback,
 * which finishes with RESULT_OK and the code under RESPONSE_POINT_CODE.
 */
package pelvivik.monitorbms.activities

import activitystarter.Arg
import activitystarter.MakeActivityStarter

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem

import androidx.appcompat.widget.Toolbar

import com.marcinmoskala.activitystarter.argExtra

import pelvivik.monitorbms.R
import pelvivik.monitorbms.base.BaseActivity
import pelvivik.monitorbms.database.room.Point
import pelvivik.monitorbms.fragments.PointListFragmentHost
import pelvivik.monitorbms.fragments.PointListFragmentStarter

@MakeActivityStarter
class SelectPointActivity : BaseActivity(), PointListFragmentHost {
    /**
     * Codes of points the list should not offer, passed to the fragment.
     */
    @get:Arg val argExcludedPoints: Array<String> by argExtra()
    @get:Arg val argTitle: String by argExtra()

    companion object {
        // Extra key under which the selected point's code is returned.
        const val RESPONSE_POINT_CODE = "POINT_CODE"
    }

    override fun onPointSelected(point: Point) {
        val data = Intent()
        data.putExtra(RESPONSE_POINT_CODE, point.code)
        setResult(RESULT_OK, data)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_point)
        setTitle(argTitle)
        supportFragmentManager.beginTransaction().apply {
            // On recreation the fragment manager restores the tagged fragment, so adding only when
            // it is absent prevents a duplicate list.
            if (supportFragmentManager.findFragmentByTag("content") == null) {
                add(R.id.content_holder, PointListFragmentStarter.newInstance(argExcludedPoints, true, false), "content")
                commit()
            }
        }
    }

    override fun onViewCreated() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Going back this way finishes without setting a result, so the caller receives
            // RESULT_CANCELED.
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

}
