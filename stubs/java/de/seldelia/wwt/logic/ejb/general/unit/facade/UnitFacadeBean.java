/* Stand-in for the RTS unit server: keeps and logs SCL marks, reads group histories. */
package de.seldelia.wwt.logic.ejb.general.unit.facade;

import de.seldelia.wwt.logic.web.data.fastlanereader.base.FastLaneBase;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.annotation.PostConstruct;
import javax.ejb.EJBException;
import javax.ejb.Stateless;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Bound at rts/UnitFacade/remote. The group-history tables that the fast-lane SQL joins live in
 * the module's database; rts/grouphistory.sql creates them with a little seed data.
 */
@Stateless(name = "rts/UnitFacade")
public class UnitFacadeBean extends FastLaneBase implements UnitFacadeRemote {

	private static final Log log = LogFactory.getLog(UnitFacadeBean.class);

	/** Every mark kept, as "unit type validFrom". */
	public static final List<String> MARKS = new CopyOnWriteArrayList<String>();

	@PostConstruct
	public void createTables() {
		try (Connection connection = getConnection()) {
			connection.createStatement().execute("RUNSCRIPT FROM 'classpath:/rts/grouphistory.sql'");
		} catch (SQLException e) {
			throw new EJBException(e);
		}
	}

	@Override
	public Long getGrouphistoryId(long unitId, long timestamp) {
		try (Connection connection = getConnection();
				PreparedStatement statement = connection.prepareStatement("SELECT GROUP_HISTORY_ID FROM grouphistory"
						+ " WHERE UNIT_ID = ? AND BEGIN_TIME <= ? AND (END_TIME IS NULL OR END_TIME > ?)"
						+ " ORDER BY BEGIN_TIME DESC")) {
			statement.setLong(1, unitId);
			statement.setLong(2, timestamp);
			statement.setLong(3, timestamp);
			ResultSet resultSet = statement.executeQuery();
			return resultSet.next() ? resultSet.getLong(1) : null;
		} catch (SQLException e) {
			throw new EJBException(e);
		}
	}

	@Override
	public void updateSCLForUnit(long unitId, boolean update, String type) {
		mark(unitId, type, 0);
	}

	@Override
	public void updateSCLForUnitInFuture(long unitId, long validTime, String type) {
		mark(unitId, type, validTime);
	}

	private void mark(long unitId, String type, long validFrom) {
		String mark = unitId + " " + type + " " + validFrom;
		MARKS.add(mark);
		log.info("SCL mark for unit " + unitId + ": " + type + ", valid from " + validFrom);
	}
}
