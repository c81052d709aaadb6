/* Stand-in for the RTS user server: maps user keys to ids from rts/users.properties. */
package de.seldelia.wwt.logic.ejb.dataIn.use;

import de.seldelia.wwt.logic.ejb.dataOut.useradministration.useuser.UserNotFoundException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.ejb.Stateless;

/**
 * Bound at rts/UseFacade/remote.
 */
@Stateless(name = "rts/UseFacade")
public class UseFacadeBean implements UseFacadeRemote {

	private final Properties users = new Properties();

	public UseFacadeBean() throws IOException {
		try (InputStream in = UseFacadeBean.class.getResourceAsStream("/rts/users.properties")) {
			users.load(in);
		}
	}

	@Override
	public long getUserIdByKey(String key) throws UserNotFoundException {
		String id = key == null ? null : users.getProperty(key);
		if (id == null) {
			throw new UserNotFoundException("Unknown user key: " + key);
		}
		return Long.parseLong(id);
	}
}
