/*
 * Integer preference, not persistent by default; parse throws NumberFormatException for
 * non-numeric text or values outside the int range.
 */
package app.preference.type;

public class IntegerPreference extends PreferenceDefinition<Integer> {

	public IntegerPreference(String name, Integer value) {
		this(name, value, false);
	}

	public IntegerPreference(String name, Integer integer, boolean persistent) {
		super(name, Integer.class, integer, persistent);
	}

	@Override
	public Integer parse(String value) {
		return Integer.valueOf(value);
	}

}
