/*
 * Resets every lazy value registered for a fragment, via LazyRegistry.
 */
package kotterknife

import androidx.fragment.app.Fragment

object KotterKnife {
  fun reset(fragment: Fragment) {
    LazyRegistry.reset(fragment)
  }
}
