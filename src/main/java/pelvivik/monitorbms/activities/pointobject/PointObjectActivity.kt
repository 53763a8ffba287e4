/*
 * Shows one point object: a subclass supplies the descriptor provider, and onCreate inflates the
 * layout, sets the toolbar as the action bar and fills the screen from the loaded object. The
 * provider's callback sets the toolbar title, the image, the list of permitted screens and the
 * header text rows, in that order. Tapping a list row opens that screen, and a long press on the
 * toolbar copies its title.
 */
package pelvivik.monitorbms.activities.pointobject

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar

import com.facebook.drawee.view.SimpleDraweeView

import kotterknife.bindView

import pelvivik.monitorbms.R
import pelvivik.monitorbms.base.BaseActivity
import pelvivik.monitorbms.pointobjects.PointObjectDescriptorProvider
import pelvivik.monitorbms.pointobjects.PointObjectScreen
import pelvivik.monitorbms.util.SimpleListViewAdapter
import pelvivik.monitorbms.util.settings

abstract class PointObjectActivity : BaseActivity() {
    /**
     * These views are looked up lazily by kotterknife on first access, so none of them may be
     * touched before setContentView in onCreate.
     */
    private val headerItemsContainer: LinearLayout by bindView(R.id.header_items_container)
    protected val toolbar: Toolbar by bindView(R.id.toolbar)
    protected val image: SimpleDraweeView by bindView(R.id.image)
    protected val listView: ListView by bindView(R.id.list)

    /**
     * Subclasses decide where the point object comes from, and onCreate asks it for the object
     * once.
     */
    abstract val pointObjectDescriptorProvider: PointObjectDescriptorProvider

    /**
     * The cast holds because the adapter set in onCreate is built only from pointObject.screens,
     * so every row item is a PointObjectScreen.
     */
    private val itemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
        val screen: PointObjectScreen = parent.getItemAtPosition(position) as PointObjectScreen
        screen.open(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_point_object)
        // The toolbar can only be bound here because setContentView has just inflated the layout
        // that contains it.
        setSupportActionBar(toolbar)

        // We don't need any action bar title
        title = ""

        // In order to copy equipment's name to clipboard we just need to long tap on the toolbar
        toolbar.setOnLongClickListener {
            val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // This copies whatever the toolbar shows at the moment, which is empty until the
            // provider callback has set the point object's name.
            val clip = ClipData.newPlainText("equipment name", toolbar.title)
            clipboard.setPrimaryClip(clip)
            Toast.makeText(this@PointObjectActivity, R.string.equipment_name_has_been_copied_into_clipboard, Toast.LENGTH_SHORT).show()
            // Returning true consumes the long press.
            true
        }

        // Get data for the point
        pointObjectDescriptorProvider.getPointObject(dataLoadingContext) { pointObject ->
            // Toolbar
            toolbar.title = pointObject.name

            // Image
            val imageUri = pointObject.imageUri
            // If there is no image URI, the bundled unknown drawable is shown instead.
            if (imageUri == null) {
                val placeholder = R.drawable.unknown
                image.setActualImageResource(placeholder)
            } else {
                image.setImageURI(imageUri)
            }

            // Update ListView
            listView.adapter = SimpleListViewAdapter(this@PointObjectActivity, R.layout.item_point_object_report, pointObject.screens.filter { screen ->
                this@PointObjectActivity.settings.arePermitted(*screen.requiredPermissions)
            }) {
                // Each row draws its screen's icon and title, and screens whose required
                // permissions the settings reject were already filtered out, so they can neither
                // be shown nor clicked.
                itemView.findViewById<ImageView>(R.id.icon).setImageResource(model.iconResourceId)
                itemView.findViewById<TextView>(R.id.text).text = getString(model.titleResourceId)
            }

            // Enable nested scrolling where supported
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Nested scrolling on a ListView is only available from Lollipop.
                listView.isNestedScrollingEnabled = true
            }

            listView.onItemClickListener = itemClickListener

            // Each header string gets its own TextView appended to the container, and nothing is
            // cleared first, so a second callback would duplicate the headers.
            pointObject.headerItems.forEach {
                addHeaderItem(it)
            }
        }
    }

    /**
     * The view is inflated against the container without attaching, then given wrap_content
     * LinearLayout params and added by hand, so each call appends one row at the end.
     */
    protected fun addHeaderItem(text: String) {
        val item = layoutInflater.inflate(
                R.layout.item_point_object_activity_header,
                headerItemsContainer,
                false) as TextView
        item.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        item.text = text
        headerItemsContainer.addView(item)
    }

}
