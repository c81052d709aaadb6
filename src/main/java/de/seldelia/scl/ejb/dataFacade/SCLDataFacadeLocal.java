package de.seldelia.scl.ejb.dataFacade;

import de.seldelia.scl.datamodel.Question;
import de.seldelia.scl.datamodel.Response;
import de.seldelia.scl.datamodel.SafetyChecklist;
import de.seldelia.scl.datamodel.Unit;
import de.seldelia.scl.datamodel.VehicleType;
import de.seldelia.scl.datamodel.interfaces.readers.SafetyChecklistReader;
import de.seldelia.scl.datamodel.interfaces.readers.VehicleTypeReader;
import de.seldelia.scl.datamodel.interfaces.writers.SafetyChecklistWriter;
import de.seldelia.scl.datamodel.interfaces.writers.VehicleTypeWriter;
import de.seldelia.scl.ejb.exceptions.NoVehicleTypeException;
import de.seldelia.scl.ejb.exceptions.UnknownQuestionException;
import de.seldelia.scl.ejb.exceptions.UnknownSafetyChecklistException;
import de.seldelia.scl.ejb.exceptions.VehicleTypeReferencedException;

import java.util.List;

import javax.ejb.Local;

/**
 * Service Interface of SCLDataFacadeBean for SCL Data Handling
 */
@Local
public interface SCLDataFacadeLocal
{
    /**
     * JNDI Name of the SCLDataFacade
     */
    public static final String JNDI_NAME = "scl/SCLDataFacade/local";

    /**
     * Offered only on the local view; the remote interface has no way to create questions.
     */
    public Question createQuestion(Question question);

    /**
     * Declares UnknownQuestionException; the remote view documents it as thrown when the id is not
     * found.
     */
    public void removeQuestion(int questionId) throws UnknownQuestionException;

    /**
     * Declares no checked exception, unlike removeQuestion with the same int id.
     */
    public void updateQuestion(int questionId, Question question);

    /**
     * At first checks if checklist is found by Id, if not throws UnknownSafetyCheckListException
     * 
     * Set removeDate to current timestamp and isDeleted to true
     * 
     * @param checklistId
     *            Id of the checklist
     */
    public void removeSafetyChecklist(int checklistId) throws UnknownSafetyChecklistException;

    /**
     * Get checklists of given question
     * 
     * At first checks if question is found by Id, if not throws UnknownQuestionException
     *
     * iterate through all checklists and check if question_id exists in questions
     *
     * @param questionId
     *            id of the question
     * @return list of checklists
     */
    public List<SafetyChecklist> getChecklistsOfQuestion(int questionId) throws UnknownQuestionException;

    /**
     * Offered only on the local view, like createQuestion and createVehicleType.
     */
    public SafetyChecklist createChecklist(SafetyChecklist dataSafetyChecklist);

    /**
     * @return a list of all question including removed questions
     */
    public List<Question> findAllQuestions();

    /**
     * @return a list of all question excluding removed questions
     */
    public List<Question> findAllQuestionsNotDeleted();

    /**
     * @param id the id to look search
     * @return the found question or null
     */
    public Question findQuestionById(int id);

    /**
     * returns all responses to a given question
     * 
     * @param questionId id of question to get responses of
     * @return list of responses 
     */
    public List<Response> findResponseByQuestionId(int questionId);

    /**
     * Create a new VehicleType
     * 
     * @param vehicleType
     *            VehicleType to be stored in the persistence store
     * @return VehicleType result
     */
    public VehicleType createVehicleType(VehicleType vehicleType);

    /**
     * Remove VehicleType by Id
     * 
     * Throws NoVehicleTypeException if VehicleType not found Throws
     * VehicleTypeReferencedException if VehicleType has assigned Units Set removeDate to current timestamp
     * if no units assigned.
     * 
     * @param vehicleTypeId
     *            Id of the VehicleType
     */
    public void removeVehicleType(int vehicleTypeId) throws NoVehicleTypeException, VehicleTypeReferencedException;

    /**
     * Update a VehicleType by creating a new entry
     * 
     * @param vehicleTypeReader
     *            VehicleTypeReader to check for existence
     * @param vehicleTypeWriter
     *            VehicleTypeWriter with updated data
     * @return VehicleType result
     */
    public VehicleType updateVehicleType(VehicleTypeReader vehicleTypeReader, VehicleTypeWriter vehicleTypeWriter);

    /**
     * Also on the remote view, where it is documented as returning the persisted Unit.
     */
    public Unit createUnit(Unit unit);

    /**
     * Unit ids are long while vehicle type ids are int. The vehicle type is passed as a reader,
     * not as an id.
     */
    public void removeUnitFromVehicleType(long unitId, VehicleTypeReader vehicleType) throws NoVehicleTypeException;

    /**
     * Declares no checked exception, unlike removeUnitFromVehicleType.
     */
    public void removeUnit(long unitId);

    public List<VehicleType> findAllVehicleTypes();

    public VehicleType findVehicleTypeById(int id);

    public List<VehicleType> findVehicleTypeByName(String name);

    /**
     * The remote view documents a null return when no response has this id.
     */
    public Response findResponseById(int id);

    public List<Unit> findUnitsForVehicleType(int vehicleTypeId);

    /**
     * Counterpart of removeUnitFromVehicleType, with the same parameter order and the same
     * NoVehicleTypeException.
     */
    public void addUnitToVehicleType(long unitId, VehicleTypeReader vehicleType) throws NoVehicleTypeException;

    public VehicleType findVehicleTypeForUnit(long unitId);

    public void updateChecklist(SafetyChecklistReader dataSafetyChecklistLegacy,
            SafetyChecklistWriter dataSafetyChecklistWriter);

    /**
     * Declares no checked exception, while removeSafetyChecklist, which also takes an int id,
     * declares UnknownSafetyChecklistException.
     */
    public void removeChecklist(int checklistId);

    public List<SafetyChecklist> findAllChecklists();

    /**
     * Excludes checklists marked as deleted, whereas findAllChecklists includes them.
     */
    public List<SafetyChecklist> findAllChecklistsNotDeleted();

    /**
     * Declares NoVehicleTypeException; keep this in step with the remote view's declaration.
     */
    public SafetyChecklist findChecklistForUnit(long unitId) throws NoVehicleTypeException;

    public List<SafetyChecklist> findChecklistsForVehicleType(int vid);

    /**
     * Declares no checked exception, unlike getChecklistsOfQuestion, which throws
     * UnknownQuestionException.
     */
    public List<SafetyChecklist> findChecklistsForQuestion(int questionId);

    public SafetyChecklist findChecklistById(int checklistId);

    /**
     * Takes the unit's long id, while every checklist lookup here takes an int checklist id.
     */
    public String getPlainChecklistContent(long unitId) throws UnknownSafetyChecklistException;
}
