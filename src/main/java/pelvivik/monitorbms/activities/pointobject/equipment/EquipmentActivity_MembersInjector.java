/*
 * Implements Dagger's MembersInjector for EquipmentActivity. It holds one provider and, on each
 * injectMembers call, assigns that provider's value to the activity's equipmentTypes field.
 */
package pelvivik.monitorbms.activities.pointobject.equipment;

import dagger.MembersInjector;

import javax.inject.Provider;

import pelvivik.monitorbms.pointobjects.equipment_types.EquipmentTypes;

public final class EquipmentActivity_MembersInjector implements MembersInjector<EquipmentActivity> {
  private final Provider<EquipmentTypes> equipmentTypesProvider;

  public EquipmentActivity_MembersInjector(Provider<EquipmentTypes> equipmentTypesProvider) {
    this.equipmentTypesProvider = equipmentTypesProvider;
  }

  public static MembersInjector<EquipmentActivity> create(Provider<EquipmentTypes> equipmentTypesProvider) {
    return new EquipmentActivity_MembersInjector(equipmentTypesProvider);
  }

  @Override
  public void injectMembers(EquipmentActivity instance) {
    // A value is taken from the provider on every call, so the provider's scope decides whether
    // activities share one EquipmentTypes object.
    injectEquipmentTypes(instance, equipmentTypesProvider.get());
  }

  public static void injectEquipmentTypes(EquipmentActivity instance, EquipmentTypes equipmentTypes) {
    instance.equipmentTypes = equipmentTypes;
  }
}
