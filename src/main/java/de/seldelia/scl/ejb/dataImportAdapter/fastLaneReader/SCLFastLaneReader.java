package de.seldelia.scl.ejb.dataImportAdapter.fastLaneReader;

import de.seldelia.scl.datamodel.InspectionCache;
import de.seldelia.scl.datamodel.InspectionHistory;
import de.seldelia.scl.datamodel.interfaces.readers.InspectionCacheReader;
import de.seldelia.scl.datamodel.interfaces.readers.InspectionHistoryReader;
import de.seldelia.scl.ejb.dataImportAdapter.interfaces.ISCLFastLaneReader;
import de.seldelia.wwt.logic.web.data.fastlanereader.base.FastLaneBase;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Reads inspection history and cache rows through plain JDBC. Each public method opens its own
 * connection and closes both statement and connection before it returns.
 */
public class SCLFastLaneReader extends FastLaneBase implements ISCLFastLaneReader {
	/**
	 * logger
	 */
	private static final Log log = LogFactory.getLog(SCLFastLaneReader.class);
	
    public SCLFastLaneReader() {
        log.debug("SCLFastLaneReader");
    }

	@Override
	public List<InspectionHistoryReader> findInspectionHistoryForAll(long beginTime, long endTime) {
        // Stays null if the query throws, so the caller gets null, not an empty list, in that
        // case.
        List<InspectionHistoryReader> result = null;
        Connection connection = null;
        Statement statement = null;
        try { 
            connection = getConnection();
            statement = createReadOnlyForwardOnlyStatement(connection);
            // A null unit group id selects rows of every unit group and adds no joins.
            final String sqlQuery = this.generateInspectionHistorySql(null, beginTime, endTime);
            final ResultSet resultSet = statement.executeQuery(sqlQuery);
            result = this.fillHistoryListFromResultSet(resultSet);

        } catch (SQLException e) {
        	// The exception is only logged, so execution falls through to the finally block and
        	// returns null.
        	log.error("runs into: ", e);
        } finally {
            // Statement and connection are closed in separate try blocks, so a failure while
            // closing the statement still lets the connection close.
            try {
                if (statement != null) {
                    statement.close();
                }
            } catch (SQLException e) {
            	log.error("findInspectionHistoryForAll() runs during statement close into", e);
            }
            try {
                if (connection != null) {
                    connection.close();                    
                }
            } catch (SQLException e) {
                log.error("findInspectionHistoryForAll() runs during connection close into", e);
            }
        }
        return result;
	}

	@Override
	public List<InspectionCacheReader> findInspectionCacheForUnitGroupId(long unitGroupId) {
        final String sqlQuery;
        List<InspectionCacheReader> result = null;
        Connection connection = null;
        Statement statement = null;
        try {
            connection = getConnection();
            // Uses the driver's default statement type, unlike the two history queries.
            statement = connection.createStatement();
            sqlQuery = generateInspectionCacheSql(unitGroupId);
            final ResultSet resultSet = statement.executeQuery(sqlQuery);
            result = fillCacheListFromResultSet(resultSet);

        } catch (SQLException e) {
            log.error("runs into: ", e);
        } finally {
            try {
                if (statement != null) {
                    statement.close();
                } 
            } catch (SQLException e) {
                log.error("runs into ", e);
            }
            try {
                if (connection != null) {
                    connection.close();                    
                }
            } catch (SQLException e) {
                log.error("runs into ", e);
            }
        }
        return result;
	}

	@Override
	public List<InspectionHistoryReader> findInspectionHistoryForUnitGroupId(long unitGroupId, long beginTime, long endTime) {
        List<InspectionHistoryReader> result = null;
        Connection connection = null;
        Statement statement = null;
        try {
            connection = getConnection();
            statement = createReadOnlyForwardOnlyStatement(connection);
            String sqlQuery = generateInspectionHistorySql(unitGroupId, beginTime, endTime);
            ResultSet resultSet = statement.executeQuery(sqlQuery);
            result = fillHistoryListFromResultSet(resultSet);
        } catch (SQLException e) {
        	log.error("runs into: ", e);
        } finally {
            try {
                if (statement != null) {
                    statement.close();
                }
            } catch (SQLException e) {
                log.error("runs into ", e);
            }
            try {
                if (connection != null) {
                    connection.close();                    
                }
            } catch (SQLException e) {
                log.error("runs into ", e);
            }
        }
        return result;
	}
	
