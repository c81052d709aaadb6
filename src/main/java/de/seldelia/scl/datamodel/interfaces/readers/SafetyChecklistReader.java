package de.seldelia.scl.datamodel.interfaces.readers;

import de.seldelia.scl.datamodel.Question;

import java.util.List;

/**
 * Read access to a safety checklist. Questions come both as readers and as entities. isDeleted is
 * the flag counted by VehicleType.getDeletedChecklistCount.
 */
public interface SafetyChecklistReader {

	public int getId();

	public String getName();

	public String getDescription();

	public VehicleTypeReader getVehicleType();

	public List<QuestionReader> getQuestionReaders();
	
	public List<Question> getQuestions();

	public int getCompletionType();

	/**
	 * @return whether a driver inspection is forced
	 */
	public boolean isForceDriverInspection();

	/**
	 * @return the inspection interval
	 */
	public int getInspectionInterval();

	/**
	 * @return the inspection duration
	 */
	public int getInspectionDuration();

	public boolean isRandomOrder();

	public int getQuestionsCount();

	public int getGracePeriod();

	/**
	 * @return Begin display date/-time of this checklist
	 */
	public long getBeginTime();

	/**
	 * @return End display date/-time of this checklist
	 */
	public long getEndTime();

	public boolean isDeleted();
}
