package de.seldelia.scl.ejb.inspectionFacade;

import de.seldelia.ejb.annotations.tags.Business;
import de.seldelia.ejb.annotations.tags.JndiLocalBinding;
import de.seldelia.ejb.annotations.tags.JndiRemoteBinding;
import de.seldelia.scl.datamodel.ConcernCache;
import de.seldelia.scl.datamodel.ConcernHistory;
import de.seldelia.scl.datamodel.Concern_X_Inspection;
import de.seldelia.scl.datamodel.InspectionCache;
import de.seldelia.scl.datamodel.InspectionHistory;
import de.seldelia.scl.datamodel.Response;
import de.seldelia.scl.datamodel.interfaces.readers.ConcernCacheReader;
import de.seldelia.scl.datamodel.interfaces.readers.ConcernHistoryReader;
import de.seldelia.scl.datamodel.interfaces.readers.InspectionCacheReader;
import de.seldelia.scl.datamodel.interfaces.readers.InspectionHistoryReader;
import de.seldelia.scl.ejb.dataImportAdapter.DataImportFactory;
import de.seldelia.scl.ejb.dataImportAdapter.interfaces.IGroupHistory;
import de.seldelia.scl.ejb.dataImportAdapter.interfaces.IUseFacade;
import de.seldelia.scl.ejb.exceptions.UnkownConcernException;
import de.seldelia.wwt.logic.ejb.dataOut.useradministration.useuser.UserNotFoundException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;
import javax.ejb.Local;
import javax.ejb.Remote;
import javax.ejb.SessionContext;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Hibernate;

/**
 * This facade EJB handles all based tasks that are needed to update unit states in the SCL context.
 */
@Stateless(name = "SCLInspectionFacade")
@Local(SCLInspectionFacadeLocal.class)
@Remote(SCLInspectionFacadeRemote.class)
@JndiLocalBinding(localJndiBinding = "scl/SCLInspectionFacade")
@JndiRemoteBinding(remoteJndiBinding = "scl/SCLInspectionFacade")
public class SCLInspectionFacadeBean implements SCLInspectionFacadeLocal, SCLInspectionFacadeRemote {

	/** The logger. */
	private static final Log log = LogFactory.getLog(SCLInspectionFacadeBean.class);

	@PersistenceContext(unitName = "scl")
	private EntityManager entityManager = null;

	@Resource
	private SessionContext sctx;

	private InspectionCacheDAO inspectionCacheDAO = null;
	private InspectionHistoryDAO inspectionHistoryDAO = null;
	private ConcernCacheDAO concernCacheDAO = null;
	private ConcernHistoryDAO concernHistoryDAO = null;
	private Concern_X_InspectionDAO concern_X_InspectionDAO = null;

	private DataImportFactory dataImportFactory = null;

	private IGroupHistory groupHistory = null;
	private IUseFacade useFacade = null;

    @PostConstruct
    private void initImpl() {
        // The DAOs are built once per bean instance. They can only be built here, after the
        // container has injected the EntityManager.
        this.inspectionCacheDAO = InspectionCacheDAO.newInstance(entityManager);
        this.inspectionHistoryDAO = InspectionHistoryDAO.newInstance(entityManager);
        this.concernCacheDAO = ConcernCacheDAO.newInstance(entityManager);
        this.concernHistoryDAO = ConcernHistoryDAO.newInstance(entityManager);
        this.concern_X_InspectionDAO = Concern_X_InspectionDAO.newInstance(entityManager);
        this.dataImportFactory = DataImportFactory.getInstance();

        this.groupHistory = dataImportFactory.getGroupHistoryAdapter();
        this.useFacade = dataImportFactory.getUseFacadeAdapter();
    }

