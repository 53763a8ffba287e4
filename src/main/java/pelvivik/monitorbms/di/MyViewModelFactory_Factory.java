/*
 * Constructs MyViewModelFactory from a map of ViewModel classes to providers. get reads the map
 * from creatorsProvider and passes it to the MyViewModelFactory constructor. Every get therefore
 * yields a new factory object.
 */
package pelvivik.monitorbms.di;

import androidx.lifecycle.ViewModel;

import dagger.internal.Factory;

import java.util.Map;

import javax.inject.Provider;

@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class MyViewModelFactory_Factory implements Factory<MyViewModelFactory> {
    private final Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> creatorsProvider;

    public MyViewModelFactory_Factory(
            Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> creatorsProvider) {
        this.creatorsProvider = creatorsProvider;
    }

    @Override
    public MyViewModelFactory get() {
        return newInstance(creatorsProvider.get());
    }

    public static MyViewModelFactory_Factory create(
            Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> creatorsProvider) {
        return new MyViewModelFactory_Factory(creatorsProvider);
    }

    // Builds the factory directly from an already resolved map, with no null check on the map.
    public static MyViewModelFactory newInstance(
            Map<Class<? extends ViewModel>, Provider<ViewModel>> creators) {
        return new MyViewModelFactory(creators);
    }
}
