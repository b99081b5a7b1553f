/*
 * Lists the classes whose fields the dependency graph can fill, with one inject overload per
 * target type. The application supplies an implementation through DependencyInjectionHelper.
 * Targets call the matching overload on themselves, as ConsentDialogFragment does when its dialog
 * is created.
 */
package de.bravovia.android.injection;

import de.bravovia.android.activity.AbstractBravoviaActivity;
import de.bravovia.android.analytics.AnalyticsReporterImpl;
import de.bravovia.android.audiofeedback.AudioFeedbackPlayer;
import de.bravovia.android.consent.ConsentDialogFragment;
import de.bravovia.android.a.user.UserManager;
import de.bravovia.android.workout.WorkoutManager2;
import de.bravovia.android.core.googlefit.ConnectCanceledDialog;
import de.bravovia.android.core.googlefit.PermissionRationaleDialog;

public interface CoreComponent {

    void inject(AnalyticsReporterImpl analyticsReporter);

    void inject(WorkoutManager2.WorkoutBuilder workoutBuilder);

    void inject(UserManager userManager);

    void inject(WorkoutManager2 workoutManager2);

    /**
     * Used from ConsentDialogFragment.onCreateDialog to set its tracker and prefManager.
     */
    void inject(ConsentDialogFragment consentDialog);

    void inject(ConnectCanceledDialog connectCanceledDialog);

    void inject(PermissionRationaleDialog permissionRationaleDialog);

    void inject(AudioFeedbackPlayer audioFeedbackPlayer);

    void inject(AbstractBravoviaActivity abstractBravoviaActivity);
}
