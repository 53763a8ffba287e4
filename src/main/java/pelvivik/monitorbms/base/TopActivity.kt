/*
 * Base for top-level screens with a navigation drawer instead of an Up button. The drawer toggle
 * is wired once, on the first onStart. Each onResume refreshes the header, the handlers, the
 * checked item and the visible items from the app's authentication and navigationMenu. Choosing an
 * item closes the drawer and has navigationMenu open it with no transition animation.
 */
package pelvivik.monitorbms.base

import android.content.Intent
import android.view.MenuItem
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout

import com.google.android.material.navigation.NavigationView

import pelvivik.monitorbms.R
import pelvivik.monitorbms.app
import pelvivik.monitorbms.NavigationMenuItem
import pelvivik.monitorbms.activities.developer.DeveloperActivity
import pelvivik.monitorbms.util.setOnEasterEggClicks

abstract class TopActivity(private val menuItemId: Int): BaseActivity(homeAsUpEnabled = false) {
    /**
     * onStart runs every time the screen becomes visible, so this flag keeps the drawer listener
     * from being added more than once.
     */
    private var isFirstStart = true

    override fun onResume() {
        super.onResume()
        updateNavigationMenu()
    }

    override fun onStart() {
        super.onStart()
        if (isFirstStart) {
            isFirstStart = false
            initDrawer()
        }
    }

    private fun initDrawer() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        val toggle = ActionBarDrawerToggle(
            this,
            drawer,
            toolbar,
            R.string.navigation_drawer_open,
            R.string.navigation_drawer_close
        )
        drawer.addDrawerListener(toggle)
        toggle.syncState()
    }

    private fun updateNavigationMenu() {
        // The lookup is nullable, so a layout without nav_view skips the whole refresh.
        val navigationView = findViewById<NavigationView?>(R.id.nav_view)
        if (navigationView != null) {
            // Header view 0 must hold both the user text and the logo.
            val usernameView = navigationView.getHeaderView(0).findViewById<TextView>(R.id.usertext)
            usernameView.text = app.authentication.getUserFullName()
            val logoView = navigationView.getHeaderView(0).findViewById<ImageView>(R.id.logo_view)
            logoView.setOnEasterEggClicks("developer menu", handler = {
                val intent = Intent(this, DeveloperActivity::class.java)
                startActivity(intent)
            })
            navigationView.setNavigationItemSelectedListener {
                onNavigationItemSelected(it)
            }
            // menuItemId marks this screen's own entry as checked.
            navigationView.setCheckedItem(menuItemId)
            hideDisallowedNavigationMenuItems(navigationView)
        }
    }

    private fun onNavigationItemSelected(item: MenuItem): Boolean {
        val drawer = findViewById<DrawerLayout?>(R.id.drawer_layout)
        if (drawer != null) {
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START)
            }
            app.navigationMenu.openMenuItem(this, item.itemId)
            overridePendingTransition(0, 0)
            // Returning true makes NavigationView show the item as selected. When there is no
            // drawer_layout the method returns false and nothing opens.
            return true
        }
        return false
    }

    private fun hideDisallowedNavigationMenuItems(navigationView: NavigationView) {
        navigationView.menu.size().let { count ->
            val availableMenuItems: List<NavigationMenuItem> = app.navigationMenu.getAvailableMenuItems()
            // The range covers every menu index and is empty when the menu has no items.
            for (i in 0..count-1) {
                val itemMenu = navigationView.menu.getItem(i)
                // An item stays visible only if an available NavigationMenuItem has the same id.
                // For example, four items with three matching ids hide one. An empty available
                // list hides them all.
                itemMenu.isVisible = availableMenuItems.find{ it.id==itemMenu.itemId } != null
            }
        }
    }
}
