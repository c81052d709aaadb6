/*
 * Declares the local view of the bean above: a checklist download by unit id, inspection commit
 * and concern clearing from Properties, and cleared concerns as a string; JNDI_NAME names the
 * local binding.
 */
package de.seldelia.scl.ejb;

import de.seldelia.scl.ejb.exceptions.UnknownSafetyChecklistException;

import java.util.Properties;

import javax.ejb.Local;

@Local
public interface SCLInfomanFacadeLocal {
	public static final String JNDI_NAME = "scl/SCLInfomanFacade/local";

	public String downloadSafetyChecklist(long unitId) throws UnknownSafetyChecklistException;

	public String commitInspectionResult(Properties inspectionResult) throws Exception;

	public void clearConcern(Properties concernClear) throws Exception;

	public String getClearedConcerns(long unitId);
}
