/*
 * Implements AppComponent by creating memoized providers for the preference managers, the
 * analytics reporter, an error handler and the per-entity JSON sync objects, then using them to
 * fill fields on activities, fragments, dialogs, controllers, DAOs and sync objects. Builder
 * collects two required modules, and the private constructor runs initialize, which assigns every
 * provider in dependency order. Each public inject overload forwards to a private injectMembers
 * overload that calls that type's static injector helpers. Objects held by DoubleCheck providers
 * are shared, so a DAO and a parent sync that nests the same entity get one instance. ActivityMain
 * injection goes through a one-entry map behind a DispatchingAndroidInjector that is given to
 * GlobalState.
 */
package de.bravovia.android.injection2;

import android.app.Activity;

import de.bravovia.android.GlobalState;
import de.bravovia.android.GlobalStateInjector;
import de.bravovia.android.backend.ControllerInjector;
import de.bravovia.android.backend.BravoviaInstanceIDListenerService;
import de.bravovia.android.backend.BravoviaInstanceIDListenerServiceInjector;
import de.bravovia.android.backend.StrengthAppController;
import de.bravovia.android.activity.AbstractBravoviaActivity;
import de.bravovia.android.activity.BravoviaActivityMembersInjector;
import de.bravovia.android.analytics.AnalyticsReporter;
import de.bravovia.android.analytics.AnalyticsReporterImpl;
import de.bravovia.android.analytics.AnalyticsReporterMembersInjector;
import de.bravovia.android.audiofeedback.AudioFeedbackPlayer;
import de.bravovia.android.audiofeedback.AudioFeedbackPlayerInjector;
import de.bravovia.android.consent.ConsentDialogFragment;
import de.bravovia.android.consent.ConsentDialogInjector;
import de.bravovia.android.injection.modules.AppModule;
import de.bravovia.android.injection.modules.ProvideCoreFactory;
import de.bravovia.android.injection.modules.ProvideDelegateFactory;
import de.bravovia.android.prefs.PrefManager;
import de.bravovia.android.prefs.PrefManagerFactory;
import de.bravovia.android.a.user.UserManager;
import de.bravovia.android.a.user.UserManagerInjector;
import de.bravovia.android.workout.WorkoutManager2;
import de.bravovia.android.workout.WorkoutManagerInjector;
import de.bravovia.android.workout.WorkoutBuilderInjector;
import de.bravovia.android.core.googlefit.ConnectCanceledDialog;
import de.bravovia.android.core.googlefit.ConnectCanceledDialogInjector;
import de.bravovia.android.core.googlefit.PermissionRationaleDialog;
import de.bravovia.android.core.googlefit.PermissionRationaleDialogInjector;
import de.bravovia.android.tutorial.TutorialBase;
import de.bravovia.android.tutorial.TutorialInjector;
import de.bravovia.android.ui.ActivityMain;
import de.bravovia.android.ui.AppNavigationController;
import de.bravovia.android.ui.AppNavigationControllerInjector;
import de.bravovia.android.ui.freemode.AbstractFragment;
import de.bravovia.android.ui.freemode.AbstractFragmentInjector;
import de.bravovia.android.ui.fragments.settings.BasePreferenceFragment;
import de.bravovia.android.ui.fragments.settings.BasePreferenceFragmentMembersInjector;
import de.bravovia.android.ui.fragments.settings.PreferencesFragment;
import de.bravovia.android.ui.fragments.settings.PreferencesFragmentMembersInjector;
import de.bravovia.android.ui.layout.ConnectSensorReminderView;
import de.bravovia.android.ui.screens.sensor.ActivitySensorIntro;
import de.bravovia.android.ui.screens.sensor.DialogCancelSensorTutorialInjector;
import de.bravovia.android.ui.screens.sensor.PlaceholderFragmentInjector;
import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.FieldInjector;
import de.bravovia.database.dao.ActivityDao;
import de.bravovia.database.dao.ActivityDaoInjector;
import de.bravovia.database.dao.AddressDao;
import de.bravovia.database.dao.AddressDaoInjector;
import de.bravovia.database.dao.AnamneseDao;
import de.bravovia.database.dao.AnamneseDaoInjector;
import de.bravovia.database.dao.AudioFeedbackMetadataDao;
import de.bravovia.database.dao.BodyDataDao;
import de.bravovia.database.dao.BodyDataDaoInjector;
import de.bravovia.database.dao.BodySegmentDao;
import de.bravovia.database.dao.BodySegmentDaoInjector;
import de.bravovia.database.dao.CountryDao;
import de.bravovia.database.dao.CountryDaoInjector;
import de.bravovia.database.dao.EquipmentDao;
import de.bravovia.database.dao.EquipmentDaoInjector;
import de.bravovia.database.dao.ExerciseCategoryDao;
import de.bravovia.database.dao.ExerciseCategoryDaoInjector;
import de.bravovia.database.dao.ExerciseDao;
import de.bravovia.database.dao.ExerciseDaoInjector;
import de.bravovia.database.dao.ExerciseEquipmentDao;
import de.bravovia.database.dao.ExerciseEquipmentDaoInjector;
import de.bravovia.database.dao.ExerciseMuscleDao;
import de.bravovia.database.dao.ExerciseMuscleDaoMembersInjector;
import de.bravovia.database.dao.ExerciseSensorPositionDao;
import de.bravovia.database.dao.ExerciseSpecificationCacheBinder;
import de.bravovia.database.dao.ExerciseSpecificationDao;
import de.bravovia.database.dao.MuscleCacheBinder;
import de.bravovia.database.dao.MuscleDao;
import de.bravovia.database.dao.PlannedExerciseCacheBinder;
import de.bravovia.database.dao.PlannedExerciseDao;
import de.bravovia.database.dao.PreferenceCacheBinder;
import de.bravovia.database.dao.PreferenceDao;
import de.bravovia.database.dao.RepetitionDao;
import de.bravovia.database.dao.RepetitionDaoInjector;
import de.bravovia.database.dao.ScheduleDao;
import de.bravovia.database.dao.ScheduleDaoInjector;
import de.bravovia.database.dao.SensorDao;
import de.bravovia.database.dao.SensorDaoInjector;
import de.bravovia.database.dao.SensorPositionCacheBinder;
import de.bravovia.database.dao.SensorPositionDao;
import de.bravovia.database.dao.SensorPositionDaoInjector;
import de.bravovia.database.dao.SetCardioDataDao;
import de.bravovia.database.dao.SetCardioDataDaoInjector;
import de.bravovia.database.dao.SetDao;
import de.bravovia.database.dao.SetDaoInjector;
import de.bravovia.database.dao.SubBodySegmentDao;
import de.bravovia.database.dao.SubBodySegmentDaoInjector;
import de.bravovia.database.dao.SyncResourcesDao;
import de.bravovia.database.dao.UserAccountDao;
import de.bravovia.database.dao.UserAccountDaoInjector;
import de.bravovia.database.dao.UserDao;
import de.bravovia.database.dao.UserDaoInjector;
import de.bravovia.database.dao.WorkoutDao;
import de.bravovia.database.dao.WorkoutDaoInjector;

