/*
 * Base overlay for entering a block of sets for one exercise: set count, repetitions, load, a
 * planned duration, and a break split into minutes and seconds. onCreate takes the workout builder
 * from the parent fragment. createOverlayView inflates the layout, binds the fields and attaches
 * range watchers and helper listeners. setExercise, or a restored exercise id, then runs
 * populateFields, which prefills each field from the builder, the database and the subclass's
 * abstract getters, and shows the controls that match the exercise type. The set-count text
 * watcher and seek bar share the maxSets limit.
 */
package de.bravovia.android.ui.screens.overlay.base;

import android.os.Bundle;
import android.support.constraint.Group;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import de.bravovia.android.CommonUtils;
import de.bravovia.android.R;
import de.bravovia.android.workout.WorkoutManager2;
import de.bravovia.android.ui.freemode.WorkoutBuilderHolder;
import de.bravovia.android.ui.widgets.ViewVisibilityGroup;
import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.Exercise;
import de.bravovia.database.ExerciseSpecification;
import de.bravovia.database.enums.EquipmentCategory;
import de.bravovia.database.enums.ExerciseType;
import de.bravovia.database.exercise.ExerciseHelper;

import java.util.List;
import java.util.Locale;

import util.common.time.format.DurationFormat;
import mobi.upod.timedurationpicker.TimeDurationPicker;

public abstract class AddSetsOverlay extends BlurOverlayFragment {

    /**
     * Package-visible fields like this one are read and written by the helper listener classes in
     * this package.
     */
    EditText loadInput;
    private ViewVisibilityGroup loadGroup;
    EditText setCountInput;
    private Group setCountGroup;
    EditText repsInput;
    private ViewVisibilityGroup repsGroup;
    EditText planDurationInput;
    TimeDurationPicker durationPicker;
    View durationOkButton;
    private ViewVisibilityGroup durationGroup;
    EditText breakMinutesInput;
    EditText breakSecondsInput;
    View saveButton;
    /**
     * Supplies the remaining and default set counts per exercise; taken from the parent fragment
     * in onCreate.
     */
    public WorkoutManager2.WorkoutBuilder workoutBuilder;
    protected DatabaseHelper database;
    /**
     * Exercise being edited, set through setExercise or restored from the saved id; populateFields
     * dereferences it, so it must be non-null there.
     */
    private Exercise exercise;
    private TextView bodyweightLabel;
    private ViewGroup previousLoads;
    /**
     * One instance is shared by every previous-load suggestion view and copies the tapped weight
     * into the load input.
     */
    private View.OnClickListener previousLoadClickListener = new SuggestionClickListener(this);
    private ScrollView scrollView;

    private SeekBar setCountSeekBar;
    /**
     * Links the set-count text to the seek bar and holds the current set limit, which
     * SetCountSeekBarListener also reads.
     */
    NumSetsLimitTextWatcher numSetsLimitWatcher;


    public EditText getLoadInput() {
        return loadInput;
    }
    public EditText getRepsInput() {
        return repsInput;
    }
    public EditText getSetCountInput() { return setCountInput; }

    protected Group getSetCountGroup() { return setCountGroup; }

    public EditText getPlanDurationInput() {
        return planDurationInput;
    }

