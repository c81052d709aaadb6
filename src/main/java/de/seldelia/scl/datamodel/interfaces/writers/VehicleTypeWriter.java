package de.seldelia.scl.datamodel.interfaces.writers;

import de.seldelia.scl.datamodel.interfaces.readers.SafetyChecklistReader;
import de.seldelia.scl.datamodel.interfaces.readers.UnitReader;

/**
 * A vehicle type interface providing methods to setup a vehicle type
 * 
 */
public interface VehicleTypeWriter {
	void setId(int vehicleTypeId);

	void setName(String name);

	/* Connection to checklist */
	void addSafetyChecklist(SafetyChecklistReader safetyChecklistReader);

	/* Connection to unit */
	void addUnit(UnitReader unitReader);
}
