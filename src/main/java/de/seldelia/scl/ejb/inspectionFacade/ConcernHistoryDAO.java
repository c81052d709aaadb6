package de.seldelia.scl.ejb.inspectionFacade;

import de.seldelia.scl.datamodel.ConcernHistory;
import de.seldelia.util.jpa.dao.BaseDAO;
import de.seldelia.util.jpa.dao.Finder;

import java.util.List;

import javax.persistence.EntityManager;

/**
 * DAO for ConcernHistory entities
 * 
 * 
 */
abstract class ConcernHistoryDAO extends BaseDAO<ConcernHistory> {

	/**
	 * Create and return a new instance of a ConcernHistoryDAO
	 * 
	 * @param entityManager
	 *            EntityManager to use
	 * @return the new DAO
	 */
	static ConcernHistoryDAO newInstance(EntityManager entityManager) {
		return (ConcernHistoryDAO) newInstance(ConcernHistoryDAO.class, ConcernHistory.class, entityManager);
	}

	/**
	 * Always throws {@link IllegalAccessError}!
	 */
	@Override
	public ConcernHistory updateEntity(ConcernHistory entity) {
		// An Error, not an Exception, so catch blocks for Exception let it through; history rows
		// cannot be changed through this DAO.
		throw new IllegalAccessError("Updating ConcernHistories is not allowed");
	}

	/**
	 * Takes no arguments; the whole result set comes back in one list.
	 */
	@Finder("findConcernHistoryAll")
	abstract List<ConcernHistory> findConcernHistoryAll();
}
