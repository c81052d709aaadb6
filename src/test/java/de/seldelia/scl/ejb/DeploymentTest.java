package de.seldelia.scl.ejb;

import static org.junit.Assert.assertTrue;

import de.seldelia.scl.datamodel.interfaces.readers.VehicleTypeReader;
import de.seldelia.scl.datamodel.interfaces.writers.VehicleTypeWriter;

import org.junit.Test;

public class DeploymentTest extends ContainerTestBase {

	@Test
	public void createsVehicleTypeThroughRemoteView() throws Exception {
		SCLFacadeRemote facade = lookup(SCLFacadeRemote.JNDI_NAME);
		VehicleTypeWriter type = facade.getDataTemplateFactory().createVehicleTypeTemplate();
		type.setName("Truck");
		facade.createVehicleType(type);
		boolean found = false;
		for (VehicleTypeReader reader : facade.findAllVehicleTypes()) {
			found |= "Truck".equals(reader.getName());
		}
		assertTrue(found);
	}
}
