/*
 * Extends the exercise/set list adapter for editing. Each group can gain a trailing "add set" row,
 * and exercise and set rows are switched into option mode with delete, change-specification and
 * analyze flags. Rows report their option panels opening and closing back to this adapter, which
 * closes the previously open panel when a different one opens. Exercise ids passed to
 * animateExerciseClear are remembered so that the group's add-set row shrinks on its next bind.
 */
package de.bravovia.android.ui.exercisesets;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import de.bravovia.android.R;
import de.bravovia.android.listener.ExerciseListener;
import de.bravovia.android.ui.animation.ViewSizeEvaluator;
import de.bravovia.android.ui.layout.ExpandableOptionsView;
import de.bravovia.android.ui.layout.SetLayout;
import de.bravovia.android.ui.layout.LayoutExerciseRow;
import de.bravovia.common.enums.WorkoutMode;
import de.bravovia.database.Exercise;
import de.bravovia.database.Workout;

import java.util.ArrayList;
import java.util.List;

public class EditExerciseSetsAdapter extends ExerciseSetsAdapter implements ExpandableOptionsView.OptionsVisibilityChangedListener {
  EditWorkoutInterface editWorkoutInterface;
  private boolean showAddButton = true;
  // The "add set" row is the extra view type appended after the parent's types
  private final int addSetViewType = this.getChildTypeCount() - 1;
  /**
   * Ids of exercises cleared through animateExerciseClear whose add-set row still has to play its
   * shrink animation; each id is removed once it is used.
   */
  private List<Long> addedExerciseIds;
  /**
   * The open option panel and the data object it showed. The data is compared on every rebind, so
   * a recycled view reopens its panel only for the same exercise or set.
   */
  private ExpandableOptionsView selectedPanel;
  private Object selectedData;
  private boolean deleteEnabled = false;
  private boolean changeSpecEnabled = false;
  private boolean analyzeEnabled = false;

  public interface EditWorkoutInterface extends LayoutExerciseRow.ExerciseLayoutListener, SetLayout.SetLayoutEditListener {
    void onAddSetRequested(Exercise exercise);
  }

  public EditExerciseSetsAdapter(Workout workout, WorkoutMode workoutMode, ExerciseListener exerciseListener, EditWorkoutInterface editWorkoutInterface) {
    super(workout, workoutMode, exerciseListener);
    this.editWorkoutInterface = editWorkoutInterface;
    addedExerciseIds = new ArrayList<>();
  }

  public void setShowAddButton(boolean showAddButton) {
    this.showAddButton = showAddButton;
    notifyDataSetChanged();
  }

  /**
   * Unlike the other setters, this does not call notifyDataSetChanged, so the new flag reaches
   * rows only when they are next bound.
   */
  public void setAnalyzeEnabled2(boolean analyzeEnabled) {
    this.analyzeEnabled = analyzeEnabled;
  }

  public void setChangeExSpecEnabled(boolean en) {
    this.changeSpecEnabled = en;
    notifyDataSetChanged();
  }

  public void setDeleteEnabled2(boolean en) {
    this.deleteEnabled = en;
    notifyDataSetChanged();
  }

  @Override
  public long getChildId(int groupPosition, int childPosition) {
    // The add-set row has no Set behind it, so the parent's id, which looks up a set at this
    // position, can't be used; the framework's combined id is used instead.
    if (getChildType(groupPosition, childPosition) == addSetViewType) {
      return getCombinedChildId(groupPosition, childPosition);
    }
    return super.getChildId(groupPosition, childPosition);
  }

  @Override
  public int getChildType(int groupPosition, int childPosition) {
    // With the button shown, the last child index is one past the real sets. For example, 3 sets
    // give 4 children, and child 3 becomes the add-set row.
    if (showAddButton && childPosition == getChildrenCount(groupPosition) - 1) {
      return addSetViewType;
    }
    return super.getChildType(groupPosition, childPosition);
  }

  @Override
  public int getChildTypeCount() {
    return super.getChildTypeCount() + 1;
  }

