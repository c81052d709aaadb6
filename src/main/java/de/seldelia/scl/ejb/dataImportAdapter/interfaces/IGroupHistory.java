package de.seldelia.scl.ejb.dataImportAdapter.interfaces;

/**
 * Returns a Long so that a missing group history can be reported as null.
 */
public interface IGroupHistory {
	/**
	 * get the history Id (if possible) for an unit by given step id
	 * 
	 * @param unitId
	 * @param stepId
	 * @return null or id
	 */
	public Long getGroupHistoryFromUnit(long unitId, long stepId);
}
