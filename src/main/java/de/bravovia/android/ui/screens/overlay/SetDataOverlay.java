/*
 * Shows an overlay where the user reviews or edits a recorded workout set: strength sets get reps
 * and load fields, and cardio sets get a calories field. show() either adds the fragment hidden or
 * takes it back from saved state. createOverlayView inflates both content layouts once, and
 * bindSet must then be called to pick which one is visible and to rewire the confirm button for
 * that set. The bound set's id and finished flag go into instance state, and onViewCreated reloads
 * the set from the database. The confirm methods parse the fields, close the overlay and pass the
 * values to the parent fragment or, if there is none, the activity.
 */
package de.bravovia.android.ui.screens.overlay;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.bravovia.android.CommonUtils;
import de.bravovia.android.R;
import de.bravovia.common.log.AppLog;
import de.bravovia.android.backend.StrengthAppController;
import de.bravovia.android.a.user.UserManager;
import de.bravovia.android.ui.screens.overlay.base.BlurOverlayFragment;
import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.Set;
import de.bravovia.database.enums.DataType;
import de.bravovia.database.enums.EquipmentCategory;
import de.bravovia.database.exercise.ExerciseHelper;

import java.text.DecimalFormat;
import java.util.List;

public class SetDataOverlay extends BlurOverlayFragment {
	static final String logTag = SetDataOverlay.class.getName();
	/**
	 * Key under which saveFragment stores the fragment in the Bundle and under which show() looks
	 * it up again.
	 */
	private static final String fragmentIdTag = "FragmentId:" + logTag;

	/**
	 * Holds the detached info views built in bindStopReasonViews; bindStrength clears it and adds
	 * up to two of them per bind.
	 */
	private ViewGroup infosContainer;
	// strength data
	private TextView repsNotEditableView, staticStopView, romStopView, noRepStopView, axisStopView, repsReachedView;
	private DatabaseHelper database;
	StrengthAppController backend;
	private LinearLayout previousLoadsContainer;
	private View previousLoadsDescView;
	EditText repsInput;
	EditText loadInput;
	private TextView loadUnitView;
	private TextView bodyweightView;
	private TextView repsLabel;
	private View.OnClickListener previousLoadClickListener;
	
	// cardio data
	private EditText caloriesInput;
	
	//general data
	Button confirmButton;
	private Set set;
	/**
	 * Saved with the set id so a restored overlay shows the same message text.
	 */
	private boolean setFinished;
    private View strengthContent;
    private View cardioContent;
	/**
	 * Only assigned in bindStrength, and null when the exercise has no specification; bindCardio
	 * leaves it as it was, and onHiddenChanged reads it.
	 */
	private EquipmentCategory equipmentCategory;
    private TextView finishedMessageView;


	@Override
	protected String getLogTag() {
		return logTag;
	}
	
	/**
	 * On a fresh start the fragment is added hidden to the given container and committed. After
	 * recreation the existing instance is fetched from the Bundle instead, so the caller must have
	 * called saveFragment in onSaveInstanceState.
	 */
	public static SetDataOverlay show(FragmentManager fragmentManager, int resourceId, Bundle savedInstanceState){
		SetDataOverlay fragment;

		if (savedInstanceState != null) {
			fragment = (SetDataOverlay) fragmentManager.getFragment(savedInstanceState, fragmentIdTag);
		} else {
			fragment = new SetDataOverlay();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.add(resourceId, fragment, logTag);
			transaction.hide(fragment);
			transaction.commit();
		}
		return fragment;
	}

	public static void saveFragment(FragmentManager fragmentManager, Bundle outState, SetDataOverlay fragment) {
		fragmentManager.putFragment(outState, fragmentIdTag, fragment);
	}

	/**
	 * Counts INVISIBLE as not visible, which is the state bindStrength uses when there are no
	 * previous loads.
	 */
	public boolean isPreviousLoadsVisible() {
		return previousLoadsContainer.getVisibility() == LinearLayout.VISIBLE;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The singletons are fetched here, before any view exists, because onViewCreated already
		// needs the database to reload a saved set.
		database = DatabaseHelper.getInstance();
		backend = StrengthAppController.getInstance();
	}

