/*
 * Boolean preference, not persistent unless stated; parse yields true only for "true" ignoring
 * case, and false for anything else, null included.
 */
package app.preference.type;

public class BooleanPreference extends PreferenceDefinition<Boolean> {

	public BooleanPreference(String name, Boolean defaultValue) {
		this(name, defaultValue, false);
	}

	public BooleanPreference(String name, Boolean defaultValue, boolean persistent) {
		super(name, Boolean.class, defaultValue, persistent);
	}

	@Override
	public Boolean parse(String value) {
		return Boolean.valueOf(value);
	}

}
