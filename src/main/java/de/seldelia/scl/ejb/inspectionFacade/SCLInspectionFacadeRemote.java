package de.seldelia.scl.ejb.inspectionFacade;

import de.seldelia.scl.datamodel.ConcernCache;
import de.seldelia.scl.datamodel.InspectionCache;
import de.seldelia.scl.datamodel.interfaces.readers.ConcernCacheReader;
import de.seldelia.scl.datamodel.interfaces.readers.ConcernHistoryReader;
import de.seldelia.scl.datamodel.interfaces.readers.InspectionCacheReader;
import de.seldelia.scl.datamodel.interfaces.readers.InspectionHistoryReader;
import de.seldelia.scl.ejb.exceptions.UnkownConcernException;

import java.util.List;

import javax.ejb.Remote;

/**
 * This facade EJB handles all based tasks that are needed to update unit states in the SCL context.
 */
@Remote
public interface SCLInspectionFacadeRemote {

	/** The JNDI name to use. */
	public static final String JNDI_NAME = "scl/SCLInspectionFacade/remote";

    /**
     * Creates an InspectionCache object. If there already exists a InspectionCache Object for the unit, the old
     * one will be moved to the history, and deleted.
     *
     * @param inspectionCache the inspectionCache to persist
     */
    public void createInspectionCache(InspectionCache inspectionCache);

    /**
     * Creates a ConcernCache object. If the new concern has a higher level than an existing one, the existing one
     * will be moved to the history, and deleted.
     *
     * @param concernCache the new concern to create
     * @return the newly Stored Concern
     */
    public ConcernCache createConcernCache(ConcernCache concernCache);

    /**
     * Links two objects together
     *
     * @param inspectionCache
     * @param concernCache
     */
    public void createMappingEntry(InspectionCache inspectionCache, ConcernCache concernCache);

	/**
	 * this method can be used to reset a concern in the case it is solved. This method calls the user
	 * facade to look up the UseUser
	 *
	 * @param concernId
	 * @param useUserId
	 * @param remark
	 * @param clearTime the point of time when the concern was solved. This value is the endTime for concernHistory.
	 * @throws UnkownConcernException
	 */
	public void clearConcernByInfoman(final long concernId, final String useUserId, final String remark, final long clearTime) throws UnkownConcernException;

	/**
	 * this method can be used to reset a concern in the case it is solved.
	 *
	 * @param concernId
	 * @param accountId
	 * @param remark
	 * @throws UnkownConcernException
	 */
	public void clearConcernByWeb(final long concernId, final int accountId, final String remark) throws UnkownConcernException;

	/**
	 * Tries to find a ConcernCache base on the primary key.
	 *
	 * @param concernId the key to find the concern
	 * @return the concern data if any was found
	 */
	public ConcernCacheReader getConcernById(long concernId);

    /**
     * Tries to retrieve the inspection data for a unit.
     *
     * @param unitId the unit id
     * @return InspectionCache if any was found
     */
    public InspectionCacheReader getInspectionCache(long unitId);

    /**
     * Tries to find all InspectionCaches.
     *
     * @return list of all inspectionCaches
     */
    public List<InspectionCacheReader> findAllInspectionCache();

    /**
     * Finds all InspectionHistories for a Unit
     *
     * @param unitId
     * @return a List of all inspectionHistories for an unit
     */
    public List<InspectionHistoryReader> findInspectionHistoryForUnit(long unitId);

    /**
     * Finds all InspectionHistories for a Unit on a specific Date
     *
     * @param unitId
     * @param beginTime the start date from which all inspectionHistories have to be found
     * @param endTime the end date from which all inspectionHistories have to be found
     * @return a List of all InspectionHistories on that specific Date
     */
    public List<InspectionHistoryReader> findInspectionHistoryForUnitAndBeginEndTime(long unitId, long beginTime, long endTime);

    /**
     * Searches for all ConcernsCaches linked to a specific inspection
     *
     * @param inspectionId
     * @return a list of concernCaches for an inspection
     */
    public List<ConcernCacheReader> getConcernCaches(int inspectionId);

    /**
     * Searches for all ConcernHistories linked to a specific inspection
     *
     * @param inspectionId
     * @return a list of concernHistories for an inspection
     */
    public List<ConcernHistoryReader> getConcernHistories(int inspectionId);

}
