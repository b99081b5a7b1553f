/*
 * An abstract expandable row that shows one workout set: its number, break time, state icon,
 * analyze button and delete button. Child views are looked up in onFinishInflate, so bind must
 * come after inflation. bind stores the set, index and mode, then updateViews fills the texts,
 * wires the buttons, lets the subclass fill updateContent and picks the state icon. Content clicks
 * go to the select listener. Delete and analyze clicks go through separate listener classes that
 * read this layout's set and editListener fields.
 */
package de.bravovia.android.ui.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.common.util.view.ViewStyler;
import de.bravovia.android.CommonUtils;
import de.bravovia.android.R;
import de.bravovia.common.enums.WorkoutMode;
import de.bravovia.common.log.AppLog;
import de.bravovia.database.Set;
import de.bravovia.database.enums.DataType;
import de.bravovia.database.enums.EquipmentCategory;
import de.bravovia.database.exercise.SetHelper;

import java.text.DecimalFormat;

public abstract class SetLayout extends ExpandableOptionsView {

    public interface SetLayoutEditListener {
        public void onDelete(Set set);
        public void onAnalyze(Set set);
    }

    public interface SetLayoutListener {
        public void onSetSelected(Set set);
    }

    TextView setNumberText;
    private TextView breakTimeText;
    private ImageView stateIcon;
    private ImageView analyzeButton;
    private View deleteButton;
    /**
     * The pattern prints at most two decimals and drops trailing zeros: 12.5 gives "12.5" and 10.0
     * gives "10".
     */
    DecimalFormat decimalFormat = new DecimalFormat("0.##");

    Set set;
    private WorkoutMode mode;
    private int setIndex;
    SetLayoutEditListener editListener;
    private SetLayoutListener selectListener;

    public SetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void findButtons() {
        deleteButton = findViewById(R.id.button_set_delete);
        analyzeButton = (ImageView) findViewById(R.id.button_set_analyze);
    }

    private void findBreakTimeText() {
        breakTimeText = (TextView) findViewById(R.id.set_break_time);
    }

    private void findSetNumberText() {
        setNumberText = (TextView) findViewById(R.id.workoutmode_setinfo_setnumber_text);
    }

    private void findStateIcon() {
        stateIcon = (ImageView) findViewById(R.id.set_state_icon);
    }

    private void findViews() {
        findButtons();
        findSetNumberText();
        findStateIcon();
        findBreakTimeText();
    }

    /**
     * The delete button's final visibility comes from isDeleteEnabled. New click listeners are
     * attached on every bind.
     */
    private void setupButtons() {
        deleteButton.setVisibility(VISIBLE);
        deleteButton.setOnClickListener(new SetDeleteClickListener(this));
        analyzeButton.setOnClickListener(new SetAnalyzeClickListener(this));
        deleteButton.setVisibility(isDeleteEnabled() ? VISIBLE : GONE);
    }


    /**
     * A NullPointerException anywhere in the chain, from a missing set, exercise or specification,
     * is logged and yields false.
     */
    public boolean isBodyWeightExercise() {
        try {
            return set.getExercise().getExerciseSpecification().getEquipmentCategory() == EquipmentCategory.BODY;
        } catch (NullPointerException e) {
            AppLog.error("SetLayout", "ExerciseSpecification has not been set yet in Pro Mode, catching Nullpointer here");
            return false;
        }
    }

    /**
     * Collapsing only re-applies the visibility rules for the delete and analyze buttons.
     */
    @Override
    public void collapse() {
        deleteButton.setVisibility(isDeleteEnabled() ? VISIBLE : GONE);
        analyzeButton.setVisibility(isAnalyzeEnabled() ? VISIBLE : GONE);
    }

    @Override
    public Object getDataObject() {
        return set;
    }

    public Set getSet() {
        return set;
    }

    public WorkoutMode getWorkoutMode() {
        return mode;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViews();
    }

    @Override
    void onContentClick() {
        if (selectListener != null) {
            selectListener.onSetSelected(set);
        }
    }

    public void setLoadSelectListener(SetLayoutListener setListener) {
        this.selectListener = setListener;
    }

    /**
     * Both branches refresh the state icon. Active adds a half-transparent black background, a
     * white set number and a pulse animation. Inactive restores a transparent background and the
     * bravovia_id_5 text color.
     */
    public void setSetActive(boolean active) {
        if (active) {
            updateStateIcon();
            setBackgroundColor(getResources().getColor(R.color.black_transparent_50));
            setNumberText.setTextColor(getResources().getColor(R.color.white));
            setNumberText.startAnimation(AnimationHelper.getInstance().createPulseAnimation());
        } else {
            updateStateIcon();
            setBackgroundColor(getResources().getColor(android.R.color.transparent));
            setNumberText.setTextColor(getResources().getColor(R.color.bravovia_id_5));
        }
    }

    public void setSetLayoutEditListener(SetLayoutEditListener setItemEditListener) {
        editListener = setItemEditListener;
    }

    public void bind(Set set, int setIndex, WorkoutMode mode) {
        this.set = set;
        this.mode = mode;
        this.setIndex = setIndex;

        updateViews();
    }

    private void updateStateIcon() {
        // mode must be set by bind before this runs. In EDIT_TEMPLATE mode the icon is hidden.
        // Otherwise a finished set shows done, an unfinished set with a positive duration shows
        // current, and anything else shows inactive.
        if (!mode.equals(WorkoutMode.EDIT_TEMPLATE)) {
            stateIcon.setVisibility(View.VISIBLE);
            if (SetHelper.isFinished(set)) {
                stateIcon.setImageResource(R.drawable.ic_set_state_done);
            } else if (!SetHelper.isFinished(set) && SetHelper.getDurationMillis(set) > 0) {
                stateIcon.setImageResource(R.drawable.ic_set_state_current);
            } else {
                stateIcon.setImageResource(R.drawable.ic_set_state_inactive);
            }
        } else {
            stateIcon.setVisibility(View.GONE);
        }
    }

    protected abstract void updateContent();

    private void updateViews() {
        // setIndex is zero-based, so index 0 is shown as "1".
        setNumberText.setText(String.valueOf(setIndex + 1));
        // The analyze button stays visible in both cases and only its styling marks availability.
        // SetAnalyzeClickListener enforces the SINGLE_SENSOR rule on click.
        if (set.getDataType() == DataType.SINGLE_SENSOR) {
            analyzeButton.setVisibility(VISIBLE);
            ViewStyler.markAvailable(analyzeButton);
        } else {
            analyzeButton.setVisibility(VISIBLE);
            ViewStyler.markUnavailable(analyzeButton);
        }

        long breakTime;
        // A finished set shows its recorded break. An unfinished set shows what is left of the
        // planned break: plan 90 and recorded 30 gives 60. A result of zero shows the placeholder
        // string.
        if (SetHelper.isFinished(set)) {
            breakTime = set.getSetBreak();
        } else {
            breakTime = set.getPlanSetBreak() - set.getSetBreak();
        }

        if (breakTime != 0) {
            breakTimeText.setText(CommonUtils.formatTimestamp(breakTime));
        } else {
            breakTimeText.setText(R.string.spaceholder_time);
        }

        // The order is buttons, then subclass content, then the state icon.
        setupButtons();
        updateContent();
        updateStateIcon();
    }

}
