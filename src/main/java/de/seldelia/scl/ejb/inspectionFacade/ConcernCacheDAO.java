package de.seldelia.scl.ejb.inspectionFacade;

import de.seldelia.scl.datamodel.ConcernCache;
import de.seldelia.util.jpa.dao.BaseDAO;
import de.seldelia.util.jpa.dao.Finder;

import java.util.List;

import javax.persistence.EntityManager;

/**
 * DAO for ConcernCache entities
 * 
 * 
 */
abstract class ConcernCacheDAO extends BaseDAO<ConcernCache> {

	/**
	 * Create and return a new Instance of a ConcernCacheDAO
	 * 
	 * @param entityManager
	 *            EntityManager to use
	 */
	static ConcernCacheDAO newInstance(EntityManager entityManager) {
		// The class is abstract, so callers obtain an instance through this factory. The result is
		// cast to this type; a ClassCastException follows if another type comes back.
		return (ConcernCacheDAO) newInstance(ConcernCacheDAO.class, ConcernCache.class, entityManager);
	}

	/**
	 * Find all concern cache entities in the persistence unit
	 * 
	 * @return a list of concern cache entities in the persistence unit
	 */
	@Finder("findConcernCacheAll")
	abstract List<ConcernCache> findConcernCacheAll();
}
