/* Stand-in for the RTS user server's remote view, written from this module's calls. */
package de.seldelia.wwt.logic.ejb.dataIn.use;

import de.seldelia.wwt.logic.ejb.dataOut.useradministration.useuser.UserNotFoundException;

import javax.ejb.Remote;

/**
 * Resolves the keys that users identify themselves with.
 */
@Remote
public interface UseFacadeRemote {

	long getUserIdByKey(String key) throws UserNotFoundException;
}
