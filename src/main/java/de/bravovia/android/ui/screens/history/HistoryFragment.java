/*
 * Shows one tab of the workout history as a list: each refresh reads workouts from the database,
 * keeps those whose missing-data flag matches the tab type, and hands them to an adapter whose
 * rows open a detail screen or a show/rename/delete context menu. The list is refreshed on resume,
 * when the tab becomes visible, after a sync result, after a rename or delete, and on nonzero
 * progress steps. A footer row and the scroll listener's loading flag follow the server
 * connector's history download, and a tab with fewer than three workouts requests another batch
 * while visible. Listener registrations are paired across onCreate/onDestroy and onResume/onPause.
 */
package de.bravovia.android.ui.screens.history;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.DialogFragment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import app.tracking.ObjectTracker;
import app.api.error.ErrorCode;
import app.image.loader.ServerConnector;
import app.sync.callbacks.SyncCallback;
import app.sync.callbacks.TaskProgressListener;
import de.bravovia.android.R;
import de.bravovia.android.ui.Screen;
import de.bravovia.android.ui.freemode.AbstractFragment;
import de.bravovia.android.ui.workout.tasks.callbacks.ScreenHost;
import de.bravovia.android.ui.layout.WorkoutHistoryItemLayout;
import de.bravovia.android.ui.layout.WorkoutListItemLayout;
import de.bravovia.android.ui.screens.history.dialogs.WorkoutNameDialog;
import de.bravovia.android.workout.WorkoutListener;
import de.bravovia.android.workout.WorkoutManager2;
import de.bravovia.android.workout.WorkoutEventListener;
import de.bravovia.common.log.AppLog;
import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.Exercise;
import de.bravovia.database.ExerciseSpecification;
import de.bravovia.database.Set;
import de.bravovia.database.Workout;
import de.bravovia.database.dao.WorkoutDao;

import java.util.ArrayList;
import java.util.List;