    @Override
    public View createOverlayView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    	// With attachToRoot true, inflate returns the container itself, so rootView is the
    	// container, and the lookups below search everything inflated into it.
    	View rootView = inflater.inflate(R.layout.set_data_overlay, container, true);

		finishedMessageView = (TextView) rootView.findViewById(R.id.set_finished_message);
		confirmButton = (Button) rootView.findViewById(R.id.setdata_confirm);
		ViewGroup setDataContainer = (ViewGroup) rootView.findViewById(R.id.setdata_container);
		// Both strength and cardio layouts live in the same container at once; bindSet hides both
		// and then shows only the one matching the set's type.
		LayoutInflater.from(getContext()).inflate(R.layout.set_data_overlay_strength_content, setDataContainer, true);
		LayoutInflater.from(getContext()).inflate(R.layout.set_data_overlay_cardio_content, setDataContainer, true);
		strengthContent = setDataContainer.findViewById(R.id.set_data_strength_content);
		cardioContent = setDataContainer.findViewById(R.id.set_data_cardio_content);
		// These locals refer to the same two views that bindViews later stores in the fields of
		// the same names.
		EditText loadInput = (EditText) rootView.findViewById(R.id.setdata_load);
	    EditText repsInput = (EditText) rootView.findViewById(R.id.setdata_number_reps);

	    loadInput.setOnClickListener(new LoadClickListener(this));
		repsInput.setOnClickListener(new NumberRepsClickListener(this));

	    InputTextWatcher inputTextWatcher = new InputTextWatcher(this);
	    loadInput.addTextChangedListener(inputTextWatcher);
	    repsInput.addTextChangedListener(inputTextWatcher);

		bindStopReasonViews(rootView);
		bindViews(rootView);

		bindCalories(rootView);

