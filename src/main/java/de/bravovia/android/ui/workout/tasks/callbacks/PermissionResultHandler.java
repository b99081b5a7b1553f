package de.bravovia.android.ui.workout.tasks.callbacks;

/**
 * A fragment that handles the result of a permission request.
 */
public interface PermissionResultHandler {
    boolean onPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
