package kotterknife

import java.util.Collections
import java.util.WeakHashMap

/**
 * Registry for managing the lifecycle of ButterKnife Lazy values.
 *
 * Uses weak references to avoid leaking outside the lifecycle.
 */
internal object LazyRegistry {
  private val lazyMap = WeakHashMap<Any, MutableCollection<Lazy<*, *>>>()

  // declares generic in order to avoid side effects checks
  fun <T : Any> register(target: T, lazy: Lazy<T, *>) {
    val lazyCollection = lazyMap[target]
        ?: Collections.newSetFromMap(WeakHashMap<Lazy<*, *>, Boolean>()).also {
          lazyMap[target] = it
        }
    lazyCollection.add(lazy)
  }

  fun reset(target: Any) {
    // Targets that never registered anything are ignored.
    lazyMap[target]?.forEach { it.reset() }
  }
}