        return rootView;
    }

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Restores the bound set only if onSaveInstanceState found one to save; otherwise the
		// overlay waits for an explicit bindSet call.
		if(savedInstanceState != null && savedInstanceState.containsKey("setId")){
			set = (Set) database.getSetDao().findById(savedInstanceState.getLong("setId"));
			setFinished = savedInstanceState.getBoolean("onSetFinish");
			bindSet(set, setFinished);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(set != null){
			outState.putLong("setId", set.getId());
			outState.putBoolean("onSetFinish", setFinished);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Runs each time the overlay is shown. The load field gets focus and the soft keyboard for
		// every category except BODY, including a null category.
		if(!hidden && equipmentCategory != EquipmentCategory.BODY) {
			loadInput.requestFocus();
			InputMethodManager mgr = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
			mgr.showSoftInput(loadInput, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	/**
	 * The info views are inflated detached, with attachToRoot false, and the container is passed
	 * only for layout params, so bindStrength can add and remove them as needed.
	 */
	private void bindStopReasonViews(View rootView) {
		infosContainer = (ViewGroup) rootView.findViewById(R.id.setdata_infos_container);
		
		LayoutInflater inflater = LayoutInflater.from(getContext());
		
        repsNotEditableView = (TextView) inflater.inflate(
        		R.layout.setdata_info_textview, infosContainer, false);
        repsNotEditableView.setText(R.string.reps_not_editable);
       
        
        staticStopView = (TextView) inflater.inflate(
        		R.layout.setdata_info_textview, infosContainer, false);
        staticStopView.setText(R.string.setdata_info_autostop_reason_static);
        
        romStopView = (TextView) inflater.inflate(
        		R.layout.setdata_info_textview, infosContainer, false);
        romStopView.setText(R.string.setdata_info_autostop_reason_rom);
        
        noRepStopView = (TextView) inflater.inflate(
        		R.layout.setdata_info_textview, infosContainer, false);
        noRepStopView.setText(R.string.setdata_info_autostop_reason_norep);

        axisStopView = (TextView) inflater.inflate(
        		R.layout.setdata_info_textview, infosContainer, false);
        axisStopView.setText(R.string.setdata_info_autostop_reason_axis);

        repsReachedView = (TextView) inflater.inflate(
        		R.layout.setdata_info_textview, infosContainer, false);
        repsReachedView.setText(R.string.setdata_info_autostop_reason_reps_reached);
	}
	
	
	private void bindViews(View rootView) {
        // +++++++++++++++++ GUI ELEMENT BINDING ++++++++++++++++++++++++++++++
        repsInput = (EditText) rootView.findViewById(R.id.setdata_number_reps);
        repsLabel = (TextView) rootView.findViewById(R.id.setdata_x);
        loadInput = (EditText) rootView.findViewById(R.id.setdata_load);
        loadUnitView = (TextView) rootView.findViewById(R.id.setdata_load_unit);
        loadUnitView.setText(UserManager.getInstance().getUnit().getDisplayName());
        bodyweightView = (TextView) rootView.findViewById(R.id.setdata_bodyweight);
        previousLoadsContainer = (LinearLayout) rootView.findViewById(R.id.previous_loads);
        previousLoadsDescView = rootView.findViewById(R.id.prev_loads_desc_container);

        // Both fields show a Done action key; load and reps get different editor-action listeners.
        repsInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        loadInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        loadInput.setOnEditorActionListener(new FocusNextEditorActionListener(this));
        repsInput.setOnEditorActionListener(new SubmitEditorActionListener(this));

		previousLoadClickListener = new ValueSelectClickListener(this);
	}

	private void bindCalories(View rootView) {
		caloriesInput = (EditText) rootView.findViewById(R.id.set_data_calories);
	}

	/**
	 * Keeps at most two decimals and drops trailing zeros: 20.0 becomes "20", 12.5 stays "12.5",
	 * 7.333 becomes "7.33". The separator follows the default locale, which is why the confirm
	 * methods turn "," into ".".
	 */
	final DecimalFormat decimalFormat = new DecimalFormat("0.##");
	
	/**
	 * Stores the set and flag before anything else, so instance state can hold them even when
	 * binding fails. Returns false for a sensor-recorded BODY strength set or an unknown exercise
	 * type; in that case both content views stay hidden and only the message text has changed.
	 */
	public boolean bindSet(Set set, boolean asFinishedMessage) {
		this.set = set;
		this.setFinished = asFinishedMessage;

		cardioContent.setVisibility(View.GONE);
		strengthContent.setVisibility(View.GONE);

		if(asFinishedMessage){
			finishedMessageView.setText(R.string.setfinished_text);
		}else{
			finishedMessageView.setText(R.string.setdataoverlay_message_edit_set);
		}
		
		switch(set.getExerciseType()){
		case STRENGTH: return bindStrength(set);
		case CARDIO: return bindCardio(set);
		default: return false;
		}
	}

	private boolean bindCardio(Set set){
		cardioContent.setVisibility(View.VISIBLE);
		// A null override leaves the field empty rather than showing "0".
		Double calories = set.getOverrideCalories();
		if(calories == null) {
			caloriesInput.setText(null);
		} else {
			caloriesInput.setText(decimalFormat.format(calories));
		}

		// A new listener is attached on each bind, so the button always acts on the most recently
		// bound set.
		confirmButton.setOnClickListener(new EditSetClickListener(this, set));

		return true;
	}
	
	private boolean bindStrength(Set set){
		strengthContent.setVisibility(View.VISIBLE);

		// Without a specification both defaults stay, so the set is treated as a plain loaded
		// exercise.
		boolean usesBodyWeight = false;
		equipmentCategory = null;
		if (set.getExercise().getExerciseSpecification() != null) {
			usesBodyWeight = ExerciseHelper.usesBodyWeight(set.getExercise());
			equipmentCategory = set.getExercise().getExerciseSpecification().getEquipmentCategory();
		}
		
		// sensor-recorded sets of body-weight exercises cannot be edited
		if (set.getDataType() != DataType.MANUAL && equipmentCategory == EquipmentCategory.BODY) {
			return false;
		} else {
			String loadText;
			Integer reps = set.getRepetitionCount();
			
			// The reps field is prefilled only when reps were recorded and none were planned. For
			// example, reps 8 with plan 0 gives the text "8", while reps 8 with plan 10 leaves the
			// field empty with the hint "8".
			if (reps.intValue() != 0 && set.getPlanRepetitions() == 0) {
				loadText = reps.toString();
			} else {
				loadText = "";
			}
			
			repsInput.setText(loadText);
			repsInput.setHint(reps.toString());

			// Clearing first stops views from piling up across binds; adding a view that still has
			// a parent would throw IllegalStateException.
			infosContainer.removeAllViews();

			// Both ROM reasons share one message, and any other reason adds nothing.
			switch (set.getStopReason()) {
			case AUTO_STATIC:
				infosContainer.addView(staticStopView);
				break;
			case AUTO_ROM_LOW:
			case AUTO_ROM_HIGH:
				infosContainer.addView(romStopView);
				break;
			case AUTO_NO_REP:
				infosContainer.addView(noRepStopView);
				break;
			case AUTO_AXIS:
				infosContainer.addView(axisStopView);
				break;
			case AUTO_REPS_REACHED:
				infosContainer.addView(repsReachedView);
				break;
			default:
				break;
			}
			
			// Sensor-recorded sets hide the reps input and its label, and the not-editable notice
			// is added after any stop-reason view.
			if(set.getDataType() == DataType.MANUAL){
				repsInput.setVisibility(View.VISIBLE);
				repsInput.setFocusable(true);
				repsInput.setFocusableInTouchMode(true);
				repsInput.setEnabled(true);
				repsLabel.setVisibility(View.VISIBLE);
			}else{
				repsInput.setVisibility(View.GONE);
				repsInput.setFocusable(false);
				repsInput.setEnabled(false);
				repsLabel.setVisibility(View.GONE);
				infosContainer.addView(repsNotEditableView);
			}
			
			// A stored load of 0 leaves the field empty, so the planned load shows as its hint
			// instead.
			Double load = CommonUtils.toDisplayWeight(Double.valueOf(set.getLoad()));
			
			if(load == 0){
				loadInput.setText("");
			} else {
				loadInput.setText(decimalFormat.format(load));
			}
			
			loadInput.setHint(decimalFormat.format(CommonUtils.toDisplayWeight(Double.valueOf(set.getPlanLoad()))));
			
			// For a body-weight exercise the label shows the body-weight abbreviation, followed by
			// " - " for assisted or " + " for weighted, ahead of the entered load.
			if (usesBodyWeight) {
				String bodyWeight = this.getResources().getString(R.string.bodyweight_abbreviation);
				loadInput.setVisibility(View.VISIBLE);
				loadUnitView.setVisibility(View.VISIBLE);
				bodyweightView.setVisibility(View.VISIBLE);
				
				// Only manual BODY sets get here, since sensor BODY sets returned early; the whole
				// load row is hidden and the hint is forced to "0".
				if (equipmentCategory == EquipmentCategory.BODY) {
					bodyweightView.setText(bodyWeight);
					loadInput.setHint("0");
					loadInput.setVisibility(View.GONE);
					loadUnitView.setVisibility(View.GONE);
					bodyweightView.setVisibility(View.GONE);
				} else if (equipmentCategory == EquipmentCategory.ASSISTENT) {
					bodyweightView.setText(bodyWeight + " - ");
				} else if (equipmentCategory == EquipmentCategory.WEIGHTED ) {
					bodyweightView.setText(bodyWeight + " + ");
				}
			} else {
				bodyweightView.setText("");
				loadInput.setVisibility(View.VISIBLE);
				loadUnitView.setVisibility(View.VISIBLE);
			}
			
			if (equipmentCategory == EquipmentCategory.BODY) {
				previousLoadsContainer.setVisibility(LinearLayout.INVISIBLE);
				previousLoadsDescView.setVisibility(LinearLayout.INVISIBLE);
			} else {
				// A non-BODY branch can still have a null category, and then findLoads receives a
				// null specification.
				List<Double> prevLoads = database.getExerciseDao().findLoads(set.getExercise().getExerciseSpecification());
				if (prevLoads.size() > 0) {
					previousLoadsContainer.setOrientation(LinearLayout.VERTICAL );
					previousLoadsContainer.setVisibility(LinearLayout.VISIBLE);
					previousLoadsDescView.setVisibility(LinearLayout.VISIBLE);
				} else {
					previousLoadsContainer.setVisibility(LinearLayout.INVISIBLE);
					previousLoadsDescView.setVisibility(LinearLayout.INVISIBLE);
				}
				
				// Children are filled from last to first: child count-1-i gets prevLoads.get(i).
				// With 5 children and 2 loads, child 4 shows load 0, child 3 shows load 1, and
				// children 2 to 0 are GONE. Loads beyond the child count are never shown.
				for (int i = 0; i < previousLoadsContainer.getChildCount(); i++) {
					TextView loadTextView = (TextView)previousLoadsContainer.getChildAt(previousLoadsContainer.getChildCount() - i - 1);
					if (i < prevLoads.size()) {
						loadTextView.setVisibility(TextView.VISIBLE);
						loadTextView.setText(CommonUtils.formatWeightDisplay(prevLoads.get(i)));
						loadTextView.setOnClickListener(previousLoadClickListener);
					} else {
						loadTextView.setVisibility(TextView.GONE);
					}
				}
			}

			confirmButton.setOnClickListener(new ReplanSetClickListener(this, set));
		}
		return true;
	}

	/**
	 * The parent fragment takes precedence over the activity; whichever is used must implement
	 * SetDataConfirmedListener, or the cast throws ClassCastException.
	 */
	private SetDataConfirmedListener getListener(){
		if(getParentFragment() != null){
			return ((SetDataConfirmedListener) getParentFragment());
		}
		return ((SetDataConfirmedListener) getActivity());
	}

	final void confirmCardio(Set set){
		// An empty field gives null. "12,5" parses as 12.5, and text that is not a number is
		// ignored, also giving null.
		String caloriesS =  caloriesInput.getText().toString();
		Double calories = null;
		if(!caloriesS.equals("")){
			try{
				calories = Double.parseDouble(caloriesS.replaceAll(",", "."));
			}catch(NumberFormatException e){}
		}

		// The overlay is closed before the listener hears of the result, in both confirm paths.
		close();
		getListener().confirmCardio(set, calories);
	}

	final void confirmStrength(Set set) {
		// Read input and prepare data
		CommonUtils.toggleSoftKeyboard(getView(), false);
		
		Integer confirmationReps = null;
		Double confirmationLoad = null;
		
		// An empty reps field passes null on; this parse is not guarded like the load one.
		if(!repsInput.getText().toString().equals("")){
			confirmationReps = Integer.parseInt(repsInput.getText().toString());
		}
		
		AppLog.debug(logTag, "ChangedRepetitions:" + confirmationReps);
		
		if(!loadInput.getText().toString().equals("")){
			try {
				String inputTmp = (loadInput.getText().toString()).replaceAll(",", ".");
				// The comma is swapped for a dot and the value passed through
				// CommonUtils.toStorageWeight, while bindStrength filled the field through
				// toDisplayWeight. Unparsable text gives null.
				confirmationLoad = CommonUtils.toStorageWeight(Double.valueOf(inputTmp));
			} catch (NumberFormatException e) {
				confirmationLoad = null;
			}
		}

		close();
		getListener().confirmStrength(set, confirmationReps, confirmationLoad);
	}

    /**
     * Implemented by the hosting fragment or activity. Reps, load and calories arrive as null when
     * their field was empty, and load or calories also when the text would not parse.
     */
    public interface SetDataConfirmedListener {
        void confirmStrength(Set set, Integer reps, Double load);
        void confirmCardio(Set set, Double calories);
    }
}
