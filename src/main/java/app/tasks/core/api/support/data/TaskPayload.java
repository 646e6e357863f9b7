package app.tasks.core.api.support.data;

/**
 * A value carried by a task.
 *
 */
public class TaskPayload {
}
