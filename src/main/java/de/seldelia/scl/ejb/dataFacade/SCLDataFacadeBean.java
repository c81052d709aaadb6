package de.seldelia.scl.ejb.dataFacade;

import de.seldelia.ejb.annotations.tags.Business;
import de.seldelia.ejb.annotations.tags.JndiLocalBinding;
import de.seldelia.ejb.annotations.tags.JndiRemoteBinding;
import de.seldelia.scl.datamodel.Question;
import de.seldelia.scl.datamodel.Response;
import de.seldelia.scl.datamodel.SafetyChecklist;
import de.seldelia.scl.datamodel.Unit;
import de.seldelia.scl.datamodel.VehicleType;
import de.seldelia.scl.datamodel.interfaces.readers.QuestionReader;
import de.seldelia.scl.datamodel.interfaces.readers.SafetyChecklistReader;
import de.seldelia.scl.datamodel.interfaces.readers.VehicleTypeReader;
import de.seldelia.scl.datamodel.interfaces.writers.SafetyChecklistWriter;
import de.seldelia.scl.datamodel.interfaces.writers.VehicleTypeWriter;
import de.seldelia.scl.ejb.dataFacade.util.SafetyChecklistComperator;
import de.seldelia.scl.ejb.exceptions.NoVehicleTypeException;
import de.seldelia.scl.ejb.exceptions.UnknownQuestionException;
import de.seldelia.scl.ejb.exceptions.UnknownSafetyChecklistException;
import de.seldelia.scl.ejb.exceptions.VehicleTypeReferencedException;
import de.seldelia.scl.ejb.transfer.InfomanTransferProtocol;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.ejb.Local;
import javax.ejb.Remote;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This the main application facade to the data base of the SCl (SafetyCheckList) application.
 * It provides methods for the daily application usage as well as for Web UI usage.
 */
@Stateless(name = "SCLDataFacadeBean")
@Local({ SCLDataFacadeLocal.class })
@Remote({ SCLDataFacadeRemote.class })
@JndiLocalBinding(localJndiBinding = "scl/SCLDataFacade")
@JndiRemoteBinding(remoteJndiBinding = "scl/SCLDataFacade")
public class SCLDataFacadeBean implements SCLDataFacadeLocal, SCLDataFacadeRemote {

	private static final Log log = LogFactory.getLog(SCLDataFacadeBean.class);

	@PersistenceContext(unitName = "scl")
	private EntityManager entityManager = null;

	private ResponseDAO responseDAO;

	private QuestionDAO questionDAO;

	private VehicleTypeDAO vehicleTypeDAO;

	private SafetyChecklistDAO safetyChecklistDAO;

	private UnitDAO unitDAO;

	private InfomanTransferProtocol transferProtocol = null;

	// The DAOs are built here rather than in a field initialiser because the EntityManager is
	// injected only after construction. All DAOs share that one container-managed entity manager.
	@PostConstruct
	private void initImpl() {
		questionDAO = QuestionDAO.newInstance(entityManager);
		responseDAO = ResponseDAO.newInstance(entityManager);
		vehicleTypeDAO = VehicleTypeDAO.newInstance(entityManager);
		safetyChecklistDAO = SafetyChecklistDAO.newInstance(entityManager);
		unitDAO = UnitDAO.newInstance(entityManager);
		transferProtocol = new InfomanTransferProtocol(this);
	}

	// begin question management
	@Override
	@Business(viewType = "local")
	public Question createQuestion(Question question) {
		questionDAO.createEntity(question);
		return question;
	}

	@Override
	@Business(viewType = "both")
	public void removeQuestion(int id) throws UnknownQuestionException {
		// Removal is a soft delete. The row stays and only the deleted flag changes.
		Question question = questionDAO.findByPrimaryKey(id);
		if (question != null) {
			question.setDeleted(true);
			// update the checklists where the question was assigned
			List<SafetyChecklist> safetyChecklists = question.getSafetyChecklists();
			if (safetyChecklists != null) {
				// copyAndDeleteChecklist persists a copy and closes the old checklist at the
				// current time. Each live checklist holding the question therefore gets a successor;
				// checklists already deleted are history and stay as they are.
				for (SafetyChecklist oldChecklist :safetyChecklists) {
					if (oldChecklist.isDeleted())
						continue;
					// only the checklist appears to be a new one ....
					// all related units recieve the new checklist the next time they request new checklists
					SafetyChecklist newChecklist = copyAndDeleteChecklist(oldChecklist);
					// the question will no longer appear in the new checklist
					List<Question> questions = newChecklist.getQuestions();
					// The copy owns a new ArrayList, so this removal leaves the old checklist's
					// question list untouched.
					questions.remove(question);
					// the validity most not happen in the past
					if (newChecklist.getBeginTime() < System.currentTimeMillis())
						newChecklist.setBeginTime(System.currentTimeMillis());

					createChecklist(newChecklist);
				}
			}
		} else {
			log.warn("question with id " + id + " could not be deleted");
			throw new UnknownQuestionException("Unkown Question: " + id);
		}
	}

