package de.seldelia.scl.ejb.dataImportAdapter.interfaces;

/**
 * Returns a Long so that a missing group history can be reported as null.
 */
public interface IGroupHistory {
	/**
	 * get the history Id (if possible) for an unit at the given time
	 * 
	 * @param unitId
	 * @param timeStamp
	 * @return null or id
	 */
	public Long getGroupHistoryFromUnit(long unitId, long timeStamp);
}
