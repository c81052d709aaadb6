/* Stand-in for the datasync server: keeps and logs the tasks it is given, delivers nothing. */
package de.seldelia.datasync.ejb;

import de.seldelia.datasync.exception.TaskException;
import de.seldelia.domain.values.datasync.DatasyncResourceValue;
import de.seldelia.domain.values.datasync.DatasyncStatusValue;
import de.seldelia.domain.values.datasync.DatasyncTaskValue;

import java.nio.charset.Charset;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.ejb.Stateless;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Bound at datasync/TaskManagementFacade/remote. Tasks are kept in memory under the ids it hands
 * out, in the order they came.
 */
@Stateless(name = "datasync/TaskManagementFacade")
public class TaskManagementFacadeBean implements TaskManagementFacadeRemote {

	private static final Log log = LogFactory.getLog(TaskManagementFacadeBean.class);

	/** Every task kept, by task id. */
	public static final Map<Long, DatasyncTaskValue> TASKS = new ConcurrentSkipListMap<Long, DatasyncTaskValue>();

	private static final AtomicLong nextTaskId = new AtomicLong(1);

	@Override
	public DatasyncStatusValue createNewTask(DatasyncTaskValue task) {
		long taskId = nextTaskId.getAndIncrement();
		TASKS.put(taskId, task);
		StringBuffer text = new StringBuffer();
		for (DatasyncResourceValue resource : task.getResources()) {
			text.append(" resource ").append(resource.getResourceName()).append(":\n")
				.append(new String(resource.getResource(), Charset.defaultCharset()));
		}
		log.info("Datasync task " + taskId + " for client " + task.getClientId() + ", identifier "
				+ task.getIdentifier() + ", valid from " + task.getValidFrom() + ", metainfos "
				+ task.getMetainfos() + text);
		return new DatasyncStatusValue(taskId, "CREATED");
	}

	@Override
	public DatasyncStatusValue removeTask(long taskId) throws TaskException {
		if (TASKS.remove(taskId) == null) {
			throw new TaskException("Unknown task: " + taskId);
		}
		log.info("Datasync task " + taskId + " removed");
		return new DatasyncStatusValue(taskId, "REMOVED");
	}
}