	@Override
	@Business(viewType = "both")
	public void updateQuestion(int oldQuestionId, Question updatedQuestion) {
		// An unknown id gives null here, so the next line throws a NullPointerException rather
		// than UnknownQuestionException.
		Question oldQuestion = findQuestionById(oldQuestionId);
		// The old question is kept but flagged, and the updated one is stored as a separate
		// entity.
		oldQuestion.setDeleted(true);
		createQuestion(updatedQuestion);
		List<SafetyChecklist> safetyChecklists = oldQuestion.getSafetyChecklists();
		if (safetyChecklists != null) {
			for (SafetyChecklist oldChecklist :safetyChecklists) {
				// As in removeQuestion, deleted checklists are history and get no clone.
				if (oldChecklist.isDeleted())
					continue;
				// cloneChecklist persists nothing. createChecklist below stores the clone only
				// after the question swap, so it is saved with the updated question.
				SafetyChecklist clonedChecklist = cloneChecklist(oldChecklist);
				clonedChecklist.getQuestions().remove(oldQuestion);
				clonedChecklist.getQuestions().add(updatedQuestion);
				oldChecklist.setDeleted(true);
				createChecklist(clonedChecklist);
			}
		}
	}

	@Override
	@Business(viewType = "local")
	public void removeSafetyChecklist(int checklistId) throws UnknownSafetyChecklistException {
		SafetyChecklist checklist = safetyChecklistDAO.findByPrimaryKey(checklistId);
		if (checklist != null) {
			checklist.setDeleted(true);
			// for later validation mark it as *all vehicle type checklist*
			checklist.setVehicleType(null);
			// The checklist stops being valid from this moment.
			checklist.setEndTime(System.currentTimeMillis());
		} else
			throw new UnknownSafetyChecklistException("Unkown SafetyChecklist: " + checklistId);
	}

	@Override
	@Business(viewType = "local")
	public List<SafetyChecklist> getChecklistsOfQuestion(int questionId) throws UnknownQuestionException {
		Question question = questionDAO.findByPrimaryKey(questionId);
		if (question != null)
			return question.getSafetyChecklists();
		throw new UnknownQuestionException("Unkown question: " + questionId);
	}
	// end question management

	@Override
	@Business(viewType = "local")
	public SafetyChecklist createChecklist(SafetyChecklist checklist) {
		safetyChecklistDAO.createEntity(checklist);
		return checklist;
	}

	// begin find methods for API facade
	/**
	 * 
	 * @return List of all available questions.
	 */
	@Override
	@Business(viewType = "both")
	public List<Question> findAllQuestions() {
		// Includes questions flagged deleted. findAllQuestionsNotDeleted gives the live set.
		return questionDAO.findAll();
	}

	@Override
	@Business(viewType = "both")
	public List<Question> findAllQuestionsNotDeleted() {
		return questionDAO.findAllNotDeleted();
	}

	@Override
	@Business(viewType = "both")
	public Question findQuestionById(int id) {
		return questionDAO.findByPrimaryKey(id);
	}

	@Override
	@Business(viewType = "both")
	public List<Response> findResponseByQuestionId(int questionId) {
		// Stays null for an unknown question, so callers must tell null apart from an empty list.
		List<Response> responses = null;
		Question question = findQuestionById(questionId);
		if (question != null)
			responses = question.getResponses();
		return responses;
	}
	// end find methods for API facade

	@Override
	@Business(viewType = "local")
	public VehicleType createVehicleType(VehicleType vehicleType) {
		vehicleTypeDAO.createEntity(vehicleType);
		return vehicleType;
	}