	@Override
    @Business(viewType = "both")
	public void createInspectionCache(final InspectionCache newInspectionCache) {

		// There is at most one cached inspection per unit. A new one replaces it after the old one
		// has been copied to history.
		InspectionCache currentInspectionCache = inspectionCacheDAO.findInspectionCacheForUnit(newInspectionCache.getUnitId());

        if (currentInspectionCache != null) {

        	/*
        	 * Wir haben Daten für diese Einheit, es sollen nun neue Daten gesetzt werden. Also das alte auswerten und in
        	 * die Historie aufnehmen, bevor die Daten gelöscht werden.
        	 */
        	moveInspectionCacheToHistory(currentInspectionCache);

			log.debug("Update existing inspection cache.");
			/*
			 * Die GroupHistory-Id für das neue Objekt setzen.
			 */
			Long groupHistoryId = groupHistory.getGroupHistoryFromUnit(newInspectionCache.getUnitId(), newInspectionCache.getCreateTime());
			newInspectionCache.setGroupHistoryId(groupHistoryId);

			/*
			 * Das alte Objekt löschen und das neue Objekt persistieren.
			 */
			inspectionCacheDAO.removeEntity(currentInspectionCache);
			inspectionCacheDAO.createEntity(newInspectionCache);

		} else {
			Long groupHistoryId = groupHistory.getGroupHistoryFromUnit(newInspectionCache.getUnitId(), newInspectionCache.getCreateTime());
			newInspectionCache.setGroupHistoryId(groupHistoryId);

			inspectionCacheDAO.createEntity(newInspectionCache);
			log.debug("Create first inspection for unit: " + newInspectionCache.getInspectionId());
		}

	}

	@Override
	@Business(viewType = "both")
	public ConcernCache createConcernCache(final ConcernCache newConcern) {

		//Check if we can reuse the incoming Concern
		if(newConcern.isNewConcern()){
			log.debug("Create new SCL concern. "+newConcern);
			concernCacheDAO.createEntity(newConcern);
			return newConcern;
		}

		// A concern that is not new is expected to carry the id of a cached concern.
		ConcernCache existingConcern = concernCacheDAO.findByPrimaryKey(newConcern.getId());

		//Concern received is already cached, clean up and increase level when needed
		if(existingConcern != null) {
			log.debug("Found excisting SCL concern. "+existingConcern);
			//Cleaning up and creating new concern
			if(checkConcernLevel(existingConcern, newConcern)){
				// The id is cleared before the concern is stored again. The old id stays only with
				// the history entry written below, because moveConcernCacheToHistory copies it.
				newConcern.setId(0);
				// The original begin time is carried over, so an escalation keeps the time when
				// the concern first appeared rather than restarting it.
				newConcern.setBeginTime(existingConcern.getBeginTime());

				// The history entry is written from the existing concern before that concern is
				// removed. Reversing these two steps would lose the data being copied.
				ConcernHistory history = moveConcernCacheToHistory(existingConcern, "Level increased");
				if(newConcern.getInspectionCache() != null){
					// The user who caused the escalation is taken from the new concern's
					// inspection, if it has one.
					history.setUseUserID(newConcern.getInspectionCache().getUseUserId());
				}
				concernCacheDAO.removeEntity(existingConcern);
				concernCacheDAO.createEntity(newConcern);

				// This flag tells the caller that a fresh entry was stored. When it is false, the
				// caller gets the cached object instead of the one it passed in.
				newConcern.setNewConcern(true);
				return newConcern;

			}
			//Reply with cached version of Concern, concern level has not increased
			else{
				// The reset flag marks the returned object as not newly stored.
				existingConcern.setNewConcern(false);
				return existingConcern;
			}

		}
		else {
			//Handle uncaught Concern
			log.warn("Received a concern with a unkown id: "+newConcern.getId());
			log.warn("Try to recreate concern: "+newConcern);

			/*
			 *  We got a caught concern which is not know to the cache
			 *  try to recover as much informations as possible
			 */
			newConcern.setId(0);
			InspectionCache inspectionCache = newConcern.getInspectionCache();
			// In this recovery path a begin time already set on the incoming concern is kept.
			// Without one it is taken from the linked inspection, or else becomes the current time.
			if (inspectionCache != null && newConcern.getBeginTime() == 0) {
				newConcern.setBeginTime(inspectionCache.getCreateTime());
			}
			else if (newConcern.getBeginTime() == 0) {
				newConcern.setBeginTime(System.currentTimeMillis());
			}

			concernCacheDAO.createEntity(newConcern);
			return newConcern;
		}

	}

