package de.seldelia.scl.datamodel.interfaces.writers;

import de.seldelia.scl.datamodel.interfaces.readers.VehicleTypeReader;

/**
 * A unit writer interface providing methods to setup a unit
 * 
 */
public interface UnitWriter {
	void setUnitId(long unitId);

	/* Connection to vehicle type */
	void addVehicleType(VehicleTypeReader vehicleTypeReader);

}
