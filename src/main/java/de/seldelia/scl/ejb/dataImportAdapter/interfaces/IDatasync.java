/*
 * Declares a contract for adding and removing datasync tasks, each call answering with a status
 * value.
 */
package de.seldelia.scl.ejb.dataImportAdapter.interfaces;

import de.seldelia.datasync.exception.TaskException;
import de.seldelia.domain.values.datasync.DatasyncStatusValue;
import de.seldelia.domain.values.datasync.DatasyncTaskValue;

public interface IDatasync {
	
	public DatasyncStatusValue createNewTask(DatasyncTaskValue task);

	/**
	 * Unlike creation, removal by task id may throw a TaskException.
	 */
	public DatasyncStatusValue removeTask(long taskId) throws TaskException;

}
