/*
 * Builds a vertical row that previews one workout exercise. The constructor inflates the
 * exercise_preview layout and binds the exercise's specification: its name, the trackable icon,
 * the equipment text and the tap target. It then fills in the set count and the planned volume.
 * The specification fetched during binding is kept in a field. onSizeChanged reuses it to load the
 * picture, and the click handler reuses it to open the catalog detail screen. updateVolumeAndSets
 * is public and can be called again after the sets change.
 */
package de.bravovia.android.ui.layout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.bravovia.android.CommonUtils;
import de.bravovia.android.R;
import de.bravovia.android.a.user.UserManager;
import de.bravovia.android.ui.screens.catalog.ActivityExerciseCatalogDetail;
import de.bravovia.android.ui.screens.workoutpreview.ActivityWorkoutPreview;
import de.bravovia.common.log.AppLog;
import de.bravovia.database.Equipment;
import de.bravovia.database.Exercise;
import de.bravovia.database.ExerciseEquipment;
import de.bravovia.database.ExerciseSpecification;
import de.bravovia.database.Set;
import de.bravovia.database.exercise.ExerciseSpecificationHelper;
import app.sync.ErrorReporter;
import e.a.a.image.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ExercisePreviewLayout extends LinearLayout {
	/**
	 * The pattern always prints two decimals and no leading zero, so 980 becomes "980.00" and 0
	 * becomes ".00".
	 */
	DecimalFormat format = new DecimalFormat("#.00");
	private ExerciseSpecification exerciseSpecification;
	private LayoutInflater inflater;
	private Exercise exercise;
	/**
	 * Only bindSpecification fills this list, and it stays empty when the specification is
	 * missing. getEquipment hands out this list itself, not a copy.
	 */
	private ArrayList<String> equipmentNames;
	private View exerciseView;
	private ImageView imageView;
	private TextView nameText;
	private TextView equipmentText;
	Activity activity;
	private TextView setsText;
	private TextView volumeText;
	private LinearLayout volumeContainer;
	private ImageView trackableIcon;

	public ExercisePreviewLayout(ActivityWorkoutPreview activity, Context context,
	                             LayoutInflater inflater, Exercise exercise) {
		super(context);
		this.activity = activity;
		setOrientation(LinearLayout.VERTICAL);
		this.inflater = inflater;
		this.exercise = exercise;
		equipmentNames = new ArrayList<>();

		// inflateView must run before updateVolumeAndSets, because it assigns setsText and
		// volumeText, which the update writes to.
		addView(inflateView());

		updateVolumeAndSets();

	}

	private View inflateView() {
		exerciseView = inflater.inflate(R.layout.exercise_preview, this, false);

		imageView = (ImageView) exerciseView.findViewById(R.id.exercise_preview_image);
		nameText = (TextView) exerciseView.findViewById(R.id.exercise_preview_name_text);
		equipmentText = (TextView) exerciseView.findViewById(R.id.exercise_preview_equipment);
		volumeContainer = (LinearLayout) exerciseView.findViewById(R.id.exercise_preview_volume_container);
		volumeContainer.setVisibility(GONE);

		volumeText = (TextView) exerciseView.findViewById(R.id.exercise_preview_volume);
		setsText = (TextView) exerciseView.findViewById(R.id.exercise_preview_number_sets);

		trackableIcon = (ImageView) exerciseView.findViewById(R.id.exercise_preview_trackable);

		bindSpecification();
		return exerciseView;
	}

	private void bindSpecification() {
		try {
			// A NullPointerException here is logged and reported. exerciseSpecification then stays
			// null and the block below is skipped, leaving the name, equipment and click handling
			// unset.
			exerciseSpecification = exercise.getExerciseSpecification();
		} catch (NullPointerException e) {
			AppLog.warning("LayoutExercisePreview",
					"Could not load ExerciseSpecification for exercise: " + exercise);
			ErrorReporter.report(e);
		}

		if (exerciseSpecification != null) {
			String name = exerciseSpecification.getName();

			// show the name without its bracketed suffix
			try {
				// Keeps the text before the first opening bracket, so "Squat (Barbell)" gives
				// "Squat " with its trailing space. A null name throws, the exception is
				// swallowed, and the name stays null.
				name = name.split("\\(")[0];

			} catch (Exception e) {
			}

			nameText.setText(name);

			try {
				if (exerciseSpecification.isTrackable()) {
					trackableIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_trackable));
				}
			} catch (NullPointerException e) {
				AppLog.debug("LayoutExercisePreview",
						"Problematic ExerciseSpecification: " + exerciseSpecification);
				ErrorReporter.report(e);
			}

			StringBuilder strBuilder = new StringBuilder();
			for (ExerciseEquipment ee : exerciseSpecification.getEquipment()) {
				Equipment e = ee.getEquipment();
				strBuilder.append(e.getName() + ", ");
				equipmentNames.add(e.getName());
			}

			try {
				// Removes the comma of the last ", " pair. With no equipment the builder is empty,
				// the start index is -2, and the thrown exception is only logged.
				strBuilder.delete(strBuilder.length() - 2, strBuilder.length() - 1);
			} catch (IndexOutOfBoundsException e) {
				AppLog.warning("LayoutExercisePreview",
						"No equipment found for exercise specification " + exerciseSpecification.getName()
								+ " with ID " + exerciseSpecification.getId());
			}
			equipmentText.setText(strBuilder.toString());

			// Final local copy for the anonymous listener, which fixes the specification bound at
			// this point.
			final ExerciseSpecification tmp = exerciseSpecification;
			exerciseView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					openCatalogDetail(tmp);
				}
			});

		}
	}

	public ArrayList<String> getEquipment() {
		return equipmentNames;
	}

	@Override
	protected void onSizeChanged(int width, int height, int oldw, int oldh) {
		super.onSizeChanged(width, height, oldw, oldh);

		// Reloads the picture on every size change once a specification is bound, passing no_pic
		// as the drawable resource given with the file.
		if (exerciseSpecification != null) {
			ImageLoader.loadFile(ExerciseSpecificationHelper.getPictureFile(exerciseSpecification),
					imageView, R.drawable.no_pic);
		}
	}

	/**
	 * Planned volume is the sum over all sets of display weight times planned repetitions. For
	 * example, loads 50 and 60 with 10 and 8 reps give 500 + 480 = 980, shown as "980.00" followed
	 * by the user's unit name.
	 */
	public void updateVolumeAndSets() {

		Double volume = 0d;
		Double load = 0d;
		for (Set s : exercise.getSets()) {
			load = CommonUtils.toDisplayWeight(s.getPlanLoad());
			volume += load * s.getPlanRepetitions();
		}

		setsText.setText(String.valueOf(exercise.getSets().size()));
		volumeText.setText(format.format(volume) + " " + UserManager.getInstance().getUnit().getDisplayName());
	}

	final void openCatalogDetail(ExerciseSpecification tmp) {
		Intent i = new Intent(getContext(), ActivityExerciseCatalogDetail.class);
		// Passes the specification id under "ex_spec_id" and starts the screen through the hosting
		// activity with request code 1, so any result goes to that activity's onActivityResult.
		i.putExtra("ex_spec_id", tmp.getId());
		activity.startActivityForResult(i, 1);
	}
}
