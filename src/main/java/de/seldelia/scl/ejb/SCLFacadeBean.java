/*
 * Stateless session bean that serves safety checklists, questions, vehicle types, unit assignments
 * and inspection data to local and remote clients. Most methods pass straight through to the
 * injected data facade or inspection facade, or to readers from DataImportFactory, and copy entity
 * lists into reader lists; some first load lazy Hibernate collections. Changes that alter what a
 * unit should receive (checklist, question and unit-to-vehicle-type edits, and concerns cleared on
 * the web) end in markUnitForUpdate or markUnitForUpdateInFuture. Those calls flag the unit
 * through the update adapter, build the content through getTaskContent, and queue one datasync
 * task per unit through createUpdateTask. The factories and transfer protocol are null until
 * initImpl runs after injection, so every method that uses them depends on it.
 */
package de.seldelia.scl.ejb;

import de.seldelia.domain.values.datasync.DatasyncMetainfoValue;
import de.seldelia.domain.values.datasync.DatasyncResourceValue;
import de.seldelia.domain.values.datasync.DatasyncTaskValue;
import de.seldelia.ejb.annotations.tags.Business;
import de.seldelia.ejb.annotations.tags.JndiLocalBinding;
import de.seldelia.ejb.annotations.tags.JndiRemoteBinding;
import de.seldelia.scl.datamodel.Question;
import de.seldelia.scl.datamodel.Response;
import de.seldelia.scl.datamodel.SafetyChecklist;
import de.seldelia.scl.datamodel.Unit;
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
import de.seldelia.scl.ejb.dataFacade.DataTemplateFactory;
import de.seldelia.scl.ejb.dataFacade.IDataTemplateFactory;
import de.seldelia.scl.ejb.dataFacade.SCLDataFacadeLocal;
import de.seldelia.scl.ejb.dataImportAdapter.DataImportFactory;
import de.seldelia.scl.ejb.dataImportAdapter.interfaces.IDatasync;
import de.seldelia.scl.ejb.exceptions.NoVehicleTypeException;
import de.seldelia.scl.ejb.exceptions.UnknownQuestionException;
import de.seldelia.scl.ejb.exceptions.UnknownSafetyChecklistException;
import de.seldelia.scl.ejb.exceptions.UnkownConcernException;
import de.seldelia.scl.ejb.inspectionFacade.SCLInspectionFacadeLocal;
import de.seldelia.scl.ejb.transfer.InfomanTransferProtocol;
import de.seldelia.wwt.datamodel.unit.model.UnitModel;
import de.seldelia.wwt.logic.web.common.dataSelection.ReportSelectionDTO;
import de.seldelia.wwt.logic.web.common.dataSelection.UnitReportSelectionDTO;
import de.seldelia.wwt.logic.web.common.helper.UnitListFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.ejb.EJB;
import javax.ejb.Local;
import javax.ejb.Remote;
import javax.ejb.Stateless;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Hibernate;

@Stateless(name = "SCLFacade")
@Remote(SCLFacadeRemote.class)
@Local(SCLFacadeLocal.class)
@JndiLocalBinding(localJndiBinding = "scl/SCLFacade")
@JndiRemoteBinding(remoteJndiBinding = "scl/SCLFacade")
public class SCLFacadeBean implements SCLFacadeLocal, SCLFacadeRemote {

    private static final Log log = LogFactory.getLog(SCLFacadeBean.class);

    /**
     * Action values are stored under the "scl.action" metainfo and used as the resource name. They
     * also decide which content getTaskContent puts in the task.
     */
    private static final String SCL_UPDATE = "scl_update";

    private static final String SCL_CONCERN_CLEAR = "scl_clear";

    /**
     * Identifier written into every datasync task that createUpdateTask builds.
     */
    private static final String DATASYNC_TASK_ID = "SCL";

    /**
     * Maximum retry count set on every queued datasync task.
     */
    private static final int DATASYNC_RETRY = 10;

