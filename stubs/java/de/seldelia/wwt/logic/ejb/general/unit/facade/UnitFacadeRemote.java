/* Stand-in for the RTS unit server's remote view, written from this module's calls. */
package de.seldelia.wwt.logic.ejb.general.unit.facade;

import javax.ejb.Remote;

/**
 * The unit server's group histories and SCL update marks.
 */
@Remote
public interface UnitFacadeRemote {

	/**
	 * @return the group history the unit belonged to at the timestamp, or null
	 */
	Long getGrouphistoryId(long unitId, long timestamp);

	void updateSCLForUnit(long unitId, boolean update, String type);

	void updateSCLForUnitInFuture(long unitId, long validTime, String type);
}
