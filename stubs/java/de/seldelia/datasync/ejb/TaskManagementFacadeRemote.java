/* Stand-in for the datasync server's remote view, written from this module's calls. */
package de.seldelia.datasync.ejb;

import de.seldelia.datasync.exception.TaskException;
import de.seldelia.domain.values.datasync.DatasyncStatusValue;
import de.seldelia.domain.values.datasync.DatasyncTaskValue;

import javax.ejb.Remote;

/**
 * Queues and removes the tasks that the datasync server delivers to clients.
 */
@Remote
public interface TaskManagementFacadeRemote {

	DatasyncStatusValue createNewTask(DatasyncTaskValue task);

	DatasyncStatusValue removeTask(long taskId) throws TaskException;
}