    protected View getSaveButton() {
        return saveButton;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.database = DatabaseHelper.getInstance();

        // The parent fragment must implement WorkoutBuilderHolder; any other parent makes this
        // cast throw ClassCastException.
        WorkoutBuilderHolder holder = (WorkoutBuilderHolder) this.getParentFragment();
        this.workoutBuilder = holder.getWorkoutBuilder();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the id is saved; with no exercise chosen nothing is stored and restoration skips
        // population.
        if(this.exercise != null) {
            outState.putLong("exerciseId", this.exercise.getId());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(savedInstanceState!=null && savedInstanceState.containsKey("exerciseId")) {
            // Reloads the exercise by id and refills the form; populateFields dereferences the
            // bound views, so createOverlayView must already have run.
            this.exercise = (Exercise) database.getExerciseDao().findById(savedInstanceState.getLong("exerciseId"));
            populateFields();
        }
    }

    /**
     * Refills the form for the current exercise and resets state left by the previous one.
     */
    private void populateFields() {
        this.scrollView.scrollTo(0,0);
        ExerciseSpecification spec = this.exercise.getExerciseSpecification();

        List<Double> previousLoads = DatabaseHelper.getInstance().getExerciseDao().findLoads(spec);
        if(previousLoads.isEmpty()) {
            this.previousLoads.setVisibility(View.GONE);
        } else {
            this.previousLoads.setVisibility(View.VISIBLE);
            // Suggestion views are filled from the last child backwards
            for(int i=0; i<this.previousLoads.getChildCount(); i++) {
                // Example: with four suggestion views and two stored loads, child 3 shows load 0,
                // child 2 shows load 1, and children 1 and 0 are hidden; loads beyond the child
                // count are not shown.
                TextView view = (TextView)this.previousLoads.getChildAt(this.previousLoads.getChildCount()-i-1);
                if(i<previousLoads.size()) {
                    view.setVisibility(View.VISIBLE);
                    view.setText(CommonUtils.formatWeightDisplay(previousLoads.get(i)));
                    view.setOnClickListener(this.previousLoadClickListener);
                } else {
                    view.setVisibility(View.GONE);
                }
            }
        }

        this.setCountInput.setText("");

        this.setCountSeekBar.setProgress(0);
        // The limit is set before the default count is written, so NumSetsLimitTextWatcher clamps
        // the default against this exercise's remaining sets rather than the previous one's.
        int maxSets = workoutBuilder.getRemainingSets(exercise);
        this.numSetsLimitWatcher.setMaxSets(maxSets);

        int defaultSets = workoutBuilder.getDefaultSets(exercise);
        setCountInput.setText(String.valueOf(defaultSets));
        setCountInput.setError(null);

        // Repetitions, load and break come from the subclass; setError(null) clears errors left by
        // earlier validation.
        int prefillReps = getRepetitions();

        repsInput.setText(String.valueOf(prefillReps));
        repsInput.setError(null);

        double prefillWeight = getLoad();
        loadInput.setText(String.valueOf(prefillWeight));
        loadInput.setError(null);
        // Reset on each population because the BODY branch below redirects reps focus to the break
        // field.
        repsInput.setNextFocusDownId(R.id.add_sets_load);

        long breakDuration = getBreakDuration();
        // The break duration is split into a minutes part and a seconds part for the two separate
        // fields.
        int seconds = DurationFormat.getSecondsPart(breakDuration);
        int minutes = DurationFormat.getMinutesPart(breakDuration);
        breakMinutesInput.setText(String.valueOf(minutes));
        breakMinutesInput.setError(null);
        breakSecondsInput.setText(String.valueOf(seconds));
        breakSecondsInput.setError(null);
        // Pressing Done on the seconds field triggers the save button.
        breakSecondsInput.setOnEditorActionListener(new EditorDoneListener(this));

        // Without a specification the exercise is handled as strength.
        ExerciseType exerciseType = spec != null ?
                spec.getExerciseType() : ExerciseType.STRENGTH;

        switch (exerciseType) {
            case CARDIO:
                setCountGroup.setVisibility(View.GONE);
                repsGroup.setVisibility(View.GONE);
                loadGroup.setVisibility(View.GONE);
                durationGroup.setVisibility(View.VISIBLE);
                // Cardio shows only the plan-duration text field; the picker and its OK button
                // stay hidden until that field is tapped.
                durationPicker.setVisibility(View.GONE);
                durationOkButton.setVisibility(View.GONE);
                long duration = getPlanDuration();
                this.durationPicker.setDuration(duration);
                break;

            case STRENGTH:
                setCountGroup.setVisibility(View.VISIBLE);
                repsGroup.setVisibility(View.VISIBLE);
                loadGroup.setVisibility(View.VISIBLE);
                durationGroup.setVisibility(View.GONE);
                // The label is reset to hidden on every population so a previous exercise's state
                // does not carry over. It is shown again only for body-weight exercises.
                this.bodyweightLabel.setVisibility(View.GONE);

                if(spec != null && ExerciseHelper.usesBodyWeight(exercise)) {
                    this.bodyweightLabel.setVisibility(View.VISIBLE);
                    EquipmentCategory equipmentCategory = spec.getEquipmentCategory();
                    String text = getResources().getString(R.string.bodyweight);
                    // Weighted adds load on top of body weight and assisted takes it away, marked
                    // by the sign; pure body-weight hides the load input and moves focus from reps
                    // straight to break minutes.
                    switch (equipmentCategory) {
                        case WEIGHTED:
                            text += " +";
                            break;
                        case ASSISTENT:
                            text += " -";
                            break;
                        case BODY:
                            loadInput.setVisibility(View.GONE);
                            repsInput.setNextFocusDownId(R.id.add_sets_break_minutes);
                            break;
                    }
                    this.bodyweightLabel.setText(text);
                }
                break;
            // Other exercise types leave group visibility as it was.
            default:
                break;
        }

    }

    public EditText getBreakMinutesInput() {
        return breakMinutesInput;
    }

    public EditText getBreakSecondsInput() {
        return breakSecondsInput;
    }

    public Exercise getExercise() {
        return exercise;
    }

    /**
     * Setting an exercise repopulates the form at once, so it needs the overlay view to exist
     * already.
     */
    protected void setExercise(Exercise exercise) {
        this.exercise = exercise;
        this.populateFields();
    }

    @Override
    protected View createOverlayView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // With attachToRoot true, inflate returns the parent with the layout added, so the lookups
        // below search inside it.
        View view = inflater.inflate(R.layout.overlay_add_sets, parent, true);
        // Ranges: break minutes 0 to 99 and reps 0 to 200 as whole numbers, load 0 to 5000 as a
        // decimal; reps also get ZeroToEmptyStringWatcher.
        ConstrainedRangeTextWatcher rangeTextWatcher6d = new ConstrainedRangeTextWatcher(0, 99, Integer.class);
        ConstrainedRangeTextWatcher rangeTextWatcher3d = new ConstrainedRangeTextWatcher(0, 200, Integer.class);
        ZeroToEmptyStringWatcher zeroWatcher = new ZeroToEmptyStringWatcher();
        ConstrainedRangeTextWatcher rangeTextWatcher5f = new ConstrainedRangeTextWatcher(0, 5000, Double.class);
        this.scrollView = (ScrollView)view.findViewById(R.id.add_sets_scrollview);
        this.bodyweightLabel = (TextView) view.findViewById(R.id.add_sets_bw_label);
        this.loadInput = (EditText)view.findViewById(R.id.add_sets_load);
        // The load group includes the body-weight label, so switching exercise type hides or shows
        // both together.
        this.loadGroup = new ViewVisibilityGroup(this.bodyweightLabel, this.loadInput, view.findViewById(R.id.add_sets_load_label));
        this.loadInput.addTextChangedListener(rangeTextWatcher5f);
        this.saveButton = view.findViewById(R.id.save);
        this.previousLoads = (ViewGroup) view.findViewById(R.id.previous_loads);

        this.setCountInput = (EditText)view.findViewById(R.id.add_sets_setcount);
        this.setCountSeekBar = (SeekBar) view.findViewById(R.id.add_sets_setcount_seekbar);
        this.setCountGroup = (Group)view.findViewById(R.id.add_sets_setcount_group);
        this.setCountSeekBar.setOnSeekBarChangeListener(new SetCountSeekBarListener(this));
        // The watcher holds the seek bar so typed counts move it, while SetCountSeekBarListener
        // writes dragged counts back into the text.
        numSetsLimitWatcher = new NumSetsLimitTextWatcher(this.setCountSeekBar);
        this.setCountInput.addTextChangedListener(numSetsLimitWatcher);

        this.repsInput = (EditText)view.findViewById(R.id.add_sets_repetitions);
        View repsMinusView = view.findViewById(R.id.add_sets_reps_minus);
        View repsPlusView = view.findViewById(R.id.add_sets_reps_plus);
        this.repsGroup = new ViewVisibilityGroup(this.repsInput, repsMinusView, repsPlusView, view.findViewById(R.id.add_sets_repetitions_label));
        this.repsInput.addTextChangedListener(rangeTextWatcher3d);
        this.repsInput.addTextChangedListener(zeroWatcher);

        // One listener serves both buttons and treats the plus view as +1 and any other view as
        // -1.
        RepsStepClickListener repsStepListener = new RepsStepClickListener(this, repsPlusView);
        repsMinusView.setOnClickListener(repsStepListener);
        repsPlusView.setOnClickListener(repsStepListener);

        this.planDurationInput = (EditText)view.findViewById(R.id.add_sets_plan_duration);
        this.durationPicker = (TimeDurationPicker)view.findViewById(R.id.add_sets_duration_picker);
        this.durationOkButton = view.findViewById(R.id.add_sets_duration_picker_ok);
        this.durationGroup= new ViewVisibilityGroup(
                this.planDurationInput,
                this.durationPicker,
                this.durationOkButton,
                view.findViewById(R.id.add_sets_plan_duration_label));

        this.planDurationInput.setOnClickListener(new ShowDurationClickListener(this));
        this.durationPicker.setOnDurationChangeListener(new DurationChangedListener(this));
        this.durationOkButton.setOnClickListener(new HideDurationPickerListener(this));
        this.breakMinutesInput = (EditText)view.findViewById(R.id.add_sets_break_minutes);
        this.breakMinutesInput.addTextChangedListener(rangeTextWatcher6d);
        this.breakSecondsInput = (EditText)view.findViewById(R.id.add_sets_break_seconds);

        View zeroMinBtn = view.findViewById(R.id.add_sets_break_minutes_zero_button);
        View oneMinBtn = view.findViewById(R.id.add_sets_break_minutes_one_button);
        View twoMinBtn = view.findViewById(R.id.add_sets_break_minutes_two_button);
        View zeroSecBtn = view.findViewById(R.id.add_sets_break_seconds_zero_button);
        View thirtySecBtn = view.findViewById(R.id.add_sets_break_seconds_thirty_button);
        View fourtyfiveSecBtn = view.findViewById(R.id.add_sets_break_seconds_fourtyfive_button);
        // One listener serves all six preset buttons and tells them apart by identity.
        BreakPresetClickListener breakPresetClick = new BreakPresetClickListener(
                this, zeroMinBtn, oneMinBtn, twoMinBtn, zeroSecBtn,
                thirtySecBtn, fourtyfiveSecBtn);
        zeroMinBtn.setOnClickListener(breakPresetClick);
        oneMinBtn.setOnClickListener(breakPresetClick);
        twoMinBtn.setOnClickListener(breakPresetClick);
        zeroSecBtn.setOnClickListener(breakPresetClick);
        thirtySecBtn.setOnClickListener(breakPresetClick);
        fourtyfiveSecBtn.setOnClickListener(breakPresetClick);

        // Seconds of 60 or more are carried into the minutes field by this watcher.
        this.breakSecondsInput.addTextChangedListener(new SecondsOverflowWatcher(this));
        return view;
    }

