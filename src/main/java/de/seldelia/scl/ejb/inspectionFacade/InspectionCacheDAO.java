package de.seldelia.scl.ejb.inspectionFacade;

import de.seldelia.scl.datamodel.InspectionCache;
import de.seldelia.util.jpa.dao.BaseDAO;
import de.seldelia.util.jpa.dao.Finder;

import java.util.List;

import javax.persistence.EntityManager;

/**
 * DAO for InspectionCache entities
 * 
 * 
 */
abstract class InspectionCacheDAO extends BaseDAO<InspectionCache> {

	/**
	 * Create and return a new Instance of a InspectionCacheDAO
	 * 
	 * @param entityManager
	 *            EntityManager to use
	 */
	static InspectionCacheDAO newInstance(EntityManager entityManager) {
		// The result is cast to this type; a ClassCastException follows if another type comes
		// back. Among the finders below, findInspectionCacheForUnit returns one entity rather than
		// a list and, per its contract, null when a unit has none, so callers must check for null.
		// The filtered finders return lists, which can be empty when nothing matches.
		return (InspectionCacheDAO) newInstance(InspectionCacheDAO.class, InspectionCache.class, entityManager);
	}

	/**
	 * Find all inspection cache entities in the persistence unit
	 * 
	 * @return a list of inspection cache entities in the persistence unit
	 */
	@Finder("findInspectionCacheAll")
	abstract List<InspectionCache> findInspectionCacheAll();

	/**
	 * Get the InspectionCache entity for a given VehicleUnit
	 * 
	 * @param unitId
	 *            The identifier of the VehicleUnit to get the cache for
	 * @return The cache for the VehicleUnit or null
	 */
	@Finder("findInspectionCacheForUnit")
	abstract InspectionCache findInspectionCacheForUnit(long unitId);

	/**
	 * Get all InspectionCache entities fulfilling a given concernPattern
	 * 
	 * @param concernPattern
	 *            The pattern of concerns
	 * @return A list of all InspectionCaches fulfilling this concernPattern
	 */
	@Finder("findInspectionCacheFilteredByConcerns")
	abstract List<InspectionCache> findInspectionCacheFilteredByConcerns(int concernPattern);

	/**
	 * Get all InspectionCache entities filtered by a given concern level
	 * 
	 * @param level
	 *            The concern level
	 * @return A list of all InspectionCaches matching this level
	 */
	@Finder("findInspectionCacheFilteredByConcernLevel")
	abstract List<InspectionCache> findInspectionCacheFilteredByConcernLevel(int level);

	/**
	 * Get all InspectionCache entities that are <code>usable</code> (depending on the value of the parameter).
	 * 
	 * @param type
	 *            whether the entities to be searched are usable
	 * @return the list of matching InspectionCache entities
	 */
	@Finder("findInspectionCacheFilteredByUsable")
	abstract List<InspectionCache> findInspectionCacheFilteredByUsable(boolean type);

}
