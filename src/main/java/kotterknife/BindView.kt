package kotterknife

import android.app.Activity
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * The view is looked up on first read and kept; a missing view throws IllegalStateException.
 */
fun <V : View> View.bindView(id: Int): ReadOnlyProperty<View, V> =
  required(id) { findViewById(it) }

fun <V : View> Activity.bindView(id: Int): ReadOnlyProperty<Activity, V> =
  required(id) { findViewById(it) }

fun <V : View> RecyclerView.ViewHolder.bindView(id: Int): ReadOnlyProperty<RecyclerView.ViewHolder, V> =
  required(id) { itemView.findViewById(it) }

/**
 * Fragment views are recreated, so these values are registered and KotterKnife.reset(fragment)
 * makes the next read look the view up again.
 */
fun <V : View> Fragment.bindView(id: Int): ReadOnlyProperty<Fragment, V> =
  Lazy<Fragment, V> { fragment, property ->
    fragment.view?.findViewById<V>(id) ?: viewNotFound(id, property)
  }.also { LazyRegistry.register(this, it) }

private fun <T : Any, V : View> required(id: Int, finder: T.(Int) -> V?) =
  Lazy<T, V> { target, property -> target.finder(id) ?: viewNotFound(id, property) }

private fun viewNotFound(id: Int, property: KProperty<*>): Nothing =
  throw IllegalStateException("View ID $id for '${property.name}' not found.")

internal class Lazy<in T : Any, out V>(private val initializer: (T, KProperty<*>) -> V) : ReadOnlyProperty<T, V> {

  private object EMPTY

  private var value: Any? = EMPTY

  override fun getValue(thisRef: T, property: KProperty<*>): V {
    if (value === EMPTY) {
      value = initializer(thisRef, property)
    }
    @Suppress("UNCHECKED_CAST")
    return value as V
  }

  fun reset() {
    value = EMPTY
  }
}
