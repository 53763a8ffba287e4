/*
 * Dagger factory for ActivityLocationProvider. get asks the activity provider for an activity on
 * each call and passes it to newInstance. create wraps a provider in a factory, and newInstance
 * builds the object directly.
 */
package pelvivik.monitorbms.util.location;

import androidx.appcompat.app.AppCompatActivity;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ActivityLocationProvider_Factory implements Factory<ActivityLocationProvider> {
  private final Provider<AppCompatActivity> activityProvider;

  public ActivityLocationProvider_Factory(Provider<AppCompatActivity> activityProvider) {
    this.activityProvider = activityProvider;
  }

  @Override
  public ActivityLocationProvider get() {
    return newInstance(activityProvider.get());
  }

  public static ActivityLocationProvider_Factory create(Provider<AppCompatActivity> activityProvider) {
    return new ActivityLocationProvider_Factory(activityProvider);
  }

  public static ActivityLocationProvider newInstance(AppCompatActivity activity) {
    return new ActivityLocationProvider(activity);
  }
}
