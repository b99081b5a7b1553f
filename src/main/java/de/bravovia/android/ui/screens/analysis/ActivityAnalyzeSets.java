package de.bravovia.android.ui.screens.analysis;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import de.bravovia.android.R;
import de.bravovia.android.activity.AbstractBravoviaActivity;
import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.Exercise;
import de.bravovia.database.ExerciseSpecification;
import de.bravovia.database.Set;
import de.bravovia.database.dao.base.BaseDao;

/**
 * Analyzes the sets of the exercise that the given set belongs to
 *
 */
public class ActivityAnalyzeSets extends AbstractBravoviaActivity {

	private long exerciseId;
	private long setId;

	private SectionsPagerAdapter pagerAdapter;
	private ViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_analyze_sets);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		BaseDao setDao = DatabaseHelper.getInstance().getSetDao();
		Set set;

		Bundle paras = getIntent().getExtras();
		// Requires the "set_id" extra that createIntent puts in; an intent without extras fails
		// here.
		setId = paras.getLong("set_id");

		// The set must exist, because its exercise id and the set id are handed to every tab's
		// fragment.
		set = (Set) setDao.findById(setId);
		Exercise exercise = set.getExercise();
		exerciseId = exercise.getId();

		ExerciseSpecification exSpec = exercise.getExerciseSpecification();
		// The title is only replaced when the exercise has a specification.
		if (exSpec != null) {
			setTitle(exSpec.getName());
		}

		// Create the adapter that will return a fragment for each of the three
		// primary sections of the activity.
		pagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

		// Set up the ViewPager with the sections adapter.
		viewPager = (ViewPager) findViewById(R.id.container);
		viewPager.setAdapter(pagerAdapter);

		TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
		// Must run after setAdapter so the tabs are built from the adapter.
		tabLayout.setupWithViewPager(viewPager);

	}

	public static Intent createIntent(Activity activity, long setId) {
		Intent intent = new Intent(activity, ActivityAnalyzeSets.class);
		intent.putExtra("set_id", setId);
		return intent;
	}

	/**
	 * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
	 * one of the sections/tabs/pages.
	 */
	private class SectionsPagerAdapter extends FragmentPagerAdapter {

		SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Positions 0–2 map to ROM, SPEED and DURATION in the same order as getItem(), and other
			// positions give null. Keep both switches and the count of 3 in step.
			switch (position) {
				case 0:
					return SetGraphFragment.SetGraphType.ROM.toString();
				case 1:
					return SetGraphFragment.SetGraphType.SPEED.toString();
				case 2:
					return SetGraphFragment.SetGraphType.DURATION.toString();
			}
			return null;
		}

		@Override
		public Fragment getItem(int position) {
			switch (position) {
				case 0:
					return SetGraphFragment.newInstance(SetGraphFragment.SetGraphType.ROM,
							exerciseId, setId);
				case 1:
					return SetGraphFragment.newInstance(SetGraphFragment.SetGraphType.SPEED,
							exerciseId, setId);
				case 2:
					return SetGraphFragment.newInstance(SetGraphFragment.SetGraphType.DURATION,
							exerciseId, setId);
			}
			return null;
		}

		@Override
		public int getCount() {
			return 3;
		}
	}
}
