/*
 * Builds the application's object graph and hands each screen its dependencies. A builder takes
 * the App and creates the four module instances, and inject(App) gives the App a dispatching
 * injector, a point repository and an Api. The dispatching injector maps twelve activity and
 * fragment classes to providers of per-screen factories. When a screen is injected, its factory
 * rejects a null instance and creates a small inner component that builds and sets that screen's
 * fields. Most objects come from private getters that call a module method or constructor on every
 * call, so this class shares nothing between screens. The one lazy path is the Provider chain
 * built in initialize, which only the point list fragment's ViewModel uses.
 */
package pelvivik.monitorbms.di;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModel;

import dagger.android.AndroidInjector;
import dagger.android.DaggerApplication_MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.InstanceFactory;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;

import java.util.Collections;
import java.util.Locale;
import java.util.Map;

import javax.inject.Provider;

import ru.pelvivik.android.components.mediagallery.GalleryOverlayFragment;
import ru.pelvivik.android.components.mediagallery.GalleryOverlayFragment_MembersInjector;
import ru.pelvivik.android.impl.di.LibraryFragmentsModule_GalleryOverlayFragment;
import ru.pelvivik.android.io.TempFileManager;
import ru.pelvivik.monitorbms.client.PelvivikApi;

import pelvivik.monitorbms.App;
import pelvivik.monitorbms.App_MembersInjector;
import pelvivik.monitorbms.activities.StartActivity;
import pelvivik.monitorbms.activities.StartActivity_MembersInjector;
import pelvivik.monitorbms.activities.developer.DeveloperActivity;
import pelvivik.monitorbms.activities.developer.DeveloperActivity_MembersInjector;
import pelvivik.monitorbms.activities.developer.DeveloperMenuViewModel;
import pelvivik.monitorbms.activities.developer.FakeReportGenerator;
import pelvivik.monitorbms.activities.point.PointActivity;
import pelvivik.monitorbms.activities.point.PointActivity_MembersInjector;
import pelvivik.monitorbms.activities.point.issues.AddPartFragment;
import pelvivik.monitorbms.activities.point.issues.AddPartFragment_MembersInjector;
import pelvivik.monitorbms.activities.point.issues.AddPartViewModel;
import pelvivik.monitorbms.activities.point.issues.EditIssueActivity;
import pelvivik.monitorbms.activities.point.issues.ViewIssueActivity;
import pelvivik.monitorbms.activities.point.issues.photo.PhotoActivity_MembersInjector;
import pelvivik.monitorbms.activities.point.photoreport.EditPhotoreportActivity;
import pelvivik.monitorbms.activities.point.photoreport.EditPhotoreportActivity_MembersInjector;
import pelvivik.monitorbms.activities.point.photoreport.EditPhotoreportViewModelFactory;
import pelvivik.monitorbms.activities.point.tabs.pointobjects.EquipmentListFragment;
import pelvivik.monitorbms.activities.point.tabs.pointobjects.EquipmentListFragment_MembersInjector;
import pelvivik.monitorbms.activities.pointobject.equipment.EquipmentActivity;
import pelvivik.monitorbms.activities.pointobject.equipment.EquipmentActivity_MembersInjector;
import pelvivik.monitorbms.activities.pointobject.equipment.menu.ReportOnDrinksActivity;
import pelvivik.monitorbms.activities.pointobject.equipment.menu.ReportOnDrinksActivity_MembersInjector;
import pelvivik.monitorbms.database.RegistryEntitiesUpdater;
import pelvivik.monitorbms.database.greendao.GreenDaoModule;
import pelvivik.monitorbms.database.greendao.GreenDaoModule_ProvideImagedDBServiceFactory;
import pelvivik.monitorbms.database.greendao.GreenDaoModule_ProvideReportsDBServiceFactory;
import pelvivik.monitorbms.database.room.AppDatabase;
import pelvivik.monitorbms.database.room.IssueAttachmentTypeRepository;
import pelvivik.monitorbms.database.room.RecommendedPartReasonRepository;
import pelvivik.monitorbms.database.room.RoomModule_ProvideDatabaseFactory;
import pelvivik.monitorbms.fragments.PointListFragment;
import pelvivik.monitorbms.fragments.PointListFragment_MembersInjector;
import pelvivik.monitorbms.network.Api;
import pelvivik.monitorbms.pointobjects.equipment_types.EquipmentTypes;
import pelvivik.monitorbms.repositories.IPointRepository;
import pelvivik.monitorbms.repositories.PartRepository;
import pelvivik.monitorbms.util.ServerUserSettings;
import pelvivik.monitorbms.util.location.ActivityLocationProvider;
import pelvivik.monitorbms.util.location.ActivityLocationProvider_Factory;
import pelvivik.monitorbms.viewmodels.PointListViewModel;
import pelvivik.monitorbms.viewmodels.PointListViewModel_Factory;

