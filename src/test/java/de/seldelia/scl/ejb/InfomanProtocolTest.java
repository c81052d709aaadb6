/*
 * Drives the device facade end to end. Each test sends Properties messages through
 * SCLInfomanFacadeRemote and checks the stored inspection cache, concerns and histories through
 * the main facade. A class-wide setup creates the vehicle type, two questions with responses of
 * levels 0 to 2, the checklist, and the unit assignments. Each test that stores inspections uses a
 * unit no other test writes to, so results don't depend on run order. The helpers message, concern
 * and clear build the protocol keys, and concernId reads back the concern ids the server assigned
 * in its answer.
 */
package de.seldelia.scl.ejb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import de.seldelia.scl.datamodel.interfaces.readers.ConcernHistoryReader;
import de.seldelia.scl.datamodel.interfaces.readers.InspectionCacheReader;
import de.seldelia.scl.datamodel.interfaces.readers.InspectionHistoryReader;
import de.seldelia.scl.datamodel.interfaces.readers.QuestionReader;
import de.seldelia.scl.datamodel.interfaces.readers.ResponseReader;
import de.seldelia.scl.datamodel.interfaces.readers.SafetyChecklistReader;
import de.seldelia.scl.datamodel.interfaces.readers.VehicleTypeReader;
import de.seldelia.scl.ejb.exceptions.NoVehicleTypeException;
import de.seldelia.scl.ejb.exceptions.UnknownQuestionException;
import de.seldelia.scl.ejb.exceptions.UnknownResponseException;
import de.seldelia.scl.ejb.exceptions.UnknownSafetyChecklistException;
import de.seldelia.scl.ejb.exceptions.WrongActionTypeException;

import java.util.List;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The device protocol: units of vehicle type 1 with a checklist of two questions.
 */
public class InfomanProtocolTest extends ContainerTestBase {

	/**
	 * Looked up in the class setup. That setup runs after the base class has started the
	 * container.
	 */
	private static SCLInfomanFacadeRemote infoman;

	/**
	 * Holds the id that the short message overload puts into scl.id.
	 */
	private static SafetyChecklistReader checklist;

	/** Response ids of the two questions, by concern level 0, 1, 2. */
	private static int[][] responses = new int[2][3];

	/**
	 * Index 0 is "Question 0" and index 1 is "Question 1". concern() reads their ids for the qid
	 * key.
	 */
	private static QuestionReader[] questions = new QuestionReader[2];

	@BeforeClass
	public static void createTypeOneWithChecklist() throws Exception {
		infoman = lookup(SCLInfomanFacadeRemote.JNDI_NAME);
		VehicleTypeReader type = vehicleType("Infoman type");
		// This holds only while this is the first vehicle type the container's store gives an id
		// to.
		assertEquals(1, type.getId());
		for (int q = 0; q < 2; q++) {
			questions[q] = question("Question " + q, 0, 1, 2);
			// Relies on the responses coming back in display-sequence order, so that list index
			// equals concern level. If the order differed, every level-based assertion would use
			// the wrong response ids.
			List<ResponseReader> readers = facade.findResponseByQuestionId(questions[q].getId());
			for (int level = 0; level < 3; level++) {
				responses[q][level] = readers.get(level).getId();
			}
		}
		checklist = checklist("Infoman daily", type, questions);
		// Units 125 and 126 are left out on purpose. One test joins 125 to another type, and 126
		// stays without a type so that NoVehicleTypeException can be provoked.
		for (long unitId : new long[] { 101, 121, 122, 123, 124 }) {
			facade.addUnitToVehicleType(unitId, type);
		}
	}

	/**
	 * Differs from the base method by leaving out the checklist id parameter, which it fills with
	 * the class's checklist.
	 */
	private static Properties message(String action, long unitId, long createTime, String user) {
		return message(action, checklist.getId(), unitId, createTime, user);
	}

	/**
	 * Adds concern number index: question q answered with the response of the level; a concern
	 * id of 0 is left out, as for a concern reported the first time.
	 */
	private static Properties concern(Properties message, int index, long id, int q, int level) {
		// Example: concern(m, 1, 0, 1, 2) sets scl.concern.1.qid to Question 1's id and
		// scl.concern.1.rid to its level-2 response id, with no id key. The same message is
		// returned, so calls can nest.
		String prefix = "scl.concern." + index + ".";
		if (id != 0) {
			message.setProperty(prefix + "id", String.valueOf(id));
		}
		message.setProperty(prefix + "qid", String.valueOf(questions[q].getId()));
		message.setProperty(prefix + "rid", String.valueOf(responses[q][level]));
		return message;
	}

	private static long concernId(Properties answer, int index) {
		// Long.parseLong throws NumberFormatException when the answer has no id for that index.
		return Long.parseLong(answer.getProperty("scl.concern." + index + ".id"));
	}

