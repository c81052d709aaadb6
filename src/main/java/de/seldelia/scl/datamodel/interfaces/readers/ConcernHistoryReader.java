package de.seldelia.scl.datamodel.interfaces.readers;

import de.seldelia.scl.datamodel.Question;
import de.seldelia.scl.datamodel.Response;

/**
 * Read access to a single concern history record.
 */
public interface ConcernHistoryReader {

	/**
	 * @return the id
	 */
	public long getId();

	/**
	 * @return the question (as object)
	 */
	public Question getQuestion();

	/**
	 * @return the response (as object)
	 */
	public Response getResponse();

	/**
	 * @return the time the concern was identified
	 */
	public long getBeginTime();

	/**
	 * @return the time the concern was closed
	 */
	public long getEndTime();

	/**
	 * @return the remediation user id
	 */
	public long getUseUserID();

	/**
	 * @return the account id
	 */
	public int getAccountID();

	/**
	 * @return the remediation remark
	 */
	public String getRemark();
}
