/*
 * Dagger factory that builds a PlannedExerciseSync and then sets its exercise child builder from
 * the given provider. Each get call yields a new builder and takes a fresh value from the
 * provider.
 */
package app.sync.entity;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class PlannedExerciseSyncFactory implements Factory<PlannedExerciseSync> {
  private final Provider<ExerciseJsonSync> childSyncProvider;

  public PlannedExerciseSyncFactory(Provider<ExerciseJsonSync> childSyncProvider) {
    this.childSyncProvider = childSyncProvider;
  }

  @Override
  public PlannedExerciseSync get() {
    PlannedExerciseSync instance = new PlannedExerciseSync();
    // Runs after the constructor, so the provider's builder replaces whatever the component
    // injected.
    PlannedExerciseInjector.injectChild(instance, childSyncProvider.get());
    return instance;
  }

  public static PlannedExerciseSyncFactory create(Provider<ExerciseJsonSync> childSyncProvider) {
    return new PlannedExerciseSyncFactory(childSyncProvider);
  }
}