    /**
     * Adds factor to the numeric text of editText and writes it back, formatted by format when
     * that is not null. Empty text counts as 0, non-numeric input types are left unchanged, and
     * unparsable text is ignored. Example: '7' with factor -1 becomes '6'; an integer field with
     * factor 1.5 gets (int)(7 + 1.5) = 8 through the compound assignment.
     */
    void applyStep(EditText editText, String format, double factor) {
        try {
            String str = editText.getText().toString();
            if(str.isEmpty()) str = "0";
            int type = editText.getInputType();
            // Only numeric inputs can be stepped; decimal ones keep their fraction
            if (((type & InputType.TYPE_MASK_CLASS) & InputType.TYPE_CLASS_NUMBER) == 0)
                return;
            // Decimal inputs are parsed and stepped as doubles so the fractional part survives.
            if((type & InputType.TYPE_NUMBER_FLAG_DECIMAL) != 0)  {
                double d = Double.parseDouble(str);
                d += factor;
                editText.setText(formatDouble(d, format));
                return;
            }
            int i = Integer.parseInt(str);
            i += factor;
            editText.setText(formatInt(i, format));
        } catch (NumberFormatException e) {

        }
    }

    private String formatInt(int i, String format) {
        if(format!=null) {
            // Uses the device locale; for example '%02d' with 3 gives '03'.
            return String.format(Locale.getDefault(), format, i);
        }
        return String.valueOf(i);
    }
    private String formatDouble(double d, String format) {
        if(format!=null) {
            return String.format(Locale.getDefault(), format, d);
        }
        return String.valueOf(d);
    }


