/*
 * Shows a prize's details as two tabs, check first and video second, under a two-line title. The
 * adapter owns both web fragments, which read lotteryCode and prizeCode back from this activity.
 * Tab taps move the pager, and setupWithViewPager keeps the tabs in step with swipes.
 */
package pelvivik.monitorbms.activities.pointobject.teamvortex

import activitystarter.Arg
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.marcinmoskala.activitystarter.argExtra
import kotterknife.bindView
import pelvivik.monitorbms.R
import pelvivik.monitorbms.base.BaseActivity
import pelvivik.monitorbms.util.SimpleWebFragment

class TeamVortexDetailsActivity : BaseActivity() {

    @Arg
    val lotteryCode: String by argExtra()
    @Arg
    val lotteryName: String by argExtra()
    @Arg
    val prizeCode: String by argExtra()
    @Arg
    val prizeName: String by argExtra()

    private val tabLayout by bindView<TabLayout>(R.id.tabLayout)
    private val viewPager by bindView<ViewPager>(R.id.viewPager)
    private val titleView by bindView<TextView>(R.id.title)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_teamcortex_details)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        // For lotteryName "Spring" and prizeName "Car", the title shows "Spring" above "Car".
        titleView.text = lotteryName + "\n" + prizeName
        // Selecting a tab moves the pager to the page with the same index. Reselecting or
        // unselecting a tab needs no action.
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener{
            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                viewPager.currentItem = tab.position
            }
        })
        viewPager.adapter = PagerAdapter(supportFragmentManager)
        viewPager.currentItem = 0
        // Builds the tabs from the adapter's count and page titles, so the adapter is assigned
        // first.
        tabLayout.setupWithViewPager(viewPager)
    }

    /**
     * Both fragments are created once, when the adapter is built. Index 0 is the receipt check and
     * index 1 is the video.
     */
    inner class PagerAdapter constructor(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        private val fragments: List<SimpleWebFragment> = listOf(TeamVortexDetails_CheckFragment(),
                TeamVortexDetails_VideoFragment()
        )


        /**
         * A position other than 0 or 1 throws. The pager only asks for positions below getCount.
         */
        override fun getItem(pos: Int): Fragment {
            when (pos) {
                0 -> return fragments[0];
                1 -> return fragments[1];
                else -> throw IllegalArgumentException()
            }
        }

        /**
         * Titles use the same index order as getItem, so each tab label matches its page.
         */
        override fun getPageTitle(pos: Int): CharSequence {
            when (pos) {
                0 -> return this@TeamVortexDetailsActivity.getString(R.string.check)
                1 -> return this@TeamVortexDetailsActivity.getString(R.string.video)
                else -> throw IllegalArgumentException()
            }

        }

        /**
         * Must stay equal to the number of fragments and to the cases in getItem and getPageTitle.
         */
        override fun getCount(): Int {
            return 2;
        }

    }

}