	/**
	 * The concern is named by its id alone. qid and rid are sent as 0, and cleared=true carries
	 * the remark. The message createTime becomes the clear time.
	 */
	private static Properties clear(long unitId, long time, String user, long concernId, String remark) {
		Properties message = message("scl_clear", unitId, time, user);
		message.setProperty("scl.concern.0.id", String.valueOf(concernId));
		message.setProperty("scl.concern.0.qid", "0");
		message.setProperty("scl.concern.0.rid", "0");
		message.setProperty("scl.concern.0.cleared", "true");
		message.setProperty("scl.concern.0.remark", remark);
		return message;
	}

	@Test
	public void downloadsTheUnitsChecklist() throws Exception {
		Properties text = parse(infoman.downloadSafetyChecklist(101));
		assertEquals("scl_update", text.getProperty("scl.action"));
		assertEquals(String.valueOf(checklist.getId()), text.getProperty("scl.id"));
		assertEquals("Question 1", text.getProperty("scl.question.1.text"));
		// The level-2 response of Question 1 must be marked unusable in the download text.
		assertEquals(String.valueOf(responses[1][2]), text.getProperty("scl.question.1.response.2.id"));
		assertEquals("false", text.getProperty("scl.question.1.response.2.usable"));
		// Unit 999 has no vehicle type here, and the facade reports this as an unknown checklist.
		assertThrows(UnknownSafetyChecklistException.class, () -> infoman.downloadSafetyChecklist(999));
	}

	@Test
	public void commitStoresInspectionWithItsConcerns() throws Exception {
		// Concern 0 answers Question 0 at level 1 and concern 1 answers Question 1 at level 2.
		// Both are new, so they carry no id.
		Properties answer = parse(infoman.commitInspectionResult(
				concern(concern(message("scl_inspection", 121, 1000, "driver1"), 0, 0, 0, 1), 1, 0, 1, 2)));

		assertEquals("scl_inspection_response", answer.getProperty("scl.action"));
		InspectionCacheReader cache = facade.getInspectionCache(121);
		assertEquals(1001, cache.getUseUserId());
		assertEquals(1000, cache.getCreateTime());
		// Two concerns are open. The highest level is 2, so the unit is unusable.
		assertEquals(2, cache.getConcernCountCurrent());
		assertEquals(2, cache.getConcernLevelCurrent());
		assertFalse(cache.isUsableCurrent());
		assertEquals(checklist.getId(), cache.getSafetyChecklist().getId());
		assertEquals(2, cache.getConcernCaches().size());
		assertEquals(String.valueOf(questions[1].getId()), answer.getProperty("scl.concern.1.qid"));
		assertEquals(questions[1].getId(), facade.getConcernById(concernId(answer, 1)).getQuestion().getId());
		// A new concern's begin time is the message createTime.
		assertEquals(1000, facade.getConcernById(concernId(answer, 0)).getBeginTime());
	}

	@Test
	public void secondInspectionMovesTheFirstToHistoryAndEscalatesRaisedConcerns() throws Exception {
		Properties first = parse(infoman.commitInspectionResult(
				concern(concern(message("scl_inspection", 122, 1000, "driver1"), 0, 0, 0, 1), 1, 0, 1, 1)));
		// The id is saved now, because the second commit moves this inspection to history.
		int firstInspection = facade.getInspectionCache(122).getInspectionId();
		long raised = concernId(first, 0);
		long unchanged = concernId(first, 1);

		// Concern 0 repeats the first id at level 2, raised from 1. Concern 1 repeats its id at
		// the same level 1.
		Properties second = parse(infoman.commitInspectionResult(
				concern(concern(message("scl_inspection", 122, 2000, "driver2"), 0, raised, 0, 2), 1, unchanged, 1, 1)));

		List<InspectionHistoryReader> histories = facade.findInspectionHistoryForUnit(122);
		assertEquals(1, histories.size());
		assertEquals(firstInspection, histories.get(0).getId());
		assertEquals(1000, histories.get(0).getCreateTime());
		// Raising the level replaces the concern with a new id but keeps the begin time of 1000
		// from the first report. The unchanged concern keeps its id.
		long escalated = concernId(second, 0);
		assertTrue(escalated != raised);
		assertEquals(unchanged, concernId(second, 1));
		assertNull(facade.getConcernById(raised));
		assertEquals(1000, facade.getConcernById(escalated).getBeginTime());
		assertNotNull(facade.getConcernById(unchanged));
		// Only the raised concern is moved into the first inspection's history, with the remark
		// "Level increased".
		List<ConcernHistoryReader> moved = facade.getConcernHistories(firstInspection);
		assertEquals(1, moved.size());
		assertEquals(raised, moved.get(0).getId());
		assertEquals("Level increased", moved.get(0).getRemark());
		assertEquals(1002, moved.get(0).getUseUserID());
		InspectionCacheReader cache = facade.getInspectionCache(122);
		assertEquals(2, cache.getConcernCaches().size());
		assertEquals(2000, cache.getCreateTime());
	}

