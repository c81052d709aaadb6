/* Stand-in for the datasync server's status value, written from this module's calls. */
package de.seldelia.domain.values.datasync;

import java.io.Serializable;

/**
 * The datasync server's answer: which task, and what became of it.
 */
public class DatasyncStatusValue implements Serializable {

	private static final long serialVersionUID = 1L;

	private final long taskId;

	private final String status;

	public DatasyncStatusValue(long taskId, String status) {
		this.taskId = taskId;
		this.status = status;
	}

	@Override
	public String toString() {
		return "DatasyncStatusValue ( taskId = " + taskId + "    status = " + status + " )";
	}
}
