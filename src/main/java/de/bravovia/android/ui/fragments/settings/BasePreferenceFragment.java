/*
 * Base for the settings screens: each subclass supplies a page title and a preference XML
 * resource, and the widgets from that XML read and write their values through the shared
 * PrefManager instead of default shared preferences. PrefManager is injected in onCreate before
 * the widgets are built. The fragment listens to it only between onResume and onPause, pushing
 * each change made elsewhere into the matching widget. onRefresh throws the widget tree away and
 * builds it again from the store.
 */
package de.bravovia.android.ui.fragments.settings;

import android.os.Bundle;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.bravovia.android.GlobalState;
import de.bravovia.android.R;
import de.bravovia.android.prefs.PrefManager;
import de.bravovia.android.ui.ActivityMain;
import de.bravovia.android.ui.workout.tasks.callbacks.ScreenHost;
import de.bravovia.android.ui.screens.preferences.widget.SensorBrightnessPreference;
import de.bravovia.common.log.AppLog;
import app.preference.type.PreferenceDefinition;
import app.prefs.PrefChangeListener;
import app.sync.callbacks.RefreshListener;

public abstract class BasePreferenceFragment extends PreferenceFragmentCompat implements ScreenHost, RefreshListener, PrefChangeListener {
    PrefManager prefStore;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The data store must be in place before inflating, so the widgets read their initial
        // values from prefStore.
        getPreferenceManager().setPreferenceDataStore(new BravoviaPrefDataStore(prefStore));
        setPreferencesFromResource(getPreferencesResId(), rootKey);
    }

    /**
     * Adapts the typed values held by PrefManager to the calls the preference widgets make. The
     * default values passed in are ignored, and the stored value is returned as it is.
     */
    private static class BravoviaPrefDataStore extends android.support.v7.preference.PreferenceDataStore {

        PrefManager prefStore;

        BravoviaPrefDataStore(PrefManager prefStore) {
            this.prefStore = prefStore;
        }

        @Override
        public String getString(String key, String defValue) {
            // Enums come back by constant name and integers in decimal, so Integer 5 becomes "5".
            // Any other value must be a String, and a missing value gives null.
            Object o = prefStore.getPreference(key);
            if (o instanceof Enum<?>) {
                return ((Enum) o).name();
            }
            if (o instanceof Integer) {
                return String.valueOf(o);
            }
            return (String) o;
        }

        @Override
        public void putString(String key, String value) {
            prefStore.setPreference(key, value);
        }

        @Override
        public void putInt(String key, int value) {
            prefStore.setPreference(key, value);
        }

        @Override
        public void putFloat(String key, float value) {
            prefStore.setPreference(key, value);
        }

        @Override
        public void putBoolean(String key, boolean value) {
            prefStore.setPreference(key, value);
        }

        @Override
        public int getInt(String key, int defValue) {
            // The stored value must be a non-null Integer: null unboxes into a
            // NullPointerException, and another type throws ClassCastException. The same holds for
            // Float and Boolean below.
            return (int)prefStore.getPreference(key);
        }

        @Override
        public float getFloat(String key, float defValue) {
            return (float) prefStore.getPreference(key);
        }

        @Override
        public boolean getBoolean(String key, boolean defValue) {
            return (boolean) prefStore.getPreference(key);
        }
    };
    @Override
    public void onRefresh() {
        // Clearing first keeps the inflated widgets from being added beside the old ones. Null
        // arguments rebuild from the root of the resource.
        getPreferenceScreen().removeAll();
        onCreatePreferences(null, null);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        // Injection must come before super.onCreate, because that call builds the preferences
        // through onCreatePreferences, which needs prefStore for the data store.
        GlobalState.getInstance().getComponent().inject(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.fragment_preferences, container, false);
        TextView title = (TextView) result.findViewById(R.id.page_title);
        title.setText(getTitleRes());
        // find list container and add listView created by super class
        ViewGroup listContainer = (ViewGroup) result.findViewById(R.id.list_container);
        View listView = super.onCreateView(inflater, listContainer, savedInstanceState);
        listContainer.addView(listView);
        return result;
    }

    @Override
    public void onPause() {
        super.onPause();
        prefStore.removeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The host must be ActivityMain, or this cast throws. The drawer is closed each time the
        // screen comes back.
        ActivityMain act = ((ActivityMain) getActivity());
        act.closeDrawerIfOpen();
        // Paired with removeListener in onPause, so widgets are updated only while the screen is
        // resumed and nothing is registered twice.
        prefStore.addListener(this);
    }
    @Override
    public <T> void onPreferenceChanged(PreferenceDefinition<T> prefDef, T newValue) {
        // newValue must match the widget type: a String or an enum (shown by its constant name,
        // as getString hands it) for ListPreference, Boolean for CheckBoxPreference, Float for
        // SensorBrightnessPreference. A key that is not on this screen gives a null pref and is
        // logged as unrecognized.
        Preference pref = findPreference(prefDef.getName());
        if (pref instanceof ListPreference) {
            ListPreference listPref = ((ListPreference)pref);
            listPref.setValue(newValue instanceof Enum<?> ? ((Enum<?>) newValue).name() : (String) newValue);
        } else if ((pref instanceof CheckBoxPreference)) {
            ((CheckBoxPreference) pref).setChecked((Boolean) newValue);
        } else if ((pref instanceof SensorBrightnessPreference)) {
            ((SensorBrightnessPreference) pref).setBrightness((Float) newValue);
        } else {
            // Logged under this screen's name; the pref may be null here.
            AppLog.error(getScreen().name(), "unrecognized pref: " + pref);
        }
    }
    /**
     * String resource shown as the page title above the list.
     */
    abstract int getTitleRes();

    /**
     * XML resource whose preferences this screen inflates.
     */
    abstract int getPreferencesResId();
}