    @EJB
    private SCLDataFacadeLocal dataFacadeBeanLocal;

    @EJB
    private SCLInspectionFacadeLocal inspectionFacadeBeanLocal;

    /**
     * This field and the next two stay null until initImpl runs.
     */
    private IDataTemplateFactory dataTemplateFactory = null;

    private DataImportFactory dataImportFactory = null;

    private InfomanTransferProtocol transferProtocol = null;

    /**
     * Runs after the container has injected both facades, which matters because the transfer
     * protocol is built with the data facade and would otherwise receive null.
     */
    @PostConstruct
    public void initImpl() {
        dataTemplateFactory = new DataTemplateFactory();
        dataImportFactory = DataImportFactory.getInstance();
        transferProtocol = new InfomanTransferProtocol(dataFacadeBeanLocal);
    }

    @Override
    @Business(viewType = "both")
    public IDataTemplateFactory getDataTemplateFactory() {
        return dataTemplateFactory;
    }

    @Override
    @Business(viewType = "both")
    public QuestionReader createQuestion(QuestionWriter question) {

        // The writer must really be a Question, or the cast throws ClassCastException before
        // anything is stored.
        return dataFacadeBeanLocal.createQuestion((Question) question);
    }

    @Override
    @Business(viewType = "both")
    public void removeQuestion(int id) throws UnknownQuestionException, UnknownSafetyChecklistException {

        // The question is looked up by id only after the removal call. The vehicle types of its
        // checklists then decide which units are marked, so each unit of each such type gets its
        // own update task.
        dataFacadeBeanLocal.removeQuestion(id);
        QuestionReader oldQuestion = dataFacadeBeanLocal.findQuestionById(id);
        List<SafetyChecklistReader> checklists = oldQuestion.getSafetyChecklistReaders();
        Iterator<SafetyChecklistReader> iterator = checklists.iterator();
        while (iterator.hasNext()) {
            SafetyChecklistReader safetyChecklistReader = iterator.next();
            VehicleTypeReader vehicleType = safetyChecklistReader.getVehicleType();
            markUnitsForUpdate(vehicleType, SCL_UPDATE);
        }
    }

    @Override
    @Business(viewType = "both")
    public void updateQuestion(QuestionReader oldQuestion, QuestionWriter newQuestion) throws UnknownSafetyChecklistException {
        log.debug("update question: " + oldQuestion.getName() + " ID: " + oldQuestion.getId());
        // The writer must be a Question instance for this cast to work.
        dataFacadeBeanLocal.updateQuestion(oldQuestion.getId(), (Question) newQuestion);
        // Checklists are looked up by the old question's id after the update, and every unit of
        // every vehicle type that uses them is marked for an immediate update.
        List<SafetyChecklistReader> checklists = findChecklistsForQuestion(oldQuestion.getId());
        Iterator<SafetyChecklistReader> it = checklists.iterator();
        while (it.hasNext()) {
            SafetyChecklistReader checklistold = it.next();
            VehicleTypeReader vehicleType = checklistold.getVehicleType();
            markUnitsForUpdate(vehicleType, SCL_UPDATE);
        }
    }

    @Override
    @Business(viewType = "both")
    public List<QuestionReader> findAllQuestions() {
        List<Question> questionList = dataFacadeBeanLocal.findAllQuestions();
        List<QuestionReader> readers = new ArrayList<QuestionReader>();
        Iterator<Question> iterator = questionList.iterator();
        while (iterator.hasNext()) {
            Question question = iterator.next();
            // Loads the lazy checklist collection while the persistence session is still open, so
            // callers can read it after the bean method returns.
            Hibernate.initialize(question.getSafetyChecklistReaders());
            readers.add(question);
        }
        return readers;
    }

