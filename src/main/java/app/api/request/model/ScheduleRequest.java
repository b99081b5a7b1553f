/*
 * Binds the schedule get, send and delete method names and the "schedule" key; setObjectType must
 * be called before getRequest, or it throws.
 */
package app.api.request.model;

/**
 * {@link ObjectRequest} for {@link Schedule}
 */
public class ScheduleRequest extends ObjectRequest {

	@Override
	public String getMethod() {
		return "getSchedule";
	}

	@Override
	public String getKey() {
		return "schedule";
	}

	@Override
	public String getDeleteMethod() {
		return "deleteSchedule";
	}

	@Override
	public String getSendMethod() {
		return "sendSchedule";
	}

}
