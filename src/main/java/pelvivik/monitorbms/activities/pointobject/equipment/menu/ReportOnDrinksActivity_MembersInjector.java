/*
 * Dagger members-injector that fills the equipmentTypes field of ReportOnDrinksActivity from a
 * Provider. create, or the constructor, stores the provider. injectMembers calls get on it each
 * time and passes the result to injectEquipmentTypes, which assigns the field directly, so the
 * field can't be private.
 */
package pelvivik.monitorbms.activities.pointobject.equipment.menu;

import dagger.MembersInjector;

import javax.inject.Provider;

import pelvivik.monitorbms.pointobjects.equipment_types.EquipmentTypes;

public final class ReportOnDrinksActivity_MembersInjector implements
    MembersInjector<ReportOnDrinksActivity> {
  private final Provider<EquipmentTypes> equipmentTypesProvider;

  public ReportOnDrinksActivity_MembersInjector(
      final Provider<EquipmentTypes> equipmentTypesProvider) {

    this.equipmentTypesProvider = equipmentTypesProvider;
  }

  @Override
  public void injectMembers(final ReportOnDrinksActivity instance) {
    // Calls get once per injection. Whether that returns a shared instance depends on how the
    // binding is scoped.
    injectEquipmentTypes(instance, equipmentTypesProvider.get());
  }

  public static MembersInjector<ReportOnDrinksActivity> create(
      final Provider<EquipmentTypes> equipmentTypesProvider) {

    return new ReportOnDrinksActivity_MembersInjector(equipmentTypesProvider);
  }

  public static void injectEquipmentTypes(
      final ReportOnDrinksActivity instance,
      final EquipmentTypes equipmentTypes) {

    instance.equipmentTypes = equipmentTypes;
  }
}
