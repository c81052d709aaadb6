package de.seldelia.scl.ejb.inspectionFacade;

import de.seldelia.scl.datamodel.Concern_X_Inspection;
import de.seldelia.util.jpa.dao.BaseDAO;
import de.seldelia.util.jpa.dao.Finder;

import java.util.List;

import javax.persistence.EntityManager;

/**
 * DAO for Concern_X_Inspection entities
 * 
 * 
 */
abstract class Concern_X_InspectionDAO extends BaseDAO<Concern_X_Inspection> {

	/**
	 * Create and return a new Instance of a Concern_X_InspectionDAO
	 * 
	 * @param entityManager
	 *            EntityManager to use
	 */
	static Concern_X_InspectionDAO newInstance(EntityManager entityManager) {
		// The class is abstract, so callers obtain one here. The result is cast to this type; a
		// ClassCastException follows if another type comes back. The finders below differ in id
		// type: concern ids are long, inspection ids int.
		return (Concern_X_InspectionDAO) newInstance(Concern_X_InspectionDAO.class, Concern_X_Inspection.class,
				entityManager);
	}

	/**
	 * Find all Concern_X_Inspection items for a given concern <code>id</code>
	 * 
	 * @param id
	 *            The concern id
	 * @return All Concern_X_Inspection entities matching this id
	 */
	@Finder("findByConcernId")
	abstract List<Concern_X_Inspection> findByConcernId(long id);

	/**
	 * Find all Concern_X_Inspection items for a given inspection <code>id</code>
	 * 
	 * @param id
	 *            The inspection id
	 * @return All Concern_X_Inspection entities matching this id
	 */
	@Finder("findByInspectionId")
	abstract List<Concern_X_Inspection> findByInspectionId(int id);
}
