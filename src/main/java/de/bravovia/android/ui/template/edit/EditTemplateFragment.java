/*
 * Edits a template's exercises, sets, name and picture while sharing, and listening to, the
 * WorkoutBuilder of its FreeModeFragment parent. onCreate takes the builder from the parent,
 * registers as a listener and stores the built workout, which the header and exercise adapter then
 * display. User actions change the builder directly and then update the list and header. Builder
 * callbacks reach the views through small Runnable classes posted to the UI thread. Saving and
 * renaming, handled by listener classes in this package, end by opening the templates screen and
 * syncing workouts.
 */
package de.bravovia.android.ui.template.edit;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.theartofdev.edmodo.cropper.CropImageView;

import de.bravovia.android.R;
import de.bravovia.android.workout.WorkoutListener;
import de.bravovia.android.workout.WorkoutManager2;
import de.bravovia.android.listener.ExerciseListener;
import de.bravovia.android.ui.AppNavigationController;
import de.bravovia.android.ui.Screen;
import de.bravovia.android.ui.exercisesets.EditExerciseSetsAdapter;
import de.bravovia.android.ui.freemode.FreeModeBaseFragment;
import de.bravovia.android.ui.freemode.FreeModeFragment;
import de.bravovia.android.ui.freemode.PicturePickerFragment;
import de.bravovia.android.ui.freemode.WorkoutBuilderHolder;
import de.bravovia.android.ui.workout.tasks.callbacks.BackHandler;
import de.bravovia.android.ui.workout.tasks.callbacks.Refreshable;
import de.bravovia.android.ui.discard.DiscardWorkoutDialog;
import de.bravovia.android.ui.workouttemplate.TemplateCategoriesFragment;
import de.bravovia.android.ui.layout.CreateTemplateLayout;
import de.bravovia.android.ui.layout.ExerciseSetsExpandableListView;
import de.bravovia.android.ui.layout.SetLayout;
import de.bravovia.android.ui.screens.catalog.ExerciseSpecificationListener;
import de.bravovia.android.ui.screens.overlay.AddSetsOverlay;
import de.bravovia.android.ui.screens.overlay.EditPlannedSetOverlay;
import de.bravovia.android.ui.screens.overlay.base.BlurOverlayFragment;
import de.bravovia.common.enums.WorkoutMode;
import de.bravovia.database.Exercise;
import de.bravovia.database.ExerciseSpecification;
import de.bravovia.database.Set;
import de.bravovia.database.Workout;
import e.a.a.ui.dialog.BaseDialogFragment;
import app.image.loader.ServerConnector;

import java.io.File;