    @Override
    @Business(viewType = "both")
    public List<ResponseReader> findResponseByQuestionId(int questionId) {
        List<ResponseReader> responses = new ArrayList<ResponseReader>();
        List<Response> responseList = dataFacadeBeanLocal.findResponseByQuestionId(questionId);
        // A null result from the data facade gives an empty list, never null.
        if (responseList != null) {
            Iterator<Response> iterator = responseList.iterator();
            while (iterator.hasNext()) {
                responses.add(iterator.next());
            }
        }
        return responses;
    }

    @Override
    @Business(viewType = "both")
    public List<QuestionReader> findAllQuestionsNotDeleted() {
        List<Question> questionList = dataFacadeBeanLocal.findAllQuestionsNotDeleted();
        List<QuestionReader> readers = new ArrayList<QuestionReader>();
        Iterator<Question> iterator = questionList.iterator();
        while (iterator.hasNext()) {
            Question question = iterator.next();
            // Responses and checklists are both initialised so the returned questions can be read
            // without an open session.
            Hibernate.initialize(question.getResponses());
            Hibernate.initialize(question.getSafetyChecklists());
            readers.add(question);
        }
        return readers;
    }

    @Override
    @Business(viewType = "both")
    public VehicleTypeReader createVehicleType(VehicleTypeWriter sclVehicleType) {

        // The writer must be a VehicleType instance for this cast.
        return dataFacadeBeanLocal.createVehicleType((VehicleType) sclVehicleType);
    }

    @Override
    @Business(viewType = "both")
    public void removeVehicleType(int id) throws Exception {

        dataFacadeBeanLocal.removeVehicleType(id);
    }

    @Override
    @Business(viewType = "both")
    public VehicleTypeReader updateVehicleType(VehicleTypeReader vehicleTypeold, VehicleTypeWriter vehicleType) {
        return dataFacadeBeanLocal.updateVehicleType(vehicleTypeold, vehicleType);
    }

    @Override
    @Business(viewType = "both")
    public List<VehicleTypeReader> findAllVehicleTypes() {
        List<VehicleType> list = dataFacadeBeanLocal.findAllVehicleTypes();
        List<VehicleTypeReader> readers = new ArrayList<VehicleTypeReader>();
        Iterator<VehicleType> iterator = list.iterator();
        while (iterator.hasNext()) {
            readers.add(iterator.next());
        }
        return readers;
    }

    @Override
    @Business(viewType = "both")
    public List<UnitReader> findUnitsForVehicleType(int vehicleTypeId) {
        // The data facade's units are copied into a new list of readers, and the copy is returned.
        List<Unit> list = dataFacadeBeanLocal.findUnitsForVehicleType(vehicleTypeId);
        List<UnitReader> readers = new ArrayList<UnitReader>();
        Iterator<Unit> iterator = list.iterator();
        while (iterator.hasNext()) {
            readers.add(iterator.next());
        }
        return readers;
    }

    @Override
    @Business(viewType = "both")
    public VehicleType findVehicleTypeForUnit(long unitId) {
        return dataFacadeBeanLocal.findVehicleTypeForUnit(unitId);
    }

    @Override
    @Business(viewType = "both")
    public void addUnitToVehicleType(long unitId, VehicleTypeReader vehicleType) throws NoVehicleTypeException,
            UnknownSafetyChecklistException {

        // The assignment is changed first. Marking then reads the unit's checklist content after
        // the change and queues an immediate task.
        dataFacadeBeanLocal.addUnitToVehicleType(unitId, vehicleType);
        markUnitForUpdate(unitId, SCL_UPDATE);
    }

    @Override
    @Business(viewType = "both")
    public void removeUnitFromVehicleType(long unitId, VehicleTypeReader vehicleType) throws NoVehicleTypeException,
            UnknownSafetyChecklistException {

        // As in addUnitToVehicleType, the unit is marked only after the link is removed, so its
        // task content is read afterwards.
        dataFacadeBeanLocal.removeUnitFromVehicleType(unitId, vehicleType);
        markUnitForUpdate(unitId, SCL_UPDATE);
    }

