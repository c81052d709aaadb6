/* Stand-in for the web client's fast-lane reader base, written from this module's calls. */
package de.seldelia.wwt.logic.web.data.fastlanereader.base;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * Plain JDBC access to the database of the persistence unit, the data source sclDatabase.
 */
public abstract class FastLaneBase {

	private static final String DATA_SOURCE = "openejb:Resource/sclDatabase";

	protected Connection getConnection() throws SQLException {
		try {
			return ((DataSource) new InitialContext().lookup(DATA_SOURCE)).getConnection();
		} catch (NamingException e) {
			throw new SQLException("No data source at " + DATA_SOURCE, e);
		}
	}

	protected Statement createReadOnlyForwardOnlyStatement(Connection connection) throws SQLException {
		return connection.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
	}

	protected String appendStrings(String[] parts) {
		StringBuffer buffer = new StringBuffer();
		for (String part : parts) {
			buffer.append(part);
		}
		return buffer.toString();
	}
}
