package de.seldelia.scl.ejb;

import de.seldelia.scl.datamodel.VehicleType;
import de.seldelia.scl.datamodel.interfaces.readers.ConcernCacheReader;
import de.seldelia.scl.datamodel.interfaces.readers.ConcernHistoryReader;
import de.seldelia.scl.datamodel.interfaces.readers.InspectionCacheReader;
import de.seldelia.scl.datamodel.interfaces.readers.InspectionHistoryReader;
import de.seldelia.scl.datamodel.interfaces.readers.QuestionReader;
import de.seldelia.scl.datamodel.interfaces.readers.ResponseReader;
import de.seldelia.scl.datamodel.interfaces.readers.SafetyChecklistReader;
import de.seldelia.scl.datamodel.interfaces.readers.UnitReader;
import de.seldelia.scl.datamodel.interfaces.readers.VehicleTypeReader;
import de.seldelia.scl.datamodel.interfaces.writers.QuestionWriter;
import de.seldelia.scl.datamodel.interfaces.writers.SafetyChecklistWriter;
import de.seldelia.scl.datamodel.interfaces.writers.VehicleTypeWriter;
import de.seldelia.scl.ejb.dataFacade.IDataTemplateFactory;
import de.seldelia.scl.ejb.exceptions.NoVehicleTypeException;
import de.seldelia.scl.ejb.exceptions.UnknownQuestionException;
import de.seldelia.scl.ejb.exceptions.UnknownSafetyChecklistException;
import de.seldelia.scl.ejb.exceptions.UnkownConcernException;
import de.seldelia.wwt.logic.web.common.dataSelection.ReportSelectionDTO;

import java.util.List;

import javax.ejb.Local;

/**
 * Local interface to access the safety checklist database layer
 * 
 */
 @Local
public interface SCLFacadeLocal {

	public static final String JNDI_NAME = "scl/SCLFacade/local";

	/**
	 * Return DataFacade for creating new write- and reader-beans.
	 * 
	 * @return DataFacade for creating new write- and reader-beans
	 */
	public IDataTemplateFactory getDataTemplateFactory();

	/*
	 * -------------------------------------------------------------
	 * SafetyChecklistQuestion related methods
	 * -------------------------------------------------------------
	 */

	/**
	 * Creates a new question using the given writer bean
	 * 
	 * @param questionWriterBean
	 *            The bean with information to use
	 * @return The newly created question
	 */
	public QuestionReader createQuestion(QuestionWriter questionWriterBean);

	/**
	 * Removes a question from the database. Note that this will invalidate
	 * ongoing inspections which contain the given question!
	 * 
	 * 
	 * @param questionID
	 *            The id of the question to delete
	 * @throws UnknownQuestionException
	 *             If the id is unknown
	 * @throws UnknownSafetyChecklistException
	 *             If some unassignment fails due to this exception - this is a
	 *             simple sanity check and reflects a severe error condition!
	 *             <br>
	 *             Problem checklists will not be changed!
	 */
	public void removeQuestion(int questionID) throws UnknownQuestionException, UnknownSafetyChecklistException;

	/**
	 * Updates existing question
	 * 
	 * @param questionReaderBean
	 *            The bean with id's etc. to update
	 * @param newQuestionBean
	 *            The bean with the data to update
	 * @throws UnknownSafetyChecklistException
	 *             When a checklist which is referenced by the question could
	 *             not be found
	 */
	public void updateQuestion(QuestionReader questionReaderBean, QuestionWriter newQuestionBean)
			throws UnknownSafetyChecklistException;

	/**
	 * Returns a list of all questions
	 * 
	 * @return All questions
	 */
	public List<QuestionReader> findAllQuestions();

	/**
	 * Returns the responses of the question with the given id
	 * 
	 * @param id
	 *            The id of the question
	 * @return The list of responses
	 */
	public List<ResponseReader> findResponseByQuestionId(int id);

	/**
	 * Returns a list of all questions, whereby all questions is returned which
	 * are not deleted
	 * 
	 * @return All questions not deleted
	 */
	public List<QuestionReader> findAllQuestionsNotDeleted();

