/*
 * String preference, not persistent by default; parse hands the stored value back unchanged
 * through passThrough, so null stays null.
 */
package app.preference.type;

public class StringPreference extends PreferenceDefinition<String> {

	public StringPreference(String name, String defaultValue) {
		this(name, defaultValue, false);
	}

	public StringPreference(String name, String defaultValue, boolean persistent) {
		super(name, String.class, defaultValue, persistent);
	}

	@Override
	public String parse(String value) {
		return passThrough(value);
	}

    public String passThrough(String str) {
		return str;
	}

}
