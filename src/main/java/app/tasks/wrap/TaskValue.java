package app.tasks.wrap;

import app.tasks.core.api.support.data.TaskPayload;

/**
 * Holds a task payload.
 */
public class TaskValue {

	/**
	 * Wrapped payload.
	 */
	public final TaskPayload value;

	/**
	 * Creates an instance containing provided value.
	 */
	public TaskValue(TaskPayload value) {
		// The reference is stored as given, so later changes to the payload object show through
		// this wrapper.
		this.value = value;
	}
	
}