import app.sync.ErrorReporter;
import app.sync.ErrorReporterMembersInjector;
import e.a.a.di.module.ContextFactory;
import e.a.a.di.module.ContextModule;
import e.a.a.errors.ErrorHandler;
import app.prefs.LocalPrefManager;
import app.prefs.LocalPrefManagerFactory;
import app.prefs.PrefListeners;
import app.prefs.PrefListenersFactory;
import e.a.a.ui.dialog.BaseDialogFragment;
import e.a.a.ui.dialog.BaseDialogFragment_MembersInjector;
import app.image.loader.ImageLoader;
import app.image.loader.ImageLoaderInjector;
import app.sync.entity.ActivitySync;
import app.sync.entity.AddressJsonSync;
import app.sync.entity.AddressJsonSyncProvider;
import app.sync.entity.AnamneseJsonSync;
import app.sync.entity.AnamneseJsonSyncProvider;
import app.sync.entity.BodyDataJsonSync;
import app.sync.entity.BodyDataJsonSyncProvider;
import app.sync.entity.BodySegmentJsonSync;
import app.sync.entity.BodySegmentJsonSyncProvider;
import app.sync.entity.CountryJsonSync;
import app.sync.entity.CountryJsonSyncProvider;
import app.sync.entity.EquipmentJsonSync;
import app.sync.entity.EquipmentJsonSyncProvider;
import app.sync.entity.ExerciseCategoryJsonSync;
import app.sync.entity.ExerciseCategoryJsonSyncProvider;
import app.sync.entity.ExerciseEquipmentJsonSync;
import app.sync.entity.ExerciseEquipmentJsonSyncProvider;
import app.sync.entity.ExerciseJsonSync;
import app.sync.entity.ExerciseJsonSyncMembersInjector;
import app.sync.entity.ExerciseJsonSyncProvider;
import app.sync.entity.ExerciseMuscleJsonSync;
import app.sync.entity.ExerciseMuscleJsonSyncProvider;
import app.sync.entity.ExerciseSensorPositionJsonSync;
import app.sync.entity.ExerciseSensorPositionJsonSyncProvider;
import app.sync.entity.ExerciseSpecificationJsonSync;
import app.sync.entity.ExerciseSpecificationJsonSyncFactory;
import app.sync.entity.MuscleSync;
import app.sync.entity.MuscleSyncFactory;
import app.sync.entity.PlannedExerciseInjector;
import app.sync.entity.PlannedExerciseSync;
import app.sync.entity.PlannedExerciseSyncFactory;
import app.sync.entity.PreferenceSync;
import app.sync.entity.RepetitionSync;
import app.sync.entity.RepetitionSyncFactory;
import app.sync.entity.ScheduleInjector;
import app.sync.entity.ScheduleSync;
import app.sync.entity.ScheduleSyncFactory;
import app.sync.entity.SensorPositionSync;
import app.sync.entity.SensorPositionSyncFactory;
import app.sync.entity.SensorSync;
import app.sync.entity.SetCardioDataSync;
import app.sync.entity.SetCardioDataSyncFactory;
import app.sync.entity.SetSync;
import app.sync.entity.SetSyncFactory;
import app.sync.entity.SetInjector;
import app.sync.entity.SubBodySegmentSync;
import app.sync.entity.SubBodySegmentSyncFactory;
import app.sync.entity.SyncSingletonProvider;
import app.sync.entity.UserAccountSync;
import app.sync.entity.UserAccountSyncFactory;
import app.sync.entity.UserSync;
import app.sync.entity.UserSyncFactory;
import app.sync.entity.WorkoutJsonSync;
import app.sync.entity.WorkoutJsonSyncMembersInjector;
import app.sync.entity.WorkoutJsonSyncProvider;
import app.connection.ServerRequestTask;
import app.connection.ServerRequestTaskInjector;

import java.util.Collections;
import java.util.Map;

