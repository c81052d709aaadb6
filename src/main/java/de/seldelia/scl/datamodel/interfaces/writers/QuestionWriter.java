package de.seldelia.scl.datamodel.interfaces.writers;

import de.seldelia.scl.datamodel.interfaces.readers.SafetyChecklistReader;

/**
 * A question writer interface providing methods to setup a question
 * 
 */
public interface QuestionWriter {

	void setName(String name);

	void setDescription(String description);

	void setRandomResponseOrder(boolean randomResponseOrder);

	void setQuestionText(String questionText);

	void addResponse(ResponseWriter responseWriter);

	/* Connection to safety checklist */
	void addSafetyChecklist(SafetyChecklistReader safetyChecklistReader);

}
