package de.seldelia.scl.ejb.inspectionFacade;

import de.seldelia.scl.datamodel.InspectionHistory;
import de.seldelia.util.jpa.dao.BaseDAO;
import de.seldelia.util.jpa.dao.Finder;

import java.util.List;

import javax.persistence.EntityManager;

/**
 * DAO for InspectionHistory entities
 * 
 * 
 */
abstract class InspectionHistoryDAO extends BaseDAO<InspectionHistory> {

	/**
	 * Create and return a new instance of a InspectionHistoryDAO
	 * 
	 * @param entityManager
	 *            EntityManager to use
	 * @return the new DAO
	 */
	static InspectionHistoryDAO newInstance(EntityManager entityManager) {
		// The result is cast to this type; a ClassCastException follows if another type comes
		// back.
		return (InspectionHistoryDAO) newInstance(InspectionHistoryDAO.class, InspectionHistory.class, entityManager);
	}

	/**
	 * Always throws {@link IllegalAccessError}!
	 */
	@Override
	public InspectionHistory updateEntity(InspectionHistory entity) {
		// IllegalAccessError is an Error, so handlers catching Exception won't stop it; history
		// entries cannot be updated through this DAO.
		throw new IllegalAccessError("Updating InspectionHistories is not allowed");
	}

	/**
	 * No filter and no stated order; use the OrderedByTime finder when order matters.
	 */
	@Finder("findChecklistResultHistoryAll")
	abstract List<InspectionHistory> findChecklistResultHistoryAll();

	@Finder("findChecklistResultHistoryAllOrderedByTime")
	abstract List<InspectionHistory> findChecklistResultHistoryAllOrderedByTime();

	/**
	 * Unit ids are long here, as in the cache lookup; every history row of the unit comes back as
	 * a list.
	 */
	@Finder("findChecklistResultHistoryForUnit")
	abstract List<InspectionHistory> findChecklistResultHistoryForUnit(long unitId);

	/**
	 * Three long arguments in the order unit, start, end; the compiler cannot catch a swapped
	 * start and end.
	 */
	@Finder("findChecklistResultHistoryForUnitAndBeginEndTime")
	abstract List<InspectionHistory> findChecklistResultHistoryForUnitAndBeginEndTime(long unitId, long startTime,
			long endTime);

	/**
	 * Get all the InspectionHistory entries fulfilling a given concernPattern
	 * 
	 * @param concernPattern
	 *            The pattern of concerns
	 * @return A list of all InspectionHistory entries fulfilling this concernPattern
	 */
	@Finder("findChecklistResultHistoryFilteredByConcerns")
	abstract List<InspectionHistory> findChecklistResultHistoryFilteredByConcerns(int concernPattern);

	/**
	 * Get all the InspectionHistory entries filtered by a given concern level
	 * 
	 * @param level
	 *            The concern level
	 * @return A list of all InspectionHistory entries matching this level
	 */
	@Finder("findChecklistResultHistoryFilteredByConcernLevel")
	abstract List<InspectionHistory> findChecklistResultHistoryFilteredByConcernLevel(int level);

	/**
	 * Get all the InspectionHistory entries that are <code>usable</code> according the parameter.
	 * 
	 * @param usable
	 *            <code>true</code> to get all the entries that are usable, <code>false</code> otherwise.
	 * @return A list of all InspectionHistory entries fulfilling the parameter
	 */
	@Finder("findChecklistResultHistoryFilteredByUsable")
	abstract List<InspectionHistory> findChecklistResultHistoryFilteredByUsable(boolean usable);

}
