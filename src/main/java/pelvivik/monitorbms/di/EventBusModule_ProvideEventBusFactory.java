/*
 * Hands out the EventBus from an EventBusModule instance. Here the module is an object, not a
 * static holder, and each get calls its provideEventBus method.
 */
package pelvivik.monitorbms.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import org.greenrobot.eventbus.EventBus;

@SuppressWarnings({
        "rawtypes",
        "cast"
})
public final class EventBusModule_ProvideEventBusFactory implements Factory<EventBus> {
    private final EventBusModule module;

    public EventBusModule_ProvideEventBusFactory(EventBusModule module) {
        this.module = module;
    }

    @Override
    public EventBus get() {
        return provideEventBus(module);
    }

    public static EventBusModule_ProvideEventBusFactory create(EventBusModule module) {
        return new EventBusModule_ProvideEventBusFactory(module);
    }

    // Null from provideEventBus throws NullPointerException instead of reaching an injection site.
    public static EventBus provideEventBus(EventBusModule instance) {
        return Preconditions.checkNotNull(instance.provideEventBus(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
