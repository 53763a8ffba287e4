/*
 * Supplies a CompositeDisposable tied to a Fragment. Each get reads the fragment from
 * fragmentProvider and calls the static FragmentModule.provideCompositeDisposable with it.
 */
package pelvivik.monitorbms.di;

import androidx.fragment.app.Fragment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Provider;

@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class FragmentModule_ProvideCompositeDisposableFactory implements Factory<CompositeDisposable> {
    // Provider of the fragment being injected. It is read on each get rather than stored as a
    // value.
    private final Provider<Fragment> fragmentProvider;

    public FragmentModule_ProvideCompositeDisposableFactory(Provider<Fragment> fragmentProvider) {
        this.fragmentProvider = fragmentProvider;
    }

    @Override
    public CompositeDisposable get() {
        return provideCompositeDisposable(fragmentProvider.get());
    }

    public static FragmentModule_ProvideCompositeDisposableFactory create(Provider<Fragment> fragmentProvider) {
        return new FragmentModule_ProvideCompositeDisposableFactory(fragmentProvider);
    }

    // Throws NullPointerException when FragmentModule returns null, since the binding is not
    // @Nullable.
    public static CompositeDisposable provideCompositeDisposable(Fragment fragment) {
        return Preconditions.checkNotNull(FragmentModule.provideCompositeDisposable(fragment), "Cannot return null from a non-@Nullable @Provides method");
    }
}
