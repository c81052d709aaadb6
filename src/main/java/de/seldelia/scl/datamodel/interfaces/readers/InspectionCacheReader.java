package de.seldelia.scl.datamodel.interfaces.readers;

import de.seldelia.scl.datamodel.SafetyChecklist;

import java.util.List;

/**
 * Read access to the records of an inspection cache data set.
 */
public interface InspectionCacheReader {

	/**
	 * @return the inspection id
	 */
	public int getInspectionId();

	/**
	 * @return the unit id
	 */
	public long getUnitId();

	/**
	 * @return The driver id of the inspection user
	 */
	public long getUseUserId();

	/**
	 * @return the creation date/time
	 */
	public long getCreateTime();

	/**
	 * @return the receive time
	 */
	public long getReceiveTime();

	/**
	 * @return the concern count limit
	 */
	public int getConcernCountMax();

	/**
	 * @return the concern level limit
	 */
	public int getConcernLevelMax();

	/**
	 * @return the current number of concerns  
	 */
	public int getConcernCountCurrent();

	/**
	 * @return the current concern level
	 */
	public int getConcernLevelCurrent();

	/**
	 * @return The current overall state
	 */
	public boolean isUsableCurrent();

	/**
	 * @return The inspection overall state
	 */
	public boolean isUnusable();

	/**
	 * @return a group history ID
	 */
	public Long getGroupHistoryId();

	/**
	 * @return the safety checklist
	 */
	public SafetyChecklist getSafetyChecklist();

	/**
	 * @return Associated checklist ID
	 */
	public int getChecklistId();

	/**
	 * @return the concern cache
	 */
	public List<ConcernCacheReader> getConcernCaches();

	/**
	 * @return the concern history
	 */
	public List<ConcernHistoryReader> getConcernHistories();
}
