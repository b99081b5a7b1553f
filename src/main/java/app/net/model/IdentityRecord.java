/*
 * Holds a local database id and a platform id. They come either from a JSON object with "lid" and
 * "sid" keys or from another PlatformEntity, and an id given as JSON null or a null local id is
 * stored as 0.
 */
package app.net.model;

import app.net.codec.JsonException;
import app.net.codec.JsonObject;

import de.bravovia.database.entity.PlatformEntity;

/**
 * Local identity.
 */
public class IdentityRecord implements PlatformEntity {
	/**
	 * Local database identity.
	 */
	private final long localId;

	/**
	 * Platform identity.
	 */
	private final long platformId;

	/**
	 * Reads the shape that ParamValue.identityParams writes. JsonObject.NULL becomes 0, and any
	 * other value must be a Number or the cast throws ClassCastException.
	 */
	public IdentityRecord(JsonObject params) throws JsonException {
		final Object _lid = params.get("lid");
		final Object _sid = params.get("sid");
		if(_lid == JsonObject.NULL) {
			localId = 0;
		} else {
			localId = ((Number) _lid).longValue();
		}
		if(_sid == JsonObject.NULL) {
			platformId = 0;
		} else {
			platformId = ((Number) _sid).longValue();
		}
	}

    @Override
    public Long getId() {
        return localId;
    }

    @Override
	public long getPlatformID() {
		return platformId;
	}

	public IdentityRecord(PlatformEntity record) throws JsonException {
		final Long _lid = record.getId();
		final Long _sid = record.getPlatformID();
		if(_lid == null) {
			localId = 0;
		} else {
			localId = _lid;
		}
		if(_sid == JsonObject.NULL) {
			platformId = 0;
		} else {
			platformId = _sid;
		}
	}
}
