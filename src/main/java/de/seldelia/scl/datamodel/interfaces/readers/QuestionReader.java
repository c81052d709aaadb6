/*
 * Read-only view of a question: its texts, whether responses are shuffled, its response readers
 * and the safety checklists linked to it.
 */
package de.seldelia.scl.datamodel.interfaces.readers;

import java.util.List;

public interface QuestionReader {

	public int getId();

	public String getName();

	public String getDescription();

	public boolean isRandomResponseOrder();

	public String getQuestionText();

	public int getDeletedChecklistCount();

	public List<ResponseReader> getResponseReaders();

	public List<SafetyChecklistReader> getSafetyChecklistReaders();
}
