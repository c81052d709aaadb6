/*
 * Declares the remote view with the same four operations as the local view: checklist download,
 * inspection commit, concern clearing and cleared-concern lookup; JNDI_NAME names the remote
 * binding.
 */
package de.seldelia.scl.ejb;

import de.seldelia.scl.ejb.exceptions.UnknownSafetyChecklistException;

import java.util.Properties;

import javax.ejb.Remote;

@Remote
public interface SCLInfomanFacadeRemote {
	public static final String JNDI_NAME = "scl/SCLInfomanFacade/remote";

	public String downloadSafetyChecklist(long unitId) throws UnknownSafetyChecklistException;

	public String commitInspectionResult(Properties inspectionResult) throws Exception;

	public void clearConcern(Properties concernClear) throws Exception;

	public String getClearedConcerns(long unitId);
}
