package app.net.model;

/**
 * A server id with a value that belongs to it, such as the version the server holds.
 */
public class IdValuePair {
	private final long id;
	private final long value;

	public IdValuePair(long id, long value) {
		this.id = id;
		this.value = value;
	}

	public long getId() {
		return id;
	}

	public long getValue() {
		return value;
	}
}