    @Override
    @Business(viewType = "both")
    public SafetyChecklistReader createChecklist(SafetyChecklistWriter checklist) throws UnknownSafetyChecklistException {
        // The checklist is cast to SafetyChecklist, so the writer must be one. Without a vehicle
        // type no unit is marked.
        SafetyChecklistReader checklistReader = dataFacadeBeanLocal.createChecklist((SafetyChecklist) checklist);
        VehicleTypeReader vehicleType = checklistReader.getVehicleType();
        if (vehicleType != null) {
            // A begin time equal to or after now schedules the tasks from that time. For example,
            // a checklist starting one hour ahead yields tasks valid from that instant, while one
            // that began yesterday is sent at once with valid-from 0.
            if (checklistReader.getBeginTime() >= System.currentTimeMillis()) {
                markUnitsForUpdateInFuture(vehicleType, checklistReader.getBeginTime(), SCL_UPDATE);
            } else {
                markUnitsForUpdate(vehicleType, SCL_UPDATE);
            }
        }
        return checklistReader;
    }

    @Override
    @Business(viewType = "both")
    public void removeSafetyChecklist(int checklistId) throws UnknownSafetyChecklistException {
        // The vehicle type is read before removal, which unlinks it, so it is still known for
        // marking units afterwards. An unknown id is rejected before anything is removed.
        SafetyChecklistReader checklist = getChecklistById(checklistId);
        if (checklist == null) {
            throw new UnknownSafetyChecklistException("Checklist ID unkown" + checklistId);
        }
        VehicleTypeReader vehicleType = checklist.getVehicleType();
        dataFacadeBeanLocal.removeSafetyChecklist(checklistId);
        markUnitsForUpdate(vehicleType, SCL_UPDATE);
    }

    @Override
    @Business(viewType = "both")
    public void updateChecklist(SafetyChecklistReader checklistold, SafetyChecklistWriter checklistnew) throws UnknownSafetyChecklistException {
        // Units are found through the old checklist's vehicle type, while the timing uses the new
        // checklist's begin time, by the same rule as in createChecklist.
        log.debug("update checklist: " + checklistold.getName() + " ID: " + checklistold.getId());
        dataFacadeBeanLocal.updateChecklist(checklistold, checklistnew);
        VehicleTypeReader vehicleType = checklistold.getVehicleType();
        // The writer must be a SafetyChecklist for this cast.
        SafetyChecklist newChecklist = (SafetyChecklist) checklistnew;
        if (newChecklist.getBeginTime() >= System.currentTimeMillis()) {
            markUnitsForUpdateInFuture(vehicleType, newChecklist.getBeginTime(), SCL_UPDATE);
        } else {
            markUnitsForUpdate(vehicleType, SCL_UPDATE);
        }
    }

    /**
     * Builds one datasync task for a unit: client id is the unit, identifier DATASYNC_TASK_ID,
     * retry limit DATASYNC_RETRY, and one metainfo "scl.action" holding the update type. It also
     * adds one resource named after the update type that holds the content. The task and its
     * resource share the same valid-from time.
     */
    private void createUpdateTask(long unitId, String updateType, long validTime, String content) {
        DatasyncTaskValue taskValue = new DatasyncTaskValue();
        taskValue.setClientId(unitId);
        taskValue.setIdentifier(DATASYNC_TASK_ID);
        taskValue.setMaxRetry(DATASYNC_RETRY);
        taskValue.setValidFrom(validTime);
        ArrayList<DatasyncMetainfoValue> metaInfos = new ArrayList<DatasyncMetainfoValue>();
        DatasyncMetainfoValue metainfoValue = new DatasyncMetainfoValue();
        metainfoValue.setKey("scl.action");
        metainfoValue.setValue(updateType);
        metaInfos.add(metainfoValue);
        taskValue.setMetainfos(metaInfos);
        ArrayList<DatasyncResourceValue> resourceValues = new ArrayList<DatasyncResourceValue>();
        DatasyncResourceValue resourceValue = new DatasyncResourceValue();
        // String.getBytes() with no argument encodes with the platform default charset.
        resourceValue.setResource(content.getBytes());
        resourceValue.setResourceName(updateType);
        resourceValue.setValidFrom(validTime);
        resourceValues.add(resourceValue);
        taskValue.setResources(resourceValues);
        IDatasync datasyncAdapter = dataImportFactory.getDatasyncAdapter();
        datasyncAdapter.createNewTask(taskValue);
    }

