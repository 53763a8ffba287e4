/*
 * Derives an AppCompatActivity from the Fragment being injected. get takes the fragment from its
 * provider and passes it to the static FragmentModule.provideAppCompatActivity. The result
 * therefore depends on whichever fragment the enclosing subcomponent supplies.
 */
package pelvivik.monitorbms.di;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class FragmentModule_ProvideAppCompatActivityFactory implements Factory<AppCompatActivity> {
    private final Provider<Fragment> fragmentProvider;

    public FragmentModule_ProvideAppCompatActivityFactory(Provider<Fragment> fragmentProvider) {
        this.fragmentProvider = fragmentProvider;
    }

    @Override
    public AppCompatActivity get() {
        return provideAppCompatActivity(fragmentProvider.get());
    }

    public static FragmentModule_ProvideAppCompatActivityFactory create(Provider<Fragment> fragmentProvider) {
        return new FragmentModule_ProvideAppCompatActivityFactory(fragmentProvider);
    }

    // A null from the module method throws NullPointerException with the message below, so callers
    // never receive a null activity from here.
    public static AppCompatActivity provideAppCompatActivity(Fragment fragment) {
        return Preconditions.checkNotNull(FragmentModule.provideAppCompatActivity(fragment), "Cannot return null from a non-@Nullable @Provides method");
    }
}