    /**
     * generates an SQL statement based on the given parameters.
     * If the given unitGroupId is not null only the data for the given unit group id is returned, otherwise all possible values for the given timespan are returned. 
     * @param unitGroupId the unit group id (if null, this parameter will not be used)
     * @param beginTime the timestamp in which the reading should be startet
     * @param endTime the timestamp in which the reading should be ended.
     * @return the sql string in lower case
     */
	private String generateInspectionHistorySql(Long unitGroupId, long beginTime, long endTime) {
        
        // Both time bounds are exclusive. For beginTime 100 and endTime 200, rows created at 101
        // to 199 match. If endTime - beginTime is 1 or less, no row can match.
        String result = appendStrings(new String[] {
                "SELECT * ",
                " FROM scl_inspection_history sih "});
        // For beginTime 100 and endTime 200 this yields " WHERE sih.CREATE_TIME > 100 AND
        // sih.CREATE_TIME < 200".
        final String whereClause = appendStrings(new String[] {
                " WHERE sih.CREATE_TIME > ",
                String.valueOf(beginTime),
                " AND sih.CREATE_TIME < ",
                String.valueOf(endTime)});
        String unitGroupIdClause = "";
        final String orderByClause = " ORDER BY sih.CREATE_TIME ASC;";

        // we have to differentate between unitgroupid known and unitgroupid not known case
        if (unitGroupId != null) {
            // The joins must follow FROM and come before WHERE. The unit group clause starts with
            // AND, so it only fits after the WHERE clause.
            result = appendStrings(new String[] {
                    result,
                    " LEFT JOIN grouphistory gh ON sih.GROUP_HISTORY_ID = gh.GROUP_HISTORY_ID ",
                    " LEFT JOIN grouphistory_x_unitmodel ghum ON gh.GROUP_HISTORY_ID = ghum.GROUP_HISTORY_ID "});
            
            unitGroupIdClause = appendStrings(new String[] {
                    " AND ghum.UNITGROUP_ID = ",
                    String.valueOf(unitGroupId) });
        }

        // The order is FROM and joins, then WHERE, then the optional AND, then ORDER BY. The
        // trailing semicolon is therefore the last character.
        result = appendStrings(new String[] {
                result,
                whereClause,
                unitGroupIdClause,
                orderByClause });
        log.debug("statement -> " + result);

        // always convert generated sql string to lower case
        return result.toLowerCase();
    }
    
    /**
     * generates an SQL string for the {@link InspectionCache} data as {@link ResultSet}
     * @param unitGroupId the unit group id
     * @return string to execute as sql instrucution.
     */
    private  String generateInspectionCacheSql(long unitGroupId) {

        String result = appendStrings(new String[] {
                "SELECT * ",
                " FROM scl_inspection_cache sic "});
        String unitGroupIdClause = "";        
        final String orderByClause = " ORDER BY sic.CREATE_TIME ASC;";
        // The joins are always added here because a unit group id is always given. The filter
        // opens the WHERE clause since there are no time bounds.
        result = appendStrings(new String[] {
                result,
                " LEFT JOIN grouphistory gh ON sic.GROUP_HISTORY_ID = gh.GROUP_HISTORY_ID ",
                " LEFT JOIN grouphistory_x_unitmodel ghum ON gh.GROUP_HISTORY_ID = ghum.GROUP_HISTORY_ID "});
        // For unitGroupId 7 this yields " WHERE ghum.UNITGROUP_ID = 7". Because it tests a column of
        // the joined table, rows without a matching group history are dropped despite the LEFT
        // JOIN.
        unitGroupIdClause = appendStrings(new String[] {
                " WHERE ghum.UNITGROUP_ID = ",
                String.valueOf(unitGroupId) });

        result = appendStrings(new String[] {
                result,
                unitGroupIdClause,
                orderByClause });
        
        log.debug("statement -> " + result);

        // always convert generated sql string to lower case
        return result.toLowerCase();
    }
    
