/*
 * Read-only view of a unit: its id and its vehicle types as readers.
 */
package de.seldelia.scl.datamodel.interfaces.readers;

import java.util.List;

public interface UnitReader {

	public long getUnitId();

	public List<VehicleTypeReader> getVehicleTypeReaders();

}
