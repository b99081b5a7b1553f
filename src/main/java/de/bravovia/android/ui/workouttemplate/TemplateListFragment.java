/*
 * One tab of template workouts, whose type comes from the arguments set by newInstance.
 * onCreateView restores the type and builds an empty-state view. onViewCreated registers with the
 * parent TemplateCategoriesFragment, and onDestroy unregisters. updateList queries WorkoutDao for
 * that type, filters favorites and may put a demo workout first, then creates or updates the
 * WorkoutAdapter. Toggling a favorite saves the workout, reloads this list and asks the parent to
 * reload every sibling tab.
 */
package de.bravovia.android.ui.workouttemplate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import de.bravovia.android.R;
import de.bravovia.android.tutorial.RoutineModeTutorial;
import de.bravovia.android.ui.dialogs.DeleteWorkoutDialog;
import de.bravovia.android.ui.layout.WorkoutListType;
import de.bravovia.android.ui.screens.workoutlist.WorkoutAdapter;
import de.bravovia.android.ui.screens.workoutlist.WorkoutListFragment;
import de.bravovia.common.log.AppLog;
import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.Workout;
import de.bravovia.database.dao.WorkoutDao;
import de.bravovia.database.enums.StandardWorkoutType;

import java.util.Iterator;
import java.util.List;

public class TemplateListFragment extends WorkoutListFragment implements DeleteWorkoutDialog.DeleteWorkoutConfirmedListener {

    @Override
    protected String getLogTag() {
        return screenTag;
    }

    /**
     * The type is stored by its enum name and restored with valueOf, so it survives when the
     * fragment is recreated from its arguments.
     */
    public static TemplateListFragment newInstance(TemplateType type) {
        TemplateListFragment fragment = new TemplateListFragment();
        Bundle args = new Bundle();
        args.putString("type", type.name());
        fragment.setArguments(args);
        return fragment;
    }

    private static final String screenTag = "de.bravovia.android.ui.screens.workoutlist.template.FragmentTemplateList";
    private TemplateType templateType;
    private View emptyView;
    private TemplateCategoriesFragment categoriesFragment;

    public enum TemplateType {
        ALL, OWN, BRAVOVIA, SPECIAL, FAVORITE;
    }


    /**
     * FAVORITE shows its description with a star below it. OWN shows its description and reveals
     * the create-first-template button. Other types keep the layout's defaults.
     */
    private void updateEmptyView() {
        TextView description = (TextView) emptyView.findViewById(R.id.empty_list_description);
        Button actionButton1 = (Button) emptyView.findViewById(R.id.action_button_1);

        if (templateType == TemplateType.FAVORITE) {
            description.setText(R.string.empty_favorites_list_description);
            description.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.ic_star);
        } else if (templateType == TemplateType.OWN) {
            description.setText(R.string.empty_own_templates_list_description);
            CreateTemplateClickListener listener = new CreateTemplateClickListener(this, actionButton1);
            actionButton1.setVisibility(View.VISIBLE);
            actionButton1.setText(R.string.action_create_first_template);
            actionButton1.setOnClickListener(listener );
        }
    }

    @Override
    protected void markStale(long id) {
        stale = true; // always
        super.markStale(id);
    }

    @Override
    public void onWorkoutDeleteConfirmed(Workout workout) {
        // Deleting a template here marks it archived after super runs and saves it for the next sync.
        super.onWorkoutDeleteConfirmed(workout);
        workout.setIsArchived(true);
        DatabaseHelper.getInstance().getWorkoutDao().save(workout);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_templates, container, false);
        // updateList switches on templateType, so this fragment needs the arguments from
        // newInstance.
        if (getArguments() != null) {
            // Without arguments templateType stays null, and the switch on it in updateList then
            // throws a NullPointerException.
            templateType = TemplateType.valueOf(getArguments().getString("type"));
        }

        // Inflated with recyclerView as parent for layout params but not attached. WorkoutAdapter
        // receives it as its empty view.
        emptyView = inflater.inflate(R.layout.empty_list_description_layout, recyclerView, false);
        updateEmptyView();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The fragment unregisters only when onViewCreated found a categories parent.
        if (categoriesFragment != null) {
            categoriesFragment.removeChildFragment(this);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration happens only when the fragment is nested in the categories pager, and it
        // lets refreshChildFragments reach this list.
        if (getParentFragment() != null && getParentFragment() instanceof TemplateCategoriesFragment) {
            categoriesFragment = (TemplateCategoriesFragment) getParentFragment();
            categoriesFragment.addChildFragment(this, 0);
        }
    }

    @Override
    public void updateList() {
        List<Workout> templates = null;
        WorkoutDao workoutDao = database.getWorkoutDao();

        // STANDARD templates are split between BRAVOVIA (false) and SPECIAL (true) by the second
        // argument. OWN asks for NONE, and FAVORITE and ALL pass null for both arguments.
        switch (templateType) {
            case OWN:
                templates = workoutDao.findTemplates(StandardWorkoutType.NONE, null);
                break;
            case BRAVOVIA:
                templates = workoutDao.findTemplates(StandardWorkoutType.STANDARD, false);
                break;
            case SPECIAL:
                templates = workoutDao.findTemplates(StandardWorkoutType.STANDARD, true);
                break;
            case FAVORITE:
                templates = workoutDao.findTemplates(null, null);
                // All templates are loaded and non-favorites are removed in place through the
                // iterator, which needs a list that supports removal.
                Iterator<Workout> it = templates.iterator();
                while (it.hasNext()) {
                    Workout workout = it.next();
                    if (!workout.isFavorite()) {
                        it.remove();
                    }
                }
                break;
            default:
            case ALL:
                templates = workoutDao.findTemplates(null, null);
                break;
        }


        // Prepend workout 98857 when the routine mode tutorial check passes
        RoutineModeTutorial tutorial = new RoutineModeTutorial();
        if (tutorial.startFromFragment(this, null)) {
            Workout demoWorkout = (Workout) workoutDao.getByPlatformId(98857L);
            if (demoWorkout != null) {
                // Index 0 puts the demo ahead of the query results, which needs a list that
                // accepts insertion.
                templates.add(0, demoWorkout);
            }
        }

        // The first call creates the adapter with the empty view. Later calls only swap in the new
        // list.
        if (recyclerView.getAdapter() == null) {
            adapter = new WorkoutAdapter(getActivity(), emptyView, templates, this, WorkoutListType.TEMPLATES);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setWorkouts(templates);
        }

        AppLog.info(screenTag, "Refreshed Template Fragment");
    }

    @Override
    public void onWorkoutToggled(Workout workout, boolean isChecked) {
        // The flag is saved before the reloads so the FAVORITE tab sees it. refreshChildFragments
        // reloads this fragment too, because it is registered. needsSync is set last.
        super.onWorkoutToggled(workout, isChecked);
        workout.setIsFavorite(isChecked);
        DatabaseHelper.getInstance().getWorkoutDao().save(workout);
        updateList();

        if (categoriesFragment != null) {
            categoriesFragment.refreshChildFragments();
        }
        needsSync = true;
    }
}