	/**
	 * fill {@link ResultSet} on {@link InspectionHistory} {@link List}.
	 * 
	 * @param resultSet {@link ResultSet} as result of the query to fill in {@link InspectionHistory} list.
	 * @return never returns null
	 */
	private List<InspectionHistoryReader> fillHistoryListFromResultSet(ResultSet resultSet) {
        // Rows are mapped in result set order, which is ascending create time. A row appears once
        // per matching grouphistory_x_unitmodel row.
        final List<InspectionHistoryReader> inspectionHistoryList = new ArrayList<InspectionHistoryReader>();        
        
        InspectionHistory tmpInspectionHistory;
        
        try {
            // A SQLException in the middle of the loop stops mapping, and the rows read so far are
            // returned.
            while (resultSet.next()) {
                tmpInspectionHistory = new InspectionHistory();
                // JDBC matches column labels case-insensitively, so the lower-cased query still
                // fits these names. Getters return 0 or false for SQL NULL.
                tmpInspectionHistory.setId(resultSet.getInt("INSPECTION_HISTORY_ID"));
                tmpInspectionHistory.setConcernCountMax(resultSet.getInt("CONCERN_COUNT_MAX"));
                tmpInspectionHistory.setConernLevelMax(resultSet.getInt("CONCERN_LEVEL_MAX"));
                tmpInspectionHistory.setCreateTime(resultSet.getLong("CREATE_TIME"));
                tmpInspectionHistory.setReceiveTime(resultSet.getLong("RECEIVE_TIME"));
                tmpInspectionHistory.setUnitId(resultSet.getInt("UNIT_ID"));
                tmpInspectionHistory.setUnusable(resultSet.getBoolean("UNUSABLE"));
                tmpInspectionHistory.setUseUserId(resultSet.getLong("USE_USER_ID"));
                // With joins, GROUP_HISTORY_ID exists in several tables. JDBC returns the first
                // matching column, which here comes from sih.
                tmpInspectionHistory.setGroupHistoryId(resultSet.getLong("GROUP_HISTORY_ID"));
                tmpInspectionHistory.setChecklistId(resultSet.getInt("safetyChecklist_CHECKLIST_ID"));

                inspectionHistoryList.add(tmpInspectionHistory);
            }
        } catch (SQLException e) {
        	log.error("runs into", e);
        }
        
        return inspectionHistoryList;
    }
	
    /**
     * fill {@link ResultSet} on {@link InspectionCache} {@link List}.
     * @param resultSet {@link ResultSet} as result of the query to fill in {@link InspectionCache} list.
     * @return never returns null
     */
	private List<InspectionCacheReader> fillCacheListFromResultSet(ResultSet resultSet) {
        final List<InspectionCacheReader> inspectionCacheList = new ArrayList<InspectionCacheReader>();
        
        InspectionCache tmpInspectionCache;
        
        try {
            // A SQLException in the middle of the loop stops mapping, and the rows read so far are
            // returned. SQL NULL values map to 0 or false.
            while (resultSet.next()) {
                tmpInspectionCache = new InspectionCache();
                tmpInspectionCache.setInspectionId(resultSet.getInt("INSPECTION_ID"));
                tmpInspectionCache.setUnitId(resultSet.getInt("UNIT_ID"));
                tmpInspectionCache.setConcernCountCurrent(resultSet.getInt("CONCERN_COUNT_CURRENT"));
                tmpInspectionCache.setConcernLevelCurrent(resultSet.getInt("CONCERN_LEVEL_CURRENT"));
                tmpInspectionCache.setUsableCurrent(resultSet.getBoolean("USABLE_CURRENT"));
                tmpInspectionCache.setUseUserId(resultSet.getLong("USE_USER_ID"));
                tmpInspectionCache.setCreateTime(resultSet.getLong("CREATE_TIME"));
                tmpInspectionCache.setReceiveTime(resultSet.getLong("RECEIVE_TIME"));
                tmpInspectionCache.setChecklistId(resultSet.getInt("safetyChecklist_CHECKLIST_ID"));
                
                inspectionCacheList.add(tmpInspectionCache);
            }
        } catch (SQLException e) {
        	log.error("runs into ", e);
        }
        
        return inspectionCacheList;
    }
}
