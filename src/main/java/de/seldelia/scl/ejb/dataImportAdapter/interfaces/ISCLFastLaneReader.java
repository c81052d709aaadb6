package de.seldelia.scl.ejb.dataImportAdapter.interfaces;

import de.seldelia.scl.datamodel.interfaces.readers.InspectionCacheReader;
import de.seldelia.scl.datamodel.interfaces.readers.InspectionHistoryReader;

import java.util.List;

/**
 * Read-only queries on inspection history and inspection cache. Time bounds are timestamps
 * compared against the row creation time, and results come in ascending creation time.
 */
public interface ISCLFastLaneReader {

	/**
	 * Reads in a list of all possible values for the historical inspections.
	 * @param beginTime the timestamp in which the reading should be started
	 * @param endTime the timestamp in which the reading should be ended.
	 * @return list of InspectionHistoryReader or an empty List
	 */
	public abstract List<InspectionHistoryReader> findInspectionHistoryForAll(long beginTime, long endTime);

    /**
     * Reads in a list of all possible values for the historical inspection of a specific unit group.
     * @param unitGroupId the unit group id
     * @param beginTime the timestamp in which the reading should be started
     * @param endTime the timestamp in which the reading should be ended.
     * @return list of InspectionHistoryReader or an empty List
     */
	public abstract List<InspectionHistoryReader> findInspectionHistoryForUnitGroupId(long unitGroupId, long beginTime, long endTime);
	
	/**
	 * selects all entries of the {@link InspectionCache} for the given unitGroupId
	 * @param unitGroupId the id of the unitgroup for which the cache entries should be returned
	 * @return list of InspectionCacheReader or an empty List
	 */
	public abstract List<InspectionCacheReader> findInspectionCacheForUnitGroupId(long unitGroupId);

}
