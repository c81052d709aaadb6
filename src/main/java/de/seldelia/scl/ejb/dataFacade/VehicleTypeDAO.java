/*
 * Gives named-query access to vehicle types, built through BaseDAO.newInstance with the given
 * EntityManager. Each abstract method runs the named query given in its @Finder annotation.
 */
package de.seldelia.scl.ejb.dataFacade;

import de.seldelia.scl.datamodel.VehicleType;
import de.seldelia.util.jpa.dao.BaseDAO;
import de.seldelia.util.jpa.dao.Finder;

import java.util.List;

import javax.persistence.EntityManager;

abstract class VehicleTypeDAO extends BaseDAO<VehicleType> {

    static VehicleTypeDAO newInstance(EntityManager entityManager) {
        return (VehicleTypeDAO) newInstance(VehicleTypeDAO.class, VehicleType.class, entityManager);
    }
    
    @Finder("findVehicleTypeAll")
    abstract List<VehicleType> findAll();
    
    @Finder("findVehicleTypeAllNotDeleted")
    abstract List<VehicleType> findAllNotDeleted();


    @Finder("findVehicleTypeByName")
    abstract List<VehicleType> findByName(String name);

    /**
     * Unlike the other finders, this returns one VehicleType rather than a list, and takes the
     * unit's long id where vehicle type ids elsewhere are int.
     */
    @Finder("findVehicleTypeForUnit")
    abstract VehicleType findVehicleTypeForUnit(long unitId);
}