    /**
     * Shows msg on the field and moves focus there so the problem is in view.
     */
    public void showError(EditText editText, String msg) {
        editText.setError(msg);
        editText.requestFocus();
    }



    /**
     * Prefill values supplied by each subclass and read once per populateFields call.
     */
    protected abstract int getRepetitions();
    protected abstract long getPlanDuration();
    protected abstract long getBreakDuration();
    protected abstract double getLoad();



    /**
     * Turns a reps value of exactly '0' into an empty field; other text such as '00' is left as it
     * is.
     */
    private class ZeroToEmptyStringWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if(s.toString().equals("0")) {
                s.clear();
            }
        }
    }

    /**
     * Clamps numeric text to min..max: a value above max or below min is replaced by that bound,
     * and a non-empty zero is cleared. Text that does not parse, including empty text, is left
     * untouched. Replacing the Editable runs the watchers again, but the new value is in range, so
     * the second pass stops.
     */
    private class ConstrainedRangeTextWatcher implements TextWatcher {

        private final double min, max;
        private final Class <? extends Number> numberType;

        ConstrainedRangeTextWatcher(double min, double max, Class<? extends Number> numberType) {
            this.min = min;
            this.max = max;
            this.numberType = numberType;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                Double d = Double.valueOf(s.toString());
                if(d > max) {
                    d = max;
                    s.clear();
                    // Example: reps '250' becomes '200'.
                    appendValue(s, d);
                } else if(d < min) {
                    d = min;
                    s.clear();
                    appendValue(s, d);
                } else if(!s.toString().isEmpty() && d == 0) {
                    s.clear();
                }
            } catch (NumberFormatException e) {

            }
        }

        /**
         * Decimal types are written as for example '5000.0', whole-number types as '99'.
         */
        private void appendValue(Editable s, Double d) {
            if(numberType.equals(Double.class)||numberType.equals(Float.class))
                s.append(String.valueOf(d));
            else
                s.append(String.valueOf(d.longValue()));
        }
    }

    /**
     * Keeps the set-count text within maxSets and mirrors it on the seek bar, whose progress is
     * the count minus one.
     */
    class NumSetsLimitTextWatcher implements TextWatcher {

        private final SeekBar seekBar;
        int maxSets;

        NumSetsLimitTextWatcher(SeekBar seekBar) {
            this.seekBar = seekBar;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                Integer d = Integer.valueOf(s.toString());
                if(d > this.maxSets) {
                    d = this.maxSets;
                    s.clear();
                    s.append(String.valueOf(d));
                }
                // Counts of 10 or more need the full range, but not while the user drags. Example:
                // with maxSets 25, typing '30' becomes '25', max 24, progress 24.
                if(d>=10 && !seekBar.isPressed()) {
                    seekBar.setMax(this.maxSets-1);
                }
                seekBar.setProgress(d-1);
            } catch (NumberFormatException e) {

            }

        }

        void setMaxSets(int remainingSets) {
            this.maxSets = remainingSets;
            // At first the bar covers at most 10 sets; for example 25 remaining gives max 9, and 4
            // remaining gives max 3.
            seekBar.setMax(Math.min(9, remainingSets-1));
        }
    }
}
