package de.seldelia.scl.datamodel.interfaces.writers;

import de.seldelia.scl.datamodel.interfaces.readers.QuestionReader;
import de.seldelia.scl.datamodel.interfaces.readers.VehicleTypeReader;

import java.util.List;

/**
 * A safety checklist writer interface providing methods to setup a safety
 * checklist
 * 
 */
public interface SafetyChecklistWriter {

	void setName(String name);

	void setDescription(String description);

	void setVehicleType(VehicleTypeReader vehicleTypeReader);

	void setCompletionType(int completionType);

	void setForceDriverInspection(boolean forceDriverInspection);

	void setInspectionInterval(int inspectionInterval);

	void setInspectionDuration(int inspectionDuration);

	void setRandomOrder(boolean randomOrder);

	void setGracePeriod(int gracePeriod);

	/* Time for mandatory and optional execution */
	void setBeginTime(long beginTime);

	void setEndTime(long endTime);

	/* Questions: */
	void addQuestion(QuestionReader questionReader);

	/* For updates */
	void setQuestionReaders(List<QuestionReader> questionReaderList);

}
