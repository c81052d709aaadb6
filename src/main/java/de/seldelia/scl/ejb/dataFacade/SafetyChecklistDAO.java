/*
 * Declares the safety checklist queries as abstract methods, each tied by @Finder to a named
 * query. The working object comes from BaseDAO.newInstance, bound to the given EntityManager, and
 * callers run the queries through it.
 */
package de.seldelia.scl.ejb.dataFacade;

import de.seldelia.scl.datamodel.SafetyChecklist;
import de.seldelia.util.jpa.dao.BaseDAO;
import de.seldelia.util.jpa.dao.Finder;

import java.util.List;

import javax.persistence.EntityManager;

abstract class SafetyChecklistDAO extends BaseDAO<SafetyChecklist> {

    /**
     * The class is abstract, so the object returned and cast here is a runtime subclass that
     * BaseDAO builds from this class, the entity type and the EntityManager; callers use this
     * factory instead of a constructor.
     */
    static SafetyChecklistDAO newInstance(EntityManager entityManager) {
        return (SafetyChecklistDAO) newInstance(SafetyChecklistDAO.class, SafetyChecklist.class, entityManager);
    }

    @Finder("findChecklistAll")
    abstract List<SafetyChecklist> findAll();
    
    @Finder("findChecklistAllNotDeleted")
    abstract List<SafetyChecklist> findAllNotDeleted();

    @Finder("findChecklistActiveAt")
    abstract List<SafetyChecklist> findChecklistsActiveAt(long unixTime);

    @Finder("findChecklistAllNotDeletedOrderedByName")
    abstract List<SafetyChecklist> findAllNotDeletedOrderedByName();

    @Finder("findChecklistFilteredByKeyword")
    abstract List<SafetyChecklist> findChecklistsFilteredByKeyword(String pattern);

    @Finder("findChecklistByVehicleType")
    abstract List<SafetyChecklist> findByVehicleType(int id);

    @Finder("findActiveChecklistByVehicleType")
    abstract List<SafetyChecklist> findActiveChecklistByVehicleType(int id, long unixTime);
}