	/**
	 * remove a certain vehicle type from database. Prerequisite is that there
	 * must be no references to this vehicle type at checklist or unit entities
	 * 
	 * @param vehicleTypeID
	 * @throws NoVehicleTypeException
	 * @throws VehicleTypeReferencedException
	 */
	@Override
	@Business(viewType = "local")
	public void removeVehicleType(int vehicleTypeID) throws NoVehicleTypeException, VehicleTypeReferencedException {
		VehicleType vehicleType = vehicleTypeDAO.findByPrimaryKey(vehicleTypeID);
		if (vehicleType != null) {
			List<Unit> units = vehicleType.getUnits();
			List<SafetyChecklist> checklists = vehicleType.getSafetyChecklists();
			// This is a hard delete. It is allowed only when no units remain and every linked
			// checklist counts as deleted. For example, 3 checklists with a deleted count of 3
			// pass, while 3 with a count of 2 throw.
			if (units.size() == 0 && (checklists.size() == vehicleType.getDeletedChecklistCount())) {
				// The deleted checklists still refer to the type, so they are unlinked first.
				for (SafetyChecklist checklist : checklists)
					checklist.setVehicleType(null);
				vehicleTypeDAO.removeEntity(vehicleType);
			} else
				throw new VehicleTypeReferencedException(
						"VehicleType is still referenced by units or checklists.");
		} else
			throw new NoVehicleTypeException(
					"VehicleType not found: " + vehicleTypeID);
	}

	/**
	 * marks the old vehicle type as deleted and stores the new one
	 */
	@Override
	@Business(viewType = "both")
	public VehicleType updateVehicleType(VehicleTypeReader vehicleTypeold,
			VehicleTypeWriter vehicleTypenew) {
		// An id with no row gives null and a NullPointerException on the next line. vehicleTypenew
		// must really be a VehicleType, or the casts below throw ClassCastException.
		VehicleType vehicleType = vehicleTypeDAO
				.findByPrimaryKey(vehicleTypeold.getId());
		List<SafetyChecklist> sclList = vehicleType.getSafetyChecklists();

		//update vehicle type, set it deleted
		vehicleType.setDeleted(true);

		//create vehicle type as a new object
		createVehicleType((VehicleType) vehicleTypenew);
		//deleted safety checklist link to vehicleType
		if (sclList != null) {
			Iterator<SafetyChecklist> it = sclList.iterator();
			while (it.hasNext()) {
				SafetyChecklist oldKL = it.next();
				SafetyChecklist newKL = cloneChecklist(oldKL);
				newKL.setVehicleType((VehicleType) vehicleTypenew);
				createChecklist(newKL);
			}
		}
		return (VehicleType) vehicleTypenew;
	}

	/**
	 * create a new unit entity
	 */
	@Override
	@Business(viewType = "both")
	public Unit createUnit(Unit unit) {
		unitDAO.createEntity(unit);
		return unit;
	}

	/**
	 * removes a unit from a vehicle type, if both exist and are linked to each
	 * other
	 */
	@Override
	@Business(viewType = "both")
	public void removeUnitFromVehicleType(long unitId, VehicleTypeReader vehicleType) throws NoVehicleTypeException {
		if (vehicleType == null) {
			throw new NoVehicleTypeException("No vehicle type found.");
		}

		VehicleType vehicle = vehicleTypeDAO
				.findByPrimaryKey(vehicleType.getId());
		if (vehicle != null) {
			// The position is counted next to the iterator so the unit can be removed by index
			// after the loop. Only the first match is removed.
			int index = 0;
			boolean unitFound = false;
			List<Unit> units = vehicle.getUnits();
			Iterator<Unit> it = units.iterator();
			while (it.hasNext()) {
				Unit unit = it.next();
				if (unit.getUnitId() == unitId) {
					unitFound = true;
					break;
				} else
					index++;
			}

			// An unknown unit id changes nothing and throws nothing.
			if (unitFound) {
				// With an int argument this is List.remove(int), which removes by position and not
				// by object.
				units.remove(index);
				// if the unit isn't needed anymore remove it from database to avoid trash
				removeUnit(unitId);
				vehicleTypeDAO.updateEntity(vehicle);
			}
		} else
			throw new NoVehicleTypeException("No matching vehicle type found.");
	}

	/**
	 * Remove a certain unit from database. Prerequisite is no reference to the
	 * current "to be removed" unit entity from other entities like checklists
	 * to avoid orphaned trash
	 */
	@Override
	@Business(viewType = "both")
	public void removeUnit(long unitId) {
		// An unknown id only logs a warning and raises no exception.
		Unit unit = unitDAO.findByPrimaryKey(unitId);
		if (unit != null)
			unitDAO.removeEntity(unit);
		else
			log.warn("Unkown unit to remove: " + unitId);
	}

