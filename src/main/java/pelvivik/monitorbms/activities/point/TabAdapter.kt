/*
 * Supplies a view pager with one fragment per tab kind not in the hidden set, in enum declaration
 * order, each built from the point's id, name and address.
 */
package pelvivik.monitorbms.activities.point

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import pelvivik.monitorbms.permissions.PointActivityTab

class TabAdapter(
    private val context: Context,
    fm: FragmentManager,
    private val id: String,
    private val name: String,
    private val address: String,
    private val hiddenItems: Set<PointActivityTab>
) : FragmentStatePagerAdapter(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    val items: List<PointActivityTab> = PointActivityTab.values().filter { it !in hiddenItems }
    /**
     * Fragments are created eagerly when the adapter is constructed, and getItem returns the same
     * instance for a position on every call.
     */
    val fragments: List<Fragment> = items.map { it.fragmentProvider(id, name, address) }
    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return context.getString(items[position].title)
    }

    override fun getCount(): Int {
        return items.size
    }
}
