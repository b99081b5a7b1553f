/*
 * Dagger component contract for app-level field injection: callers pass an already-built object to
 * the matching inject overload, and the implementing DaggerAppComponent fills its fields. Further
 * inject methods and bindings come from the core, request, database and injector interfaces it
 * extends.
 */
package de.bravovia.android.injection2;

import de.bravovia.android.GlobalState;
import de.bravovia.android.backend.BravoviaInstanceIDListenerService;
import de.bravovia.android.backend.StrengthAppController;
import de.bravovia.android.injection.CoreComponent;
import de.bravovia.android.tutorial.TutorialBase;
import de.bravovia.android.ui.freemode.AbstractFragment;
import de.bravovia.android.ui.fragments.settings.BasePreferenceFragment;
import de.bravovia.android.ui.fragments.settings.PreferencesFragment;
import de.bravovia.android.ui.layout.ConnectSensorReminderView;
import de.bravovia.android.ui.AppNavigationController;
import de.bravovia.android.ui.screens.sensor.ActivitySensorIntro;
import de.bravovia.database.di.DatabaseComponent;
import e.a.a.di.ComponentInjector;
import e.a.b.inject.RequestHandler;

/**
 * Overloads are chosen by the argument's static type. A subclass passed as a base type, such as a
 * fragment passed as AbstractFragment, gets only the fields that the base overload sets.
 */
public abstract interface AppComponent
  extends CoreComponent, RequestHandler, DatabaseComponent, ComponentInjector
{
  public abstract void inject(GlobalState paramGlobalState);
  
  public abstract void inject(BravoviaInstanceIDListenerService paramBravoviaInstanceIDListenerService);
  
  public abstract void inject(StrengthAppController paramStrengthAppController);
  
  public abstract void inject(TutorialBase paramTutorialBase);
  
  public abstract void inject(AbstractFragment paramAbstractFragment);
  
  public abstract void inject(BasePreferenceFragment paramBasePreferenceFragment);
  
  public abstract void inject(PreferencesFragment paramPreferencesFragment);
  
  public abstract void inject(ConnectSensorReminderView paramConnectSensorReminderView);
  
  public abstract void inject(AppNavigationController paramAppNavigationController);
  
  /**
   * Nested ActivitySensorIntro classes need their own overloads.
   */
  public abstract void inject(ActivitySensorIntro.DialogCancelSensorTutorial paramDialogCancelSensorTutorial);
  
  public abstract void inject(ActivitySensorIntro.PlaceholderFragment paramPlaceholderFragment);
}
