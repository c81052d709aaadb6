package de.seldelia.scl.ejb.inspectionFacade.util;

import java.util.ArrayList;

/**
 * Wraps temporary informations needed in the process of clearing concerns. Also
 * stores the concerns to be cleared of this inspection run.
 * 
 */
public class ConcernClearWrapper
{
	/** Action type related to SafetyChecklist infomantransfer. */
	private String action = null;
	/** ID of the User which belongs to this inspection. */
	private String useUser;
	/** ID of the unit which recorded this inspection result. */
	private long unitId;
	/** Time when the InspectionCache was created on the client. */
	private long clearTime;
	/** Stores the concerns which shall/are cleared in this clear run. Never null. */
	private ArrayList<ConcernWrapper> concerns;

	
	/**
	 * Default constructor.
	 */
	public ConcernClearWrapper()
	{
		// Created once here and never replaced, which is why getConcerns never returns null.
		concerns = new ArrayList<ConcernWrapper>();
	}

	/**
	 * Set a concern which one shall/is be cleared in this clear run to store it temporary.
	 * 
	 * @param cache	The cache storing the concern under question.
	 */
	public void addConcernCache(ConcernWrapper cache)
	{
		// No null or duplicate check. Concerns keep the order in which they are added, and
		// mapConcernClear adds them in message index order.
		concerns.add(cache);
	}

	/**
	 * Returns the concerns to be or that has been cleared in this transaction. Never null.
	 */
	public ArrayList<ConcernWrapper> getConcerns()
	{
		// Returns the live list, not a copy, so changes made by the caller affect this wrapper.
		return concerns;
	}


	/**
	 * @return the action
	 */
	public String getAction()
	{
		return action;
	}

	/**
	 * @param action
	 *            the action to set
	 */
	public void setAction(String action)
	{
		this.action = action;
	}

	/**
	 * @return the useUser
	 */
	public String getUseUser()
	{
		return useUser;
	}

	/**
	 * @param useUser
	 *            the useUser to set
	 */
	public void setUseUser(String useUser)
	{
		this.useUser = useUser;
	}

	/**
	 * @return the unitId
	 */
	public long getUnitId()
	{
		return unitId;
	}

	/**
	 * @param unitId
	 *            the unitId to set
	 */
	public void setUnitId(long unitId)
	{
		this.unitId = unitId;
	}

	/**
	 * @return the clearTime
	 */
	public long getClearTime()
	{
		return clearTime;
	}

	/**
	 * @param clearTime
	 *            the clearTime to set
	 */
	public void setClearTime(long clearTime)
	{
		this.clearTime = clearTime;
	}

	@Override
	public String toString()
	{
		final String TAB = "    ";

		StringBuffer retValue = new StringBuffer();

		retValue.append("ConcernClearWrapper ( ").append(super.toString()).append(TAB).append("action = ").append(this.action)
				.append(TAB).append("useUser = ").append(this.useUser).append(TAB).append("unitId = ").append(this.unitId)
				.append(TAB).append("clearTime = ").append(this.clearTime).append(TAB).append(" )");

		return retValue.toString();
	}

}
