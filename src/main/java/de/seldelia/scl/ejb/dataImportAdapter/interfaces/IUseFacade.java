package de.seldelia.scl.ejb.dataImportAdapter.interfaces;

import de.seldelia.wwt.logic.ejb.dataOut.useradministration.useuser.UserNotFoundException;

/**
 * Maps a private key to a USE user id. An unknown key raises UserNotFoundException instead of
 * returning a value.
 */
public interface IUseFacade {

	/**
	 * Gets the user ID from USE by private key.
	 * 
	 * @param privateKey
	 *            the key to match a user
	 * @return the user's ID as long
	 * @throws UserNotFoundException
	 */
	public long getUserIdByKey(String privateKey) throws UserNotFoundException ;

}
