/*
 * Declares a factory of blank entities seen through writer interfaces; implementations should
 * return the concrete datamodel classes, because the data facade casts writers such as
 * VehicleTypeWriter back to VehicleType.
 */
package de.seldelia.scl.ejb.dataFacade;

import de.seldelia.scl.datamodel.interfaces.writers.QuestionWriter;
import de.seldelia.scl.datamodel.interfaces.writers.ResponseWriter;
import de.seldelia.scl.datamodel.interfaces.writers.SafetyChecklistWriter;
import de.seldelia.scl.datamodel.interfaces.writers.UnitWriter;
import de.seldelia.scl.datamodel.interfaces.writers.VehicleTypeWriter;

public interface IDataTemplateFactory {

	ResponseWriter createResponseTemplate();

	QuestionWriter createQuestionTemplate();

	SafetyChecklistWriter createSafetyChicklistTemplate();

	VehicleTypeWriter createVehicleTypeTemplate();

	UnitWriter createUnitTemplate();

}
