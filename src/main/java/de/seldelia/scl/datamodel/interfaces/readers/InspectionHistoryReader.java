package de.seldelia.scl.datamodel.interfaces.readers;

import de.seldelia.scl.datamodel.SafetyChecklist;

import java.util.List;

/**
 * Read access to a single inspection history record. It has the checklist and concern links of
 * InspectionCacheReader but no current concern count, level or usable state. setGroupHistoryId is
 * its one writing method.
 */
public interface InspectionHistoryReader {

	/**
	 * @return the id
	 */
	public int getId();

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
	public int getConernLevelMax();

	/**
	 * @return The inspection overall state
	 */
	public boolean isUnusable();

	/**
	 * Sets the group history ID.
	 * 
	 * @param groupHistoryId
	 */
	public void setGroupHistoryId(Long groupHistoryId);

	/**
	 * @return the safety checklist
	 */
	public SafetyChecklist getSafetyChecklist();

	/**
	 * @return Associated checklist ID
	 */
	public int getChecklistId();

	/**
	 * @return the related concern caches
	 */
	public List<ConcernCacheReader> getConcernCaches();

	/**
	 * The related concern history.
	 */
	public List<ConcernHistoryReader> getConcernHistories();
}
