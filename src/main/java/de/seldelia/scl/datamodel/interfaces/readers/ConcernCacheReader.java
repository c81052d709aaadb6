package de.seldelia.scl.datamodel.interfaces.readers;

import de.seldelia.scl.datamodel.InspectionCache;
import de.seldelia.scl.datamodel.Question;
import de.seldelia.scl.datamodel.Response;

/**
 * Read access to a single concern cache record.
 */
public interface ConcernCacheReader {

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
	 * @return the begin time of the concern
	 */
	public long getBeginTime();
	
	/**
	 * @return the containing inspection cache data record
	 */
	public InspectionCache getInspectionCache();
}