	/*
	 * -------------------------------------------------------------
	 * VehicleType related methods
	 * -------------------------------------------------------------
	 */
	/**
	 * Creates a new vehicle type
	 * 
	 * @param vehicleTypeBean
	 *            Bean with information
	 * @return the newly created vehicle type
	 */
	public VehicleTypeReader createVehicleType(VehicleTypeWriter vehicleTypeBean);

	/**
	 * Removes a vehicle type from the database
	 * 
	 * @param vehicleTypeID
	 *            The id of the vehicle type to remove
	 * @throws Exception
	 *             When the id is unknown
	 */
	public void removeVehicleType(int vehicleTypeID) throws Exception;

	/**
	 * Changes a vehicle type
	 * 
	 * @param vehicleTypeReaderBean
	 *            This must be a valid vehicleTypeReader
	 * @param newVehicleTypeData
	 *            The data to change
	 * @return The newly changed vehicle type
	 */
	public VehicleTypeReader updateVehicleType(VehicleTypeReader vehicleTypeReaderBean, VehicleTypeWriter newVehicleTypeData);

	/**
	 * Returns a list of all vehicle types
	 * 
	 * @return All vehicle types
	 */
	public List<VehicleTypeReader> findAllVehicleTypes();

	/**
	 * Returns a list of unit ids for a given vehicle type id
	 * 
	 * @param vehicleTypeId
	 *            The id of the vehicle type for which units should be returned
	 * @return The list of units
	 */
	public List<UnitReader> findUnitsForVehicleType(int vehicleTypeId);

	public VehicleType findVehicleTypeForUnit(long unitId);

	public void addUnitToVehicleType(long unitId, VehicleTypeReader vehicleTypeReader) throws NoVehicleTypeException,
			UnknownSafetyChecklistException;

	public void removeUnitFromVehicleType(long unitId, VehicleTypeReader vehicleTypeReader) throws NoVehicleTypeException,
			UnknownSafetyChecklistException;

	/*
	 * -------------------------------------------------------------
	 * SafetyChecklist related methods
	 * -------------------------------------------------------------
	 */
	public SafetyChecklistReader createChecklist(SafetyChecklistWriter checklistBean) throws UnknownSafetyChecklistException;

	public void removeSafetyChecklist(int checklistID) throws UnknownSafetyChecklistException;

	public void updateChecklist(SafetyChecklistReader checklistReaderBean, SafetyChecklistWriter newChecklistData)
			throws UnknownSafetyChecklistException;

	/**
	 * Returns a list of all safety checklists
	 * 
	 * @return All safety checklists
	 */
	public List<SafetyChecklistReader> findAllChecklists();

	/**
	 * Returns a list of all safety checklists, whereby all safety checklists is
	 * returned which are not deleted
	 * 
	 * @return All safety checklists not deleted
	 */
	public List<SafetyChecklistReader> findAllChecklistsNotDeleted();

	/**
	 * Returns a list of all safety checklists for a given vehicle type id
	 * 
	 * @param vehicleTypeId
	 *            The id of the vehicle type for which checklists should be
	 *            returned
	 * @return The list of safety checklists
	 */
	public List<SafetyChecklistReader> findChecklistsForVehicleType(int vehicleTypeId);

	/**
	 * Returns a list of all safety checklists for a given question id
	 * 
	 * @param questionId
	 *            The id of the question for which checklists should be returned
	 * @return The list of safety checklists
	 */
	public List<SafetyChecklistReader> findChecklistsForQuestion(int questionId);

	public void removeUnit(long unitId);

	/**
	 * Returns all checklists that contain a given question
	 * 
	 * @param questionId
	 *            The id of the question
	 * @return The list of safety checklists
	 * @throws UnknownQuestionException
	 *             If the id is unknown
	 */
	public List<SafetyChecklistReader> getChecklistsOfQuestion(int questionId) throws UnknownQuestionException;

	/*
	 * ------------------------------------------------------------- Business
	 * logic methods (used primarily by web client)
	 * -------------------------------------------------------------
	 */

