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

import java.util.List;

import javax.ejb.Remote;

/**
 * Service Interface of SCLDataFacadeBean for SCL Data Handling
 */
@Remote
public interface SCLDataFacadeRemote
{
    /**
     * JNDI Name of the SCLDataFacade
     */
    public static final String JNDI_NAME = "scl/SCLDataFacade/remote";

    /**
     * Remove the question with the given questionId.
     *
     * @param questionId id of the question
     * @throws UnknownQuestionException the question id is not found
     */
    public void removeQuestion(int questionId) throws UnknownQuestionException;

    /**
     * Update a question.
     * First compare the questionId to the id of the givenQuestion
     * If the id is found get the question with all responses
     * Create a new question which replaces the questions from the given id
     * Then delete all responses from the old question, if the new question has less responses than before
     *
     * @param questionId the question id
     * @param givenQuestion the question to insert or update
     */
    public void updateQuestion(int questionId, Question givenQuestion);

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
     * Update a VehicleType by creating a new entry
     *
     * @param vehicleTypeReader     VehicleTypeReader to check for existence
     * @param vehicleTypeWriter     VehicleTypeWriter with new data
     * @return                      VehicleType result
     */
    public VehicleType updateVehicleType(VehicleTypeReader vehicleTypeReader, VehicleTypeWriter vehicleTypeWriter);
    
    /**
     * Creates a Unit from SCL
     * @param unit              Unit to persist
     * @return              persisted Unit
     */
    public Unit createUnit (Unit unit);

    /**
     * Removes all references to the given unit for the given vehicle type
     * @param unitId                    Id of the Unit to remove reference for
     * @param vehicleType               VehicleType to remove the reference from
     * @throws NoVehicleTypeException   if the vehicle type is not found
     */
    public void removeUnitFromVehicleType(long unitId, VehicleTypeReader vehicleType) throws NoVehicleTypeException;

    /**
     * Removes a Unit and all references to it
     * @param id
     *            long physical id of the Unit
     */
    public void removeUnit(long id);

    /**
     * Get all VehicleTypes
     */
    public List<VehicleType> findAllVehicleTypes();

    /**
     * Find VehicleType by Id
     */
    public VehicleType findVehicleTypeById(int id);

    /**
     * Find VehicleType by name
     */
    public List<VehicleType> findVehicleTypeByName(String name);

    /**
     * Get Response by id.
     *
     * @return return the response or null
     */
    public Response findResponseById(int id);

    /**
     * Get units for VehicleType
     *
     * @param vehicleTypeId
     *            Id of the vehicle type
     * @return list of units
     */
    public List<Unit> findUnitsForVehicleType(int vehicleTypeId);

    /**
     * Adds a Unit to a VehicleType
     */
    public void addUnitToVehicleType(long unitId, VehicleTypeReader vehicleType)
            throws NoVehicleTypeException;

    /**
     * Get the VehicleType that a Unit belongs to
     */
    public VehicleType findVehicleTypeForUnit(long unitId);

    /**
     * Updates a SafetyChecklist
     * 
     * @param currentChecklist
     *            Instance of the checklist from db
     * @param newChecklist
     *            Instance of the updated checklist
     */
    public void updateChecklist(SafetyChecklistReader currentChecklist, SafetyChecklistWriter newChecklist);

    /**
     * Deletes SafetyChecklist of given Id
     * 
     * @param id
     *            id of the checklist
     */
    public void removeChecklist(int id);

    /** Gets all checklists */
    public List<SafetyChecklist> findAllChecklists();

    /** Gets all checklists not marked as deleted */
    public List<SafetyChecklist> findAllChecklistsNotDeleted();

    /**
     * Takes a long unit id like the other unit methods and declares NoVehicleTypeException. This
     * declaration must match the local view's, since both describe the same bean.
     */
    public SafetyChecklist findChecklistForUnit(long unitId) throws NoVehicleTypeException;

    /** Find checklists for VehicleType */
    public List<SafetyChecklist> findChecklistsForVehicleType(int vid);

    /**
     * Find all checklists which contain the given question
     *
     * @param questionId
     *            Id of the question
     * @return list of checklists
     */
    public List<SafetyChecklist> findChecklistsForQuestion(int questionId);

    /** Gets the checklist with the given Id */
    public SafetyChecklist findChecklistById(int id);

    /** Gets the unit's checklist content as plaintext */
    public String getPlainChecklistContent(long unitId) throws UnknownSafetyChecklistException;
}