    /**
     * Returns null when the unit has no inspection cache. Otherwise the cached inspection and the
     * concern histories of that inspection id are mapped by the transfer protocol.
     */
    private String getClearedConcernsContent(long unitID) {
        String clearedConcerns = null;
        InspectionCacheReader inspectionCache = inspectionFacadeBeanLocal.getInspectionCache(unitID);
        if (inspectionCache != null) {
            List<ConcernHistoryReader> histories = inspectionFacadeBeanLocal.getConcernHistories(inspectionCache.getInspectionId());
            clearedConcerns = transferProtocol.mapClearedConcerns(inspectionCache, histories);
        }
        return clearedConcerns;
    }

    /**
     * A null vehicle type or a null unit list marks nothing. Otherwise each unit of the type is
     * marked one at a time, so N units give N adapter calls and N tasks.
     */
    private void markUnitsForUpdate(VehicleTypeReader vehicleType, String updateType) throws UnknownSafetyChecklistException {
        if (vehicleType != null) {
            List<Unit> units = dataFacadeBeanLocal.findUnitsForVehicleType(vehicleType.getId());
            if (units != null) {
                Iterator<Unit> it = units.iterator();
                while (it.hasNext()) {
                    Unit unit = it.next();
                    markUnitForUpdate(unit.getUnitId(), updateType);
                }
            }
        }
    }

    /**
     * Same walk over the vehicle type's units as markUnitsForUpdate, but each unit is scheduled
     * from validTime.
     */
    private void markUnitsForUpdateInFuture(VehicleTypeReader vehicleType, long validTime, String updateType)
            throws UnknownSafetyChecklistException {
        if (vehicleType != null) {
            List<Unit> units = dataFacadeBeanLocal.findUnitsForVehicleType(vehicleType.getId());
            if (units != null) {
                Iterator<Unit> it = units.iterator();
                while (it.hasNext()) {
                    Unit unit = it.next();
                    markUnitForUpdateInFuture(unit.getUnitId(), validTime, updateType);
                }
            }
        }
    }

    /**
     * The adapter flags the unit first, then the content is built and a task is queued with
     * valid-from 0, whereas markUnitForUpdateInFuture uses a given time.
     */
    private void markUnitForUpdate(long unitId, String updateType) throws UnknownSafetyChecklistException {
        log.debug("Mark unit for SCL update: " + unitId);
        dataImportFactory.getUnitSclUpdateAdapter().markUnitForUpdate(unitId, updateType);
        String newChecklistContent = getTaskContent(unitId, updateType);
        createUpdateTask(unitId, updateType, 0, newChecklistContent);
    }

    /**
     * Same as markUnitForUpdate, but the unit is marked and the task queued from validTime.
     */
    private void markUnitForUpdateInFuture(long unitId, long validTime, String updateType) throws UnknownSafetyChecklistException {
        log.debug("Mark unit for SCL update: " + unitId);
        dataImportFactory.getUnitSclUpdateAdapter().markUnitForUpdateInFuture(unitId, validTime, updateType);
        createUpdateTask(unitId, updateType, validTime, getTaskContent(unitId, updateType));

    }