	/**
	 * Returns a list of all inspection caches for a given report selection.
	 * <p/>
	 * The returned reports will be filtered according to the parameters of the
	 * report selection.
	 * 
	 * @param selection
	 *            The current report selection
	 * @return All inspection caches of the selection
	 */
	public List<InspectionCacheReader> getInspectionCache(ReportSelectionDTO selection);

	/**
	 * Returns a list of all inspection histories for a given report selection.
	 * <p/>
	 * The returned reports will be filtered according to the parameters of the
	 * report selection.
	 * 
	 * 
	 * @param selection
	 *            The current report selection
	 * @return All inspection histories of the selection
	 */
	public List<InspectionHistoryReader> getInspectionHistory(ReportSelectionDTO selection);

	/**
	 * This method will clear one concern thereby validating that the concern is
	 * still inside the DB cache (via web)
	 * 
	 * @param concernId
	 *            The id of the concern that should be cleared
	 * @param accountId
	 *            The account that clears the concern
	 * @param remark
	 *            The remark for the solution
	 * @throws UnknownSafetyChecklistException
	 * @throws UnkownConcernException
	 *             If the concert is unknown
	 */
	public void clearConcernByWeb(long concernId, int accountId, String remark) throws UnkownConcernException,
			UnknownSafetyChecklistException;

	/*
	 * For Controller-Interface
	 */
	public InspectionCacheReader getInspectionCache(long unitId);

	public List<InspectionCacheReader> findAllInspectionCache();

	/**
	 * Returns all inspection history for the given unit ID
	 * 
	 * @param unitId
	 *            The ID of the unit for which the history should be returned
	 * @return a list of inspection histories
	 */
	public List<InspectionHistoryReader> findInspectionHistoryForUnit(long unitId);

	/**
	 * Finds all inspection history entries for a given unit ID between a begin
	 * and end time
	 * 
	 * @param unitId
	 *            The ID of the unit for which the history should be returned
	 * @param beginTime
	 *            The earliest time of the history
	 * @param endTime
	 *            The latest time of the history
	 * @return a list of inspection histories
	 */
	public List<InspectionHistoryReader> findInspectionHistoryForUnitAndBeginEndTime(long unitId, long beginTime, long endTime);

	/**
	 * Gets a specific concern identified by the given concernId
	 * 
	 * @param concernId
	 *            The id of the concern to get
	 * @return The concern requested
	 */
	public ConcernCacheReader getConcernById(long concernId);

	/**
	 * Finds all inspection history entries for a all unit IDs between a begin
	 * and end time
	 * 
	 * @param beginTime
	 *            The earliest time of the history
	 * @param endTime
	 *            The latest time of the history
	 * @return a list of inspection histories
	 */
	public List<InspectionHistoryReader> findInspectionHistoryForAll(long beginTime, long endTime);

	/**
	 * Finds all inspection caches by unit group id
	 * 
	 * @param unitGroupId
	 *            The id of the unit group
	 * @return a list of inspection caches
	 */
	public List<InspectionCacheReader> findInspectionCacheForUnitGroupId(long unitGroupId);

	/**
	 * Finds all concerns (concern caches) for a given inspection cache
	 * 
	 * @param inspectionCacheId
	 *            The id of the inspection cache for which the concerns should
	 *            be returned
	 * @return The list of concerns
	 */
	public List<ConcernCacheReader> getConcernCaches(int inspectionCacheId);

	/**
	 * Finds all concerns (concern histories) for a given inspection history id
	 * 
	 * @param inspectionHistoryId
	 *            The id of the inspection history for which the concernes should
	 *            be returned
	 * @return The list of concerns
	 */
	public List<ConcernHistoryReader> getConcernHistories(int inspectionHistoryId);

	/**
	 * Gets all inspectionHistory entries for a given unit group id in the given time range
	 * @param unitGroupId The id of the desired unit group
	 * @param beginTime The start point in time
	 * @param endTime The end point in time
	 * @return a list of all inspectionHistoryEntries
	 */
	public List<InspectionHistoryReader> findInspectionHistoryForUnitGroupId(long unitGroupId, long beginTime, long endTime);

	public SafetyChecklistReader getChecklistById(int checklistId);

}
