/*
 * Supplies EquipmentTypes for dependency injection, built from the Application that the injected
 * provider yields. get() asks the provider again and constructs a fresh EquipmentTypes on every
 * call; create() wraps a provider, and newInstance() builds one directly.
 */
package pelvivik.monitorbms.pointobjects.equipment_types;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EquipmentTypes_Factory implements Factory<EquipmentTypes> {
  private final Provider<Application> applicationProvider;

  public EquipmentTypes_Factory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public EquipmentTypes get() {
    return newInstance(applicationProvider.get());
  }

  public static EquipmentTypes_Factory create(Provider<Application> applicationProvider) {
    return new EquipmentTypes_Factory(applicationProvider);
  }

  public static EquipmentTypes newInstance(Application application) {
    return new EquipmentTypes(application);
  }
}