	@Override
	@Business(viewType = "both")
	public List<VehicleType> findAllVehicleTypes() {
		// Despite the name, vehicle types flagged deleted are left out.
		return vehicleTypeDAO.findAllNotDeleted();
	}

	/**
	 * Find a certain vehicle type by its id.
	 */
	@Override
	@Business(viewType = "both")
	public VehicleType findVehicleTypeById(int id) {
		return vehicleTypeDAO.findByPrimaryKey(id);
	}

	/**
	 * Find vehicle type(s) by its name. There may be more than 1 vehicle type
	 * with same name.
	 */
	@Override
	@Business(viewType = "both")
	public List<VehicleType> findVehicleTypeByName(String vehicleTypeName) {
		return vehicleTypeDAO.findByName(vehicleTypeName);
	}

	@Override
	@Business(viewType = "both")
	public Response findResponseById(int id) {
		return responseDAO.findByPrimaryKey(id);
	}

	@Override
	@Business(viewType = "both")
	public List<Unit> findUnitsForVehicleType(int vehicleTypeId) {
		return unitDAO.findUnitsForVehicleType(vehicleTypeId);
	}

	/**
	 * It is only possible to connect an unit number to a vehicle type, if the
	 * given vehicle type is existing. If the unit wasn't found in database then
	 * it will be a new instance. Runs in a new transaction.
	 */
	@Override
	@Business(viewType = "both")
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public void addUnitToVehicleType(long unitId, VehicleTypeReader vehicleType) throws NoVehicleTypeException {
		// Because of REQUIRES_NEW, the link and any newly created unit commit on their own. A
		// later rollback in the caller does not undo them.
		if (vehicleType == null) {
			throw new NoVehicleTypeException(
					"No matching vehicle type found.");
		}

		// a unit id of 0 is ignored, otherwise a new Unit would be added to the VehicleType
		if (unitId != 0) {

			// simply get the VehicleType with ID
			VehicleType type = vehicleTypeDAO.findByPrimaryKey(vehicleType.getId());
			// This is reached only for a nonzero unitId. With 0 the method returns without
			// checking that the type exists.
			if (type == null) {
				throw new NoVehicleTypeException(
						"No matching vehicle type found.");
			}

			// An unknown unit id creates the unit here, using the given id as its unit id.
			Unit unit = unitDAO.findByPrimaryKey(unitId);
			if (unit == null) {
				unit = new Unit();
				unit.setUnitId(unitId);
				createUnit(unit);
			}
			type.addUnit(unit);
		}
	}

	@Override
	@Business(viewType = "both")
	public VehicleType findVehicleTypeForUnit(long unitId) {
		return vehicleTypeDAO.findVehicleTypeForUnit(unitId);
	}

	@Override
	@Business(viewType = "both")
	public void updateChecklist(SafetyChecklistReader oldc, SafetyChecklistWriter newChecklist) {
		// An unknown old id ends in a NullPointerException on the next line. newChecklist must
		// really be a SafetyChecklist, or the casts below throw ClassCastException.
		SafetyChecklist oldChecklist = findChecklistById(oldc.getId());
		oldChecklist.setDeleted(true);
		oldChecklist.setEndTime(System.currentTimeMillis());

		// persist the new checklist
		createChecklist((SafetyChecklist) newChecklist);

		// move the questions' references from the old to the new checklist
		List<Question> questions = oldChecklist.getQuestions();
		// Only the questions' back-references change here. The new checklist's own question list
		// is whatever the caller set.
		Iterator<Question> it = questions.iterator();
		while (it.hasNext()) {
			QuestionReader question = it.next();
			question.getSafetyChecklistReaders().remove(oldChecklist);
			question.getSafetyChecklistReaders().add((SafetyChecklist) newChecklist);
		}
	}

	/**
	 * set a checklist flag "deleted" and 
	 * update checklist field "end time" with current epoch time 
	 */
	@Override
	@Business(viewType = "both")
	public void removeChecklist(int id) {
		// Unlike removeSafetyChecklist, the vehicle type link is kept. An unknown id ends in a
		// NullPointerException on the next line.
		SafetyChecklist checklist = safetyChecklistDAO.findByPrimaryKey(id);

		checklist.setDeleted(true);
		checklist.setEndTime(System.currentTimeMillis());
	}

