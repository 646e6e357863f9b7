package app.tasks.core.api.support.callbacks;

import app.tasks.continuation.Task;

import java.util.function.BiFunction;

/**
 * Runs a continuation's function on its source and the completed task.
 *
 */
public final class ContinuationCall {

	@SuppressWarnings("unchecked")
	public static Object invoke(Object source, Object function, Task task) {
		return ((BiFunction<Object, Task, Object>) function).apply(source, task);
	}

}
