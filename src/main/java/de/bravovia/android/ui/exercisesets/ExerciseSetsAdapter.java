/*
 * Feeds an ExpandableListView with a workout's exercises as groups and each exercise's sets as
 * children, loaded from the planned exercises. Per-item UI state (expanded, active, and whether a
 * set row still has to play its enter animation) lives in LongSparseArrays keyed by id, so it
 * outlives recycled views. Removal happens in two phases: animateExerciseClear or
 * requestSetAnimation queues an id and notifies, the next bind of that row starts a shrink
 * animator, and the animator's listener deletes the item from the lists when the animator
 * finishes.
 */
package de.bravovia.android.ui.exercisesets;

import android.animation.ValueAnimator;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import de.bravovia.android.GlobalState;
import de.bravovia.android.R;
import de.bravovia.android.listener.ExerciseListener;
import de.bravovia.android.ui.animation.ViewSizeEvaluator;
import de.bravovia.android.ui.layout.AnimationHelper;
import de.bravovia.android.ui.layout.SetLayout;
import de.bravovia.android.ui.layout.LayoutExerciseRow;
import de.bravovia.common.enums.WorkoutMode;
import de.bravovia.common.log.AppLog;
import de.bravovia.database.Exercise;
import de.bravovia.database.ExerciseSpecification;
import de.bravovia.database.PlannedExercise;
import de.bravovia.database.Set;
import de.bravovia.database.Workout;
import de.bravovia.database.enums.ExerciseType;
import de.bravovia.database.enums.SetExerciseType;
import de.bravovia.database.exercise.SetHelper;
import app.tracking.ObjectTracker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ExerciseSetsAdapter extends BaseExpandableListAdapter {
  private final static String TAG = "ExerciseSetsExpandableAdapter";
  private final WorkoutMode workoutMode;
  private final Workout workout;
  private boolean compactMode;
  /**
   * Binding and counting call get() on setsByExercise without a null check, so every exercise
   * added to exercises gets its set list entry at the same time.
   */
  List<Exercise> exercises;
  LongSparseArray<List<Set>> setsByExercise;
  /**
   * Ids queued for a shrink-and-remove animation; each one is taken out by the next bind of the
   * matching row.
   */
  private ArrayList<Long> exercisesToAnimate;
  private ArrayList<Long> setsToAnimate;
  private ExerciseListener exerciseListener;
  protected final LayoutInflater inflater;
  LongSparseArray<ExerciseListItemState> exerciseStates;
  LongSparseArray<SetListItemState> setStates;
  private SetLayout.SetLayoutListener setLayoutListener;
  /**
   * The running stagger delay for set enter animations, and the time of the last child bind, which
   * is used to let the delay decay.
   */
  private long exerciseAnimationOffset = 0;
  private long lastFrameTime = 0;
  GlobalState globalState = GlobalState.getInstance();

  public ExerciseSetsAdapter(Workout workout, WorkoutMode workoutMode, ExerciseListener exerciseListener) {
    this.exerciseListener = exerciseListener;
    this.workoutMode = workoutMode;
    this.inflater = LayoutInflater.from(GlobalState.getInstance());
    this.workout = workout;
    exercises = new ArrayList<>();
    setsByExercise = new LongSparseArray<>();
    exerciseStates = new LongSparseArray<>();
    setStates = new LongSparseArray<>();

    // reload only uses the four collections created above, not the animation queues that are
    // created after it.
    reload();

    exercisesToAnimate = new ArrayList<>();
    setsToAnimate = new ArrayList<>();
  }

  /**
   * State is created lazily. A new exercise starts as expanded, so the first bind of an expanded
   * group is not treated as a change.
   */
  private ExerciseListItemState getExerciseState(Exercise exercise) {
    ExerciseListItemState exerciseListItemState = exerciseStates.get(exercise.getId());
    if (exerciseListItemState == null) {
      exerciseListItemState = new ExerciseListItemState();
      exerciseListItemState.expanded = true;
      exerciseStates.put(exercise.getId(), exerciseListItemState);
    }
    return exerciseListItemState;
  }

  @Override
  public Object getChild(int groupPosition, int childPosition) {
    return null;
  }

  @Override
  public long getChildId(int groupPosition, int childPosition) {
    // The id is a hash of the values the row shows (effective load, planned load, duration,
    // repetitions) plus the set id, so the id changes whenever those values change.
    Set set = setsByExercise.get(exercises.get(groupPosition).getId()).get(childPosition);
    return Arrays.hashCode(new Object[]{SetHelper.getEffectiveLoad(set), set.getPlanLoad(), SetHelper.getDurationMillis(set), set.getRepetitionCount(), set.getId()});
  }

  @Override
  public int getChildType(int groupPosition, int childPosition) {
    // Strength sets map to type 0 and cardio sets to type 1; any other type falls back to the base
    // class's value.
    Set set = setsByExercise.get(exercises.get(groupPosition).getId()).get(childPosition);
    SetExerciseType setExerciseType = set.getExerciseType();
    if (setExerciseType == SetExerciseType.STRENGTH) {
      return 0;
    }
    if (setExerciseType == SetExerciseType.CARDIO) {
      return 1;
    }
    return super.getChildType(groupPosition, childPosition);
  }

  @Override
  public int getChildTypeCount() {
    return 2;
  }

  @Override
  public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
    ObjectTracker.start(exerciseListener);
    AppLog.verbose(TAG, "getChildView() g:" + groupPosition + " c:" + childPosition);
    final Set set = setsByExercise.get(exercises.get(groupPosition).getId()).get(childPosition);
    int type = getChildType(groupPosition, childPosition);
    View view = convertView;
    // A new view is inflated only when there is nothing to recycle; a convertView is rebound as it
    // is.
    if (view == null) {
      if (type == 1) {
        view = inflater.inflate(R.layout.set_row_cardio, parent, false);
      } else if (type == 0) {
        view = inflater.inflate(R.layout.set_row_strength, parent, false);
      } else {
        throw new IndexOutOfBoundsException();
      }
    }
    SetLayout setLayout = (SetLayout) view;
    setLayout.bind(set, childPosition, workoutMode);
    setLayout.setLoadSelectListener(setLayoutListener);
    SetListItemState setListItemState = getSetState(set);
    setLayout.setSetActive(setListItemState.active);

    ViewGroup.LayoutParams layoutParams = setLayout.getLayoutParams();
    if (layoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
      layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
      setLayout.setLayoutParams(layoutParams);
    }

    // Rows bound in quick succession get staggered start offsets, capped at 300 ms
    long currentTimeMillis = System.currentTimeMillis();
    // The time since the previous child bind is subtracted first, and then 60 ms is added for each
    // row that has to animate, clamped to 0..300. For example, after a group bind resets the
    // offset to 0, rows bound 10 ms apart get 0-10+60 = 50, then 100, then 150 ms.
    long elapsed = currentTimeMillis - lastFrameTime;
    lastFrameTime = currentTimeMillis;
    exerciseAnimationOffset -= elapsed;

    if (!setListItemState.animated) {
      exerciseAnimationOffset += 60;
      if (exerciseAnimationOffset < 0) {
        exerciseAnimationOffset = 0;
      }
      if (exerciseAnimationOffset > 300) {
        exerciseAnimationOffset = 300;
      }
      Animation createEnterBottomAnimation = AnimationHelper.getInstance().createEnterBottomAnimation();
      createEnterBottomAnimation.setStartOffset(exerciseAnimationOffset);
      view.startAnimation(createEnterBottomAnimation);
      AppLog.verbose(TAG, "Started animation with offset: " + exerciseAnimationOffset);
    }
    // The row is marked as animated whether or not it just played, so scrolling rebinds don't
    // replay the animation. getGroupView resets the flag when the group is bound collapsed.
    setListItemState.animated = true;

    // The set was queued by requestSetAnimation. The row shrinks from its measured height to 1,
    // and SetRemoveAnimatorListener removes the set when the animator ends or is cancelled.
    if (setsToAnimate.contains(set.getId())) {
      setsToAnimate.remove(set.getId());
      ValueAnimator animator = ValueAnimator.ofObject(new ViewSizeEvaluator(setLayout, 2), setLayout.getMeasuredHeight(), 1);
      setLayout.setAnimator(animator);
      animator.addListener(new SetRemoveAnimatorListener(this, set, setLayout));
      animator.start();
    }

    ObjectTracker.stop(exerciseListener);
    return view;
  }

  @Override
  public boolean isChildSelectable(int groupPosition, int childPosition) {
    return false;
  }

  @Override
  public int getChildrenCount(int groupPosition) {
    return setsByExercise.get(exercises.get(groupPosition).getId()).size();
  }

  @Override
  public Object getGroup(int groupPosition) {
    return exercises.get(groupPosition);
  }

  @Override
  public int getGroupCount() {
    return exercises.size();
  }

  @Override
  public long getGroupId(int groupPosition) {
    // Group ids combine the exercise id and the specification id, so changing an exercise's
    // specification gives a new id; without a specification, only the exercise id's hash is used.
    Exercise exercise = exercises.get(groupPosition);
    ExerciseSpecification exerciseSpecification = exercise.getExerciseSpecification();
    if (exerciseSpecification == null) {
      return exercise.getId().hashCode();
    }
    return Arrays.hashCode(new Object[]{exercise.getId(), exerciseSpecification.getId()});
  }

  @Override
  public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
    ObjectTracker.start(exerciseListener);
    AppLog.verbose(TAG, "getGroupView() g:" + groupPosition);
    ExpandableListView listView = (ExpandableListView) parent;
    // Each group bind restarts the stagger for the set rows bound after it.
    exerciseAnimationOffset = 0;
    final Exercise exercise = exercises.get(groupPosition);
    ExerciseSpecification exerciseSpecification = exercise.getExerciseSpecification();

    // For a collapsed group, cardio exercises are expanded at once without animation, and all of
    // the group's set rows are flagged to play their enter animation when next shown.
    if (!isExpanded) {
      if (exerciseSpecification != null && exerciseSpecification.getExerciseType() == ExerciseType.CARDIO) {
        listView.expandGroup(groupPosition, false);
      }
      for (Set set : setsByExercise.get(exercise.getId())) {
        SetListItemState setState = getSetState(set);
        setState.animated = false;
      }
    }

    View v;
    if (convertView == null) {
      v = inflater.inflate(R.layout.exercise_row_layout, parent, false);
    } else {
      v = convertView;
    }
    LayoutExerciseRow layoutExerciseRow = (LayoutExerciseRow) v;

    // The state is read directly rather than through getExerciseState, so this relies on it
    // already existing from addExercise or reload.
    ExerciseListItemState exerciseState = exerciseStates.get(exercise.getId());

    layoutExerciseRow.bind(exercise, workoutMode, exerciseListener);
    boolean isExerciseActive = getExerciseState(exercise).active;
    layoutExerciseRow.setExerciseActive(isExerciseActive);
    // The second argument is true only when isExpanded differs from the value recorded at the last
    // bind, which means an actual expand or collapse happened.
    layoutExerciseRow.setSummaryExpanded(!isExpanded, exerciseState.expanded != isExpanded);
    exerciseState.expanded = isExpanded;
    // The listener captures isExpanded at bind time: a click collapses the group if it was bound
    // expanded and expands it otherwise.
    layoutExerciseRow.setExpandClickListener(new ExpandCollapseClickListener(this, isExpanded, listView, groupPosition));
    layoutExerciseRow.setAnalyzeClickListener(new AnalyzeClickListener(this, exercise));

    layoutExerciseRow.setTextScrolling(compactMode);

    ViewGroup.LayoutParams layoutParams = layoutExerciseRow.getLayoutParams();
    if (layoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
      layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
      layoutExerciseRow.setLayoutParams(layoutParams);
    }

    // The exercise was queued by animateExerciseClear. The header shrinks, and
    // ExerciseRemoveAnimatorListener drops the exercise when the animator ends or is cancelled.
    if (exercisesToAnimate.contains(exercise.getId())) {
      exercisesToAnimate.remove(exercise.getId());

      ValueAnimator animator = ValueAnimator.ofObject(new ViewSizeEvaluator(layoutExerciseRow, 2), layoutExerciseRow.getMeasuredHeight(), 1);
      layoutExerciseRow.setAnimator(animator);
      animator.addListener(new ExerciseRemoveAnimatorListener(this, exercise));
      animator.start();
    }

    ObjectTracker.stop(exerciseListener);
    return v;
  }

  @Override
  public boolean hasStableIds() {
    return false;
  }

  public void setSetLayoutListener(SetLayout.SetLayoutListener setLayoutListener) {
    this.setLayoutListener = setLayoutListener;
  }

  /**
   * An exercise already present (by equals) is ignored so that each group appears once. Its set
   * list is taken from the exercise itself.
   */
  public void addExercise(Exercise exercise) {
    if (!exercises.contains(exercise)) {
      exercises.add(exercise);
      getExerciseState(exercise);
      setsByExercise.put(exercise.getId(), exercise.getSets());
      notifyDataSetChanged();
    }
  }

  public int indexOfExercise(Exercise exercise) {
    return exercises.indexOf(exercise);
  }

  /**
   * The set is queued only if it is in the list currently shown for its exercise. The actual
   * removal starts on the next bind in getChildView.
   */
  public void requestSetAnimation(Set set) {
    List<Set> setList = setsByExercise.get(set.getExercise().getId());
    if (setList != null && setList.contains(set)) {
      setsToAnimate.add(set.getId());
      notifyDataSetChanged();
    }
  }

  /**
   * The exercise's sets are cleared at once, so its group shows no set rows while the header
   * shrinks; the exercise itself is removed later by the animator listener.
   */
  public void animateExerciseClear(Exercise exercise) {
    if (exercises.contains(exercise)) {
      exercisesToAnimate.add(exercise.getId());
      setsByExercise.get(exercise.getId()).clear();
      notifyDataSetChanged();
    }
  }

  /**
   * All active flags are cleared before this one is set, so afterwards only this exercise is
   * active.
   */
  public void activateExercise(Exercise exercise) {
    clearActiveExercises();
    getExerciseState(exercise).active = true;
    notifyDataSetChanged();
  }

  /**
   * Returns -1 when the exercise has no set list here or the set is not in it.
   */
  public int indexOfSet(Set set) {
    List<Set> setList = setsByExercise.get(set.getExercise().getId());
    if (setList != null) {
      return setList.indexOf(set);
    }
    return -1;
  }

  /**
   * Rebuilds both lists in planned order. The state maps are not cleared, so the expanded and
   * active flags survive for exercises with the same id.
   */
  public void reload() {
    exercises.clear();
    setsByExercise.clear();
    for (PlannedExercise plannedExercise : workout.getPlannedExercises()) {
      for (Exercise exercise : plannedExercise.getExercises()) {
        exercises.add(exercise);
        getExerciseState(exercise);
        setsByExercise.put(exercise.getId(), exercise.getSets());
      }
    }
    notifyDataSetChanged();
  }

  /**
   * New sets start as already animated, so only sets flagged by a collapsed group bind play an
   * enter animation.
   */
  private SetListItemState getSetState(Set set) {
    SetListItemState setListItemState = setStates.get(set.getId());
    if (setListItemState == null) {
      setListItemState = new SetListItemState();
      setListItemState.animated = true;
      setStates.put(set.getId(), setListItemState);
    }
    return setListItemState;
  }

  /**
   * Replaces the shown list with the exercise's current set list, so model changes appear after
   * the refresh.
   */
  public void updateExerciseSets(Exercise exercise) {
    setsByExercise.put(exercise.getId(), exercise.getSets());
    notifyDataSetChanged();
  }

  private class ExerciseListItemState {
    private boolean expanded;
    public boolean active;
  }

  private class SetListItemState {
    public boolean animated;
    public boolean active;
  }

  public void clearActiveExercises() {
    for (int i = 0; i < exerciseStates.size(); i++) {
      exerciseStates.valueAt(i).active = false;
    }
  }

  public void clearActiveSets() {
    for (int i = 0; i < setStates.size(); i++) {
      setStates.valueAt(i).active = false;
    }
  }

  public void setCompactMode(boolean compactMode) {
    this.compactMode = compactMode;
    notifyDataSetChanged();
  }

  /**
   * The exercise's list is looked up without a null check, so the exercise must already be in the
   * adapter. Duplicates (by equals) are ignored.
   */
  public void addSet(Set set) {
    if (!setsByExercise.get(set.getExercise().getId()).contains(set)) {
      setsByExercise.get(set.getExercise().getId()).add(set);
      notifyDataSetChanged();
    }
  }

  /**
   * Clears every set's active flag and then marks this one. There is no notify, so the highlight
   * shows only on the next bind.
   */
  public void activateSet(Set set) {
    clearActiveSets();
    getSetState(set).active = true;
  }
}