	/**
	 * In case that there is a *new* version of an outdated checklist
	 * it looks like that the most related units will get a
	 * *new* checklist just bacause of an update
	 * @param oldChecklist
	 * @return newChecklist
	 */
	private SafetyChecklist copyAndDeleteChecklist(SafetyChecklist oldChecklist) {
		// the three counts should be equal
		log.warn("HeyHeyHey:------" + oldChecklist.getQuestionsCount() + " - " + oldChecklist.getQuestions().size() + " -  " + oldChecklist.getQuestionReaders().size());
		// Fields are copied one by one, and begin and end times are not copied, so the copy starts
		// with SafetyChecklist's defaults. A field added to SafetyChecklist must be added here and
		// in cloneChecklist. The deleted flag is copied too, so copying an already deleted
		// checklist yields a deleted copy.
		SafetyChecklist newChecklist = new SafetyChecklist();
		newChecklist.setCompletionType(oldChecklist.getCompletionType());
		newChecklist.setDeleted(oldChecklist.isDeleted());
		newChecklist.setDescription(oldChecklist.getDescription());

		// conversion: list to list
		// also in cloneChecklist
		List<Question> questionsIn = new ArrayList<Question>();
		Iterator<Question> it = oldChecklist.getQuestions().iterator();
		while (it.hasNext()) {
			questionsIn.add(it.next());
		}
		newChecklist.setQuestions(questionsIn);

		newChecklist.setForceDriverInspection(oldChecklist.isForceDriverInspection());
		newChecklist.setInspectionDuration(oldChecklist.getInspectionDuration());
		newChecklist.setInspectionInterval(oldChecklist.getInspectionInterval());
		newChecklist.setName(oldChecklist.getName());
		newChecklist.setRandomOrder(oldChecklist.isRandomOrder());

		newChecklist.setVehicleType(oldChecklist.getVehicleType());

		//create the new entity
		this.safetyChecklistDAO.createEntity(newChecklist);

		// set the old entity as historical value
		oldChecklist.setDeleted(true);
		oldChecklist.setEndTime(System.currentTimeMillis());
		return newChecklist;
	}

	/**
	 * In case that there is a *new* question which is related to an outdated checklist
	 * it looks like that the old checklist will be used as a *clone* and 
	 * references to a new questionId.
	 * @param oldChecklist
	 * @return newChecklist
	 */
	private SafetyChecklist cloneChecklist(SafetyChecklist oldChecklist) {
		// Same field copy as copyAndDeleteChecklist, but nothing is persisted and the old
		// checklist is left as it is. The caller must persist the clone.
		SafetyChecklist newChecklist = new SafetyChecklist();
		newChecklist.setCompletionType(oldChecklist.getCompletionType());
		newChecklist.setDeleted(oldChecklist.isDeleted());
		newChecklist.setDescription(oldChecklist.getDescription());
		newChecklist.setForceDriverInspection(oldChecklist.isForceDriverInspection());
		newChecklist.setInspectionDuration(oldChecklist.getInspectionDuration());
		newChecklist.setInspectionInterval(oldChecklist.getInspectionInterval());
		newChecklist.setName(oldChecklist.getName());

		// conversion: list to list
		// also in copyAndDeleteChecklist
		List<Question> questionsIn = new ArrayList<Question>();
		Iterator<Question> it = oldChecklist.getQuestions().iterator();
		while (it.hasNext()) {
			questionsIn.add(it.next());
		}
		newChecklist.setQuestions(questionsIn);

		newChecklist.setRandomOrder(oldChecklist.isRandomOrder());
		newChecklist.setVehicleType(oldChecklist.getVehicleType());
		return newChecklist;
	}

	@Override
	@Business(viewType = "both")
	public List<SafetyChecklist> findAllChecklists() {
		return safetyChecklistDAO.findAll();
	}

	@Override
	@Business(viewType = "both")
	public List<SafetyChecklist> findAllChecklistsNotDeleted() {
		return safetyChecklistDAO.findAllNotDeleted();
	}