public class EditTemplateFragment extends PicturePickerFragment implements ExerciseListener, EditExerciseSetsAdapter.EditWorkoutInterface,
		BackHandler, CreateTemplateLayout.OnEditTemplateLayoutClickListener, WorkoutListener, Refreshable, DiscardWorkoutDialog.WorkoutDiscardListener,
		ExerciseSpecificationListener, SetLayout.SetLayoutListener, WorkoutBuilderHolder, BlurOverlayFragment.OverlayClosedListener {
	private static final String screenName = "de.bravovia.android.ui.screens.template.FragmentEditTemplate";
	private static final WorkoutMode workoutMode = WorkoutMode.EDIT_TEMPLATE;
	private FreeModeFragment parentCallback;
	WorkoutManager2.WorkoutBuilder workoutBuilder;

	/**
	 * Throws a RuntimeException when there is no parent fragment or the parent is not a
	 * FreeModeFragment.
	 */
	private void show2() {
		Fragment f = getParentFragment();
		if (f == null)
			throw new RuntimeException("Fragment needs to have a ParentFragment");
		if (!(f instanceof FreeModeFragment)) {
			throw new RuntimeException("Parent Fragment: " + f.toString() + " needs to implement " + FreeModeFragment.class.getSimpleName());
		}
	}

	@Override
	public void onSetUpdated(Set set) {
		exerciseListView.refreshSet(set);
	}

	@Override
	public void onAddSetRequested(Exercise exercise) {
		// Opens the add-sets overlay for this exercise and passes the shared builder, so new sets
		// are written into the template.
		exerciseOverlayFragment.addSetForExercise(exercise, workoutBuilder);
	}

	@Override
	public void onSetSelected(final Set set) {
		setOverlayFragment.editSet(set);
	}

	/**
	 * Selecting an exercise here removes it from the template. The builder changes first, then the
	 * list animates the removal and the header refreshes.
	 */
	@Override
	public void onExerciseSelected(final Exercise exercise) {
		workoutBuilder.removeExercise(exercise);
		exerciseAdapter.animateExerciseClear(exercise);
		templateHeader.refresh();
	}

	@Override
	public WorkoutManager2.WorkoutBuilder getWorkoutBuilder() {
		return workoutBuilder;
	}

	@Override
	public void onEditNameClick() {
		// The dialog is added as a child of this fragment, which ChangeNameDialogFragment
		// requires. The current name becomes its hint.
		ChangeNameDialogFragment.newInstance(workout.getName()).show(getChildFragmentManager(), "DialogEditTemplateName");
	}

	@Override
	public void onEditPictureClick() {
		new ChangePictureDialogFragment().show(getChildFragmentManager(), "ChangePictureDialog");
	}

	@Override
	public boolean isExerciseSelected(final Exercise exercise) {
		return false;
	}

	@Override
	public void onExerciseDeleteRequested(final Exercise exercise) {

	}

	@Override
	public boolean refresh() {
		return exerciseOverlayFragment.isVisible();
	}

	@Override
	public boolean onBackPressed() {
		// Closes the add-sets overlay first, then the edit-set overlay. Returning false lets the
		// parent handle the back press.
		if (exerciseOverlayFragment.isVisible()) {
			exerciseOverlayFragment.close();
			return true;
		} else if (setOverlayFragment.isVisible()) {
			setOverlayFragment.close();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Set by the save button when it asks for a rename. It is kept across recreation through
	 * onSaveInstanceState, so the rename that follows still finishes the save.
	 */
	boolean askedToRename;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The parent's builder is taken and this fragment registered as its listener here. The
		// workout built at this point is what setupExerciseList hands to the header and adapter.
		parentCallback = (FreeModeFragment) getParentFragment();
		workoutBuilder = parentCallback.getWorkoutBuilder();
		workoutBuilder.addListener(this);
		workout = workoutBuilder.buildWorkout();
		super.onCreate(savedInstanceState);
		show2();
		if (savedInstanceState != null) {
			askedToRename = savedInstanceState.getBoolean("askedUserToRename");
		}
	}

	private ViewGroup rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Overlays are looked up or added under fragment_root using the saved state, so a
		// recreated fragment gets back the ones stored in onSaveInstanceState. rootView must be
		// set before the two setup calls, because both search it for their views.
		View view = inflater.inflate(R.layout.fragment_edit_template, container, false);
		rootView = (ViewGroup) view.findViewById(R.id.fragment_root);
		exerciseOverlayFragment = AddSetsOverlay.getOrAddOverlay(getChildFragmentManager(), R.id.fragment_root, savedInstanceState);
		setOverlayFragment = EditPlannedSetOverlay.getOrAddOverlay(getChildFragmentManager(), R.id.fragment_root, savedInstanceState);
		setupSaveButton();
		setupExerciseList();
		return view;
	}

	private Workout workout;

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters from the builder, which the parent still owns, so no builder callbacks reach
		// this fragment after destruction.
		workoutBuilder.removeListener(this);
		workoutBuilder = null;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("askedUserToRename", askedToRename);
		AddSetsOverlay.putOverlay(getChildFragmentManager(), outState, exerciseOverlayFragment);
		EditPlannedSetOverlay.putOverlay(getChildFragmentManager(), outState, setOverlayFragment);
	}

	EditExerciseSetsAdapter exerciseAdapter;
	ExerciseSetsExpandableListView exerciseListView;
	private AddSetsOverlay exerciseOverlayFragment;
	private EditPlannedSetOverlay setOverlayFragment;
	CreateTemplateLayout templateHeader;
	private View saveButton;

	// Navigates back to the templates screen
	final void getOverlayListener() {
		AppNavigationController.getInstance().showScreen(Screen.TEMPLATES, TemplateCategoriesFragment.createArguments(2), false);
		ServerConnector.getInstance().syncWorkouts();
	}

	private void setupSaveButton() {
		saveButton = rootView.findViewById(R.id.edit_template_save);
		saveButton.setOnClickListener(new SaveTemplateClickListener(this));
	}

	private void setupExerciseList() {
		exerciseListView = (ExerciseSetsExpandableListView) rootView.findViewById(R.id.edit_template_list_view);
		// The header is added as a list header view, so it scrolls with the exercises. Every
		// exercise group is expanded once during setup.
		templateHeader = new CreateTemplateLayout(rootView.getContext());
		templateHeader.setEditTemplateLayoutListener(this);
		templateHeader.setWorkout(workout);
		exerciseListView.addHeaderView(templateHeader);
		exerciseAdapter = new EditExerciseSetsAdapter(workout, workoutMode, this, this);
		exerciseAdapter.setChangeExSpecEnabled(true);
		exerciseAdapter.setDeleteEnabled2(true);
		exerciseAdapter.setSetLayoutListener(this);
		exerciseListView.setAdapter(exerciseAdapter);
		for (int i = 0; i < exerciseAdapter.getGroupCount(); i++) {
			exerciseListView.expandGroup(i);
		}
	}

	@Override
	public void onExerciseRemoved(final Exercise exercise) {

	}

	@Override
	public void onSetRemoved(final Set set) {

	}

	@Override
	public void discardWorkout(Workout paramWorkout) {
		workoutBuilder.discardBuild();
	}

	@Override
	public void onAnalyze(final Set aSet) {

	}

	@Override
	protected String getLogTag() {
		return screenName;
	}

	@Override
	public void onSpecificationChanged(final boolean selected, final Exercise exercise, final ExerciseSpecification specification) {
		// Ignored once the fragment is no longer added. Otherwise the list update runs on the UI
		// thread.
		if (isAdded())
			getActivity().runOnUiThread(new ExpandGroupsRunnable(this, selected));
	}

	@Override
	protected Point getCropOutputSize() {
		// Output size given as a 4 by 3 point, used together with the rectangular crop shape
		// below.
		return new Point(4, 3);
	}

	@Override
	protected CropImageView.CropShape getCropShape() {
		return CropImageView.CropShape.RECTANGLE;
	}

	@Override
	public void onDelete(Set set) {
		// Same order as removing an exercise: builder first, then the list animation, then the
		// header.
		workoutBuilder.removeSet(set);
		exerciseAdapter.requestSetAnimation(set);
		templateHeader.refresh();
	}

	/**
	 * An update (sets added, a rename from the header) refreshes the header; a discarded build
	 * leaves this screen for the templates screen.
	 */
	@Override
	public void onWorkoutUpdated(Workout workout) {
		// Each builder callback posts its view work through runOnUiThreadIfAdded, tying it to the
		// fragment still being added.
		runOnUiThreadIfAdded(new RefreshHeaderRunnable(this));
	}

	@Override
	public void onWorkoutFinished(final Workout workout) {
		runOnUiThreadIfAdded(new NavigateTemplatesRunnable(this));
	}

	@Override
	public void saveWorkout(Workout paramWorkout) {
		// Saving is routed through the save button, so its completeness check and rename prompt
		// apply. The workout argument is not read.
		saveButton.performClick();
	}

	@Override
	public void onExerciseUpdated(final Exercise exercise, final boolean finished) {
		// Reloads that exercise's sets in the adapter and refreshes the header.
		runOnUiThreadIfAdded(new RemoveExerciseRunnable(this, exercise));
	}

	/**
	 * Rename dialog. Its "name" argument is shown as the hint, and confirming an empty field keeps
	 * that name.
	 */
	public static class ChangeNameDialogFragment extends BaseDialogFragment {
		public static ChangeNameDialogFragment newInstance(final String name) {
			final ChangeNameDialogFragment dialog = new ChangeNameDialogFragment();
			final Bundle args = new Bundle();
			args.putString("name", name);
			dialog.setArguments(args);
			return dialog;
		}

		@Override
		public Dialog onCreateDialog(final Bundle savedInstanceState) {
			final Fragment fragment = getParentFragment();
			// Valid only as a child of EditTemplateFragment; any other host makes it throw.
			if (fragment != null && fragment instanceof EditTemplateFragment) {
				final EditTemplateFragment parentFragment = (EditTemplateFragment) fragment;
				final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle(R.string.dialog_title_rename_template);
				final String defaultName = getArguments().getString("name");
				final View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_edittext, null);
				final EditText nameInput = (EditText) view.findViewById(R.id.edit_text);
				nameInput.setHint(defaultName);
				builder.setView(view);
				builder.setPositiveButton(R.string.action_save, new RenameWorkoutListener(this, nameInput, defaultName, parentFragment));
				builder.setNegativeButton(R.string.cancel, new CancelRenameListener(this));
				return builder.create();
			}
			throw new RuntimeException("This dialog belongs to FragmentEditTemplate only and no one else!");
		}
	}

	/**
	 * Called by the rename dialog's save button. After a rename that a save asked for, the workout
	 * is built and the screen moves on to the templates screen. A plain rename from the header
	 * only changes the name.
	 */
	void renameWorkout(final String name) {
		workoutBuilder.setWorkoutName(name);
		if (askedToRename) {
			workoutBuilder.buildWorkout();
			getOverlayListener();
		}
	}

	@Override
	protected void onImageCropped(final Bitmap bitmap, final File outputFile) {
		// The cropped bitmap appears in the header at once, while the file goes to the builder.
		templateHeader.setOverridePicture(bitmap);
		workoutBuilder.setWorkoutPicture(outputFile);
	}

	@Override
	public void onExerciseSpecificationSelected(final ExerciseSpecification exSpec) {
		// Applies the choice to the exercise stored by selectExercise, then clears the adapter's
		// selection.
		workoutBuilder.setExerciseSpecification(selectedExercise, exSpec);
		exerciseAdapter.clearSelection();
	}

	protected Exercise selectedExercise;

	/**
	 * Stores the exercise that onExerciseSpecificationSelected later updates and asks the parent
	 * to show its catalog.
	 */
	public void selectExercise(final Exercise exercise) {
		selectedExercise = exercise;
		((FreeModeBaseFragment) getParentFragment()).showCatalog(true);
	}

	@Override
	public void onOverlayHidden(final BlurOverlayFragment aBlurOverlayFragment) {

	}

	@Override
	public void onOverlayShown(final BlurOverlayFragment aBlurOverlayFragment) {

	}

	@Override
	public void onOverlayHideFinished(final BlurOverlayFragment aBlurOverlayFragment) {

	}

	@Override
	public void onOverlayShowFinished(final BlurOverlayFragment aBlurOverlayFragment) {

	}
}
