/*
 * Shows a button whose text is either the title or the selected item's text, and on tap opens a
 * single-choice AlertDialog that lists the items. Setting title, items or selectedIndex refreshes
 * the label through onModelUpdated. Picking a row in the dialog writes selectedIndex, which
 * completes the loop. The dialog's adapter is built fresh on each tap and reads items and
 * selectedIndex directly, so it shows the state at that moment.
 */
package ru.pelvivik.android.components.dialogspinner

import android.app.AlertDialog
import android.content.Context
import android.database.DataSetObserver
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckedTextView
import android.widget.ListAdapter
import androidx.core.content.ContextCompat
import ru.pelvivik.android.R

class DialogSpinner(context: Context, attr: AttributeSet) :
    Button(
        context,
        attr,
        android.R.attr.textViewStyle
    ) {

    @Suppress("MemberVisibilityCanBePrivate")
    var title: String = ""
        set(value) {
            field = value
            onModelUpdated()
        }

    @Suppress("MemberVisibilityCanBePrivate")
    var items: List<DialogSpinnerItem> = emptyList()
        set(value) {
            field = value
            // A selection that no longer fits the new list is cleared to -1, which shows the
            // title; for example, index 3 with a two-item list.
            if (selectedIndex < 0 || selectedIndex >= value.size) {
                selectedIndex = -1
            }
            onModelUpdated()
        }

    var selectedIndex = -1
        set(value) {
            // Only -1 (nothing selected) or a valid position is accepted; any other value throws
            // IllegalArgumentException.
            require(value == -1 || value in items.indices)
            field = value
            onModelUpdated()
        }

    /**
     * Tapping is reserved for opening the dialog, so outside listeners are rejected; init
     * registers its own listener through super.
     */
    override fun setOnClickListener(onClickListener: OnClickListener?) {
        throw UnsupportedOperationException("Setting click listener for DialogSpinner is not supported")
    }

    init {
        ContextCompat.getDrawable(
            context,
            R.drawable.ic_arrow_drop_down_black_24dp
        )!!.let { caretDrawable ->
            caretDrawable.setBounds(0, 0, 24, 24)
            setCompoundDrawablesWithIntrinsicBounds(null, null, caretDrawable, null)
        }

        super.setOnClickListener {
            showDialog()
        }
    }

    private fun showDialog() {
        AlertDialog.Builder(context)
            .setTitle(title)
            .setAdapter(createAdapter()) { _, which ->
                selectedIndex = which
            }
            .show()
    }

    private fun onModelUpdated() {
        when {
            selectedIndex < 0 || selectedIndex >= items.size -> {
                text = title
            }
            else -> {
                text = items[selectedIndex].text
            }
        }
    }


    /**
     * Data-set observers are ignored because the adapter holds no copy: every call reads items
     * live. Disabled items report isEnabled false, so their rows can't be clicked.
     */
    private fun createAdapter() = object : ListAdapter {
        override fun registerDataSetObserver(observer: DataSetObserver) {}
        override fun unregisterDataSetObserver(observer: DataSetObserver) {}
        override fun getItemViewType(position: Int) = 0
        override fun hasStableIds() = false
        override fun areAllItemsEnabled() = items.all { it.isEnabled }
        override fun getItemId(position: Int) = 0L
        override fun isEmpty() = items.isEmpty()
        override fun getViewTypeCount() = 1
        override fun isEnabled(position: Int) = items[position].isEnabled
        override fun getItem(position: Int) = items[position]

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View =
            (convertView ?: View.inflate(
                context,
                android.R.layout.select_dialog_singlechoice,
                null
            )).also {
                // Rows inflated from the platform single-choice layout may be recycled, so the
                // text, checked state and enabled state are all reset for each position.
                it.findViewById<CheckedTextView>(android.R.id.text1).let { itemView ->
                    val item = items[position]

                    itemView.text = item.text
                    itemView.isChecked = (position == selectedIndex)
                    itemView.isEnabled = item.isEnabled
                }
            }

        override fun getCount() = items.size
    }
}
