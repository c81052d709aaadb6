/*
 * Read-only view of a vehicle type: its id, its name, and its checklists and units as readers.
 */
package de.seldelia.scl.datamodel.interfaces.readers;

import java.util.List;

public interface VehicleTypeReader {

	public int getId();

	public String getName();

	public List<SafetyChecklistReader> getSafetyChecklistReaders();

	public List<UnitReader> getUnitReaders();
	
}
