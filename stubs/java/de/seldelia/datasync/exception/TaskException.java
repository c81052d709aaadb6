/* Stand-in for the datasync server's exception, written from this module's calls. */
package de.seldelia.datasync.exception;

/**
 * Thrown by the datasync server for a task it cannot handle.
 */
public class TaskException extends Exception {

	private static final long serialVersionUID = 1L;

	public TaskException(String message) {
		super(message);
	}
}
