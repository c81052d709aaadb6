/*
 * Gives named-query access to Unit entities through an instance made by BaseDAO.newInstance;
 * findUnitsAll is declared to return strings rather than Unit objects.
 */
package de.seldelia.scl.ejb.dataFacade;

import de.seldelia.scl.datamodel.Unit;
import de.seldelia.util.jpa.dao.BaseDAO;
import de.seldelia.util.jpa.dao.Finder;

import java.util.List;

import javax.persistence.EntityManager;

abstract class UnitDAO extends BaseDAO<Unit> {

    static UnitDAO newInstance(EntityManager entityManager) {
        return (UnitDAO) newInstance(UnitDAO.class, Unit.class, entityManager);
    }

    @Finder("findUnitsAll")
    abstract List<String> findUnitsAll(int id);

    @Finder("findUnitsForVehicleType")
    abstract List<Unit> findUnitsForVehicleType(int id);
}
