/*
 * Long preference, not persistent by default; parse throws NumberFormatException for non-numeric
 * text or values outside the long range.
 */
package app.preference.type;

public class LongPreference extends PreferenceDefinition<Long> {

	public LongPreference(String name, Long defaultValue) {
		this(name, defaultValue, false);
	}

	public LongPreference(String name, Long defaultValue, boolean persistent) {
		super(name, Long.class, defaultValue, persistent);
	}

	@Override
	public Long parse(String value) {
		return Long.valueOf(value);
	}

}