    /**
     * Chooses the task content by update type: SCL_UPDATE takes the unit's plain checklist content
     * from the data facade, and SCL_CONCERN_CLEAR takes the cleared-concerns mapping. Any other
     * value leaves the content null. Strings are compared with equals, so updateType must not be
     * null.
     */
    private String getTaskContent(long unitId, String updateType) throws UnknownSafetyChecklistException {
        String newTaskContent = null;
        if (updateType.equals(SCL_UPDATE)) {
            newTaskContent = dataFacadeBeanLocal.getPlainChecklistContent(unitId);
        } else if (updateType.equals(SCL_CONCERN_CLEAR)) {
            newTaskContent = getClearedConcernsContent(unitId);
        }
        return newTaskContent;
    }

    @Override
    @Business(viewType = "both")
    public List<SafetyChecklistReader> findAllChecklists() {
        List<SafetyChecklist> list = dataFacadeBeanLocal.findAllChecklists();
        List<SafetyChecklistReader> readers = new ArrayList<SafetyChecklistReader>();
        Iterator<SafetyChecklist> iterator = list.iterator();
        while (iterator.hasNext()) {
            readers.add(iterator.next());
        }
        return readers;
    }

    @Override
    @Business(viewType = "both")
    public List<SafetyChecklistReader> findAllChecklistsNotDeleted() {
        List<SafetyChecklist> list = dataFacadeBeanLocal.findAllChecklistsNotDeleted();
        List<SafetyChecklistReader> readers = new ArrayList<SafetyChecklistReader>();
        Iterator<SafetyChecklist> iterator = list.iterator();
        while (iterator.hasNext()) {
            SafetyChecklistReader checklist = iterator.next();
            // Questions and vehicle type are initialised so the returned checklists are usable
            // outside the session.
            Hibernate.initialize(checklist.getQuestionReaders());
            Hibernate.initialize(checklist.getVehicleType());
            readers.add(checklist);
        }
        return readers;
    }

    @Override
    @Business(viewType = "both")
    public List<SafetyChecklistReader> findChecklistsForVehicleType(int vehicleTypeId) {
        List<SafetyChecklist> list = dataFacadeBeanLocal.findChecklistsForVehicleType(vehicleTypeId);
        List<SafetyChecklistReader> readers = new ArrayList<SafetyChecklistReader>();
        Iterator<SafetyChecklist> iterator = list.iterator();
        while (iterator.hasNext()) {
            SafetyChecklistReader checklist = iterator.next();
            // The questions are initialised while the session is open, as in
            // findAllChecklistsNotDeleted.
            Hibernate.initialize(checklist.getQuestionReaders());
            readers.add(checklist);
        }
        return readers;
    }

    @Override
    @Business(viewType = "both")
    public List<SafetyChecklistReader> findChecklistsForQuestion(int questionId) {
        // No lazy collection is initialised here, unlike findChecklistsForVehicleType.
        List<SafetyChecklist> list = dataFacadeBeanLocal.findChecklistsForQuestion(questionId);
        List<SafetyChecklistReader> readers = new ArrayList<SafetyChecklistReader>();
        Iterator<SafetyChecklist> iterator = list.iterator();
        while (iterator.hasNext()) {
            readers.add(iterator.next());
        }
        return readers;
    }

    @Override
    @Business(viewType = "both")
    public void removeUnit(long unitId) {
        // Only the data facade is called, and no unit is marked for update.
        dataFacadeBeanLocal.removeUnit(unitId);
    }

    @Override
    @Business(viewType = "both")
    public List<SafetyChecklistReader> getChecklistsOfQuestion(int questionId) throws UnknownQuestionException {
        // Copies the data facade's checklists into a list of readers, the same way
        // findChecklistsForQuestion does.
        List<SafetyChecklist> list = dataFacadeBeanLocal.getChecklistsOfQuestion(questionId);
        List<SafetyChecklistReader> readers = new ArrayList<SafetyChecklistReader>();
        Iterator<SafetyChecklist> iterator = list.iterator();
        while (iterator.hasNext()) {
            readers.add(iterator.next());
        }
        return readers;
    }