	@Override
	@Business(viewType = "both")
	public SafetyChecklist findChecklistForUnit(long unitId) throws NoVehicleTypeException {
		// get vehicle type by unit number
		VehicleType vehicleType = vehicleTypeDAO.findVehicleTypeForUnit(unitId);
		if (vehicleType != null) {
			// With 0 checklists the result is null and with 1 it is returned unchanged. With more,
			// validateChecklists may flag and detach entries, so this lookup can modify stored
			// data.
			List<SafetyChecklist> checkLists = safetyChecklistDAO.findByVehicleType(vehicleType.getId());
			if (checkLists.size() == 0)
				return null;
			if (checkLists.size() == 1)
				return checkLists.get(0);
			log.warn("There are more than 1 safety checklists for unit " + unitId);
			return validateChecklists(checkLists);
		} else
			throw new NoVehicleTypeException("No vehicle type or unit: " + unitId);
	}

	/**
	 * In case that there were more than 1 checklist 
	 * (old and new one) validate it and re-mark the wrong
	 * dated older checklist as *deleted*. It is possibly
	 * that both of them has changes regarding the list of related questions
	 * 
	 * @param checkLists
	 * @return the first checklist not marked as deleted, or null
	 */
	private SafetyChecklist validateChecklists(List<SafetyChecklist> checkLists) {
		log.debug("Start validation of checklist. More than on checklist found for a unit.");
		log.debug("Some checklists mybe outdated");

		// The pass below compares each entry only with its predecessor in this comparator's order.
		Collections.sort(checkLists, new SafetyChecklistComperator());

		long lastBegin = 0l;
		long lastEnd = 0l;
		int lastIndex = 0;
		// An empty list would make list[0] throw ArrayIndexOutOfBoundsException.
		// findChecklistForUnit calls this only with two or more entries.
		SafetyChecklist[] list = checkLists.toArray(new SafetyChecklist[0]);
		if (list.length > 1) {
			// setup the first marker for comparison
			// must exceed the highest begin time value
			// or equally with a end time of 0
			lastBegin = list[0].getBeginTime();
			lastEnd = list[0].getEndTime();
			for (int i = 1; i < list.length; i++) {
				SafetyChecklist elem = list[i];
				// An open predecessor (end 0) that has already begun is closed at the next begin
				// time. For example, A with begin 100 and end 0 followed by B with begin 200 gives
				// A an end of 200, flags it deleted and clears its vehicle type. A predecessor
				// that already has an end time is left alone.
				if (lastEnd == 0 && elem.getBeginTime() > lastBegin && lastBegin < System.currentTimeMillis()) {
					// fix the *still valid* old checklist
					SafetyChecklist deprecated = list[lastIndex];
					// update its end time with the next begin time
					deprecated.setEndTime(elem.getBeginTime());
					// marked as deprecated
					deprecated.setDeleted(true);
					deprecated.setVehicleType(null);
				}
				// setup the marker for next comparison
				lastBegin = elem.getBeginTime();
				lastEnd = elem.getEndTime();
				lastIndex = i;
			}
			// search for the *not deprecated* checklist
			for (int i = 0; i < list.length; i++) {
				if (!list[i].isDeleted())
					return list[i];
			}
			return null;
		} else
			return list[0];
	}

	@Override
	@Business(viewType = "both")
	public List<SafetyChecklist> findChecklistsForVehicleType(int vehicleTypeId) {
		// The current time is passed as the reference instant for the lookup.
		return safetyChecklistDAO.findActiveChecklistByVehicleType(vehicleTypeId, System.currentTimeMillis());
	}

	@Override
	@Business(viewType = "both")
	public List<SafetyChecklist> findChecklistsForQuestion(int questionId) {
		// EntityManager.find returns null for an unknown id, so the next line then throws a
		// NullPointerException.
		Question question = entityManager.find(Question.class, questionId);
		return question.getSafetyChecklists();
	}

	@Override
	@Business(viewType = "both")
	public SafetyChecklist findChecklistById(int id) {
		return safetyChecklistDAO.findByPrimaryKey(id);
	}

	@Override
	@Business(viewType = "both")
	public String getPlainChecklistContent(long unitID) throws UnknownSafetyChecklistException {
		//the method is a direct exposure at interface
		SafetyChecklist safetyChecklist = null;
		// A missing vehicle type is only logged. It then surfaces as
		// UnknownSafetyChecklistException, the same exception used when no checklist exists.
		try {
			safetyChecklist = findChecklistForUnit(unitID);
		} catch (NoVehicleTypeException ex) {
			log.warn("No vehicle type assigned to unit: " + unitID);
		}
		if (safetyChecklist != null)
			return transferProtocol.mapSafetyChecklist(safetyChecklist);
		else
			throw new UnknownSafetyChecklistException("No SafetyChecklist for unit: " + unitID);
	}

}
