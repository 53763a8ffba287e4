/*
 * Ties a lifecycle owner's EventBus registration to its lifecycle through the register and
 * unregister callbacks passed to withLifecycle.
 */
package pelvivik.monitorbms.util

import androidx.lifecycle.LifecycleOwner

import org.greenrobot.eventbus.EventBus

import ru.pelvivik.android.lifecycle.withLifecycle

fun LifecycleOwner.registerForEventBus() {
    withLifecycle(
        { EventBus.getDefault().register(this) },
        { EventBus.getDefault().unregister(this) }
    )
}
