/*
 * Builds spinner entries with a builder lambda that runs before the superclass constructor
 * receives the array. Entries are wrapped so the spinner shows their text: value entries also
 * carry a value, while disabled entries are only labels that cannot be chosen and appear grey in
 * the drop-down.
 */
package ru.pelvivik.android.view.utilites.spinner

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import androidx.annotation.LayoutRes

class BuilderArrayAdapter<T : Any>(
        context: Context,
        @LayoutRes resource: Int,
        builderFunc: (BuilderArrayAdapter.ItemsBuilder<T>) -> Unit
)
    : ArrayAdapter<Any>(context, resource, ItemsBuilder<T>().also(builderFunc).items.toTypedArray()) {

    class ValueItem<T>(val value: T, val text: String) {
        override fun toString(): String = text
    }

    private class DisabledItem(val text: String) {
        override fun toString(): String = text
    }

    class ItemsBuilder<T : Any> {
        /**
         * Read-only view of the entries, in the order they were added.
         */
        val items: List<Any>
            get() = itemsImpl

        private var itemsImpl: MutableList<Any> = ArrayList()

        fun addValue(value: T, text: String = value.toString()) {
            itemsImpl.add(ValueItem(value, text))
        }

        fun addDisabledItem(text: String) {
            itemsImpl.add(DisabledItem(text))
        }
    }

    /**
     * Only entries added through addDisabledItem are disabled.
     */
    override fun isEnabled(position: Int): Boolean = (getItem(position) !is DisabledItem)

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getDropDownView(position, convertView, parent)
        (view as? TextView)?.run {
            if (!isEnabled(position)) {
                setTextColor(Color.GRAY)
            } else {
                setTextColor(Color.BLACK)
            }
        }
        return view
    }
}
