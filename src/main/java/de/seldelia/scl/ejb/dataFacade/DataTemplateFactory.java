/*
 * Hands out new, empty datamodel entities typed only by their writer interfaces, so callers can
 * fill in fields without naming the concrete classes. Each call builds a fresh instance and the
 * factory keeps no fields besides the serial version, so it carries no state between calls or
 * through serialization.
 */
package de.seldelia.scl.ejb.dataFacade;

import de.seldelia.scl.datamodel.Question;
import de.seldelia.scl.datamodel.Response;
import de.seldelia.scl.datamodel.SafetyChecklist;
import de.seldelia.scl.datamodel.Unit;
import de.seldelia.scl.datamodel.VehicleType;
import de.seldelia.scl.datamodel.interfaces.writers.QuestionWriter;
import de.seldelia.scl.datamodel.interfaces.writers.ResponseWriter;
import de.seldelia.scl.datamodel.interfaces.writers.SafetyChecklistWriter;
import de.seldelia.scl.datamodel.interfaces.writers.UnitWriter;
import de.seldelia.scl.datamodel.interfaces.writers.VehicleTypeWriter;

import java.io.Serializable;

public class DataTemplateFactory implements IDataTemplateFactory, Serializable {

	private static final long serialVersionUID = 1L;

	@Override
	public ResponseWriter createResponseTemplate() {
		return new Response();
	}

	@Override
	public QuestionWriter createQuestionTemplate() {
		return new Question();
	}

	/**
	 * The object returned here is a SafetyChecklist entity, which the data facade relies on when
	 * it casts a SafetyChecklistWriter back to SafetyChecklist before persisting it.
	 */
	@Override
	public SafetyChecklistWriter createSafetyChicklistTemplate() {
		return new SafetyChecklist();
	}

	@Override
	public UnitWriter createUnitTemplate() {
		return new Unit();
	}

	@Override
	public VehicleTypeWriter createVehicleTypeTemplate() {
		return new VehicleType();
	}

}
