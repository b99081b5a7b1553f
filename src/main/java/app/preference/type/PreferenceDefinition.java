/*
 * Describes one typed preference by name, value class, default and persistence flag. Subclasses
 * turn stored strings into T through parse, and formatValue turns T back into a string, by
 * toString unless overridden.
 */
package app.preference.type;

public abstract class PreferenceDefinition<T> {

	private final String name;
	/**
	 * Package-private so EnumPreference can pass it to Enum.valueOf.
	 */
	final Class<T> type;
	private final T defaultValue;
	private final boolean persistent;

	PreferenceDefinition(String name, Class<T> type, T defaultValue, boolean persistent) {
		this.name = name;
		this.type = type;
		this.defaultValue = defaultValue;
		this.persistent = persistent;
	}

	public Class<T> getType() {
		return type;
	}

	public T getDefaultValue() {
		return defaultValue;
	}

	public String getName() {
		return name;
	}

	public boolean isPersistent() {
		return persistent;
	}

	public abstract T parse(String value);

	/**
	 * Uses formatValue, so enum defaults show their name.
	 */
	@Override
	public String toString() {
		return "PreferenceDefinition{" +
				"name=" + name +
				", class=" + type.getName() +
				", defaultValue=" + formatValue(defaultValue) +
				'}';
	}

	public String formatValue(T t) {
		return t.toString();
	}

}
