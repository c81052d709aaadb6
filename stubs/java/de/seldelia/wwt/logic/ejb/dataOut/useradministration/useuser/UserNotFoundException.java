/* Stand-in for the RTS user server's exception, written from this module's calls. */
package de.seldelia.wwt.logic.ejb.dataOut.useradministration.useuser;

/**
 * Thrown for a user key that names no user.
 */
public class UserNotFoundException extends Exception {

	private static final long serialVersionUID = 1L;

	public UserNotFoundException(String message) {
		super(message);
	}
}