  @Override
  public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
    if (getChildType(groupPosition, childPosition) == addSetViewType) {
      // The view type decides recycling, so a non-null convertView here was built as an add-set
      // row.
      View view = (convertView != null) ? convertView : inflater.inflate(R.layout.edit_template_add_set, parent, false);
      final Exercise exercise = (Exercise) getGroup(groupPosition);
      view.setOnClickListener(new AddSetClickListener(this, exercise));
      view.setTag(exercise);

      // Wrap-content height is forced on each bind, so the row's size does not depend on whatever
      // height the recycled view last had.
      ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
      layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
      view.setLayoutParams(layoutParams);

      // The id is removed before the animator starts, so the shrink plays only once. The animator
      // runs from the view's measured height to 1 through ViewSizeEvaluator.
      if (addedExerciseIds.contains(exercise.getId())) {
        addedExerciseIds.remove(exercise.getId());
        ValueAnimator animator = ValueAnimator.ofObject(new ViewSizeEvaluator(view, 2), view.getMeasuredHeight(), 1);
        animator.start();
      }
      return view;
    }
    // Set rows reuse the parent's binding and then get edit options. The options are requested
    // open only for the set equal to the selected data, so a recycled row doesn't keep another
    // set's panel open.
    SetLayout setLayout = (SetLayout) super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
    setLayout.setSetLayoutEditListener(editWorkoutInterface);
    setLayout.setAllowOptions(true);
    setLayout.setDeleteEnabled(deleteEnabled);
    setLayout.setOptionsVisibilityChangedListener(this);
    setLayout.setAnalyzeEnabled(analyzeEnabled);
    setLayout.animateOptions(setLayout.getSet().equals(selectedData), false);
    return setLayout;
  }

  @Override
  public int getChildrenCount(int groupPosition) {
    return super.getChildrenCount(groupPosition) + (showAddButton ? 1 : 0);
  }

  @Override
  public long getGroupId(int groupPosition) {
    return super.getGroupId(groupPosition);
  }

  @Override
  public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
    // Exercise rows get the same treatment as set rows, plus the change-specification flag, and
    // reopen their panel only when their exercise is the selected data.
    LayoutExerciseRow layoutExerciseRow = (LayoutExerciseRow) super.getGroupView(groupPosition, isExpanded, convertView, parent);
    layoutExerciseRow.setEditListener(editWorkoutInterface);
    layoutExerciseRow.setAllowOptions(true);
    layoutExerciseRow.setDeleteEnabled(deleteEnabled);
    layoutExerciseRow.setChangeExSpecEnabled(changeSpecEnabled);
    layoutExerciseRow.setAnalyzeEnabled(analyzeEnabled);
    layoutExerciseRow.setOptionsVisibilityChangedListener(this);
    layoutExerciseRow.animateOptions(layoutExerciseRow.getExercise().equals(selectedData), false);
    return layoutExerciseRow;
  }

  @Override
  public void onOptionsVisibilityChanged(final ExpandableOptionsView view, boolean visible) {
    // When a panel opens, a different, previously selected panel is closed with animation before
    // the new one becomes the selection. When a panel closes, the selection is cleared only if
    // that panel shows the selected object, so a late close from a recycled view doesn't wipe a
    // newer selection.
    if (visible) {
      if (selectedPanel != null) {
        if (selectedPanel.getDataObject().equals(selectedData) && !selectedData.equals(view.getDataObject())) {
          selectedPanel.animateOptions(false, true);
        }
      }
      selectedPanel = view;
      selectedData = view.getDataObject();
    } else {
      if (selectedData != null && selectedData.equals(view.getDataObject())) {
        selectedPanel = null;
        selectedData = null;
      }
    }
  }

  /**
   * Closes the open panel with animation, if there is one, and forgets the selection.
   */
  public void clearSelection() {
    if (selectedPanel != null) {
      selectedPanel.animateOptions(false, true);
      selectedPanel = null;
      selectedData = null;
    }
  }

  @Override
  public void animateExerciseClear(Exercise exercise) {
    // The id is recorded before the parent clears the sets and notifies, so the add-set row bound
    // during that refresh sees it and animates.
    addedExerciseIds.add(exercise.getId());
    super.animateExerciseClear(exercise);
  }
}