public class HistoryFragment extends AbstractFragment implements WorkoutNameDialog.WorkoutNameSelectDialogListener, SyncCallback,
        ScreenHost,
        WorkoutListener,
        TaskProgressListener
{
  private static final String TAG = "de.bravovia.android.ui.screens.history.FragmentHistoryTab";

  /**
   * Selects the filter in refreshList: FINISHED keeps workouts without missing data, INCOMPLETE
   * keeps those with missing data and opens their details with editMode true.
   */
  public static enum TabType {
    FINISHED,
    INCOMPLETE
  }

  private WorkoutListItemLayout selectedRow;
  private View emptyView;
  /**
   * Id of the workout picked by the last long press; 0 means no pending pick, and every context
   * action sets it back to 0.
   */
  private long selectedWorkoutId;
  private WorkoutNameDialog renameDialog;
  /**
   * Progress row added as the list footer; visible while a history download runs or a batch was
   * just requested.
   */
  private View footerView;
  private HistoryItemAdapter adapter;
  private EndlessScrollListener scrollListener;
  private ServerConnector syncManager;

  /**
   * Read from the arguments in onCreate; only newInstance puts it there.
   */
  TabType tabType;

  DatabaseHelper database;

  ListView historyList;
  
  /**
   * A nonzero state reloads the list and clears the loading flag so scrolling can request more.
   * The footer is always hidden afterwards. State 0 (a fetch that brought nothing, or
   * onProgressCleared) only hides the footer.
   */
  private void resetScrollState(int state) {
    if (scrollListener != null && state != 0) {
      this.refreshList();
      scrollListener.loading = false;

    }
    // The check is on the list, but footerView is assigned in the same onCreateView call, so both
    // exist once the view is built.
    if (historyList != null) {
      footerView.setVisibility(View.INVISIBLE);    
    }

    
  }


  /**
   * Fires paging when the visible window nears the end of the list; the subclass's onLoadMore
   * answer becomes the loading flag, which blocks further calls until refreshList or
   * resetScrollState changes it.
   */
  public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {
    // The minimum amount of items to have below your current scroll position
    // before loading more.
    private int visibleThreshold = 5;
    // The current offset index of data you have loaded
    private int currentPage = 0;
    // The total number of items in the dataset after the last load
    private int previousTotal = 0;
    // True if we are still waiting for the last set of data to load.
    private boolean loading = true;

    /**
     * Page the counter returns to when the list shrinks; nothing here assigns it, so that reset
     * goes to page 0.
     */
    private int pendingPage = 0;

    public EndlessScrollListener() {
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see
     * android.widget.AbsListView.OnScrollListener#onScroll(android.widget.
     * AbsListView, int, int, int)
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
      // A smaller count than last recorded means the data was replaced, so paging restarts; an
      // empty list also sets loading so no request fires until the flag is cleared elsewhere.
      if (totalItemCount < previousTotal) {
        this.currentPage = pendingPage;
        this.previousTotal = totalItemCount;
        if (totalItemCount == 0) {
          this.loading = true;
        }
      }
      // Example: with threshold 5, first visible item 10 and 6 visible rows, 10 + 6 + 5 = 21 >= 20
      // items requests page currentPage + 1; with 30 items nothing happens.
      if (!loading && (firstVisibleItem + visibleItemCount + visibleThreshold) >= totalItemCount) {
        loading = onLoadMore(currentPage + 1, totalItemCount);
      }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.widget.AbsListView.OnScrollListener#onScrollStateChanged(android
     * .widget.AbsListView, int)
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    public abstract boolean onLoadMore(int page, int totalItemsCount);
  }

  private class HistoryItemAdapter extends BaseAdapter implements WorkoutHistoryItemLayout.WorkoutHistoryLayoutListener {

    private List<Workout> items;


    /**
     * Keeps the given list itself; setItems later clears and refills this same list, so the list
     * from the first refresh stays with the adapter.
     */
    public HistoryItemAdapter(List<Workout> items) {
      this.items = items;
    }


    @Override
    public void onItemClick(View parent, final WorkoutHistoryItemLayout workoutLayout) {

      // Rows in the incomplete tab open with editMode true, finished ones with false.
      openDetail(workoutLayout, workoutLayout.getWorkout().getId(), tabType == TabType.INCOMPLETE);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
      return items.size();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Workout getItem(int position) {
      return items.get(position);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
      // The position doubles as the id, and getView uses it as the index into items.
      return position;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

      ObjectTracker.start(HistoryFragment.this);

      final Workout workout = items.get((int) getItemId(position));
      // The listener is set only when a row is created; the workout and its layout listeners are
      // rebound on every call because a recycled row may have shown another workout.
      if (convertView == null) {
        convertView = new WorkoutHistoryItemLayout(getActivity());
        ((WorkoutHistoryItemLayout) convertView).setWorkoutLayoutListener(this);
      }

      ((WorkoutHistoryItemLayout) convertView).setWorkout(workout);
      ((WorkoutHistoryItemLayout) convertView).setupLayoutListeners(workout);

      ObjectTracker.stop(HistoryFragment.this);

      return convertView;
    }

    @Override
    public void onItemLongClick(View parent, WorkoutHistoryItemLayout workoutLayout, Workout workout) {
      // Remembers row and id for onContextItemSelected, then registers the parent only while
      // opening the menu and unregisters it right after.
      HistoryFragment.this.selectedRow = workoutLayout;
      HistoryFragment.this.selectedWorkoutId = workout.getId();
      HistoryFragment.this.registerForContextMenu(parent);
      getActivity().openContextMenu(parent);
      HistoryFragment.this.unregisterForContextMenu(parent);
    }

    /**
     * Copies into the list held since construction instead of replacing it, then tells the list
     * view to redraw.
     */
    public void setItems(List<Workout> items) {
      this.items.clear();
      this.items.addAll(items);
      this.notifyDataSetChanged();
    }



    @Override
    public void onWorkoutAction(View view, WorkoutHistoryItemLayout layout, Workout workout) {
      
    }

  }


  /**
   * Fills the header shown when the tab has no workouts: tab-specific text, an arrow drawable on
   * the finished tab only, and two buttons sharing one TemplateModeClickListener.
   */
  private void setupEmptyView() {
    TextView decriptionView = (TextView) emptyView.findViewById(R.id.empty_list_description);
    Button action1 = (Button) emptyView.findViewById(R.id.action_button_1);
    Button action2 = (Button) emptyView.findViewById(R.id.action_button_2);

    if (tabType == TabType.INCOMPLETE) {
      decriptionView.setText(R.string.emty_history_incomplete_description);
    } else if (tabType == TabType.FINISHED) {
      decriptionView.setText(R.string.emty_history_finished_description);
      decriptionView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_tab_hint, 0);

    }

    TemplateModeClickListener onClickListener = new TemplateModeClickListener(this, action1, action2);
    action1.setVisibility(View.VISIBLE);
    action1.setText(R.string.action_choose_template);
    action1.setOnClickListener(onClickListener);
    action2.setVisibility(View.VISIBLE);
    action2.setText(R.string.action_start_free_workout);
    action2.setOnClickListener(onClickListener);

  }

  @Override
  public void onWorkoutFinished(Workout workout) {
    runOnUiThreadIfAdded(new ReloadRunnable(this));
  }

  @Override
  public void onProgress(int current, int total) {
  }

  @Override
  public void onStep(int step) {
    resetScrollState(step);
    
  }

  @Override
  public Screen getScreen() {
    return Screen.HISTORY;
  }


  @Override
  public boolean onContextItemSelected(MenuItem item) {
    // No workout was picked by a long press, or the pick was already used, so the default handling
    // applies.
    if (selectedWorkoutId == 0) {
      return super.onContextItemSelected(item);
    }

    switch (item.getItemId()) {
      case R.id.action_show:
        openDetail(selectedRow, selectedWorkoutId, tabType == TabType.INCOMPLETE);
        selectedWorkoutId = 0;
        return true;
      case R.id.action_rename:
        Workout workout = (Workout) database.getWorkoutDao().findById(selectedWorkoutId);
        // Shown through the child fragment manager so the dialog finds this fragment as its parent
        // and reports the new name to onWorkoutNameSelected.
        renameDialog = WorkoutNameDialog.newInstance(workout);
        renameDialog.show(getChildFragmentManager(), getResources().getString(R.string.select_workout_name));
        selectedWorkoutId = 0;
        return true;
      case R.id.action_delete:
        Workout workout2 = (Workout) database.getWorkoutDao().findById(selectedWorkoutId);
        // Deletes the workout together with its plan, then reloads so the row disappears.
        database.getWorkoutDao().deleteWithPlan(workout2);
        selectedWorkoutId = 0;
        refreshList();
        return true;
    }
    return super.onContextItemSelected(item);
  }

  /*
   * (non-Javadoc)
   * 
   * @see android.support.v4.app.Fragment#onCreate(android.os.Bundle)
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    database = DatabaseHelper.getInstance();
    syncManager = ServerConnector.getInstance();
    // Progress events are received for the whole fragment lifetime; onDestroy removes this
    // listener.
    syncManager.addProgressListener((TaskProgressListener) this);

    // Needs the bundle built by newInstance; a fragment created without arguments fails here.
    tabType = (TabType) getArguments().getSerializable("tabType");
    // Workout builder events are received until onDestroy removes the listener.
    WorkoutManager2.getInstance((WorkoutEventListener) null).getWorkoutBuilder().addListener(this);

  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * android.support.v4.app.Fragment#onCreateContextMenu(android.view.ContextMenu
   * , android.view.View, android.view.ContextMenu.ContextMenuInfo)
   */
  @Override
  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    super.onCreateContextMenu(menu, v, menuInfo);
    getActivity().getMenuInflater().inflate(R.menu.menu_history_context, menu);

  }

  /*
   * (non-Javadoc)
   * 
   * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater
   * , android.view.ViewGroup, android.os.Bundle)
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_history_tab, container, false);

    historyList = (ListView) view.findViewById(R.id.history_workout_list);
    historyList.setDivider(null);
    footerView = inflater.inflate(R.layout.progress_row, historyList, false);
    // The footer is added before refreshList sets an adapter, since older ListView versions accept
    // footers only before setAdapter.
    historyList.addFooterView(footerView);
    scrollListener = new HistoryScrollListener(this);
    historyList.setOnScrollListener(scrollListener);

    // Inflated against the list for layout parameters but not attached; refreshList adds it as a
    // header when the tab is empty.
    emptyView = inflater.inflate(R.layout.empty_list_description_layout, historyList, false);
    setupEmptyView();
    return view;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    WorkoutManager2.getInstance((WorkoutEventListener) null).getWorkoutBuilder().removeListener(this);

    syncManager.removeProgressListener((TaskProgressListener) this);
  }


  /*
   * (non-Javadoc)
   * 
   * @see android.support.v4.app.Fragment#onPause()
   */
  @Override
  public void onPause() {
    super.onPause();
    // Sync results arrive only between onResume and onPause.
    ServerConnector.getInstance().removeSyncCallback((SyncCallback) this);
  }

  /*
   * (non-Javadoc)
   * 
   * @see android.support.v4.app.Fragment#onResume()
   */
  @Override
  public void onResume() {
    super.onResume();
    ServerConnector.getInstance().addSyncCallback((SyncCallback) this);
    refreshList();

  }

  @Override
  public void onProgressCleared() {
    resetScrollState(0);
  }

  @Override
  protected String getLogTag() {
    return TAG;
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * android.support.v4.app.Fragment#setUserVisibleHint(boolean)
   */
  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    // The hint can change before onCreateView runs; refreshList then only logs an error.
    super.setUserVisibleHint(isVisibleToUser);
    AppLog.debug(TAG, "Fragment " + this.tabType + " isVisibleToUser:" + isVisibleToUser);
    if (isVisibleToUser) {
      refreshList();
    }
  }

  public static HistoryFragment newInstance(TabType tabType) {
    HistoryFragment frag = new HistoryFragment();
    Bundle args = new Bundle();
    // Putting the tab type in the arguments bundle lets it come back when the system recreates the
    // fragment.
    args.putSerializable("tabType", tabType);
    frag.setArguments(args);
    return frag;
  }

  private void openDetail(final WorkoutListItemLayout workoutLayout 
      , long workoutId
      , boolean editMode) {

    Intent intent = new Intent(getActivity(), ActivityHistoryDetail_new.class);
    intent.putExtra("workoutId", workoutId);
    intent.putExtra("editMode", editMode);
    // The row supplies the shared elements for the scene transition; the id and edit flag go along
    // as extras.
    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), workoutLayout.getSharedElements());

    startActivity(intent, options.toBundle());
  }


  @Override
  public void onExerciseUpdated(Exercise exercise, boolean removed) {

  }

  @Override
  public void onSpecificationChanged(boolean created, Exercise exercise, ExerciseSpecification spec) {

  }

  @Override
  public void onWorkoutUpdated(Workout workout) {
    runOnUiThreadIfAdded(new RefreshRunnable(this));
  }

  @Override
  public void onSetUpdated(Set set) {

  }

  @Override
  public void onExerciseRemoved(Exercise exercise) {

  }

  @Override
  public void onSetRemoved(Set set) {

  }

  @Override
  public void onWorkoutNameSelected(DialogFragment dialog, Workout workout, String value) {
    // Null, blank or unchanged names are ignored; the rename dialog sends its hint, the current
    // name, when the field is empty, so confirming an empty field changes nothing.
    if (workout != null && value != null && !value.equals("") && !value.equals(workout.getName())) {
      WorkoutManager2.getInstance((WorkoutEventListener) null).renameWorkout(workout, value);
      this.refreshList();
    }

    AppLog.debug(TAG, value);
  }


  @Override
  public void onDialogCancelled(DialogFragment dialog) {

  }


  @Override
  public void onSyncResult(ErrorCode errorCode) {
    // Every sync result reloads the list, whatever its error code.
    this.refreshList();
  }

  @Override
  public void onSyncStarted() {

  }


  protected void refreshList() {
    if (historyList != null) {
      WorkoutDao workoutDao = database.getWorkoutDao();
      // Each workout from findFinished(false) lands in exactly one tab, split by isMissingData.
      List<Workout> workouts = workoutDao.findFinished(false);
      List<Workout> filteredWorkouts = new ArrayList<Workout>();
      for (int i = 0, count = workouts.size(); i < count; i++) {
        Workout workout = workouts.get(i);
        if ((tabType == TabType.INCOMPLETE && workout.isMissingData())
            || (tabType == TabType.FINISHED && !workout.isMissingData())) {
          filteredWorkouts.add(workout);
        }
      }


      // The first refresh after the view exists creates the adapter around the filtered list;
      // later ones refill it.
      if (historyList.getAdapter() == null) {
        adapter = new HistoryItemAdapter(filteredWorkouts);
        historyList.setAdapter(adapter);
      } else {
        adapter.setItems(filteredWorkouts);
      }
      if (filteredWorkouts.size() == 0) {
        // Adding only when no header is present keeps the empty view from being added twice across
        // refreshes.
        if (historyList.getHeaderViewsCount() == 0) {
          historyList.addHeaderView(emptyView);
        }
      }
      else {
        historyList.removeHeaderView(emptyView);
      }
      // With 0, 1 or 2 workouts in the tab, another batch is requested right away instead of
      // waiting for scrolling.
      if (filteredWorkouts.size() < 3) {
        showFooterIfVisible();       
      }
     

      // The running state then decides the footer and the loading flag, replacing the visibility
      // set by showFooterIfVisible; while a download runs, scrolling requests nothing.
      boolean runing = ServerConnector.getInstance().isHistoryRunning();
      footerView.setVisibility(runing ? View.VISIBLE : View.INVISIBLE);
      scrollListener.loading = runing;
      AppLog.info(TAG, "Refreshed History");
    } else {
      AppLog.error(TAG, "Called refresh for History while not created yet");
    }

  }
  
  // Requests more history only while this tab is visible to the user
  final boolean showFooterIfVisible() {
    if (getUserVisibleHint()) {
      // Asks for 10 more workouts; the return value tells whether a request was made.
      syncManager.loadHistory(10);
      footerView.setVisibility(View.VISIBLE);
      return true;
    }
    else {
      footerView.setVisibility(View.INVISIBLE);
      return false;
    }
  }

}
