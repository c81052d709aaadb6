package de.seldelia.scl.ejb.dataImportAdapter.interfaces;

/**
 * Asks SCL to check a unit for a named facility, either at once or at a given timestamp.
 */
public interface ISclUpdate {
	
	/**
	 * trigger SCL to check an unit immediately
	 * 
	 * @param unitId
	 * @param facilityName
	 *            the name of SCL "connected" to
	 */
	void markUnitForUpdate(long unitId, String facilityName);

	/**
	 * trigger SCL to check an unit at given timestamp
	 * 
	 * @param unitId
	 * @param atTimestamp
	 * @param facilityName
	 *            the name of SCL "connected" to
	 */
	void markUnitForUpdateInFuture(long unitId, long atTimestamp, String facilityName);

}