public final class DaggerAppComponent
  implements AppComponent
{
  /**
   * Supplies the single AnalyticsReporter for this component, whatever the field name suggests. It
   * is passed to activities, fragments, the controller, workout types and ServerRequestTask, and
   * it also feeds the ErrorHandler factory in initialize.
   */
  private javax.inject.Provider<AnalyticsReporter> appModuleProvider;
  /**
   * Context factory built from the builder's ContextModule; both preference-manager factories
   * receive this same object.
   */
  private ContextFactory appContextModule;
  /**
   * Single PrefListeners instance. PrefManager and LocalPrefManager share it because both
   * factories are handed this one provider.
   */
  private javax.inject.Provider<PrefListeners> eventBusProvider;
  /**
   * Single PrefManager, injected as settings, prefs, presenter or progress-store fields across the
   * UI, tutorial, workout, user and server-request types.
   */
  private javax.inject.Provider<PrefManager> busProvider;
  /**
   * Single LocalPrefManager. It goes to every dialog through BaseDialogFragment_MembersInjector,
   * to GlobalState as its error reporter, and to the database helper, UserDao, image loader,
   * analytics implementation and instance-ID service.
   */
  private javax.inject.Provider<LocalPrefManager> sessionProvider;
  /**
   * Each provider from here to the workout one holds one sync object per entity for the
   * component's lifetime. The entity's DAO receives it, and any parent sync that nests that entity
   * as a child is given the same instance.
   */
  private javax.inject.Provider<RepetitionSync> repositoryProvider;
  /**
   * SetSync shared by SetDao and by ExerciseJsonSync as its set child; its own repetition child
   * comes from the provider above.
   */
  private javax.inject.Provider<SetSync> serviceProvider;
  private javax.inject.Provider<ExerciseJsonSync> clientProvider;
  /**
   * PlannedExerciseSync shared by PlannedExerciseDao and WorkoutJsonSync, with the shared
   * ExerciseJsonSync as its child.
   */
  private javax.inject.Provider<PlannedExerciseSync> adapterProvider;
  private javax.inject.Provider<AddressJsonSync> dataSourceProvider;
  /**
   * UserSync shared by UserDao and by ScheduleSync as its user child.
   */
  private javax.inject.Provider<UserSync> listProvider;
  /**
   * ScheduleSync shared by ScheduleDao and WorkoutJsonSync.
   */
  private javax.inject.Provider<ScheduleSync> viewModelProvider;
  /**
   * ActivitySync from SyncSingletonProvider, injected only into ActivityDao.
   */
  private javax.inject.Provider<ActivitySync> cacheProvider;
  private javax.inject.Provider<AnamneseJsonSync> mapperProvider;
  private javax.inject.Provider<BodyDataJsonSync> listenerProvider;
  private javax.inject.Provider<BodySegmentJsonSync> converterProvider;
  private javax.inject.Provider<CountryJsonSync> sensorProvider;
  private javax.inject.Provider<EquipmentJsonSync> calculatorProvider;
  private javax.inject.Provider<ExerciseCategoryJsonSync> loaderProvider;
  private javax.inject.Provider<ExerciseEquipmentJsonSync> storeProvider;
  private javax.inject.Provider<ExerciseMuscleJsonSync> syncProvider;
  private javax.inject.Provider<ExerciseSensorPositionJsonSync> formatterProvider;
  private javax.inject.Provider<ExerciseSpecificationJsonSync> validatorProvider;
  private javax.inject.Provider<MuscleSync> helperProvider;
  private javax.inject.Provider<SensorPositionSync> parserProvider;
  private javax.inject.Provider<SubBodySegmentSync> subBodySegmentSyncProvider;
  /**
   * WorkoutJsonSync given to WorkoutDao, built from the planned-exercise and schedule providers.
   */
  private javax.inject.Provider<WorkoutJsonSync> workoutPresenterProvider;
  /**
   * Single ErrorHandler created from AppModule and the AnalyticsReporter provider.
   * ConsentDialogFragment and ErrorReporter receive it.
   */
  private javax.inject.Provider<ErrorHandler> activityFactoryProvider;
  /**
   * Not wrapped in DoubleCheck, so every get yields a fresh builder and builder state is never
   * shared between two activity injections.
   */
  private javax.inject.Provider<ActivitySubcomponentBuilder> activitySubcomponentBuilderProvider;
  
  /**
   * Entry point. Both modules must be set on the returned Builder before build, otherwise build
   * throws IllegalStateException.
   */
  public static Builder builder()
  {
    return new Builder();
  }
  
  /**
   * Creates a new DispatchingAndroidInjector on every call from the one-entry map. GlobalState
   * injection is its only caller, so each GlobalState injection gets its own dispatcher.
   */
  private dagger.android.DispatchingAndroidInjector<Activity> activityInjector()
  {
    return dagger.android.DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(activityInjectorMap());
  }
  
  /**
   * The raw cast is needed because Provider<ActivitySubcomponentBuilder> is not assignable to a
   * Provider of AndroidInjector.Factory<? extends Activity> under Java's invariant generics, even
   * though the builder is such a factory. The annotation silences the warnings that cast produces.
   * Collections.singletonMap gives an immutable map with exactly one key.
   */
  @SuppressWarnings({"unchecked", "rawtypes"})
  private Map<Class<? extends Activity>, javax.inject.Provider<dagger.android.AndroidInjector.Factory<? extends Activity>>> activityInjectorMap()
  {
    // The subcomponent builder serves as the injector factory for ActivityMain
    return Collections.singletonMap(ActivityMain.class, (javax.inject.Provider) activitySubcomponentBuilderProvider);
  }
  
  /**
   * The audio player receives only the shared PrefManager.
   */
  private AudioFeedbackPlayer injectMembers(AudioFeedbackPlayer paramAudioFeedbackPlayer)
  {
    AudioFeedbackPlayerInjector.injectSettings(paramAudioFeedbackPlayer, busProvider.get());
    return paramAudioFeedbackPlayer;
  }
  
  /**
   * Base-dialog fields are set first with LocalPrefManager, then the dialog's own presenter field
   * with PrefManager. The other dialog overloads below follow the same base-then-own order.
   */
  private ActivitySensorIntro.DialogCancelSensorTutorial injectMembers(ActivitySensorIntro.DialogCancelSensorTutorial paramDialogCancelSensorTutorial)
  {
    BaseDialogFragment_MembersInjector.injectMembers(paramDialogCancelSensorTutorial, sessionProvider.get());
    DialogCancelSensorTutorialInjector.injectPresenter(paramDialogCancelSensorTutorial, busProvider.get());
    return paramDialogCancelSensorTutorial;
  }
  
  /**
   * The placeholder fragment's presenter field is the shared PrefManager, not a separate presenter
   * object.
   */
  private ActivitySensorIntro.PlaceholderFragment injectMembers(ActivitySensorIntro.PlaceholderFragment paramPlaceholderFragment)
  {
    PlaceholderFragmentInjector.injectPresenter(paramPlaceholderFragment, busProvider.get());
    return paramPlaceholderFragment;
  }
  
  /**
   * Sets the analytics and settings fields declared for AbstractBravoviaActivity from the shared
   * AnalyticsReporter and PrefManager.
   */
  private AbstractBravoviaActivity injectMembers(AbstractBravoviaActivity paramAbstractBravoviaActivity)
  {
    BravoviaActivityMembersInjector.injectAnalyticsReporter(paramAbstractBravoviaActivity, appModuleProvider.get());
    BravoviaActivityMembersInjector.injectSettings(paramAbstractBravoviaActivity, busProvider.get());
    return paramAbstractBravoviaActivity;
  }
  
  /**
   * injectComponent receives the AnalyticsReporter instance. Subclasses passed in as
   * AbstractFragment get only these two fields.
   */
  private AbstractFragment injectMembers(AbstractFragment paramAbstractFragment)
  {
    AbstractFragmentInjector.injectComponent(paramAbstractFragment, appModuleProvider.get());
    AbstractFragmentInjector.injectSettings(paramAbstractFragment, busProvider.get());
    return paramAbstractFragment;
  }
  
  /**
   * GlobalState receives a freshly built dispatching injector whose map covers only ActivityMain,
   * plus the shared LocalPrefManager as its error reporter.
   */
  private GlobalState injectMembers(GlobalState paramGlobalState)
  {
    GlobalStateInjector.injectActivityProvider(paramGlobalState, activityInjector());
    GlobalStateInjector.injectErrorReporter(paramGlobalState, sessionProvider.get());
    return paramGlobalState;
  }
  
  /**
   * Both values come from DoubleCheck providers, so the controller shares its AnalyticsReporter
   * and PrefManager with every other object injected by this component.
   */
  private StrengthAppController injectMembers(StrengthAppController paramStrengthAppController)
  {
    ControllerInjector.setMetricSource(paramStrengthAppController, appModuleProvider.get());
    ControllerInjector.setPrefManager(paramStrengthAppController, busProvider.get());
    return paramStrengthAppController;
  }
  
  /**
   * Unlike most UI types, the instance-ID service gets LocalPrefManager rather than PrefManager.
   */
  private BravoviaInstanceIDListenerService injectMembers(BravoviaInstanceIDListenerService paramBravoviaInstanceIDListenerService)
  {
    BravoviaInstanceIDListenerServiceInjector.injectPrefs(paramBravoviaInstanceIDListenerService, sessionProvider.get());
    return paramBravoviaInstanceIDListenerService;
  }
  
  /**
   * The tutorial's progress store is the shared PrefManager.
   */
  private TutorialBase injectMembers(TutorialBase paramTutorialBase)
  {
    TutorialInjector.injectProgressStore(paramTutorialBase, busProvider.get());
    return paramTutorialBase;
  }
  
  private AppNavigationController injectMembers(AppNavigationController paramAppNavigationController)
  {
    AppNavigationControllerInjector.injectPrefs(paramAppNavigationController, busProvider.get());
    return paramAppNavigationController;
  }
  
  /**
   * Shares its helper call with the PreferencesFragment overload below.
   */
  private BasePreferenceFragment injectMembers(BasePreferenceFragment paramBasePreferenceFragment)
  {
    BasePreferenceFragmentMembersInjector.injectPrefStore(paramBasePreferenceFragment, busProvider.get());
    return paramBasePreferenceFragment;
  }
  
  /**
   * This overload does not call the BasePreferenceFragment overload, so it repeats the pref-store
   * injection itself before adding analytics. Dropping that line would leave the inherited
   * pref-store field unset on PreferencesFragment instances.
   */
  private PreferencesFragment injectMembers(PreferencesFragment paramPreferencesFragment)
  {
    BasePreferenceFragmentMembersInjector.injectPrefStore(paramPreferencesFragment, busProvider.get());
    PreferencesFragmentMembersInjector.injectAnalytics(paramPreferencesFragment, appModuleProvider.get());
    return paramPreferencesFragment;
  }
  
  /**
   * The primary value is the AnalyticsReporter and the secondary value is the PrefManager.
   */
  private WorkoutManager2 injectMembers(WorkoutManager2 paramWorkoutManager2)
  {
    WorkoutManagerInjector.injectPrimary(paramWorkoutManager2, appModuleProvider.get());
    WorkoutManagerInjector.injectSecondary(paramWorkoutManager2, busProvider.get());
    return paramWorkoutManager2;
  }
  
  /**
   * The nested builder is injected independently of its enclosing WorkoutManager2 and receives
   * only the AnalyticsReporter.
   */
  private WorkoutManager2.WorkoutBuilder injectMembers(WorkoutManager2.WorkoutBuilder paramWorkoutBuilder)
  {
    WorkoutBuilderInjector.injectPrimary(paramWorkoutBuilder, appModuleProvider.get());
    return paramWorkoutBuilder;
  }
  
  /**
   * Three fields: base-dialog LocalPrefManager, the shared ErrorHandler as the tracker, and
   * PrefManager.
   */
  private ConsentDialogFragment injectMembers(ConsentDialogFragment paramConsentDialogFragment)
  {
    BaseDialogFragment_MembersInjector.injectMembers(paramConsentDialogFragment, sessionProvider.get());
    ConsentDialogInjector.injectTracker(paramConsentDialogFragment, activityFactoryProvider.get());
    ConsentDialogInjector.injectPrefManager(paramConsentDialogFragment, busProvider.get());
    return paramConsentDialogFragment;
  }
  
  private PermissionRationaleDialog injectMembers(PermissionRationaleDialog paramPermissionRationaleDialog)
  {
    BaseDialogFragment_MembersInjector.injectMembers(paramPermissionRationaleDialog, sessionProvider.get());
    PermissionRationaleDialogInjector.injectPrefs(paramPermissionRationaleDialog, busProvider.get());
    return paramPermissionRationaleDialog;
  }
  
  private ConnectCanceledDialog injectMembers(ConnectCanceledDialog paramConnectCanceledDialog)
  {
    BaseDialogFragment_MembersInjector.injectMembers(paramConnectCanceledDialog, sessionProvider.get());
    ConnectCanceledDialogInjector.injectPrefs(paramConnectCanceledDialog, busProvider.get());
    return paramConnectCanceledDialog;
  }
  
  /**
   * The analytics implementation receives LocalPrefManager as its settings.
   */
  private AnalyticsReporterImpl injectMembers(AnalyticsReporterImpl paramAnalyticsReporterImpl)
  {
    AnalyticsReporterMembersInjector.injectSettings(paramAnalyticsReporterImpl, sessionProvider.get());
    return paramAnalyticsReporterImpl;
  }
  
  private UserManager injectMembers(UserManager paramUserManager)
  {
    UserManagerInjector.injectPrefs(paramUserManager, busProvider.get());
    return paramUserManager;
  }
  
  /**
   * The callback field gets the AnalyticsReporter and the session field gets the PrefManager.
   */
  private ServerRequestTask injectMembers(ServerRequestTask paramServerRequestTask)
  {
    ServerRequestTaskInjector.setCallback(paramServerRequestTask, appModuleProvider.get());
    ServerRequestTaskInjector.setSession(paramServerRequestTask, busProvider.get());
    return paramServerRequestTask;
  }
  
  /**
   * Used for dialogs injected through the BaseDialogFragment overload; they get only the
   * LocalPrefManager field.
   */
  private BaseDialogFragment injectMembers(BaseDialogFragment paramBaseDialogFragment)
  {
    BaseDialogFragment_MembersInjector.injectMembers(paramBaseDialogFragment, sessionProvider.get());
    return paramBaseDialogFragment;
  }
  
  private ImageLoader injectMembers(ImageLoader paramImageLoader)
  {
    ImageLoaderInjector.injectSettings(paramImageLoader, sessionProvider.get());
    return paramImageLoader;
  }
  
  /**
   * The DAO overloads from here on each hand the DAO the sync object for its entity, so a DAO and
   * any parent sync that holds the same entity share one instance.
   */
  private ActivityDao injectMembers(ActivityDao paramActivityDao)
  {
    ActivityDaoInjector.injectDao(paramActivityDao, cacheProvider.get());
    return paramActivityDao;
  }
  
  private AddressDao injectMembers(AddressDao paramAddressDao)
  {
    AddressDaoInjector.injectDao(paramAddressDao, dataSourceProvider.get());
    return paramAddressDao;
  }
  
  private AnamneseDao injectMembers(AnamneseDao paramAnamneseDao)
  {
    AnamneseDaoInjector.injectDao(paramAnamneseDao, mapperProvider.get());
    return paramAnamneseDao;
  }
  
  private BodyDataDao injectMembers(BodyDataDao paramBodyDataDao)
  {
    BodyDataDaoInjector.setDao(paramBodyDataDao, listenerProvider.get());
    return paramBodyDataDao;
  }
  
  private BodySegmentDao injectMembers(BodySegmentDao paramBodySegmentDao)
  {
    BodySegmentDaoInjector.setDao(paramBodySegmentDao, converterProvider.get());
    return paramBodySegmentDao;
  }
  
  private CountryDao injectMembers(CountryDao paramCountryDao)
  {
    CountryDaoInjector.setDao(paramCountryDao, sensorProvider.get());
    return paramCountryDao;
  }
  
  /**
   * The database helper takes LocalPrefManager, not a sync object.
   */
  private DatabaseHelper injectMembers(DatabaseHelper paramDatabaseHelper)
  {
    FieldInjector.injectLocalPrefManager(paramDatabaseHelper, sessionProvider.get());
    return paramDatabaseHelper;
  }
  
  private EquipmentDao injectMembers(EquipmentDao paramEquipmentDao)
  {
    EquipmentDaoInjector.setDao(paramEquipmentDao, calculatorProvider.get());
    return paramEquipmentDao;
  }
  
  private ExerciseCategoryDao injectMembers(ExerciseCategoryDao paramExerciseCategoryDao)
  {
    ExerciseCategoryDaoInjector.setDao(paramExerciseCategoryDao, loaderProvider.get());
    return paramExerciseCategoryDao;
  }
  
  private ExerciseDao injectMembers(ExerciseDao paramExerciseDao)
  {
    ExerciseDaoInjector.setDao(paramExerciseDao, clientProvider.get());
    return paramExerciseDao;
  }
  
  private ExerciseEquipmentDao injectMembers(ExerciseEquipmentDao paramExerciseEquipmentDao)
  {
    ExerciseEquipmentDaoInjector.setDao(paramExerciseEquipmentDao, storeProvider.get());
    return paramExerciseEquipmentDao;
  }
  
  /**
   * Same shared ExerciseMuscleJsonSync for every ExerciseMuscleDao injected by this component.
   */
  private ExerciseMuscleDao injectMembers(ExerciseMuscleDao paramExerciseMuscleDao)
  {
    ExerciseMuscleDaoMembersInjector.injectCache(paramExerciseMuscleDao, syncProvider.get());
    return paramExerciseMuscleDao;
  }
  
  /**
   * Binds through SensorPositionCacheBinder, but with the ExerciseSensorPositionJsonSync provider,
   * not the SensorPosition one.
   */
  private ExerciseSensorPositionDao injectMembers(ExerciseSensorPositionDao paramExerciseSensorPositionDao)
  {
    SensorPositionCacheBinder.bindCache(paramExerciseSensorPositionDao, formatterProvider.get());
    return paramExerciseSensorPositionDao;
  }
  
  private ExerciseSpecificationDao injectMembers(ExerciseSpecificationDao paramExerciseSpecificationDao)
  {
    ExerciseSpecificationCacheBinder.bindCache(paramExerciseSpecificationDao, validatorProvider.get());
    return paramExerciseSpecificationDao;
  }
  
  private MuscleDao injectMembers(MuscleDao paramMuscleDao)
  {
    MuscleCacheBinder.bindCache(paramMuscleDao, helperProvider.get());
    return paramMuscleDao;
  }
  
  private PlannedExerciseDao injectMembers(PlannedExerciseDao paramPlannedExerciseDao)
  {
    PlannedExerciseCacheBinder.bindCache(paramPlannedExerciseDao, adapterProvider.get());
    return paramPlannedExerciseDao;
  }
  
  /**
   * PreferenceSync is created with new on each call rather than taken from a provider, so every
   * PreferenceDao gets its own instance.
   */
  private PreferenceDao injectMembers(PreferenceDao paramPreferenceDao)
  {
    PreferenceCacheBinder.bindCache(paramPreferenceDao, new PreferenceSync());
    return paramPreferenceDao;
  }
  
  private RepetitionDao injectMembers(RepetitionDao paramRepetitionDao)
  {
    RepetitionDaoInjector.injectDao(paramRepetitionDao, repositoryProvider.get());
    return paramRepetitionDao;
  }
  
  private ScheduleDao injectMembers(ScheduleDao paramScheduleDao)
  {
    ScheduleDaoInjector.injectDao(paramScheduleDao, viewModelProvider.get());
    return paramScheduleDao;
  }
  
  /**
   * A new SensorSync per call, so SensorDao instances do not share one.
   */
  private SensorDao injectMembers(SensorDao paramSensorDao)
  {
    SensorDaoInjector.injectDao(paramSensorDao, new SensorSync());
    return paramSensorDao;
  }
  
  private SensorPositionDao injectMembers(SensorPositionDao paramSensorPositionDao)
  {
    SensorPositionDaoInjector.injectDao(paramSensorPositionDao, parserProvider.get());
    return paramSensorPositionDao;
  }
  
  /**
   * A new SetCardioDataSync per call, separate from the cardio child that SetSync receives.
   */
  private SetCardioDataDao injectMembers(SetCardioDataDao paramSetCardioDataDao)
  {
    SetCardioDataDaoInjector.injectDao(paramSetCardioDataDao, new SetCardioDataSync());
    return paramSetCardioDataDao;
  }
  
  private SetDao injectMembers(SetDao paramSetDao)
  {
    SetDaoInjector.injectDao(paramSetDao, serviceProvider.get());
    return paramSetDao;
  }
  
  private SubBodySegmentDao injectMembers(SubBodySegmentDao paramSubBodySegmentDao)
  {
    SubBodySegmentDaoInjector.injectDao(paramSubBodySegmentDao, subBodySegmentSyncProvider.get());
    return paramSubBodySegmentDao;
  }
  
  /**
   * A new UserAccountSync per call, not drawn from any field of this component.
   */
  private UserAccountDao injectMembers(UserAccountDao paramUserAccountDao)
  {
    UserAccountDaoInjector.setDao(paramUserAccountDao, new UserAccountSync());
    return paramUserAccountDao;
  }
  
  /**
   * Two fields: the shared UserSync, which ScheduleSync also holds as its user child, and the
   * LocalPrefManager session.
   */
  private UserDao injectMembers(UserDao paramUserDao)
  {
    UserDaoInjector.setDao(paramUserDao, listProvider.get());
    UserDaoInjector.setSession(paramUserDao, sessionProvider.get());
    return paramUserDao;
  }
  
  /**
   * WorkoutDao and any injected WorkoutJsonSync end up with the same planned-exercise and schedule
   * children.
   */
  private WorkoutDao injectMembers(WorkoutDao paramWorkoutDao)
  {
    WorkoutDaoInjector.setDao(paramWorkoutDao, workoutPresenterProvider.get());
    return paramWorkoutDao;
  }
  
  /**
   * Sets the same PlannedExerciseSync and ScheduleSync that PlannedExerciseDao and ScheduleDao
   * receive, so the workout sync and those DAOs each work on one shared child instance.
   */
  private WorkoutJsonSync injectMembers(WorkoutJsonSync paramWorkoutJsonSync)
  {
    WorkoutJsonSyncMembersInjector.setPlannedExerciseSync(paramWorkoutJsonSync, adapterProvider.get());
    WorkoutJsonSyncMembersInjector.setScheduleSync(paramWorkoutJsonSync, viewModelProvider.get());
    return paramWorkoutJsonSync;
  }
  
  /**
   * The child is the shared ExerciseJsonSync that ExerciseDao also receives.
   */
  private PlannedExerciseSync injectMembers(PlannedExerciseSync paramPlannedExerciseSync)
  {
    PlannedExerciseInjector.injectChild(paramPlannedExerciseSync, clientProvider.get());
    return paramPlannedExerciseSync;
  }
  
  /**
   * The child is the shared SetSync that SetDao also receives.
   */
  private ExerciseJsonSync injectMembers(ExerciseJsonSync paramExerciseJsonSync)
  {
    ExerciseJsonSyncMembersInjector.setExerciseSetSync(paramExerciseJsonSync, serviceProvider.get());
    return paramExerciseJsonSync;
  }
  
  /**
   * The repetition child is the shared RepetitionSync also given to RepetitionDao. The cardio
   * child is a new SetCardioDataSync on each call, so it is never the instance a SetCardioDataDao
   * holds.
   */
  private SetSync injectMembers(SetSync paramSetSync)
  {
    SetInjector.setRepetitionChild(paramSetSync, repositoryProvider.get());
    SetInjector.setCardioChild(paramSetSync, new SetCardioDataSync());
    return paramSetSync;
  }
  
  /**
   * The user child is the shared UserSync that UserDao also receives.
   */
  private ScheduleSync injectMembers(ScheduleSync paramScheduleSync)
  {
    ScheduleInjector.injectUser(paramScheduleSync, listProvider.get());
    return paramScheduleSync;
  }
  
  /**
   * ErrorReporter gets the same ErrorHandler that the consent dialog receives.
   */
  private ErrorReporter injectMembers(ErrorReporter paramErrorReporter)
  {
    ErrorReporterMembersInjector.injectHandler(paramErrorReporter, activityFactoryProvider.get());
    return paramErrorReporter;
  }
  
  /**
   * The public overloads below only forward to the matching private injectMembers and ignore its
   * return value. Java picks the overload from the argument's static type.
   */
  @Override
  public void inject(StrengthAppController paramStrengthAppController)
  {
    injectMembers(paramStrengthAppController);
  }
  
  @Override
  public void inject(ServerRequestTask paramServerRequestTask)
  {
    injectMembers(paramServerRequestTask);
  }
  
  @Override
  public void inject(AudioFeedbackPlayer paramAudioFeedbackPlayer)
  {
    injectMembers(paramAudioFeedbackPlayer);
  }
  
  @Override
  public void inject(BravoviaInstanceIDListenerService paramBravoviaInstanceIDListenerService)
  {
    injectMembers(paramBravoviaInstanceIDListenerService);
  }
  
  @Override
  public void inject(TutorialBase paramTutorialBase)
  {
    injectMembers(paramTutorialBase);
  }
  
  @Override
  public void inject(AnalyticsReporterImpl paramAnalyticsReporterImpl)
  {
    injectMembers(paramAnalyticsReporterImpl);
  }
  
  @Override
  public void inject(UserManager paramUserManager)
  {
    injectMembers(paramUserManager);
  }
  
  @Override
  public void inject(ImageLoader paramImageLoader)
  {
    injectMembers(paramImageLoader);
  }
  
  /**
   * The DAO overloads from here to the DatabaseHelper one are also inherited from a parent
   * interface of AppComponent.
   */
  @Override
  public void inject(AddressDao paramAddressDao)
  {
    injectMembers(paramAddressDao);
  }
  
  @Override
  public void inject(AnamneseDao paramAnamneseDao)
  {
    injectMembers(paramAnamneseDao);
  }
  
  @Override
  public void inject(BodyDataDao paramBodyDataDao)
  {
    injectMembers(paramBodyDataDao);
  }
  
  @Override
  public void inject(ActivityDao paramActivityDao)
  {
    injectMembers(paramActivityDao);
  }
  
  @Override
  public void inject(PlannedExerciseDao paramPlannedExerciseDao)
  {
    injectMembers(paramPlannedExerciseDao);
  }
  
  @Override
  public void inject(UserAccountDao paramUserAccountDao)
  {
    injectMembers(paramUserAccountDao);
  }
  
  @Override
  public void inject(SetCardioDataDao paramSetCardioDataDao)
  {
    injectMembers(paramSetCardioDataDao);
  }
  
  @Override
  public void inject(WorkoutDao paramWorkoutDao)
  {
    injectMembers(paramWorkoutDao);
  }
  
  @Override
  public void inject(ScheduleDao paramScheduleDao)
  {
    injectMembers(paramScheduleDao);
  }
  
  @Override
  public void inject(SetDao paramSetDao)
  {
    injectMembers(paramSetDao);
  }
  
  @Override
  public void inject(ExerciseEquipmentDao paramExerciseEquipmentDao)
  {
    injectMembers(paramExerciseEquipmentDao);
  }
  
  @Override
  public void inject(ExerciseMuscleDao paramExerciseMuscleDao)
  {
    injectMembers(paramExerciseMuscleDao);
  }
  
  @Override
  public void inject(BodySegmentDao paramBodySegmentDao)
  {
    injectMembers(paramBodySegmentDao);
  }
  
  @Override
  public void inject(PreferenceDao paramPreferenceDao)
  {
    injectMembers(paramPreferenceDao);
  }
  
  @Override
  public void inject(UserDao paramUserDao)
  {
    injectMembers(paramUserDao);
  }
  
  @Override
  public void inject(SensorDao paramSensorDao)
  {
    injectMembers(paramSensorDao);
  }
  
  @Override
  public void inject(SensorPositionDao paramSensorPositionDao)
  {
    injectMembers(paramSensorPositionDao);
  }
  
  @Override
  public void inject(CountryDao paramCountryDao)
  {
    injectMembers(paramCountryDao);
  }
  
  @Override
  public void inject(EquipmentDao paramEquipmentDao)
  {
    injectMembers(paramEquipmentDao);
  }
  
  @Override
  public void inject(ExerciseDao paramExerciseDao)
  {
    injectMembers(paramExerciseDao);
  }
  
  @Override
  public void inject(MuscleDao paramMuscleDao)
  {
    injectMembers(paramMuscleDao);
  }
  
  @Override
  public void inject(ExerciseSpecificationDao paramExerciseSpecificationDao)
  {
    injectMembers(paramExerciseSpecificationDao);
  }
  
  @Override
  public void inject(ExerciseCategoryDao paramExerciseCategoryDao)
  {
    injectMembers(paramExerciseCategoryDao);
  }
  
  @Override
  public void inject(ExerciseSensorPositionDao paramExerciseSensorPositionDao)
  {
    injectMembers(paramExerciseSensorPositionDao);
  }
  
  @Override
  public void inject(SubBodySegmentDao paramSubBodySegmentDao)
  {
    injectMembers(paramSubBodySegmentDao);
  }
  
  @Override
  public void inject(RepetitionDao paramRepetitionDao)
  {
    injectMembers(paramRepetitionDao);
  }
  
  @Override
  public void inject(DatabaseHelper paramDatabaseHelper)
  {
    injectMembers(paramDatabaseHelper);
  }
  
  /**
   * Reached through a parent interface; fills the handler field with the shared ErrorHandler.
   */
  @Override
  public void inject(ErrorReporter paramErrorReporter)
  {
    injectMembers(paramErrorReporter);
  }
  
  @Override
  public void inject(BaseDialogFragment paramBaseDialogFragment)
  {
    injectMembers(paramBaseDialogFragment);
  }
  
  /**
   * Declared in AppComponent. Each call builds a new activity dispatcher through activityInjector.
   */
  @Override
  public void inject(GlobalState paramGlobalState)
  {
    injectMembers(paramGlobalState);
  }
  
  /**
   * Inherited; for ActivityMain the dispatching injector's lambda ends in the same private
   * overload.
   */
  @Override
  public void inject(AbstractBravoviaActivity paramAbstractBravoviaActivity)
  {
    injectMembers(paramAbstractBravoviaActivity);
  }
  
  @Override
  public void inject(PreferencesFragment paramPreferencesFragment)
  {
    injectMembers(paramPreferencesFragment);
  }
  
  @Override
  public void inject(AbstractFragment paramAbstractFragment)
  {
    injectMembers(paramAbstractFragment);
  }
  
  @Override
  public void inject(ConsentDialogFragment paramConsentDialogFragment)
  {
    injectMembers(paramConsentDialogFragment);
  }
  
  @Override
  public void inject(WorkoutManager2 paramWorkoutManager2)
  {
    injectMembers(paramWorkoutManager2);
  }
  
  /**
   * The nested builder has its own entry point and is not injected as part of WorkoutManager2.
   */
  @Override
  public void inject(WorkoutManager2.WorkoutBuilder paramWorkoutBuilder)
  {
    injectMembers(paramWorkoutBuilder);
  }
  
  @Override
  public void inject(PermissionRationaleDialog paramPermissionRationaleDialog)
  {
    injectMembers(paramPermissionRationaleDialog);
  }
  
  @Override
  public void inject(ConnectCanceledDialog paramConnectCanceledDialog)
  {
    injectMembers(paramConnectCanceledDialog);
  }
  
  /**
   * These sync overloads set the shared child instances on sync objects that callers pass in.
   */
  @Override
  public void inject(SetSync paramSetSync)
  {
    injectMembers(paramSetSync);
  }
  
  @Override
  public void inject(ScheduleSync paramScheduleSync)
  {
    injectMembers(paramScheduleSync);
  }
  
  @Override
  public void inject(PlannedExerciseSync paramPlannedExerciseSync)
  {
    injectMembers(paramPlannedExerciseSync);
  }
  
  @Override
  public void inject(WorkoutJsonSync paramWorkoutJsonSync)
  {
    injectMembers(paramWorkoutJsonSync);
  }
  
  @Override
  public void inject(ExerciseJsonSync paramExerciseJsonSync)
  {
    injectMembers(paramExerciseJsonSync);
  }
  
  @Override
  public void inject(ActivitySensorIntro.PlaceholderFragment paramPlaceholderFragment)
  {
    injectMembers(paramPlaceholderFragment);
  }
  
  @Override
  public void inject(ActivitySensorIntro.DialogCancelSensorTutorial paramDialogCancelSensorTutorial)
  {
    injectMembers(paramDialogCancelSensorTutorial);
  }
  
  @Override
  public void inject(BasePreferenceFragment paramBasePreferenceFragment)
  {
    injectMembers(paramBasePreferenceFragment);
  }
  
  @Override
  public void inject(AppNavigationController paramAppNavigationController)
  {
    injectMembers(paramAppNavigationController);
  }
  
  @Override
  public void inject(ConnectSensorReminderView paramConnectSensorReminderView) {}
  
  @Override
  public void inject(RepetitionSync paramRepetitionSync) {}
  
  @Override
  public void inject(SyncResourcesDao paramSyncResourcesDao) {}
  
  @Override
  public void inject(AudioFeedbackMetadataDao paramAudioFeedbackMetadataDao) {}
  
  /**
   * Private, so a component is only created by Builder.build, after both modules have been
   * checked.
   */
  private DaggerAppComponent(Builder paramBuilder)
  {
    initialize(paramBuilder);
  }
  
  /**
   * Order matters: each provider must be assigned before a later line passes it to a factory, or
   * that factory would capture a still-null field. For example, busProvider and sessionProvider
   * need appContextModule and eventBusProvider; the chain repositoryProvider to serviceProvider to
   * clientProvider to adapterProvider, and the chain dataSourceProvider to listProvider to
   * viewModelProvider, must both be complete before workoutPresenterProvider.
   */
  private void initialize(Builder paramBuilder)
  {
    // DoubleCheck.provider wraps a factory so the first get creates the instance and every later
    // get on this component returns that same object.
    appModuleProvider = dagger.internal.DoubleCheck.provider(ProvideCoreFactory.create(paramBuilder.appModule));
    // Stored directly, not passed through DoubleCheck.provider like the other fields.
    appContextModule = ContextFactory.create(paramBuilder.contextModule);
    // Must precede both preference-manager providers, which share it.
    eventBusProvider = dagger.internal.DoubleCheck.provider(PrefListenersFactory.create());
    busProvider = dagger.internal.DoubleCheck.provider(PrefManagerFactory.create(appContextModule, eventBusProvider));
    sessionProvider = dagger.internal.DoubleCheck.provider(LocalPrefManagerFactory.create(appContextModule, eventBusProvider));
    // RepetitionSync needs nothing else, and it must exist before serviceProvider takes it.
    repositoryProvider = dagger.internal.DoubleCheck.provider(RepetitionSyncFactory.getInstance());
    // SetCardioDataSyncFactory.getInstance() is passed without a DoubleCheck wrapper, unlike
    // repositoryProvider.
    serviceProvider = dagger.internal.DoubleCheck.provider(SetSyncFactory.create(repositoryProvider, SetCardioDataSyncFactory.getInstance()));
    clientProvider = dagger.internal.DoubleCheck.provider(ExerciseJsonSyncProvider.create(serviceProvider));
    adapterProvider = dagger.internal.DoubleCheck.provider(PlannedExerciseSyncFactory.create(clientProvider));
    dataSourceProvider = dagger.internal.DoubleCheck.provider(AddressJsonSyncProvider.getInstance());
    // UserAccountSyncFactory.getInstance() is likewise passed unwrapped, while the address
    // dependency uses the memoized dataSourceProvider.
    listProvider = dagger.internal.DoubleCheck.provider(UserSyncFactory.create(dataSourceProvider, UserAccountSyncFactory.getInstance()));
    viewModelProvider = dagger.internal.DoubleCheck.provider(ScheduleSyncFactory.create(listProvider));
    cacheProvider = dagger.internal.DoubleCheck.provider(SyncSingletonProvider.getInstance());
    mapperProvider = dagger.internal.DoubleCheck.provider(AnamneseJsonSyncProvider.getInstance());
    listenerProvider = dagger.internal.DoubleCheck.provider(BodyDataJsonSyncProvider.getInstance());
    converterProvider = dagger.internal.DoubleCheck.provider(BodySegmentJsonSyncProvider.getInstance());
    sensorProvider = dagger.internal.DoubleCheck.provider(CountryJsonSyncProvider.getInstance());
    calculatorProvider = dagger.internal.DoubleCheck.provider(EquipmentJsonSyncProvider.getInstance());
    loaderProvider = dagger.internal.DoubleCheck.provider(ExerciseCategoryJsonSyncProvider.getInstance());
    storeProvider = dagger.internal.DoubleCheck.provider(ExerciseEquipmentJsonSyncProvider.getInstance());
    syncProvider = dagger.internal.DoubleCheck.provider(ExerciseMuscleJsonSyncProvider.getInstance());
    formatterProvider = dagger.internal.DoubleCheck.provider(ExerciseSensorPositionJsonSyncProvider.getInstance());
    validatorProvider = dagger.internal.DoubleCheck.provider(ExerciseSpecificationJsonSyncFactory.getInstance());
    helperProvider = dagger.internal.DoubleCheck.provider(MuscleSyncFactory.getInstance());
    parserProvider = dagger.internal.DoubleCheck.provider(SensorPositionSyncFactory.getInstance());
    subBodySegmentSyncProvider = dagger.internal.DoubleCheck.provider(SubBodySegmentSyncFactory.getInstance());
    // Comes last among the sync providers because it needs both adapterProvider and
    // viewModelProvider.
    workoutPresenterProvider = dagger.internal.DoubleCheck.provider(WorkoutJsonSyncProvider.create(adapterProvider, viewModelProvider));
    // Uses paramBuilder.appModule directly as well as appModuleProvider, so it must come after
    // appModuleProvider is assigned.
    activityFactoryProvider = dagger.internal.DoubleCheck.provider(ProvideDelegateFactory.create(paramBuilder.appModule, appModuleProvider));
    // Plain provider that keeps a reference to this component, so every get creates a new inner
    // builder bound to it.
    activitySubcomponentBuilderProvider = new ActivitySubcomponentBuilderProvider(this);
  }
  
  /**
   * Inner, non-static class, so the injector returned by build can call the outer component's
   * private injectMembers and reach its shared providers.
   */
  final class AbstractBravoviaActivitySubcomponentBuilder
    extends ActivitySubcomponentBuilder
  {
    /**
     * Must be set through seedInstance before build is called.
     */
    private ActivityMain seedInstance;
    
    AbstractBravoviaActivitySubcomponentBuilder() {}
    
    @Override
    public void seedInstance(ActivityMain paramActivityMain)
    {
      // checkNotNull throws NullPointerException on null, so a null activity is rejected here
      // rather than later at build.
      seedInstance = dagger.internal.Preconditions.checkNotNull(paramActivityMain);
    }
    
    /**
     * The injector runs the AbstractBravoviaActivity injection on the activity it is given.
     */
    @Override
    public dagger.android.AndroidInjector<ActivityMain> build()
    {
      // Fails when seedInstance was never called, naming ActivityMain's canonical class name in
      // the message.
      if (seedInstance == null) {
        throw new IllegalStateException(ActivityMain.class.getCanonicalName() + " must be set");
      }
      // AndroidInjector has a single abstract inject method, so this lambda is the whole injector.
      return paramActivityMain -> injectMembers(paramActivityMain);
    }
  }
  
  /**
   * Collects the two modules. Setters may be called in any order and repeated, with the last value
   * kept, and build checks both before constructing.
   */
  public static final class Builder
  {
    /**
     * Used twice in initialize: for the AnalyticsReporter factory and for the ErrorHandler
     * factory.
     */
    private AppModule appModule;
    /**
     * Only used to create the ContextFactory that both preference managers depend on.
     */
    private ContextModule contextModule;
    
    private Builder() {}
    
    public AppComponent build()
    {
      // A setter that was never called surfaces here as IllegalStateException, since the setters
      // themselves reject only null.
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      if (contextModule == null) {
        throw new IllegalStateException(ContextModule.class.getCanonicalName() + " must be set");
      }
      // Each call creates a separate component with its own DoubleCheck caches, both built from
      // the same module objects.
      return new DaggerAppComponent(this);
    }
    
    public Builder contextModule(ContextModule paramContextModule)
    {
      // Null is rejected at once with NullPointerException, so build's null check only catches a
      // setter that was never called.
      dagger.internal.Preconditions.checkNotNull(paramContextModule);
      contextModule = paramContextModule;
      return this;
    }
    
    public Builder appModule(AppModule paramAppModule)
    {
      // Same immediate null rejection as contextModule; returns this so the calls can be chained.
      dagger.internal.Preconditions.checkNotNull(paramAppModule);
      appModule = paramAppModule;
      return this;
    }
  }
}