	@Override
	@Business(viewType = "both")
	public void createMappingEntry( final InspectionCache inspectionCache, final ConcernCache concernCache) {

		Concern_X_Inspection concern_X_Inspection = new Concern_X_Inspection();

		Concern_X_Inspection.PK pk = concern_X_Inspection.getPk();
		// The ids are read as they are at this moment, so both objects need their final ids before
		// this call.
		pk.setConcernId(concernCache.getId());
		pk.setInspectionId(inspectionCache.getInspectionId());

		concern_X_InspectionDAO.createEntity(concern_X_Inspection);

	}

	/**
	 * Checks if the Concern level has changed.
	 *
	 * @param currentConcern the current stored Concern
	 * @param newConcern the new incoming Concern
	 * @return true, if the new concern level is more serious, false otherwhise
	 */
	private boolean checkConcernLevel(final ConcernCache currentConcern, final ConcernCache newConcern) {
		Response currentResponse = currentConcern.getResponse();
		Response newResponse = newConcern.getResponse();

		if (currentResponse != null && newResponse != null) {
			// Only a strictly higher level counts as an increase. An equal or lower level, or a
			// missing response on either side, leaves the cached concern in place.
			if (newResponse.getConcernLevel() > currentResponse.getConcernLevel()) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Moves the given InspectionCache Object to the history based on the inspectionId
	 * @param inspectionCache
	 */
	private void moveInspectionCacheToHistory(final InspectionCache inspectionCache) {
		log.debug("Create new inspection history.");
		InspectionHistory history = new InspectionHistory();
		history.setConcernCountMax(inspectionCache.getConcernCountMax());
		history.setConernLevelMax(inspectionCache.getConcernLevelMax());
		history.setCreateTime(inspectionCache.getCreateTime());
		history.setReceiveTime(inspectionCache.getReceiveTime());
		history.setSafetyChecklist(inspectionCache.getSafetyChecklist());
		history.setUnitId(inspectionCache.getUnitId());
		history.setUnusable(inspectionCache.isUnusable());
		history.setUseUserId(inspectionCache.getUseUserId());
		history.setGroupHistoryId(inspectionCache.getGroupHistoryId());
		// The history entry reuses the inspection id. This lets existing Concern_X_Inspection rows
		// find it: findInspectionHistoriesByConcernId and getConcernCaches both look histories up
		// by the mapped inspection id.
		history.setId(inspectionCache.getInspectionId());
		inspectionHistoryDAO.createEntity(history);
	}

	/**
	 * Moves the given Concern from the Cache to the History
	 * @param cache
	 * @param remark
	 * @return the generated ConcernHistory object
	 */
	private ConcernHistory moveConcernCacheToHistory(ConcernCache cache, String remark) {
		ConcernHistory concernHistory = new ConcernHistory();
		concernHistory.setBeginTime(cache.getBeginTime());
		concernHistory.setEndTime(System.currentTimeMillis());
		// The history entry reuses the concern id, so getConcernHistories can find it through the
		// same mapping rows that pointed to the cached concern.
		concernHistory.setId(cache.getId());
		concernHistory.setQuestion(cache.getQuestion());
		concernHistory.setRemark(remark);
		concernHistory.setResponse(cache.getResponse());

		concernHistoryDAO.createEntity(concernHistory);
		return concernHistory;
	}

	/**
	 * this method can be used to reset a concern in the case it is solved. This method calls the user
	 * facade to look up the UseUser
	 *
	 * @param concernId  the id of that concern which should be solved
	 * @param useUserId the user key
	 * @param remark  remark for the solution
	 * @param clearTime the point of time when the concern was solved. This value is the endTime for concernHistory.
	 * @throws UnkownConcernException if a concern is used which does not exists
	 */
	@Override
	@Business(viewType = "both")
	public void clearConcernByInfoman(final long concernId, final String useUserId, final String remark, final long clearTime) throws UnkownConcernException {
		ConcernHistory concernHistory = clearConcern(concernId, remark);

		// This replaces the end time that moveConcernCacheToHistory set from the system clock,
		// after the history entry was already created.
		concernHistory.setEndTime(clearTime);

		try {
			long userId = useFacade.getUserIdByKey(useUserId);
			concernHistory.setUseUserID(userId);
		} catch (UserNotFoundException e) {
			log.warn("Transaction marked for rollback.");
			log.error("runs into: ",e);
			sctx.setRollbackOnly();

		}
	}

	/**
	 * this method can be used to reset a concern in the case it is solved.
	 *
	 * @param concernId the id of that concern which should be solved
	 * @param accountId the account Id
	 * @param remark the remark for the solution
	 * @throws UnkownConcernException when the concern is unkown
	 */
	@Override
	@Business(viewType = "both")
	public void clearConcernByWeb(final long concernId, final int accountId, final String remark) throws UnkownConcernException {
		ConcernHistory concernHistory = clearConcern(concernId, remark);

		//TODO Account check (?)
		concernHistory.setAccountID(accountId);

	}

	/**
	 * Clears the concern by moving it to the history
	 * @param concernId
	 * @param remark
	 * @return the newly stored history object
	 * @throws UnkownConcernException
	 */
	private ConcernHistory clearConcern(final long concernId, final String remark) throws UnkownConcernException {
		ConcernCache concernCache = concernCacheDAO.findByPrimaryKey(concernId);

		if(concernCache != null){

			ConcernHistory concernHistory = moveConcernCacheToHistory(concernCache, remark);

			// Order matters here: the concern is removed before the inspection is recounted, so
			// the recount below should no longer include it.
			concernCacheDAO.removeEntity(concernCache);
			updateInspectionCacheAfterClear(concernId);
			return concernHistory;
		}
		else{
			throw new UnkownConcernException("Concern unkown with id: "+concernId);
		}
	}

	/**
	 * Updates the InspactionCache object connected to the destroyed concern
	 * @param concernId
	 * @throws UnkownConcernException
	 */
	private void updateInspectionCacheAfterClear(final long concernId) throws UnkownConcernException {
		// Only the first linked inspection is updated. If no link exists, an exception is thrown
		// after the concern has already been moved to history.
		InspectionCacheReader inspectionCache = findInspectionCacheByConcernId(concernId);
		InspectionCache cache = null;
		if (inspectionCache != null) {
			List<ConcernCacheReader> concernCaches = getConcernCaches(inspectionCache.getInspectionId());

			// The inspection is fetched again as an InspectionCache, because the reader type
			// returned above offers no setters.
			cache = inspectionCacheDAO.findByPrimaryKey(inspectionCache.getInspectionId());
			if (cache != null) {
				cache.setConcernCountCurrent(concernCaches.size());
				cache.setConcernLevelCurrent(getCurrentConcernLevel(concernCaches));
				cache.setUsableCurrent(isUnitUsable(concernCaches));
			}
		}
		else{
			throw new UnkownConcernException("No Inspection found for concern: "+concernId);
		}
	}

	/**
	 * Calculate the maximum Concern Level of all still active concerns in a list
	 * @param concernCaches
	 * @return the maximum concern level as integer
	 */
	private int getCurrentConcernLevel(List<ConcernCacheReader> concernCaches) {
		// This returns 0 for a null or empty list, or when no concern has a response.
		int concernLevel = 0;
		if (concernCaches != null) {
			for (ConcernCacheReader concernCache : concernCaches) {
				Response response = concernCache.getResponse();
				if (response != null && response.getConcernLevel() > concernLevel) {
					concernLevel = response.getConcernLevel();
				}
			}
		}
		return concernLevel;
	}

	/**
	 * Determines if a unit is usable. A unit is usable as long as there is no concern
	 * within a list that concern the usability of the unit.
	 * @param concernCaches
	 * @return true, if the units in the list are usable, false otherwhise
	 */
	private boolean isUnitUsable(List<ConcernCacheReader> concernCaches) {
		// A null or empty list counts as usable. Concerns without a response do not affect the
		// result.
		if (concernCaches != null) {
			for (ConcernCacheReader concernCache : concernCaches) {
				Response response = concernCache.getResponse();
				if (response != null && !response.isUsable()) {
					return false;
				}
			}
		}
		return true;
	}


	/**
	 * Tries to find a ConcernCache base on the primary key.
	 *
	 * @param concernId the key to find the concern
	 * @return the concern data if any was found
	 */
	@Override
	@Business(viewType = "both")
	public ConcernCacheReader getConcernById(long concernId) {
		return concernCacheDAO.findByPrimaryKey(concernId);
	}

	/**
	 *
	 * Tries to retrieve data for a unit usaing the units id.
	 *
	 * @param unitId the unit id
	 * @return InspectionCache if any was found
	 */
	@Override
	@Business(viewType = "both")
	public InspectionCacheReader getInspectionCache(long unitId) {
		InspectionCache inspectionCache = inspectionCacheDAO.findInspectionCacheForUnit(unitId);
		if (inspectionCache != null) {
			inspectionCache.setConcernCaches(getConcernCaches(inspectionCache.getInspectionId()));
			inspectionCache.setConcernHistories(getConcernHistories(inspectionCache.getInspectionId()));

			/*
			 * Initialize the lazily loaded safety checklist before returning it.
			 */
			Hibernate.initialize(inspectionCache.getSafetyChecklist());
		}
		return inspectionCache;
	}

	/**
	 * Get the inspection, which the concern is linked to. Only the first link is used, see
	 * findInspectionHistoriesByConcernId for all linked inspections.
	 *
	 * @param concernId the key of the concern to search the entries which it is linked with.
	 * @return the inspection for a concern
	 */
	@Override
	@Business(viewType = "local")
	public InspectionCacheReader findInspectionCacheByConcernId(long concernId) {

		List<Concern_X_Inspection> cxi = concern_X_InspectionDAO.findByConcernId(concernId);
		Iterator<Concern_X_Inspection> iterator = cxi.iterator();
		if (iterator.hasNext()) {
			Concern_X_Inspection concern_X_Inspection = iterator.next();
			// Which link counts as first depends on the order that findByConcernId returns.
			return inspectionCacheDAO.findByPrimaryKey(concern_X_Inspection.getPk().getInspectionId());
		}
		return null;
	}

    /**
     * Tries to retrieve all inspectionHistories that have a relation to a specific concern over the concernID.
     *
     * @param concernId the concern key
     * @return list of inspection histories
     */
    @Override
    @Business(viewType = "local")
    public List<InspectionHistoryReader> findInspectionHistoriesByConcernId(long concernId) {
        List<InspectionHistoryReader> histories = new ArrayList<InspectionHistoryReader>();

        List<Concern_X_Inspection> cxi = concern_X_InspectionDAO.findByConcernId(concernId);

        for(Concern_X_Inspection concern_X_Inspection: cxi) {
        	// A mapping whose inspection has no history entry adds a null element to the list.
        	InspectionHistoryReader inspectionHistory = inspectionHistoryDAO.findByPrimaryKey(concern_X_Inspection.getPk().getInspectionId());
            histories.add(inspectionHistory);
        }

        return histories;
    }

	/**
	 * Tries to find all InspectionCaches.
	 *
	 * @return list of all inspectionCaches
	 */
	@Override
	@Business(viewType = "both")
	public List<InspectionCacheReader> findAllInspectionCache() {
		List<InspectionCache> list = inspectionCacheDAO.findInspectionCacheAll();

		List<InspectionCacheReader> readers = new ArrayList<InspectionCacheReader>();

		Iterator<InspectionCache> iterator = list.iterator();
		while (iterator.hasNext()) {
			InspectionCache inspectionCache = iterator.next();
			// Null entries from the query are left out of the result rather than returned.
			if (inspectionCache != null) {
				inspectionCache.setConcernCaches(getConcernCaches(inspectionCache.getInspectionId()));
				inspectionCache.setConcernHistories(getConcernHistories(inspectionCache.getInspectionId()));

				/*
				 * Initialize the lazily loaded safety checklist before returning it.
				 */
				Hibernate.initialize(inspectionCache.getSafetyChecklist());
				readers.add(inspectionCache);
			}
		}
		return readers;
	}

	/**
	 * Finds all InspectionHistories for a Unit
	 * @param unitId
	 * @return a List of all inspectionHistories for an unit
	 */
	@Override
	@Business(viewType = "both")
	public List<InspectionHistoryReader> findInspectionHistoryForUnit(long unitId) {
		List<InspectionHistory> histories = inspectionHistoryDAO.findChecklistResultHistoryForUnit(unitId);

		List<InspectionHistoryReader> readers = new ArrayList<InspectionHistoryReader>();

		Iterator<InspectionHistory> iterator = histories.iterator();
		while (iterator.hasNext()) {
			InspectionHistory inspectionHistory = iterator.next();
			if (inspectionHistory != null) {
				inspectionHistory.setConcernCaches(getConcernCaches(inspectionHistory.getId()));
				inspectionHistory.setConcernHistories(getConcernHistories(inspectionHistory.getId()));

				/*
				 * Initialize the lazily loaded safety checklist before returning it.
				 */
				Hibernate.initialize(inspectionHistory.getSafetyChecklist());
				readers.add(inspectionHistory);
			}
		}
		return readers;
	}


	/**
	 * Finds all InspectionHistories for a Unit on a specific Date
	 * @param unitId
	 * @param beginTime the start date from which all inspectionHistories have to be found
	 * @param endTime the end date from which all inspectionHistories have to be found
	 * @return a List of all InspectionHistories on that specific Date
	 */
	@Override
	@Business(viewType = "both")
	public List<InspectionHistoryReader> findInspectionHistoryForUnitAndBeginEndTime(long unitId, long beginTime, long endTime) {
		List<InspectionHistory> histories = inspectionHistoryDAO.findChecklistResultHistoryForUnitAndBeginEndTime(
				unitId, beginTime, endTime);

		List<InspectionHistoryReader> readers = new ArrayList<InspectionHistoryReader>();

		Iterator<InspectionHistory> iterator = histories.iterator();
		while (iterator.hasNext()) {
			InspectionHistory inspectionHistory = iterator.next();
			if (inspectionHistory != null) {
				inspectionHistory.setConcernCaches(getConcernCaches(inspectionHistory.getId()));
				inspectionHistory.setConcernHistories(getConcernHistories(inspectionHistory.getId()));

				/*
				 * Initialize the lazily loaded safety checklist before returning it.
				 */
				Hibernate.initialize(inspectionHistory.getSafetyChecklist());
				readers.add(inspectionHistory);
			}
		}
		return readers;
	}


	/**
	 * Searches for all ConcernsCaches linked to a specific inspection
	 *
	 * @param inspectionId
	 * @return a list of concernCaches for an inspection
	 */
	@Override
	@Business(viewType = "both")
	public List<ConcernCacheReader> getConcernCaches(int inspectionId) {
		List<ConcernCacheReader> caches = new ArrayList<ConcernCacheReader>();
		List<Concern_X_Inspection> cxiList = concern_X_InspectionDAO.findByInspectionId(inspectionId);
		for (Concern_X_Inspection concern_X_Inspection : cxiList) {
			// The mapping table links both cached and archived concerns. A concern id that is
			// found only in history gives null here and is skipped.
			ConcernCache cache = concernCacheDAO.findByPrimaryKey(concern_X_Inspection.getPk().concernId);
			if (cache != null) {
				caches.add(cache);
			}
		}
		return caches;
	}

	/**
	 * Searches for all ConcernHistories linked to a specific inspection
	 *
	 * @param inspectionId
	 * @return a list of concernHistories for an inspection
	 */
	@Override
	@Business(viewType = "both")
	public List<ConcernHistoryReader> getConcernHistories(int inspectionId) {
		List<ConcernHistoryReader> histories = new ArrayList<ConcernHistoryReader>();
		List<Concern_X_Inspection> cxiList = concern_X_InspectionDAO.findByInspectionId(inspectionId);
		for (Concern_X_Inspection concern_X_Inspection : cxiList) {
			// Only concerns that were moved to history are found here. Ids that are still cached
			// are skipped.
			ConcernHistory history = concernHistoryDAO.findByPrimaryKey(concern_X_Inspection.getPk().concernId);
			if (history != null) {
				histories.add(history);
			}
		}
		return histories;
	}
}
