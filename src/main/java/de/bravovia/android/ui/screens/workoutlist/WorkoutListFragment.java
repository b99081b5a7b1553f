/*
 * Shared base for workout list screens: it wires up the RecyclerView and pull-to-refresh layout
 * found in the view and turns list item actions into navigation, dialogs and server syncs. While
 * resumed it is registered as a sync callback, shows the refresh spinner whenever a sync runs, and
 * rebuilds the list through the subclass's updateList on resume and after each sync result.
 * Removing a workout goes through an actions dialog and then a delete confirmation, which drops
 * the row from the adapter and flags a sync that starts when the fragment is destroyed. Subclasses
 * supply updateList and create the adapter it fills.
 */
package de.bravovia.android.ui.screens.workoutlist;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import de.bravovia.android.R;
import de.bravovia.android.ui.ActivityMain;
import de.bravovia.android.ui.AppNavigationController;
import de.bravovia.android.ui.Screen;
import de.bravovia.android.ui.dialogs.DeleteWorkoutDialog;
import de.bravovia.android.ui.dialogs.WorkoutActionsDialog;
import de.bravovia.android.ui.freemode.AbstractFragment;
import de.bravovia.android.ui.layout.WorkoutActionListener;
import de.bravovia.android.ui.layout.WorkoutListItem;
import de.bravovia.android.ui.layout.WorkoutListItemLayout;
import de.bravovia.android.ui.plan.PlanWorkoutFragment;
import de.bravovia.android.ui.template.edit.CreateTemplateFragment;
import de.bravovia.android.ui.screens.workoutpreview.ActivityWorkoutPreview;
import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.Workout;

import app.api.error.ErrorCode;
import app.image.loader.ServerConnector;
import app.sync.callbacks.SyncCallback;

