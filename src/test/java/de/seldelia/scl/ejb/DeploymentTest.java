/*
 * Checks that the module deploys and the remote facade works, by saving a vehicle type named Truck
 * and finding it among all vehicle types.
 */
package de.seldelia.scl.ejb;

import static org.junit.Assert.assertTrue;

import de.seldelia.scl.datamodel.interfaces.readers.VehicleTypeReader;

import org.junit.Test;

public class DeploymentTest extends ContainerTestBase {

	@Test
	public void createsVehicleTypeThroughRemoteView() throws Exception {
		vehicleType("Truck");
		boolean found = false;
		for (VehicleTypeReader reader : facade.findAllVehicleTypes()) {
			found |= "Truck".equals(reader.getName());
		}
		assertTrue(found);
	}
}
