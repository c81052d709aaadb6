/*
 * Translates between the flat "scl." key=value messages and the checklist data model, in both
 * directions. Incoming Properties are first rewritten into a Commons PropertiesConfiguration by
 * convert and then read through prefix subsets. mapInspectionResult builds the InspectionCache
 * header, and mapInspectionConcerns resolves each indexed concern and writes the totals back onto
 * that same cache. Since new concerns take the cache's create time as their begin time, the header
 * must be mapped first. Outgoing messages are newline-separated strings with indexed keys such as
 * scl.concern.N.qid or scl.question.N.response.M.id. Checklists, questions and responses are
 * looked up through the data facade.
 */
package de.seldelia.scl.ejb.transfer;

import de.seldelia.scl.datamodel.ConcernCache;
import de.seldelia.scl.datamodel.InspectionCache;
import de.seldelia.scl.datamodel.Question;
import de.seldelia.scl.datamodel.Response;
import de.seldelia.scl.datamodel.SafetyChecklist;
import de.seldelia.scl.datamodel.interfaces.readers.ConcernHistoryReader;
import de.seldelia.scl.datamodel.interfaces.readers.InspectionCacheReader;
import de.seldelia.scl.ejb.dataFacade.SCLDataFacadeLocal;
import de.seldelia.scl.ejb.dataImportAdapter.DataImportFactory;
import de.seldelia.scl.ejb.exceptions.UnknownQuestionException;
import de.seldelia.scl.ejb.exceptions.UnknownResponseException;
import de.seldelia.scl.ejb.exceptions.UnknownSafetyChecklistException;
import de.seldelia.scl.ejb.exceptions.WrongActionTypeException;
import de.seldelia.scl.ejb.inspectionFacade.util.ConcernClearWrapper;
import de.seldelia.scl.ejb.inspectionFacade.util.ConcernWrapper;
import de.seldelia.wwt.logic.ejb.dataOut.useradministration.useuser.UserNotFoundException;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Properties;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class InfomanTransferProtocol
{

    private static final Log log = LogFactory.getLog(InfomanTransferProtocol.class);

    /**
     * Data facade supplied by the constructor; used to resolve checklist, question and response
     * ids while mapping incoming messages.
     */
    private SCLDataFacadeLocal dataFacadeBeanLocal;
    /**
     * Singleton factory fetched once at construction; mapInspectionResult uses its user adapter to
     * turn the inspection user key into a numeric user id.
     */
    private final DataImportFactory dataImportFactory;

    public InfomanTransferProtocol(SCLDataFacadeLocal dataFacade)
    {
        dataFacadeBeanLocal = dataFacade;
        dataImportFactory = DataImportFactory.getInstance();
    }

    /**
     * With null input this returns an empty wrapper: null action, zero unit and time, and no
     * concerns. Header fields are copied only when scl.action equals "scl_clear", but concerns are
     * read either way. Declared checked exceptions are not raised in this body.
     */
    public ConcernClearWrapper mapConcernClear(Properties concernClearProperties) throws UnknownQuestionException,
            UnknownResponseException
    {
        ConcernClearWrapper clearWrapper = new ConcernClearWrapper();

        if (concernClearProperties != null)
        {
            PropertiesConfiguration concernClear = convert(concernClearProperties);
            // subset("scl") strips the prefix, so the key "scl.action" is read here as "action".
            Configuration sclProperties = concernClear.subset("scl");

            if (sclProperties.getString("action").equals("scl_clear"))
            {
                clearWrapper.setAction("scl_clear");
                clearWrapper.setUseUser(sclProperties.getString("inspectionUser"));
                clearWrapper.setUnitId(sclProperties.getInt("unitId"));
                clearWrapper.setClearTime(sclProperties.getLong("createTime"));
            }

            // Concerns are read by consecutive index starting at 0, and the loop ends at the first
            // index with no keys. With keys under 0, 1 and 3, only 0 and 1 are mapped.
            Configuration concernConfig = concernClear.subset("scl.concern");
            int concernCounter = 0;
            boolean nextConcern = true;
            while (nextConcern)
            {
                Configuration concern = concernConfig.subset(String.valueOf(concernCounter));
                if ((concern != null) && (concern.isEmpty() == false))
                {
                    ConcernWrapper concernWrapper = new ConcernWrapper();
                    // The primitive getters of Commons Configuration throw NoSuchElementException
                    // when a key is absent, so each concern needs id, qid, rid and cleared. A
                    // missing remark comes back as null instead.
                    concernWrapper.setConcernId(concern.getLong("id"));
                    concernWrapper.setQuestionId(concern.getInt("qid"));
                    concernWrapper.setResponseId(concern.getInt("rid"));
                    concernWrapper.setCleared(concern.getBoolean("cleared"));
                    concernWrapper.setRemark(concern.getString("remark"));
                    // Every concern gets the header's clear time, which is still 0 when the action
                    // was not "scl_clear", because that value is set before this loop runs.
                    concernWrapper.setClearTime(clearWrapper.getClearTime());
                    clearWrapper.addConcernCache(concernWrapper);
                    concernCounter++;
                } else
                {
                    nextConcern = false;
                }
            }
        }

        return clearWrapper;
    }

    /**
     * Turns Properties into a PropertiesConfiguration by writing them out with store and parsing
     * the text again with load. This round trip is what makes subset and the typed getters
     * available. The comment line written by store is ignored on load. Any failure is rethrown
     * unchecked as IllegalArgumentException.
     */
    protected PropertiesConfiguration convert(Properties properties)
    {
        try
        {
            StringWriter writer = new StringWriter();
            properties.store(writer, "");

            PropertiesConfiguration config = new PropertiesConfiguration();
            config.load(new StringReader(writer.toString()));
            return config;
        } catch (Exception ex)
        {
            throw new IllegalArgumentException(ex);
        }

    }

    /**
     * Returns null for null input. It throws WrongActionTypeException unless scl.action is
     * "scl_inspection", and UnknownSafetyChecklistException when the facade finds no checklist for
     * scl.id. The create time comes from the message, while the receive time is the server clock
     * at the moment of mapping. Concerns are not read here.
     */
    public InspectionCache mapInspectionResult(Properties inspectionResultProperties) throws WrongActionTypeException,
            UnknownSafetyChecklistException, UserNotFoundException
    {
        if (inspectionResultProperties != null)
        {
            PropertiesConfiguration inspectionResult = convert(inspectionResultProperties);
            InspectionCache inspectionCache = new InspectionCache();
            Configuration sclProperties = inspectionResult.subset("scl");
            if (sclProperties.getString("action").equals("scl_inspection"))
            {
                inspectionCache.setCreateTime(sclProperties.getLong("createTime"));
                inspectionCache.setUnitId(sclProperties.getInt("unitId"));
                // The message carries a user key, not an id. The adapter resolves it, and the
                // method declares UserNotFoundException for that lookup.
                long useUserId = dataImportFactory.getUseFacadeAdapter().getUserIdByKey(
                        sclProperties.getString("inspectionUser"));
                inspectionCache.setUseUserId(useUserId);

                SafetyChecklist safetyChecklist = dataFacadeBeanLocal.findChecklistById(sclProperties.getInt("id"));
                if (safetyChecklist != null)
                {
                    inspectionCache.setSafetyChecklist(safetyChecklist);
                    inspectionCache.setReceiveTime(System.currentTimeMillis());
                    return inspectionCache;
                } else
                {
                    throw new UnknownSafetyChecklistException("No SafetyChecklist: " + sclProperties.getInt("id"));
                }
            } else
            {
                throw new WrongActionTypeException("Action not supported: " + sclProperties.getString("action"));
            }
        } else
        {
            return null;
        }
    }

    /**
     * Builds one ConcernCache per indexed concern and updates the passed cache with the concern
     * count, the highest concern level and the usable flag. Example: responses with levels 2 and 5
     * where the second is not usable give count 2, level 5 and usable false. No concerns give 0, 0
     * and true. Returns null for null input, and in that case the cache is left untouched.
     */
    public List<ConcernCache> mapInspectionConcerns(Properties inspectionResultProperties,
            InspectionCache inspectionCache) throws UnknownQuestionException, UnknownResponseException
    {
        if (inspectionResultProperties != null)
        {
            PropertiesConfiguration inspectionResult = convert(inspectionResultProperties);

            List<ConcernCache> concernList = new ArrayList<ConcernCache>();

            Configuration concernConfig = inspectionResult.subset("scl.concern");
            int concernCounter = 0;
            int concernLevel = 0;
            boolean nextConcern = true;
            // Starts true; a single unusable response turns it false for the whole inspection.
            boolean isUsable = true;

            while (nextConcern)
            {
                boolean hasId = false;
                Configuration concern = concernConfig.subset(String.valueOf(concernCounter));
                if ((concern != null) && (concern.isEmpty() == false))
                {
                    // The counter ends equal to the number of concerns mapped, because an unknown
                    // question or response throws and ends the mapping.
                    concernCounter++;
                    ConcernCache concernCache = new ConcernCache();
                    try
                    {
                        // A missing id raises NoSuchElementException, and that is how a new
                        // concern is told apart from an existing one.
                        concernCache.setId(concern.getInt("id"));
                        hasId = true;
                        concernCache.setNewConcern(false);
                    } catch (NoSuchElementException nsee)
                    {
                        hasId = false; // This is not an error. Initial concerns have no ids'!
                        concernCache.setNewConcern(true);
                        log.debug("Initial concern received.");
                    }

                    Question question = dataFacadeBeanLocal.findQuestionById(concern.getInt("qid"));
                    if (question != null)
                    {
                        concernCache.setQuestion(question);
                        Response response = dataFacadeBeanLocal.findResponseById(concern.getInt("rid"));
                        if (response != null)
                        {
                            concernCache.setResponse(response);
                            int currentConcernLevel = response.getConcernLevel();
                            // Running maximum over all response levels, starting from 0.
                            if (currentConcernLevel > concernLevel)
                            {
                                concernLevel = currentConcernLevel;
                            }

                            if (response.isUsable() != true)
                            {
                                isUsable = false;
                            }

                            // Only new concerns get a begin time here, taken from the client
                            // create time. Existing concerns keep whatever ConcernCache holds by
                            // default.
                            if (hasId == false)
                            { // No ID means initial concerns report: begin time = inspection createTime
                                concernCache.setBeginTime(inspectionCache.getCreateTime());
                            }

                            concernList.add(concernCache);
                        } else
                        {
                            throw new UnknownResponseException("Unknown Response: " + concern.getInt("rid"));
                        }
                    } else
                    {
                        throw new UnknownQuestionException("Unkown Question: " + concern.getInt("qid"));
                    }
                } else
                {
                    nextConcern = false;
                }
            }
            // Both the max and current fields get the same value because this is the first
            // snapshot of the inspection. They are written only after every concern resolved, so a
            // thrown exception leaves the cache unchanged.
            inspectionCache.setConcernCountMax(concernCounter);
            inspectionCache.setConcernCountCurrent(concernCounter);
            inspectionCache.setConcernLevelMax(concernLevel);
            inspectionCache.setConcernLevelCurrent(concernLevel);
            inspectionCache.setUsableCurrent(isUsable);
            return concernList;
        } else
        {
            return null;
        }
    }

    /**
     * Echoes the concern list back with indexes 0..n-1 in list order, writing each concern's id at
     * the time of the call. The cache must already hold a SafetyChecklist.
     */
    public String mapInspectionResponse(InspectionCache inspectionCache, List<ConcernCache> concernList)
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append("scl.action=scl_inspection_response\n");
        buffer.append("scl.id=" + inspectionCache.getSafetyChecklist().getId());
        buffer.append("\n");
        int index = 0;
        Iterator<ConcernCache> iterator = concernList.iterator();
        while (iterator.hasNext())
        {
            ConcernCache concernCache = iterator.next();
            buffer.append(mapConcern(concernCache, index));
            index++;
        }
        return buffer.toString();
    }

    /**
     * Serialises the checklist header followed by its questions. Deleted questions are skipped and
     * the index only advances for kept ones, so indexes stay contiguous: questions A, deleted B, C
     * are written as 0 and 1. Each line ends with "\n", giving one key=value pair per line.
     */
    public String mapSafetyChecklist(SafetyChecklist safetyChecklist)
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append("scl.action=scl_update\n");
        buffer.append("scl.id=" + safetyChecklist.getId());
        buffer.append("\n");
        buffer.append("scl.name=" + safetyChecklist.getName());
        buffer.append("\n");
        buffer.append("scl.beginTime=" + safetyChecklist.getBeginTime());
        buffer.append("\n");
        buffer.append("scl.completionTime=" + safetyChecklist.getCompletionType());
        buffer.append("\n");
        if (safetyChecklist.isForceDriverInspection() == true)
        {
            // The key altDriverInspection carries the value of isForceDriverInspection.
            buffer.append("scl.altDriverInspection=true");
            buffer.append("\n");
        } else
        {
            buffer.append("scl.altDriverInspection=false");
            buffer.append("\n");
        }
        buffer.append("scl.operationPeriodDuration=" + safetyChecklist.getInspectionDuration());
        buffer.append("\n");
        buffer.append("scl.gracePeriod=" + safetyChecklist.getGracePeriod());
        buffer.append("\n");
        if (safetyChecklist.isRandomOrder() == true)
        {
            buffer.append("scl.randomOrder=true");
            buffer.append("\n");
        } else
        {
            buffer.append("scl.randomOrder=false");
            buffer.append("\n");
        }
        List<Question> questions = safetyChecklist.getQuestions();
        Iterator<Question> iterator = questions.iterator();
        int index = 0;
        while (iterator.hasNext())
        {
            Question question = iterator.next();
            if (question.isDeleted() == false)
            {
                buffer.append(mapQuestion(question, index));
                index++;
            }
        }
        return buffer.toString();
    }

    /**
     * Writes the id, qid and rid lines for one concern under the given index. The concern's
     * question and response must be set.
     */
    private String mapConcern(ConcernCache concernCache, int index)
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append("scl.concern.");
        buffer.append(index);
        buffer.append(".id=" + concernCache.getId());
        buffer.append("\n");
        buffer.append("scl.concern.");
        buffer.append(index);
        buffer.append(".qid=" + concernCache.getQuestion().getId());
        buffer.append("\n");
        buffer.append("scl.concern.");
        buffer.append(index);
        buffer.append(".rid=" + concernCache.getResponse().getId());
        buffer.append("\n");
        return buffer.toString();
    }

    /**
     * Writes id, text and the random flag for the question, then its responses. Unlike the
     * question index, responseIndex advances for deleted responses too, so response indexes can
     * have gaps: X, deleted Y, Z are written as 0 and 2.
     */
    private String mapQuestion(Question question, int index)
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append("scl.question.");
        buffer.append(index);
        buffer.append(".id=" + question.getId());
        buffer.append("\n");
        buffer.append("scl.question.");
        buffer.append(index);
        buffer.append(".text=" + question.getQuestionText());
        buffer.append("\n");
        buffer.append("scl.question.");
        buffer.append(index);
        if (question.isRandomResponseOrder() == true)
        {
            buffer.append(".random=true");
        } else
        {
            buffer.append(".random=false");
        }
        buffer.append("\n");
        List<Response> responses = question.getResponses();
        Iterator<Response> iterator = responses.iterator();
        int responseIndex = 0;
        while (iterator.hasNext())
        {
            Response response = iterator.next();
            if (response.isDeleted() == false)
            {
                buffer.append(mapResponse(response, index, responseIndex));
            }
            responseIndex++;
        }
        return buffer.toString();
    }

    /**
     * Writes id, text, level and usable lines for one response under its question and response
     * index pair.
     */
    private String mapResponse(Response response, int questionIndex, int responseIndex)
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append("scl.question.");
        buffer.append(questionIndex);
        buffer.append(".response.");
        buffer.append(responseIndex);
        buffer.append(".id=" + response.getId());
        buffer.append("\n");
        buffer.append("scl.question.");
        buffer.append(questionIndex);
        buffer.append(".response.");
        buffer.append(responseIndex);
        buffer.append(".text=" + response.getResponse());
        buffer.append("\n");
        buffer.append("scl.question.");
        buffer.append(questionIndex);
        buffer.append(".response.");
        buffer.append(responseIndex);
        buffer.append(".level=" + response.getConcernLevel());
        buffer.append("\n");
        buffer.append("scl.question.");
        buffer.append(questionIndex);
        buffer.append(".response.");
        buffer.append(responseIndex);
        if (response.isUsable() == true)
        {
            buffer.append(".usable=" + response.isUsable());
        } else
        {
            buffer.append(".usable=" + response.isUsable());
        }
        buffer.append("\n");
        // The message line appears only when the response has a driver message, so readers must
        // treat it as optional.
        if (response.getDriverMessage() != null)
        {
            buffer.append("scl.question.");
            buffer.append(questionIndex);
            buffer.append(".response.");
            buffer.append(responseIndex);
            buffer.append(".message=" + response.getDriverMessage());
            buffer.append("\n");
        }
        return buffer.toString();
    }

    /**
     * Returns an empty string when inspectionCache is null. With a null or empty concern list,
     * only the four header lines are written. The inspectionUser key carries the numeric user id
     * here, while mapInspectionResult reads that key as a user key to be resolved.
     */
    public String mapClearedConcerns(InspectionCacheReader inspectionCache, List<ConcernHistoryReader> concerns)
    {
        StringBuffer buffer = new StringBuffer();
        if (inspectionCache != null)
        {
            buffer.append("scl.action=scl_clear");
            buffer.append("\n");
            buffer.append("scl.inspectionUser=");
            buffer.append(inspectionCache.getUseUserId());
            buffer.append("\n");
            buffer.append("scl.unitId=");
            buffer.append(inspectionCache.getUnitId());
            buffer.append("\n");
            buffer.append("scl.createTime=");
            buffer.append(inspectionCache.getCreateTime());
            buffer.append("\n");

            if ((concerns != null) && (concerns.size() > 0))
            {
                Iterator<ConcernHistoryReader> it = concerns.iterator();
                int index = 0;
                while (it.hasNext())
                {
                    ConcernHistoryReader concernHistoryReader = it.next();
                    buffer.append("scl.concern.");
                    buffer.append(index);
                    buffer.append(".id=" + concernHistoryReader.getId());
                    buffer.append("\n");
                    buffer.append("scl.concern.");
                    buffer.append(index);
                    buffer.append(".qid=" + concernHistoryReader.getQuestion().getId());
                    buffer.append("\n");
                    buffer.append("scl.concern.");
                    buffer.append(index);
                    buffer.append(".rid=" + concernHistoryReader.getResponse().getId());
                    buffer.append("\n");
                    buffer.append("scl.concern.");
                    buffer.append(index);
                    // endtime and remark come from the concern history. Every entry is written
                    // with cleared=true, whatever its state.
                    buffer.append(".endtime=" + concernHistoryReader.getEndTime());
                    buffer.append("\n");
                    buffer.append("scl.concern.");
                    buffer.append(index);
                    buffer.append(".remark=" + concernHistoryReader.getRemark());
                    buffer.append("\n");
                    buffer.append("scl.concern.");
                    buffer.append(index);
                    buffer.append(".cleared=true");
                    buffer.append("\n");
                    index++;
                }
            }
        }
        return buffer.toString();
    }

}
