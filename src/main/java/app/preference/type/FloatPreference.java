/*
 * Float preference, not persistent by default; parse throws NumberFormatException for text that is
 * not a float, and NullPointerException for null.
 */
package app.preference.type;

public class FloatPreference extends PreferenceDefinition<Float> {

	public FloatPreference(String name, Float defaultValue) {
		this(name, defaultValue, false);
	}

	public FloatPreference(String name, Float defaultValue, boolean persistent) {
		super(name, Float.class, defaultValue, persistent);
	}

	@Override
	public Float parse(String value) {
		return Float.valueOf(value);
	}

}