    @Override
    @Business(viewType = "both")
    public List<InspectionCacheReader> getInspectionCache(ReportSelectionDTO selectionDTO) {
        List<InspectionCacheReader> list = new ArrayList<InspectionCacheReader>();
        // When everything is selected, all caches are returned and the unit list is never built.
        if (selectionDTO.isAllSelected()) {
            list.addAll(findAllInspectionCache());
        } else {
            // Any selection that is not "all" must be a UnitReportSelectionDTO, or this cast
            // throws.
            for (UnitModel dto : UnitListFactory.generateUnitModelList((UnitReportSelectionDTO) selectionDTO)) {
                // A basic model's id is a unit id and gives at most one cache. Otherwise the id is
                // used as a unit group id and all caches of that group are added. Null results are
                // skipped.
                if (dto.getBasic()) {
                    InspectionCacheReader reader = getInspectionCache(dto.getUnitId());
                    if (reader != null) {
                        list.add(reader);
                    }
                } else {
                    List<InspectionCacheReader> reader = findInspectionCacheForUnitGroupId(dto.getUnitId());
                    if (reader != null) {
                        list.addAll(reader);
                    }
                }
            }
        }
        return list;
    }

    @Override
    @Business(viewType = "both")
    public List<InspectionHistoryReader> getInspectionHistory(ReportSelectionDTO selectionDTO) {
        List<InspectionHistoryReader> list = new ArrayList<InspectionHistoryReader>();
        // When everything is selected, the history of all units in the begin-to-end range is taken
        // from the fast-lane reader.
        if (selectionDTO.isAllSelected()) {
            list.addAll(findInspectionHistoryForAll(selectionDTO.getBeginTime(), selectionDTO.getEndTime()));
        } else {
            for (UnitModel dto : UnitListFactory.generateUnitModelList((UnitReportSelectionDTO) selectionDTO)) {
                // Basic models query one unit's history in the range, and other models query the
                // group by id. Both use the selection's begin and end time, and null results are
                // skipped.
                if (dto.getBasic()) {
                    List<InspectionHistoryReader> reader = findInspectionHistoryForUnitAndBeginEndTime(dto.getUnitId(), selectionDTO.getBeginTime(),
                            selectionDTO.getEndTime());
                    if (reader != null) {
                        list.addAll(reader);
                    }
                } else {
                    List<InspectionHistoryReader> reader = findInspectionHistoryForUnitGroupId(dto.getUnitId(), selectionDTO.getBeginTime(),
                            selectionDTO.getEndTime());
                    if (reader != null) {
                        list.addAll(reader);
                    }
                }
            }
        }
        return list;
    }

    @Override
    @Business(viewType = "both")
    public void clearConcernByWeb(long concernId, int accountId, String remark) throws UnkownConcernException, UnknownSafetyChecklistException {
        // A unit id of 0 means neither the inspection cache nor any inspection history names a
        // unit for this concern, so no update task is created. The concern is cleared in either
        // case, before the unit is marked, so the task carries it. An unknown concern throws
        // before anything is marked or cleared.
        long unitid = getUnitIdFromConcernCache(concernId);
        // The concern is cleared after its unit id has been looked up and before marking, so
        // getTaskContent builds the task content after the clearing.
        inspectionFacadeBeanLocal.clearConcernByWeb(concernId, accountId, remark);
        if (unitid != 0) {
            markUnitForUpdate(unitid, SCL_CONCERN_CLEAR);
        }
    }

