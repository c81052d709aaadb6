package de.seldelia.scl.ejb.inspectionFacade.util;

/**
 * Wrapper class used to transfer information needed for clearing concerns.
 * 
 */
public class ConcernWrapper
{
	/** Time when the concern was cleared. */
	private long clearTime;
	/** ID of the clear concern. */
	private long concernId;
	/** ID of the associated question. */
	private int questionId;
	/** ID of the associated response. */
	private int responseId;
	/** Flag indicating whether the concern has been cleared. */
	private boolean cleared;
	/** Remark attached to the clear transaction. */
	private String remark;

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
		// mapConcernClear copies the enclosing run's clear time here, so all concerns of one
		// message share the same value.
		this.clearTime = clearTime;
	}

	/**
	 * @return the concernId
	 */
	public long getConcernId()
	{
		return concernId;
	}

	/**
	 * @param concernId
	 *            the concernId to set
	 */
	public void setConcernId(long concernId)
	{
		// This id is a long while the question and response ids are int. mapConcernClear reads
		// each with the matching typed getter.
		this.concernId = concernId;
	}

	/**
	 * @return the questionId
	 */
	public int getQuestionId()
	{
		return questionId;
	}

	/**
	 * @param questionId
	 *            the questionId to set
	 */
	public void setQuestionId(int questionId)
	{
		this.questionId = questionId;
	}

	/**
	 * @return the responseId
	 */
	public int getResponseId()
	{
		return responseId;
	}

	/**
	 * @param responseId
	 *            the responseId to set
	 */
	public void setResponseId(int responseId)
	{
		this.responseId = responseId;
	}

	/**
	 * @return the cleared
	 */
	public boolean isCleared()
	{
		return cleared;
	}

	/**
	 * @param cleared
	 *            the cleared to set
	 */
	public void setCleared(boolean cleared)
	{
		this.cleared = cleared;
	}

	/**
	 * @return the remark
	 */
	public String getRemark()
	{
		return remark;
	}

	/**
	 * @param remark
	 *            the remark to set
	 */
	public void setRemark(String remark)
	{
		// May be null when the message carries no remark for this concern.
		this.remark = remark;
	}

}