	@Test
	public void clearConcernMovesItToHistoryAndRecountsTheInspection() throws Exception {
		Properties answer = parse(infoman.commitInspectionResult(
				concern(concern(message("scl_inspection", 101, 1000, "driver1"), 0, 0, 0, 1), 1, 0, 1, 2)));
		long cleared = concernId(answer, 1);

		// Clears concern 1 (level 2) at time 5000. The level-1 concern stays open.
		infoman.clearConcern(clear(101, 5000, "mechanic", cleared, "new tyre"));

		InspectionCacheReader cache = facade.getInspectionCache(101);
		// Worked example: the current count drops from 2 to 1 while the maximum stays 2. The
		// current level falls to the remaining concern's 1, so the unit is usable again.
		assertEquals(1, cache.getConcernCountCurrent());
		assertEquals(2, cache.getConcernCountMax());
		assertEquals(1, cache.getConcernLevelCurrent());
		assertTrue(cache.isUsableCurrent());
		ConcernHistoryReader history = cache.getConcernHistories().get(0);
		assertEquals(cleared, history.getId());
		assertEquals(5000, history.getEndTime());
		assertEquals(2001, history.getUseUserID());
		assertEquals("new tyre", history.getRemark());
		// Returns the same clear as protocol text, with the clear time as endtime.
		Properties text = parse(infoman.getClearedConcerns(101));
		assertEquals("scl_clear", text.getProperty("scl.action"));
		assertEquals(String.valueOf(cleared), text.getProperty("scl.concern.0.id"));
		assertEquals("5000", text.getProperty("scl.concern.0.endtime"));
		assertEquals("new tyre", text.getProperty("scl.concern.0.remark"));
	}

	@Test
	public void clearByUnknownUserIsRolledBack() throws Exception {
		Properties answer = parse(infoman.commitInspectionResult(
				concern(message("scl_inspection", 123, 1000, "driver1"), 0, 0, 0, 2)));
		long concernId = concernId(answer, 0);

		// The call must return without an exception for an unknown user. The checks below show
		// that nothing changed.
		infoman.clearConcern(clear(123, 5000, "nobody", concernId, "fixed"));

		assertNotNull(facade.getConcernById(concernId));
		assertEquals(1, facade.getInspectionCache(123).getConcernCountCurrent());
	}

	@Test
	public void acceptsOnlyTheChecklistOfTheUnitsVehicleType() throws Exception {
		VehicleTypeReader other = vehicleType("Other type");
		SafetyChecklistReader otherChecklist = checklist("Other daily", other, questions);
		facade.addUnitToVehicleType(125, other);
		// Unit 125 now has the other type, so the class checklist does not belong to it.
		assertThrows(UnknownSafetyChecklistException.class,
				() -> infoman.commitInspectionResult(message("scl_inspection", 125, 1000, "driver1")));
		Properties own = message("scl_inspection", 125, 1000, "driver1");
		own.setProperty("scl.id", String.valueOf(otherChecklist.getId()));
		// The same message with the other type's checklist id is accepted, even though it has no
		// concerns.
		infoman.commitInspectionResult(own);
		assertEquals(otherChecklist.getId(), facade.getInspectionCache(125).getSafetyChecklist().getId());
		// Unit 126 has no vehicle type. The concern id 1 is never reached.
		assertThrows(NoVehicleTypeException.class, () -> infoman.clearConcern(clear(126, 5000, "mechanic", 1, "fixed")));
		assertNull(facade.findVehicleTypeForUnit(102));
	}

	@Test
	public void refusesWrongActionAndUnknownChecklistQuestionOrResponse() throws Exception {
		// Only scl_inspection is accepted by commitInspectionResult.
		assertThrows(WrongActionTypeException.class, () -> infoman.commitInspectionResult(message("scl_update", 124, 1000, "driver1")));
		Properties unknownChecklist = message("scl_inspection", 124, 1000, "driver1");
		unknownChecklist.setProperty("scl.id", "999");
		assertThrows(UnknownSafetyChecklistException.class, () -> infoman.commitInspectionResult(unknownChecklist));
		// Each bad message changes one field of an otherwise valid one, so each exception points
		// to that field.
		Properties unknownQuestion = concern(message("scl_inspection", 124, 1000, "driver1"), 0, 0, 0, 1);
		unknownQuestion.setProperty("scl.concern.0.qid", "999");
		assertThrows(UnknownQuestionException.class, () -> infoman.commitInspectionResult(unknownQuestion));
		Properties unknownResponse = concern(message("scl_inspection", 124, 1000, "driver1"), 0, 0, 0, 1);
		unknownResponse.setProperty("scl.concern.0.rid", "999");
		assertThrows(UnknownResponseException.class, () -> infoman.commitInspectionResult(unknownResponse));
		// None of the refused messages left an inspection behind for unit 124.
		assertNull(facade.getInspectionCache(124));
	}
}
