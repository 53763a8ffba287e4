/*
 * Builds RegistryEntitiesUpdater instances for Dagger from seven providers: a context, the network
 * Api, server user settings, the part, recommended-part-reason and issue-attachment-type
 * repositories, and equipment types. The factory only stores the providers, and nothing is
 * resolved until get() runs. get() takes one value from each provider and passes them to
 * newInstance, which calls the updater constructor in the same fixed order. create and the public
 * constructor produce the same factory, so either can be wired into a graph.
 */
package pelvivik.monitorbms.database;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import pelvivik.monitorbms.database.room.IssueAttachmentTypeRepository;
import pelvivik.monitorbms.database.room.RecommendedPartReasonRepository;
import pelvivik.monitorbms.network.Api;
import pelvivik.monitorbms.pointobjects.equipment_types.EquipmentTypes;
import pelvivik.monitorbms.repositories.PartRepository;
import pelvivik.monitorbms.util.ServerUserSettings;

/**
 * Holds one provider per updater constructor parameter. Each provider decides whether it returns a
 * shared or a fresh object; this class does not.
 */
public final class RegistryEntitiesUpdater_Factory implements Factory<RegistryEntitiesUpdater> {
  private final Provider<Context> contextProvider;

  private final Provider<Api> apiProvider;

  private final Provider<ServerUserSettings> settingsProvider;

  private final Provider<PartRepository> partRepositoryProvider;

  private final Provider<RecommendedPartReasonRepository>
      recommendedPartReasonRepositoryProvider;

  private final Provider<IssueAttachmentTypeRepository> issueAttachmentTypeRepositoryProvider;

  private final Provider<EquipmentTypes> equipmentTypesProvider;

  public RegistryEntitiesUpdater_Factory(
      Provider<Context> contextProvider,
      Provider<Api> apiProvider,
      Provider<ServerUserSettings> settingsProvider,
      Provider<PartRepository> partRepositoryProvider,
      Provider<RecommendedPartReasonRepository> recommendedPartReasonRepositoryProvider,
      Provider<IssueAttachmentTypeRepository> issueAttachmentTypeRepositoryProvider,
      Provider<EquipmentTypes> equipmentTypesProvider) {
    this.contextProvider = contextProvider;
    this.apiProvider = apiProvider;
    this.settingsProvider = settingsProvider;
    this.partRepositoryProvider = partRepositoryProvider;
    this.recommendedPartReasonRepositoryProvider = recommendedPartReasonRepositoryProvider;
    this.issueAttachmentTypeRepositoryProvider = issueAttachmentTypeRepositoryProvider;
    this.equipmentTypesProvider = equipmentTypesProvider;
  }

  @Override
  public RegistryEntitiesUpdater get() {
    return newInstance(
        contextProvider.get(),
        apiProvider.get(),
        settingsProvider.get(),
        partRepositoryProvider.get(),
        recommendedPartReasonRepositoryProvider.get(),
        issueAttachmentTypeRepositoryProvider.get(),
        equipmentTypesProvider.get());
  }

  /**
   * Static entry point equivalent to the constructor. It takes the providers in the same order.
   */
  public static RegistryEntitiesUpdater_Factory create(
      Provider<Context> contextProvider,
      Provider<Api> apiProvider,
      Provider<ServerUserSettings> settingsProvider,
      Provider<PartRepository> partRepositoryProvider,
      Provider<RecommendedPartReasonRepository> recommendedPartReasonRepositoryProvider,
      Provider<IssueAttachmentTypeRepository> issueAttachmentTypeRepositoryProvider,
      Provider<EquipmentTypes> equipmentTypesProvider) {
    return new RegistryEntitiesUpdater_Factory(
        contextProvider,
        apiProvider,
        settingsProvider,
        partRepositoryProvider,
        recommendedPartReasonRepositoryProvider,
        issueAttachmentTypeRepositoryProvider,
        equipmentTypesProvider);
  }

  /**
   * Lets callers that already hold the dependencies build an updater without providers. The
   * argument order must match the RegistryEntitiesUpdater constructor exactly, because the values
   * are passed straight through by position.
   */
  public static RegistryEntitiesUpdater newInstance(
      Context context,
      Api api,
      ServerUserSettings settings,
      PartRepository partRepository,
      RecommendedPartReasonRepository recommendedPartReasonRepository,
      IssueAttachmentTypeRepository issueAttachmentTypeRepository,
      EquipmentTypes equipmentTypes) {
    return new RegistryEntitiesUpdater(
        context,
        api,
        settings,
        partRepository,
        recommendedPartReasonRepository,
        issueAttachmentTypeRepository,
        equipmentTypes);
  }
}
