/*
 * Implements Dagger's MembersInjector for EquipmentListFragment. It keeps one provider for the
 * point repository and one for the equipment types. On injectMembers it takes a value from each
 * provider and assigns it directly to the fragment's fields. The fields must therefore be visible
 * within this package.
 */
package pelvivik.monitorbms.activities.point.tabs.pointobjects;

import dagger.MembersInjector;

import javax.inject.Provider;

import pelvivik.monitorbms.pointobjects.equipment_types.EquipmentTypes;
import pelvivik.monitorbms.repositories.IPointRepository;

public final class EquipmentListFragment_MembersInjector implements MembersInjector<EquipmentListFragment> {
  private final Provider<IPointRepository> pointRepositoryProvider;

  private final Provider<EquipmentTypes> equipmentTypesProvider;

  public EquipmentListFragment_MembersInjector(Provider<IPointRepository> pointRepositoryProvider, Provider<EquipmentTypes> equipmentTypesProvider) {
    this.pointRepositoryProvider = pointRepositoryProvider;
    this.equipmentTypesProvider = equipmentTypesProvider;
  }

  public static MembersInjector<EquipmentListFragment> create(Provider<IPointRepository> pointRepositoryProvider, Provider<EquipmentTypes> equipmentTypesProvider) {
    return new EquipmentListFragment_MembersInjector(pointRepositoryProvider, equipmentTypesProvider);
  }

  @Override
  public void injectMembers(EquipmentListFragment instance) {
    // get() is called on every injection, so whether the fragment gets a shared or a fresh object
    // depends on how each provider is scoped.
    injectPointRepository(instance, pointRepositoryProvider.get());
    injectEquipmentTypes(instance, equipmentTypesProvider.get());
  }

  /**
   * These static setters do the same field assignment with a value passed in directly, bypassing
   * the providers.
   */
  public static void injectPointRepository(EquipmentListFragment instance, IPointRepository pointRepository) {
    instance.pointRepository = pointRepository;
  }

  public static void injectEquipmentTypes(EquipmentListFragment instance, EquipmentTypes equipmentTypes) {
    instance.equipmentTypes = equipmentTypes;
  }
}
