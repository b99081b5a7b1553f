/*
 * Enum preference whose class comes from the default's declaring class, so the default must be
 * non-null.
 */
package app.preference.type;

public class EnumPreference<T extends Enum<T>> extends PreferenceDefinition<T> {

	public EnumPreference(String name, T defaultValue) {
		this(name, defaultValue, false);
	}

	public EnumPreference(String name, T defaultValue, boolean persistent) {
		super(name, defaultValue.getDeclaringClass(), defaultValue, persistent);
	}

	/**
	 * Enum.valueOf throws IllegalArgumentException for any name not among the constants.
	 */
	@Override
	public T parse(String value) {
		return Enum.valueOf(type, value);
	}

	/**
	 * Writes name(), the exact string parse reads back.
	 */
	@Override
	public String formatValue(T t) {
		return t.name();
	}
	
}