public abstract class WorkoutListFragment extends AbstractFragment implements SyncCallback, WorkoutActionListener,
        DeleteWorkoutDialog.DeleteWorkoutConfirmedListener, SwipeRefreshLayout.OnRefreshListener, WorkoutActionsDialog.Listener
{

    protected DatabaseHelper database = DatabaseHelper.getInstance();
    /**
     * When true, onDestroy skips the pending sync even if needsSync is set.
     */
    protected boolean finishing;
    protected WorkoutAdapter adapter;
    protected SwipeRefreshLayout refreshLayout;
    /**
     * Set once a workout is removed locally; onDestroy then asks the server connector to sync
     * workouts.
     */
    protected boolean needsSync;
    /**
     * Set by markStale when a workout has changed.
     */
    protected boolean stale;
    protected RecyclerView recyclerView;
    /**
     * Entry last toggled through onEntryPositionChanged, kept so its picture can be reloaded when
     * another entry is picked.
     */
    private View selectedItemView;

    protected WorkoutListFragment()
    {

    }

    @Override
    public void onSyncStarted()
    {
        // The layout is assigned only in onViewCreated, hence the null check.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(true);
        }
    }

    @Override
    public void onWorkoutEdit(Workout workout)
    {
        // Editing passes the workout id into the planning screen's arguments.
        AppNavigationController.getInstance().showScreen(Screen.PLAN_WORKOUT, PlanWorkoutFragment
                .createArguments(workout.getId()), false);
    }

    @Override
    public void onWorkoutToggled(Workout workout, boolean checked)
    {
    }

    @Override
    public void onWorkoutRemoved(Workout workout)
    {
        // Removal does not delete right away: the actions dialog shows first, and the user's
        // choice comes back through onOptionSelected.
        WorkoutActionsDialog.newInstance(workout).show(getChildFragmentManager(), "Dialog");
    }

    @Override
    public void onWorkoutOpened(Workout workout)
    {
        openWorkout(workout.getId());
    }

    @Override
    public void onWorkoutDeleteConfirmed(Workout workout)
    {
        // The local removal reaches the server only when onDestroy runs the sync.
        this.needsSync = true;
        this.adapter.removeWorkout(workout);
    }

    @Override
    public void onRowToggled(int position, boolean checked)
    {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data)
    {
        // Result code 89 carries a workout id in the "workout_id" extra, which is then opened; if
        // the extra is missing, the id is 0.
        switch (resultCode) {
            case 89:
                this.openWorkout(data.getLongExtra("workout_id", 0));
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Syncs once on destroy rather than after each deletion; skipped when nothing was removed
        // or when finishing is set.
        if (this.needsSync && !finishing) {
            ServerConnector.getInstance().syncWorkouts();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Pairs with addSyncCallback in onResume, so sync callbacks stop while the screen is
        // paused.
        ServerConnector.getInstance().removeSyncCallback(this);
    }


    @Override
    public void onRefresh()
    {
        ServerConnector connector = ServerConnector.getInstance();
        // A pull during a running sync doesn't start another one; the spinner stops at once, and
        // the running sync's result later rebuilds the list.
        if (!connector.isSyncRunning()) {
            connector.syncWorkouts();
        } else {
            this.refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        ServerConnector connector = ServerConnector.getInstance();
        connector.addSyncCallback(this);
        // Matches the spinner to a sync that may have started while paused, then rebuilds the
        // list.
        this.refreshLayout.setRefreshing(connector.isSyncRunning());
        this.updateList();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // The inflated layout must contain the workout_list and refresh_layout views; subclasses
        // call this before they use recyclerView.
        recyclerView = (RecyclerView) view.findViewById(R.id.workout_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onSyncResult(ErrorCode errorCode)
    {
        // Runs for any error code: the spinner stops and the list is rebuilt from whatever is
        // stored.
        if (refreshLayout != null) {
            this.refreshLayout.setRefreshing(false);
        }
        this.updateList();
    }

    /**
     * The workout with this id has changed, so the list is stale.
     */
    protected void markStale(long id)
    {
        // Only raises the flag; the id isn't kept and the list isn't rebuilt here.
        stale = true;
    }

    protected void openWorkout(long workoutId)
    {
        // The activity is used only while the fragment is attached, so a late callback does
        // nothing; the host must be an ActivityMain.
        if (isAdded()) {
            ((ActivityMain) getActivity()).openWorkout(workoutId);
        }
    }

    @Override
    public void onEntryWorkoutSelected(WorkoutListItemLayout entry, Workout workout)
    {
        // Opens the preview with request code 1 and a shared-element transition built from the
        // entry's shared views; its result comes back through onActivityResult.
        Intent intent = new Intent(getActivity(), ActivityWorkoutPreview.class);
        intent.putExtra("workout_id", workout.getId());
        this.startActivityForResult(intent, 1, ActivityOptionsCompat
                .makeSceneTransitionAnimation(this.getActivity(), entry.getSharedElements()).toBundle());
    }


    @Override
    public void onEntryPositionChanged(WorkoutListItemLayout entry, int position)
    {
        // If a different entry was selected before, its picture is loaded again and the list
        // scrolls to the new position; the new entry is then toggled and remembered. Entries must
        // be both a WorkoutListItem and a View for these casts.
        if (selectedItemView != null && selectedItemView != entry) {
            ((WorkoutListItem) selectedItemView).loadPicture();
            recyclerView.smoothScrollToPosition(position);
        }
        ((WorkoutListItem) entry).toggle();
        selectedItemView = (View) entry;
    }


    @Override
    public void onOptionSelected(WorkoutActionsDialog.WorkoutActions selectedAction, Workout workout)
    {
        switch (selectedAction) {
            case FAVORITE:
                // Passes the inverse of the current favorite flag; this class's onWorkoutToggled
                // is empty, so only a subclass override acts on it.
                this.onWorkoutToggled(workout, !workout.isFavorite());
                break;
            case EDIT:
                AppNavigationController.getInstance().showScreen(Screen.CREATE_TEMPLATE, CreateTemplateFragment.newInstance(workout.getId()), false);
                break;
            case DELETE:
                // Shown as a child dialog; this fragment implements its confirmation listener.
                DeleteWorkoutDialog.newInstance(workout).show(getChildFragmentManager(), "DeleteWorkoutDialog");
                break;
        }
    }

    /**
     * Rebuilds the adapter contents; it is called from onResume and after every sync result, both
     * after onViewCreated has assigned recyclerView and refreshLayout.
     */
    protected abstract void updateList();
}