    /**
     * Resolves the unit that a concern belongs to. If the concern is unknown,
     * UnkownConcernException is thrown. Otherwise the unit of the inspection cache holding the
     * concern is preferred; failing that, the unit of the first inspection history found. If
     * neither exists, the result is 0.
     */
    private long getUnitIdFromConcernCache(long concernId) throws UnkownConcernException {
        long unitId = 0;
        ConcernCacheReader concernCache = inspectionFacadeBeanLocal.getConcernById(concernId);
        if (concernCache != null) {
            InspectionCacheReader inspectionCache = inspectionFacadeBeanLocal.findInspectionCacheByConcernId(concernId);
            if (inspectionCache != null) {
                unitId = inspectionCache.getUnitId();
            } else {
                List<InspectionHistoryReader> histories = inspectionFacadeBeanLocal.findInspectionHistoriesByConcernId(concernId);
                if ((histories != null) && (histories.size() > 0)) {
                    InspectionHistoryReader inspectionHistory = histories.get(0);
                    unitId = inspectionHistory.getUnitId();
                }
            }
            return unitId;
        }
        throw new UnkownConcernException("No ConcernCache found for id " + concernId);
    }

    @Override
    @Business(viewType = "both")
    public InspectionCacheReader getInspectionCache(long unitId) {
        // Also used by getInspectionCache(ReportSelectionDTO) for each basic unit, and may return
        // null.
        return inspectionFacadeBeanLocal.getInspectionCache(unitId);
    }

    @Override
    @Business(viewType = "both")
    public List<InspectionCacheReader> findAllInspectionCache() {
        return inspectionFacadeBeanLocal.findAllInspectionCache();
    }

    @Override
    @Business(viewType = "both")
    public List<InspectionHistoryReader> findInspectionHistoryForUnit(long unitId) {
        return inspectionFacadeBeanLocal.findInspectionHistoryForUnit(unitId);
    }

    @Override
    @Business(viewType = "both")
    public List<InspectionHistoryReader> findInspectionHistoryForUnitAndBeginEndTime(long unitId, long beginTime, long endTime) {
        return inspectionFacadeBeanLocal.findInspectionHistoryForUnitAndBeginEndTime(unitId, beginTime, endTime);
    }

    @Override
    @Business(viewType = "both")
    public ConcernCacheReader getConcernById(long concernId) {
        return inspectionFacadeBeanLocal.getConcernById(concernId);
    }

    @Override
    @Business(viewType = "both")
    public List<InspectionHistoryReader> findInspectionHistoryForAll(long beginTime, long endTime) {
        // This query and the two unit-group queries below read through the fast-lane reader from
        // DataImportFactory, not through the inspection facade.
        return dataImportFactory.getSCLFastLaneReader().findInspectionHistoryForAll(beginTime, endTime);
    }

    @Override
    @Business(viewType = "both")
    public List<InspectionCacheReader> findInspectionCacheForUnitGroupId(long unitGroupId) {
        return dataImportFactory.getSCLFastLaneReader().findInspectionCacheForUnitGroupId(unitGroupId);
    }

    @Override
    @Business(viewType = "both")
    public List<ConcernCacheReader> getConcernCaches(int inspectionId) {
        return inspectionFacadeBeanLocal.getConcernCaches(inspectionId);
    }

    @Override
    @Business(viewType = "both")
    public List<ConcernHistoryReader> getConcernHistories(int inspectionId) {
        // Returns the inspection facade's list as it is, the same call getClearedConcernsContent
        // uses to build cleared-concern content.
        return inspectionFacadeBeanLocal.getConcernHistories(inspectionId);
    }

    @Override
    @Business(viewType = "both")
    public List<InspectionHistoryReader> findInspectionHistoryForUnitGroupId(long unitGroupId, long beginTime, long endTime) {
        return dataImportFactory.getSCLFastLaneReader().findInspectionHistoryForUnitGroupId(unitGroupId, beginTime, endTime);
    }

    @Override
    @Business(viewType = "both")
    public SafetyChecklistReader getChecklistById(int checklistId) {
        // Used by removeSafetyChecklist to look up the vehicle type before deletion; a null result
        // there leads to UnknownSafetyChecklistException.
        return dataFacadeBeanLocal.findChecklistById(checklistId);
    }
}