/**
 * Needed because the injector map and several factory calls cast typed providers and classes to
 * raw types; without the casts the generic types would not line up.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public final class DaggerAppComponent implements AppComponent {
  // The App passed to the builder, set once in the constructor; getters and inner components pass
  // it straight to module methods and constructors.
  private final App app;

  // Read by getApi and getPelvivikApi; initialize receives the same instance as a parameter
  // instead of reading this field.
  private final NetworkModule networkModule;

  // Read by the four repository getters; it is passed as the first argument of each repository
  // factory call.
  private final RepositoriesModule repositoriesModule;

  // Read only by the photo report screen's component, which asks it for the reports and images
  // database services.
  private final GreenDaoModule greenDaoModule;

  // Read only by the photo report screen's component, which asks it for the event bus.
  private final EventBusModule eventBusModule;

  // Wraps the same App as a Provider so the lazy factory chain in initialize can take it as an
  // input.
  private Provider<App> appProvider;

  // Used only as an input to the point repository provider chain; the direct getters call the Room
  // module instead.
  private Provider<AppDatabase> provideDatabaseProvider;

  // Read only by the point list fragment's component, where it feeds the PointListViewModel
  // factory.
  private Provider<Locale> provideLocaleProvider;

  // Feeds providePelvivikApiProvider; the eager getters build their Api through getApi instead.
  private Provider<Api> provideApiProvider;

  private Provider<PelvivikApi> providePelvivikApiProvider;

  // Shared with the point list fragment's component, which passes it to
  // PointListViewModel_Factory; each screen's inner component reads it through the outer instance.
  private Provider<IPointRepository> providePointRepositoryProvider;

  // This field and the eleven that follow are filled once in initialize and read each time the
  // injector map is built; every get() on them returns a new, stateless factory object.
  private Provider<ActivitiesModule_ContributeStartActivityInjector.StartActivitySubcomponent.Factory>
      startActivitySubcomponentFactoryProvider;

  private Provider<ActivitiesModule_ContributePointActivityInjector.PointActivitySubcomponent.Factory>
      pointActivitySubcomponentFactoryProvider;

  private Provider<ActivitiesModule_ContrinuteEditPhotoreportActivityInjector.EditPhotoreportActivitySubcomponent.Factory>
      editPhotoreportActivitySubcomponentFactoryProvider;

  private Provider<ActivitiesModule_ContrinuteDeveloperActivityInjector.DeveloperActivitySubcomponent.Factory>
      developerActivitySubcomponentFactoryProvider;

  private Provider<ActivitiesModule_ContributeEditIssueActivity.EditIssueActivitySubcomponent.Factory>
      editIssueActivitySubcomponentFactoryProvider;

  private Provider<ActivitiesModule_ContributeViewIssueActivity.ViewIssueActivitySubcomponent.Factory>
      viewIssueActivitySubcomponentFactoryProvider;

  private Provider<ActivitiesModule_ContributeReportOnDrinksActivity.ReportOnDrinksActivitySubcomponent.Factory>
      reportOnDrinksActivitySubcomponentFactoryProvider;

  private Provider<ActivitiesModule_ContributeEquipmentActivity.EquipmentActivitySubcomponent.Factory>
      equipmentActivitySubcomponentFactoryProvider;

  private Provider<FragmentsModule_PointListFragment.PointListFragmentSubcomponent.Factory>
      pointListFragmentSubcomponentFactoryProvider;

  private Provider<FragmentsModule_PointObjectsFragment.EquipmentListFragmentSubcomponent.Factory>
      equipmentListFragmentSubcomponentFactoryProvider;

  private Provider<FragmentsModule_ContributeAddPartFragment.AddPartFragmentSubcomponent.Factory>
      addPartFragmentSubcomponentFactoryProvider;

  private Provider<LibraryFragmentsModule_GalleryOverlayFragment.GalleryOverlayFragmentSubcomponent.Factory>
      galleryOverlayFragmentSubcomponentFactoryProvider;

  // Private, so in this class only Builder.build creates a component; the modules arrive already
  // constructed and are stored before initialize runs.
  private DaggerAppComponent(
      RepositoriesModule repositoriesModuleParam,
      NetworkModule networkModuleParam,
      GreenDaoModule greenDaoModuleParam,
      EventBusModule eventBusModuleParam,
      App appParam) {
    this.app = appParam;
    this.networkModule = networkModuleParam;
    this.repositoriesModule = repositoriesModuleParam;
    this.greenDaoModule = greenDaoModuleParam;
    this.eventBusModule = eventBusModuleParam;
    // Runs last so that every Provider field is filled before the component leaves the builder;
    // inject(App) builds the injector map from these fields and would otherwise put nulls into it.
    initialize(
        repositoriesModuleParam, networkModuleParam, greenDaoModuleParam, eventBusModuleParam, appParam);
  }

  // Entry point for creating the component: call app(...) and then build().
  public static AppComponent.Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private Map<Class<?>, Provider<AndroidInjector.Factory<?>>>
      getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf() {
    // The capacity of 12 matches the entries below: eight activities and four fragments. The raw
    // casts are needed because a provider of, say, AddPartFragmentSubcomponent.Factory is not a
    // Provider<AndroidInjector.Factory<?>> under generics. Trace: injecting an AddPartFragment
    // finds AddPartFragment.class here, calls get() for a new AddPartFragmentSubcomponentFactory,
    // then create(fragment) and inject(fragment).
    return MapBuilder.<Class<?>, Provider<AndroidInjector.Factory<?>>>newMapBuilder(12)
        .put((Class) StartActivity.class, (Provider) startActivitySubcomponentFactoryProvider)
        .put((Class) PointActivity.class, (Provider) pointActivitySubcomponentFactoryProvider)
        .put((Class) EditPhotoreportActivity.class, (Provider) editPhotoreportActivitySubcomponentFactoryProvider)
        .put((Class) DeveloperActivity.class, (Provider) developerActivitySubcomponentFactoryProvider)
        .put((Class) EditIssueActivity.class, (Provider) editIssueActivitySubcomponentFactoryProvider)
        .put((Class) ViewIssueActivity.class, (Provider) viewIssueActivitySubcomponentFactoryProvider)
        .put((Class) ReportOnDrinksActivity.class, (Provider) reportOnDrinksActivitySubcomponentFactoryProvider)
        .put((Class) EquipmentActivity.class, (Provider) equipmentActivitySubcomponentFactoryProvider)
        .put((Class) PointListFragment.class, (Provider) pointListFragmentSubcomponentFactoryProvider)
        .put((Class) EquipmentListFragment.class, (Provider) equipmentListFragmentSubcomponentFactoryProvider)
        .put((Class) AddPartFragment.class, (Provider) addPartFragmentSubcomponentFactoryProvider)
        .put((Class) GalleryOverlayFragment.class, (Provider) galleryOverlayFragmentSubcomponentFactoryProvider)
        .build();
  }

  // A new map and a new injector are built on each call; the second, string-keyed map is empty, so
  // the class keys above are the only routes to a screen factory.
  private DispatchingAndroidInjector<Object> getDispatchingAndroidInjectorOfObject() {
    return DispatchingAndroidInjector_Factory.<Object>newInstance(
        getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(),
        Collections.<String, Provider<AndroidInjector.Factory<?>>>emptyMap());
  }

  // Nothing in this component caches the result, so every call reaches the module method again.
  // getPelvivikApi, the repositories and injectApp each make their own call rather than sharing
  // one Api held here.
  private Api getApi() {
    return NetworkModule_ProvideApiFactory.provideApi(networkModule, app);
  }

  private PelvivikApi getPelvivikApi() {
    // Wraps an Api obtained from its own getApi call, so every PelvivikApi sits on top of a
    // separate Api request.
    return NetworkModule_ProvidePelvivikApiFactory.providePelvivikApi(networkModule, getApi());
  }

  private AppDatabase getAppDatabase() {
    // The Room module method is static and takes only the App, so this class holds no Room module
    // instance.
    return RoomModule_ProvideDatabaseFactory.provideDatabase(app);
  }

  private IPointRepository getIPointRepository() {
    // Each call gets its own PelvivikApi, and therefore its own Api, and its own database handle
    // from the module methods, then passes them to the repositories module.
    return RepositoriesModule_ProvidePointRepositoryFactory.providePointRepository(
        repositoriesModule, getPelvivikApi(), app, getAppDatabase());
  }

  private ServerUserSettings getServerUserSettings() {
    // Takes only the App; getRegistryEntitiesUpdater and getPartRepository each call this
    // separately.
    return AppProvidesModule_ProvideServerUserSettigsFactory.provideServerUserSettigs(app);
  }

  private PartRepository getPartRepository() {
    // Unlike the point repository, this one takes the plain Api rather than PelvivikApi, and it
    // also takes the server user settings.
    return RepositoriesModule_ProvidePartRepositoryFactory.providePartRepository(
        repositoriesModule, getApi(), app, getAppDatabase(), getServerUserSettings());
  }

  private RecommendedPartReasonRepository getRecommendedPartReasonRepository() {
    // Same inputs as the issue attachment type repository below: a fresh Api, the App and a
    // database handle.
    return RepositoriesModule_ProvideRecommendedPartReasonsRepositoryFactory
        .provideRecommendedPartReasonsRepository(repositoriesModule, getApi(), app, getAppDatabase());
  }

  private IssueAttachmentTypeRepository getIssueAttachmentTypeRepository() {
    return RepositoriesModule_ProvideIssueAttachmentTypesRepositoryFactory
        .provideIssueAttachmentTypesRepository(repositoriesModule, getApi(), app, getAppDatabase());
  }

  private TempFileManager getTempFileManager() {
    // Read only by the gallery overlay fragment's component.
    return AppProvidesModule_ProvideTempFileManagerFactory.provideTempFileManager(app);
  }

  // Uses the parameters rather than the fields; the values are the same objects that the
  // constructor has just stored.
  private void initialize(
      final RepositoriesModule repositoriesModuleParam,
      final NetworkModule networkModuleParam,
      final GreenDaoModule greenDaoModuleParam,
      final EventBusModule eventBusModuleParam,
      final App appParam) {
    // Each anonymous provider only creates the matching factory. Because the factories are inner
    // classes, they reach the outer getters and the app field through the enclosing component.
    this.startActivitySubcomponentFactoryProvider =
        new Provider<ActivitiesModule_ContributeStartActivityInjector.StartActivitySubcomponent.Factory>() {
          @Override
          public ActivitiesModule_ContributeStartActivityInjector.StartActivitySubcomponent.Factory get() {
            return new StartActivitySubcomponentFactory();
          }
        };
    this.pointActivitySubcomponentFactoryProvider =
        new Provider<ActivitiesModule_ContributePointActivityInjector.PointActivitySubcomponent.Factory>() {
          @Override
          public ActivitiesModule_ContributePointActivityInjector.PointActivitySubcomponent.Factory get() {
            return new PointActivitySubcomponentFactory();
          }
        };
    this.editPhotoreportActivitySubcomponentFactoryProvider =
        new Provider<ActivitiesModule_ContrinuteEditPhotoreportActivityInjector.EditPhotoreportActivitySubcomponent.Factory>() {
          @Override
          public ActivitiesModule_ContrinuteEditPhotoreportActivityInjector.EditPhotoreportActivitySubcomponent.Factory get() {
            return new EditPhotoreportActivitySubcomponentFactory();
          }
        };
    this.developerActivitySubcomponentFactoryProvider =
        new Provider<ActivitiesModule_ContrinuteDeveloperActivityInjector.DeveloperActivitySubcomponent.Factory>() {
          @Override
          public ActivitiesModule_ContrinuteDeveloperActivityInjector.DeveloperActivitySubcomponent.Factory get() {
            return new DeveloperActivitySubcomponentFactory();
          }
        };
    this.editIssueActivitySubcomponentFactoryProvider =
        new Provider<ActivitiesModule_ContributeEditIssueActivity.EditIssueActivitySubcomponent.Factory>() {
          @Override
          public ActivitiesModule_ContributeEditIssueActivity.EditIssueActivitySubcomponent.Factory get() {
            return new EditIssueActivitySubcomponentFactory();
          }
        };
    this.viewIssueActivitySubcomponentFactoryProvider =
        new Provider<ActivitiesModule_ContributeViewIssueActivity.ViewIssueActivitySubcomponent.Factory>() {
          @Override
          public ActivitiesModule_ContributeViewIssueActivity.ViewIssueActivitySubcomponent.Factory get() {
            return new ViewIssueActivitySubcomponentFactory();
          }
        };
    this.reportOnDrinksActivitySubcomponentFactoryProvider =
        new Provider<ActivitiesModule_ContributeReportOnDrinksActivity.ReportOnDrinksActivitySubcomponent.Factory>() {
          @Override
          public ActivitiesModule_ContributeReportOnDrinksActivity.ReportOnDrinksActivitySubcomponent.Factory get() {
            return new ReportOnDrinksActivitySubcomponentFactory();
          }
        };
    this.equipmentActivitySubcomponentFactoryProvider =
        new Provider<ActivitiesModule_ContributeEquipmentActivity.EquipmentActivitySubcomponent.Factory>() {
          @Override
          public ActivitiesModule_ContributeEquipmentActivity.EquipmentActivitySubcomponent.Factory get() {
            return new EquipmentActivitySubcomponentFactory();
          }
        };
    this.pointListFragmentSubcomponentFactoryProvider =
        new Provider<FragmentsModule_PointListFragment.PointListFragmentSubcomponent.Factory>() {
          @Override
          public FragmentsModule_PointListFragment.PointListFragmentSubcomponent.Factory get() {
            return new PointListFragmentSubcomponentFactory();
          }
        };
    this.equipmentListFragmentSubcomponentFactoryProvider =
        new Provider<FragmentsModule_PointObjectsFragment.EquipmentListFragmentSubcomponent.Factory>() {
          @Override
          public FragmentsModule_PointObjectsFragment.EquipmentListFragmentSubcomponent.Factory get() {
            return new EquipmentListFragmentSubcomponentFactory();
          }
        };
    this.addPartFragmentSubcomponentFactoryProvider =
        new Provider<FragmentsModule_ContributeAddPartFragment.AddPartFragmentSubcomponent.Factory>() {
          @Override
          public FragmentsModule_ContributeAddPartFragment.AddPartFragmentSubcomponent.Factory get() {
            return new AddPartFragmentSubcomponentFactory();
          }
        };
    this.galleryOverlayFragmentSubcomponentFactoryProvider =
        new Provider<LibraryFragmentsModule_GalleryOverlayFragment.GalleryOverlayFragmentSubcomponent.Factory>() {
          @Override
          public LibraryFragmentsModule_GalleryOverlayFragment.GalleryOverlayFragmentSubcomponent.Factory get() {
            return new GalleryOverlayFragmentSubcomponentFactory();
          }
        };
    // This must come first: each create() below receives the current value of the field it is
    // given, so moving this line after them would pass null into the Api and repository chains.
    this.appProvider = InstanceFactory.create(appParam);
    // The order matters here too: the PelvivikApi factory takes provideApiProvider, which must
    // already be set when that factory is created on the next line.
    this.provideApiProvider = NetworkModule_ProvideApiFactory.create(networkModuleParam, appProvider);
    this.providePelvivikApiProvider =
        NetworkModule_ProvidePelvivikApiFactory.create(networkModuleParam, provideApiProvider);
    // appProvider is cast to a raw Provider to match the parameter type of the Room factory; the
    // point repository call below does the same.
    this.provideDatabaseProvider =
        RoomModule_ProvideDatabaseFactory.create(((Provider) appProvider));
    // Lazy counterpart of getIPointRepository, with the same inputs in the same order, but reached
    // through providers and only when the PointListViewModel provider asks for it.
    this.providePointRepositoryProvider =
        RepositoriesModule_ProvidePointRepositoryFactory.create(
            repositoriesModuleParam,
            providePelvivikApiProvider,
            ((Provider) appProvider),
            provideDatabaseProvider);
    // Set last, but nothing earlier in this method depends on it; only the point list fragment's
    // component reads it.
    this.provideLocaleProvider =
        AppProvidesModule_ProvideLocaleFactory.create(appProvider);
  }

  @Override
  public void inject(App app) {
    // The only member injection the component exposes directly; every other screen goes through
    // the dispatching injector set here.
    injectApp(app);
  }

  // The dispatching injector is set first, before the repository and the Api. Each of the three
  // values is newly built by its getter, so the Api set here is a separate object from the one
  // inside the point repository.
  private App injectApp(App instance) {
    DaggerApplication_MembersInjector.injectAndroidInjector(
        instance, getDispatchingAndroidInjectorOfObject());
    App_MembersInjector.injectPointRepository(instance, getIPointRepository());
    App_MembersInjector.injectApi(instance, getApi());
    return instance;
  }

  // A non-static inner class so that the component it creates can call the outer getters; every
  // factory in this class follows the same pattern.
  private final class StartActivitySubcomponentFactory
      implements ActivitiesModule_ContributeStartActivityInjector.StartActivitySubcomponent.Factory {
    @Override
    public ActivitiesModule_ContributeStartActivityInjector.StartActivitySubcomponent create(
        StartActivity startActivity) {
      // A null activity stops the call here, before any component exists; every factory below
      // performs the same check.
      Preconditions.checkNotNull(startActivity);
      return new StartActivitySubcomponentImpl(startActivity);
    }
  }

  private final class StartActivitySubcomponentImpl
      implements ActivitiesModule_ContributeStartActivityInjector.StartActivitySubcomponent {
    /**
     * The activity argument is not kept. This component builds the activity's fields from the
     * outer getters, and each inject call gets fresh objects.
     */
    private StartActivitySubcomponentImpl(StartActivity startActivity) {}

    private EquipmentTypes getEquipmentTypes() {
      // A new EquipmentTypes is created from the App on every call; the other components that need
      // one define their own identical getter.
      return new EquipmentTypes(DaggerAppComponent.this.app);
    }

    private RegistryEntitiesUpdater getRegistryEntitiesUpdater() {
      // A single inject reaches getApi four times (once here and once inside each of the three
      // repository getters) and getServerUserSettings twice (here and inside getPartRepository).
      // It also opens three database handles, one per repository, because no result is shared
      // between these calls.
      return new RegistryEntitiesUpdater(
          DaggerAppComponent.this.app,
          DaggerAppComponent.this.getApi(),
          DaggerAppComponent.this.getServerUserSettings(),
          DaggerAppComponent.this.getPartRepository(),
          DaggerAppComponent.this.getRecommendedPartReasonRepository(),
          DaggerAppComponent.this.getIssueAttachmentTypeRepository(),
          getEquipmentTypes());
    }

    @Override
    public void inject(StartActivity startActivity) {
      injectStartActivity(startActivity);
    }

    private StartActivity injectStartActivity(StartActivity instance) {
      // Sets the one field this activity receives, the registry updater; the activity instance is
      // returned, but inject ignores the result.
      StartActivity_MembersInjector.injectRegistryEntitiesUpdater(
          instance, getRegistryEntitiesUpdater());
      return instance;
    }
  }

  private final class PointActivitySubcomponentFactory
      implements ActivitiesModule_ContributePointActivityInjector.PointActivitySubcomponent.Factory {
    @Override
    public ActivitiesModule_ContributePointActivityInjector.PointActivitySubcomponent create(
        PointActivity pointActivity) {
      Preconditions.checkNotNull(pointActivity);
      return new PointActivitySubcomponentImpl(pointActivity);
    }
  }

  private final class PointActivitySubcomponentImpl
      implements ActivitiesModule_ContributePointActivityInjector.PointActivitySubcomponent {
    private PointActivitySubcomponentImpl(PointActivity pointActivity) {}

    @Override
    public void inject(PointActivity pointActivity) {
      injectPointActivity(pointActivity);
    }

    private PointActivity injectPointActivity(PointActivity instance) {
      // Each PointActivity gets its own repository from the outer getter, built from a new
      // PelvivikApi and a new database handle.
      PointActivity_MembersInjector.injectPointRepository(
          instance, DaggerAppComponent.this.getIPointRepository());
      return instance;
    }
  }

  private final class EditPhotoreportActivitySubcomponentFactory
      implements ActivitiesModule_ContrinuteEditPhotoreportActivityInjector.EditPhotoreportActivitySubcomponent
          .Factory {
    @Override
    public ActivitiesModule_ContrinuteEditPhotoreportActivityInjector.EditPhotoreportActivitySubcomponent
        create(EditPhotoreportActivity editPhotoreportActivity) {
      Preconditions.checkNotNull(editPhotoreportActivity);
      return new EditPhotoreportActivitySubcomponentImpl(editPhotoreportActivity);
    }
  }

  private final class EditPhotoreportActivitySubcomponentImpl
      implements ActivitiesModule_ContrinuteEditPhotoreportActivityInjector.EditPhotoreportActivitySubcomponent {
    private EditPhotoreportActivitySubcomponentImpl(EditPhotoreportActivity editPhotoreportActivity) {}

    private EditPhotoreportViewModelFactory getEditPhotoreportViewModelFactory() {
      // The two database services and the event bus come from module instances that the outer
      // component holds, and each call asks those modules again.
      return new EditPhotoreportViewModelFactory(
          DaggerAppComponent.this.app,
          GreenDaoModule_ProvideReportsDBServiceFactory.provideReportsDBService(greenDaoModule),
          GreenDaoModule_ProvideImagedDBServiceFactory.provideImagedDBService(greenDaoModule),
          EventBusModule_ProvideEventBusFactory.provideEventBus(eventBusModule));
    }

    @Override
    public void inject(EditPhotoreportActivity editPhotoreportActivity) {
      injectEditPhotoreportActivity(editPhotoreportActivity);
    }

    private EditPhotoreportActivity injectEditPhotoreportActivity(
        EditPhotoreportActivity instance) {
      EditPhotoreportActivity_MembersInjector.injectEditPhotoreportViewModelFactory(
          instance, getEditPhotoreportViewModelFactory());
      return instance;
    }
  }

  private final class DeveloperActivitySubcomponentFactory
      implements ActivitiesModule_ContrinuteDeveloperActivityInjector.DeveloperActivitySubcomponent.Factory {
    @Override
    public ActivitiesModule_ContrinuteDeveloperActivityInjector.DeveloperActivitySubcomponent create(
        DeveloperActivity developerActivity) {
      Preconditions.checkNotNull(developerActivity);
      return new DeveloperActivitySubcomponentImpl(developerActivity);
    }
  }

  private final class DeveloperActivitySubcomponentImpl
      implements ActivitiesModule_ContrinuteDeveloperActivityInjector.DeveloperActivitySubcomponent {
    private DeveloperActivitySubcomponentImpl(DeveloperActivity developerActivity) {}

    private FakeReportGenerator getFakeReportGenerator() {
      // The generator wraps the App and a new point repository; the view model below wraps a new
      // generator on each call.
      return new FakeReportGenerator(
          DaggerAppComponent.this.app, DaggerAppComponent.this.getIPointRepository());
    }

    private DeveloperMenuViewModel getDeveloperMenuViewModel() {
      return new DeveloperMenuViewModel(getFakeReportGenerator());
    }

    @Override
    public void inject(DeveloperActivity developerActivity) {
      injectDeveloperActivity(developerActivity);
    }

    private DeveloperActivity injectDeveloperActivity(DeveloperActivity instance) {
      DeveloperActivity_MembersInjector.injectMDeveloperMenuViewModel(
          instance, getDeveloperMenuViewModel());
      return instance;
    }
  }

  private final class EditIssueActivitySubcomponentFactory
      implements ActivitiesModule_ContributeEditIssueActivity.EditIssueActivitySubcomponent.Factory {
    @Override
    public ActivitiesModule_ContributeEditIssueActivity.EditIssueActivitySubcomponent create(
        EditIssueActivity editIssueActivity) {
      Preconditions.checkNotNull(editIssueActivity);
      return new EditIssueActivitySubcomponentImpl(editIssueActivity);
    }
  }

  private final class EditIssueActivitySubcomponentImpl
      implements ActivitiesModule_ContributeEditIssueActivity.EditIssueActivitySubcomponent {
    private EditIssueActivitySubcomponentImpl(EditIssueActivity editIssueActivity) {}

    @Override
    public void inject(EditIssueActivity editIssueActivity) {
      injectEditIssueActivity(editIssueActivity);
    }

    private EditIssueActivity injectEditIssueActivity(EditIssueActivity instance) {
      // This activity and ViewIssueActivity get the same field through the same PhotoActivity
      // injector, each with its own repository from the outer getter.
      PhotoActivity_MembersInjector.injectIssueAttachmentTypeRepository(
          instance, DaggerAppComponent.this.getIssueAttachmentTypeRepository());
      return instance;
    }
  }

  private final class ViewIssueActivitySubcomponentFactory
      implements ActivitiesModule_ContributeViewIssueActivity.ViewIssueActivitySubcomponent.Factory {
    @Override
    public ActivitiesModule_ContributeViewIssueActivity.ViewIssueActivitySubcomponent create(
        ViewIssueActivity viewIssueActivity) {
      Preconditions.checkNotNull(viewIssueActivity);
      return new ViewIssueActivitySubcomponentImpl(viewIssueActivity);
    }
  }

  private final class ViewIssueActivitySubcomponentImpl
      implements ActivitiesModule_ContributeViewIssueActivity.ViewIssueActivitySubcomponent {
    private ViewIssueActivitySubcomponentImpl(ViewIssueActivity viewIssueActivity) {}

    @Override
    public void inject(ViewIssueActivity viewIssueActivity) {
      injectViewIssueActivity(viewIssueActivity);
    }

    private ViewIssueActivity injectViewIssueActivity(ViewIssueActivity instance) {
      // Same injection as EditIssueActivity: one issue attachment type repository, built afresh
      // for this instance.
      PhotoActivity_MembersInjector.injectIssueAttachmentTypeRepository(
          instance, DaggerAppComponent.this.getIssueAttachmentTypeRepository());
      return instance;
    }
  }

  private final class ReportOnDrinksActivitySubcomponentFactory
      implements ActivitiesModule_ContributeReportOnDrinksActivity.ReportOnDrinksActivitySubcomponent
          .Factory {
    @Override
    public ActivitiesModule_ContributeReportOnDrinksActivity.ReportOnDrinksActivitySubcomponent
        create(ReportOnDrinksActivity reportOnDrinksActivity) {
      Preconditions.checkNotNull(reportOnDrinksActivity);
      return new ReportOnDrinksActivitySubcomponentImpl(reportOnDrinksActivity);
    }
  }

  private final class ReportOnDrinksActivitySubcomponentImpl
      implements ActivitiesModule_ContributeReportOnDrinksActivity.ReportOnDrinksActivitySubcomponent {
    private ReportOnDrinksActivitySubcomponentImpl(ReportOnDrinksActivity reportOnDrinksActivity) {}

    private EquipmentTypes getEquipmentTypes() {
      return new EquipmentTypes(DaggerAppComponent.this.app);
    }

    @Override
    public void inject(ReportOnDrinksActivity reportOnDrinksActivity) {
      injectReportOnDrinksActivity(reportOnDrinksActivity);
    }

    private ReportOnDrinksActivity injectReportOnDrinksActivity(ReportOnDrinksActivity instance) {
      // The only dependency this screen receives is a new EquipmentTypes built from the App.
      ReportOnDrinksActivity_MembersInjector.injectEquipmentTypes(instance, getEquipmentTypes());
      return instance;
    }
  }

  private final class EquipmentActivitySubcomponentFactory
      implements ActivitiesModule_ContributeEquipmentActivity.EquipmentActivitySubcomponent.Factory {
    @Override
    public ActivitiesModule_ContributeEquipmentActivity.EquipmentActivitySubcomponent create(
        EquipmentActivity equipmentActivity) {
      Preconditions.checkNotNull(equipmentActivity);
      return new EquipmentActivitySubcomponentImpl(equipmentActivity);
    }
  }

  private final class EquipmentActivitySubcomponentImpl
      implements ActivitiesModule_ContributeEquipmentActivity.EquipmentActivitySubcomponent {
    private EquipmentActivitySubcomponentImpl(EquipmentActivity equipmentActivity) {}

    private EquipmentTypes getEquipmentTypes() {
      return new EquipmentTypes(DaggerAppComponent.this.app);
    }

    @Override
    public void inject(EquipmentActivity equipmentActivity) {
      injectEquipmentActivity(equipmentActivity);
    }

    private EquipmentActivity injectEquipmentActivity(EquipmentActivity instance) {
      // The only dependency this screen receives is a new EquipmentTypes built from the App.
      EquipmentActivity_MembersInjector.injectEquipmentTypes(instance, getEquipmentTypes());
      return instance;
    }
  }

  private final class PointListFragmentSubcomponentFactory
      implements FragmentsModule_PointListFragment.PointListFragmentSubcomponent.Factory {
    @Override
    public FragmentsModule_PointListFragment.PointListFragmentSubcomponent create(
        PointListFragment pointlistFragment) {
      Preconditions.checkNotNull(pointlistFragment);
      return new PointListFragmentSubcomponentImpl(pointlistFragment);
    }
  }

  // The only screen component that keeps state: it keeps providers so that its ViewModel is built
  // lazily, through the fragment and its activity, rather than at inject time.
  private final class PointListFragmentSubcomponentImpl
      implements FragmentsModule_PointListFragment.PointListFragmentSubcomponent {
    /**
     * Holds the fragment passed to the factory, unlike the other components, whose constructors
     * discard their argument.
     */
    private Provider<PointListFragment> fragmentProvider;

    private Provider<AppCompatActivity> provideAppCompatActivityProvider;

    private Provider<ActivityLocationProvider> activityLocationProvider;

    private Provider<PointListViewModel> pointListViewModelProvider;

    private PointListFragmentSubcomponentImpl(PointListFragment pointListFragment) {
      initialize(pointListFragment);
    }

    @SuppressWarnings("unchecked")
    private Map<Class<? extends ViewModel>, Provider<ViewModel>>
        getMapOfClassOfAndProviderOfViewModel() {
      // The map has exactly one entry, so PointListViewModel is the only ViewModel class that this
      // component gives the factory a provider for.
      return Collections.<Class<? extends ViewModel>, Provider<ViewModel>>singletonMap(
          PointListViewModel.class, (Provider) pointListViewModelProvider);
    }

    private MyViewModelFactory getMyViewModelFactory() {
      // A new ViewModel factory, with a new one-entry map, is built on each inject call.
      return new MyViewModelFactory(getMapOfClassOfAndProviderOfViewModel());
    }

    @SuppressWarnings("unchecked")
    private void initialize(final PointListFragment pointListFragment) {
      // The order matters: each create() below receives the current value of the field it is
      // given. The activity provider needs fragmentProvider, the location provider needs the
      // activity provider, and the ViewModel provider needs the location provider.
      this.fragmentProvider = InstanceFactory.create(pointListFragment);
      // The fragment provider is cast to a raw Provider to match the parameter type of the
      // activity factory, which derives the AppCompatActivity from the fragment.
      this.provideAppCompatActivityProvider =
          FragmentModule_ProvideAppCompatActivityFactory.create(
              ((Provider) DaggerAppComponent.PointListFragmentSubcomponentImpl.this.fragmentProvider));
      this.activityLocationProvider =
          ActivityLocationProvider_Factory.create(
              DaggerAppComponent.PointListFragmentSubcomponentImpl.this
                  .provideAppCompatActivityProvider);
      // Combines the outer component's repository and locale providers with this component's
      // location provider; none of them is asked for a value until the ViewModel provider's get()
      // runs.
      this.pointListViewModelProvider =
          PointListViewModel_Factory.create(
              DaggerAppComponent.this.providePointRepositoryProvider,
              DaggerAppComponent.this.provideLocaleProvider,
              DaggerAppComponent.PointListFragmentSubcomponentImpl.this.activityLocationProvider);
    }

    @Override
    public void inject(PointListFragment pointListFragment) {
      injectPointListFragment(pointListFragment);
    }

    private PointListFragment injectPointListFragment(PointListFragment instance) {
      // Only the ViewModel factory is injected; the ViewModel itself is created later, when the
      // factory asks its provider.
      PointListFragment_MembersInjector.injectViewModelFactory(
          instance, getMyViewModelFactory());
      return instance;
    }
  }

  private final class EquipmentListFragmentSubcomponentFactory
      implements FragmentsModule_PointObjectsFragment.EquipmentListFragmentSubcomponent.Factory {
    @Override
    public FragmentsModule_PointObjectsFragment.EquipmentListFragmentSubcomponent create(
        EquipmentListFragment equipmentListFragment) {
      Preconditions.checkNotNull(equipmentListFragment);
      return new EquipmentListFragmentSubcomponentImpl(equipmentListFragment);
    }
  }

  private final class EquipmentListFragmentSubcomponentImpl
      implements FragmentsModule_PointObjectsFragment.EquipmentListFragmentSubcomponent {
    private EquipmentListFragmentSubcomponentImpl(EquipmentListFragment equipmentListFragment) {}

    private EquipmentTypes getEquipmentTypes() {
      return new EquipmentTypes(DaggerAppComponent.this.app);
    }

    @Override
    public void inject(EquipmentListFragment equipmentListFragment) {
      injectEquipmentListFragment(equipmentListFragment);
    }

    private EquipmentListFragment injectEquipmentListFragment(EquipmentListFragment instance) {
      // Two independent fields: a new point repository from the outer getter, then a new
      // EquipmentTypes from this component.
      EquipmentListFragment_MembersInjector.injectPointRepository(
          instance, DaggerAppComponent.this.getIPointRepository());
      EquipmentListFragment_MembersInjector.injectEquipmentTypes(instance, getEquipmentTypes());
      return instance;
    }
  }

  private final class AddPartFragmentSubcomponentFactory
      implements FragmentsModule_ContributeAddPartFragment.AddPartFragmentSubcomponent.Factory {
    @Override
    public FragmentsModule_ContributeAddPartFragment.AddPartFragmentSubcomponent create(
        AddPartFragment addPartFragment) {
      Preconditions.checkNotNull(addPartFragment);
      return new AddPartFragmentSubcomponentImpl(addPartFragment);
    }
  }

  private final class AddPartFragmentSubcomponentImpl
      implements FragmentsModule_ContributeAddPartFragment.AddPartFragmentSubcomponent {
    private AddPartFragmentSubcomponentImpl(AddPartFragment addPartFragment) {}

    private AddPartViewModel getAddPartViewModel() {
      // The view model gets its own part repository and recommended reason repository; each comes
      // from a separate module call.
      return new AddPartViewModel(
          DaggerAppComponent.this.getPartRepository(),
          DaggerAppComponent.this.getRecommendedPartReasonRepository());
    }

    @Override
    public void inject(AddPartFragment addPartFragment) {
      injectAddPartFragment(addPartFragment);
    }

    private AddPartFragment injectAddPartFragment(AddPartFragment instance) {
      // The view model is set first and the repository second; the repository is a separate module
      // call from the one inside the view model.
      AddPartFragment_MembersInjector.injectAddPartViewModel(instance, getAddPartViewModel());
      AddPartFragment_MembersInjector.injectRecommendedPartReasonRepository(
          instance, DaggerAppComponent.this.getRecommendedPartReasonRepository());
      return instance;
    }
  }

  private final class GalleryOverlayFragmentSubcomponentFactory
      implements LibraryFragmentsModule_GalleryOverlayFragment.GalleryOverlayFragmentSubcomponent.Factory {
    @Override
    public LibraryFragmentsModule_GalleryOverlayFragment.GalleryOverlayFragmentSubcomponent create(
        GalleryOverlayFragment galleryOverlayFragment) {
      Preconditions.checkNotNull(galleryOverlayFragment);
      return new GalleryOverlayFragmentSubcomponentImpl(galleryOverlayFragment);
    }
  }

  private final class GalleryOverlayFragmentSubcomponentImpl
      implements LibraryFragmentsModule_GalleryOverlayFragment.GalleryOverlayFragmentSubcomponent {
    private GalleryOverlayFragmentSubcomponentImpl(GalleryOverlayFragment galleryOverlayFragment) {}

    @Override
    public void inject(GalleryOverlayFragment galleryOverlayFragment) {
      injectGalleryOverlayFragment(galleryOverlayFragment);
    }

    private GalleryOverlayFragment injectGalleryOverlayFragment(
        GalleryOverlayFragment instance) {
      // The gallery overlay gets a temp file manager that the outer getter builds from the App on
      // each call.
      GalleryOverlayFragment_MembersInjector.injectTempFileManager(
          instance, DaggerAppComponent.this.getTempFileManager());
      return instance;
    }
  }

  // Collects the App before the component is created; app() is the only setting the builder
  // exposes.
  private static final class Builder implements AppComponent.Builder {
    private App app;

    @Override
    public DaggerAppComponent.Builder app(App app) {
      // A null App is rejected here, when it is set, rather than later in build().
      this.app = Preconditions.checkNotNull(app);
      return this;
    }

    @Override
    public AppComponent build() {
      // build() fails if app() was never called. The four modules are always created here with
      // no-argument constructors, so a caller cannot supply module instances through this builder.
      Preconditions.checkBuilderRequirement(app, App.class);
      return new DaggerAppComponent(
          new RepositoriesModule(),
          new NetworkModule(),
          new GreenDaoModule(),
          new EventBusModule(),
          app);
    }
  }
}
