/*
 * Provider that returns a new ActivityMain subcomponent builder on every get call, each created as
 * an inner instance of the DaggerAppComponent given at construction.
 */
package de.bravovia.android.injection2;

class ActivitySubcomponentBuilderProvider
    implements javax.inject.Provider<ActivitySubcomponentBuilder>
{
  final DaggerAppComponent component;
  
  ActivitySubcomponentBuilderProvider(DaggerAppComponent paramDaggerAppComponent)
  {
    component = paramDaggerAppComponent;
  }
  
  @Override
  public ActivitySubcomponentBuilder get()
  {
    return component.new AbstractBravoviaActivitySubcomponentBuilder();
  }
}
