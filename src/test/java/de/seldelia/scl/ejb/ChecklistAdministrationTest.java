/*
 * Runs each administration job through facade and checks the outcome through both that facade and
 * the remote data facade. facade, lookup, templates and the helpers that build questions, vehicle
 * types and checklists come from ContainerTestBase. Results show up three ways: query results, the
 * last data sync task queued for a unit (lastTask, lastTaskText), and the static
 * UnitFacadeBean.MARKS list, whose entries hold unit id, action and valid-from time. Each test
 * uses its own names and unit ids, and list checks use contains or counts taken before a change,
 * so rows made by other tests do not upset them.
 */
package de.seldelia.scl.ejb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import de.seldelia.domain.values.datasync.DatasyncTaskValue;
import de.seldelia.scl.datamodel.SafetyChecklist;
import de.seldelia.scl.datamodel.Unit;
import de.seldelia.scl.datamodel.interfaces.readers.QuestionReader;
import de.seldelia.scl.datamodel.interfaces.readers.ResponseReader;
import de.seldelia.scl.datamodel.interfaces.readers.SafetyChecklistReader;
import de.seldelia.scl.datamodel.interfaces.readers.VehicleTypeReader;
import de.seldelia.scl.datamodel.interfaces.writers.QuestionWriter;
import de.seldelia.scl.datamodel.interfaces.writers.SafetyChecklistWriter;
import de.seldelia.scl.datamodel.interfaces.writers.VehicleTypeWriter;
import de.seldelia.scl.ejb.dataFacade.SCLDataFacadeRemote;
import de.seldelia.scl.ejb.exceptions.NoVehicleTypeException;
import de.seldelia.scl.ejb.exceptions.UnknownQuestionException;
import de.seldelia.scl.ejb.exceptions.UnknownSafetyChecklistException;
import de.seldelia.scl.ejb.exceptions.VehicleTypeReferencedException;
import de.seldelia.wwt.logic.ejb.general.unit.facade.UnitFacadeBean;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The web administration jobs, called as a remote caller calls them.
 */
public class ChecklistAdministrationTest extends ContainerTestBase {

	/**
	 * Looked up once for the class before any test runs, then shared by every test.
	 */
	private static SCLDataFacadeRemote dataFacade;

	@BeforeClass
	public static void lookupDataFacade() throws Exception {
		dataFacade = lookup(SCLDataFacadeRemote.JNDI_NAME);
	}

	/**
	 * Reduces readers to ids so that lists from different calls can be compared.
	 */
	private static List<Integer> questionIds(List<QuestionReader> questions) {
		List<Integer> ids = new ArrayList<Integer>();
		for (QuestionReader question : questions) {
			ids.add(question.getId());
		}
		return ids;
	}

	private static List<Integer> checklistIds(List<? extends SafetyChecklistReader> checklists) {
		List<Integer> ids = new ArrayList<Integer>();
		for (SafetyChecklistReader checklist : checklists) {
			ids.add(checklist.getId());
		}
		return ids;
	}

	private static List<String> vehicleTypeNames() {
		List<String> names = new ArrayList<String>();
		for (VehicleTypeReader type : facade.findAllVehicleTypes()) {
			names.add(type.getName());
		}
		return names;
	}

	/**
	 * Passes only if removeVehicleType throws VehicleTypeReferencedException; otherwise the
	 * failure message names the id that was removed.
	 */
	private static void assertRemovalRefused(int vehicleTypeId) throws Exception {
		assertThrows("vehicle type " + vehicleTypeId + " removed", VehicleTypeReferencedException.class,
				() -> facade.removeVehicleType(vehicleTypeId));
	}

	@Test
	public void createsQuestionWithItsResponses() {
		// As the asserts show, question(text, levels...) stores one response per concern level, in
		// order, each with the question text plus answer i; here index 2 has level 2.
		QuestionReader question = question("Lights on?", 0, 1, 2);
		List<ResponseReader> responses = facade.findResponseByQuestionId(question.getId());
		assertEquals(3, responses.size());
		assertEquals("Lights on? answer 2", responses.get(2).getResponse());
		assertEquals(2, dataFacade.findResponseById(responses.get(2).getId()).getConcernLevel());
		assertTrue(questionIds(facade.findAllQuestions()).contains(question.getId()));
		assertTrue(questionIds(facade.findAllQuestionsNotDeleted()).contains(question.getId()));
		// An unknown question id gives an empty list, not an exception.
		assertTrue(facade.findResponseByQuestionId(-1).isEmpty());
	}

	@Test
	public void updateQuestionClonesEachChecklistWithTheNewQuestion() throws Exception {
		VehicleTypeReader type = vehicleType("Tanker");
		QuestionReader old = question("Tyres ok?", 0, 2);
		SafetyChecklistReader oldChecklist = checklist("Tanker daily", type, old);
		// The units are assigned after the checklist exists, so the later update must send them
		// the clone's text.
		facade.addUnitToVehicleType(301, type);
		facade.addUnitToVehicleType(302, type);
		QuestionWriter writer = templates().createQuestionTemplate();
		writer.setQuestionText("Tyre pressure ok?");

		// The old question stays stored but is no longer live, and each checklist holding it is
		// deleted and cloned with the new question.
		facade.updateQuestion(old, writer);

		assertTrue(questionIds(facade.findAllQuestions()).contains(old.getId()));
		QuestionReader updated = null;
		for (QuestionReader question : facade.findAllQuestionsNotDeleted()) {
			assertTrue(question.getId() != old.getId());
			if ("Tyre pressure ok?".equals(question.getQuestionText())) {
				updated = question;
			}
		}
		// The deleted checklist keeps its link to the old question.
		assertEquals(List.of(oldChecklist.getId()), checklistIds(facade.getChecklistsOfQuestion(old.getId())));
		assertTrue(facade.getChecklistById(oldChecklist.getId()).isDeleted());
		// The new question sits in exactly one checklist, the live clone.
		List<SafetyChecklistReader> clones = facade.findChecklistsForQuestion(updated.getId());
		assertEquals(1, clones.size());
		assertFalse(clones.get(0).isDeleted());
		for (long unitId : new long[] { 301, 302 }) {
			String text = lastTaskText(unitId);
			// The newline after the id keeps id 4, for example, from matching a task text that
			// holds scl.id=41.
			assertTrue(text, text.contains("scl.id=" + clones.get(0).getId() + "\n"));
			assertTrue(text, text.contains("Tyre pressure ok?"));
		}
		assertThrows(UnknownQuestionException.class, () -> facade.getChecklistsOfQuestion(-1));
	}

	@Test
	public void removeQuestionGivesEachChecklistASuccessorWithoutIt() throws Exception {
		VehicleTypeReader type = vehicleType("Crane");
		QuestionReader kept = question("Hook ok?", 0, 1);
		// Three questions, so that after the middle one is removed, kept and later still sit in
		// the deleted original.
		QuestionReader removed = question("Cable ok?", 0, 2);
		QuestionReader later = question("Boom ok?", 0, 1);
		SafetyChecklistReader old = checklist("Crane daily", type, kept, removed, later);
		facade.addUnitToVehicleType(311, type);

		facade.removeQuestion(removed.getId());

		assertFalse(questionIds(facade.findAllQuestionsNotDeleted()).contains(removed.getId()));
		// The checklist that held the removed question is deleted, and unit 311's text holds the
		// successor without that question.
		assertTrue(facade.getChecklistById(old.getId()).isDeleted());
		String text = lastTaskText(311);
		assertTrue(text, text.contains("Hook ok?"));
		assertFalse(text, text.contains("Cable ok?"));
		assertFalse(text, text.contains("scl.id=" + old.getId() + "\n"));
		assertThrows(UnknownQuestionException.class, () -> facade.removeQuestion(-1));

		// the deleted checklist still holds the other questions, but only the live one is replaced
		long endTime = facade.getChecklistById(old.getId()).getEndTime();
		// The count is taken before the changes. One new checklist per change shows that only the
		// live successor is replaced, not the deleted original as well.
		int checklists = facade.findAllChecklists().size();
		QuestionWriter writer = templates().createQuestionTemplate();
		writer.setQuestionText("Hook latch ok?");
		facade.updateQuestion(kept, writer);
		assertEquals(checklists + 1, facade.findAllChecklists().size());
		facade.removeQuestion(later.getId());
		assertEquals(checklists + 2, facade.findAllChecklists().size());
		// Later replacements leave the end time of the deleted checklist unchanged.
		assertEquals(endTime, facade.getChecklistById(old.getId()).getEndTime());
	}

	@Test
	public void updateVehicleTypeReplacesTheType() throws Exception {
		VehicleTypeReader type = vehicleType("Van");
		QuestionReader question = question("Doors ok?", 0);
		checklist("Van weekly", type, question);
		VehicleTypeWriter renamed = templates().createVehicleTypeTemplate();
		renamed.setName("Small van");

		VehicleTypeReader updated = facade.updateVehicleType(type, renamed);

		assertTrue(vehicleTypeNames().contains("Small van"));
		assertFalse(vehicleTypeNames().contains("Van"));
		// The new type gets a new id. The old row still holds Van when read by id, but it drops
		// out of the type list and the name search.
		assertEquals(updated.getId(), dataFacade.findVehicleTypeByName("Small van").get(0).getId());
		assertTrue(dataFacade.findVehicleTypeByName("Van").isEmpty());
		assertEquals("Van", dataFacade.findVehicleTypeById(type.getId()).getName());
		List<SafetyChecklistReader> checklists = facade.findChecklistsForVehicleType(updated.getId());
		assertEquals(1, checklists.size());
		assertEquals("Van weekly", checklists.get(0).getName());
		// The checklist moved to the new type with its questions unchanged.
		assertEquals(questionIds(List.of(question)), questionIds(checklists.get(0).getQuestionReaders()));
	}

	@Test
	public void removeVehicleTypeOnlyWithoutUnitsAndLiveChecklists() throws Exception {
		VehicleTypeReader withUnit = vehicleType("Loader");
		// A unit alone is enough to block removal.
		dataFacade.addUnitToVehicleType(321, withUnit);
		assertRemovalRefused(withUnit.getId());

		VehicleTypeReader withChecklist = vehicleType("Digger");
		SafetyChecklistReader checklist = checklist("Digger daily", withChecklist, question("Bucket ok?", 0));
		assertRemovalRefused(withChecklist.getId());
		// Once its only live checklist is removed, the type can go, and a lookup by its id then
		// returns null.
		dataFacade.removeChecklist(checklist.getId());
		facade.removeVehicleType(withChecklist.getId());
		assertNull(dataFacade.findVehicleTypeById(withChecklist.getId()));

		assertThrows(NoVehicleTypeException.class, () -> facade.removeVehicleType(-1));
	}

	@Test
	public void unitsAreAssignedMarkedAndRemoved() throws Exception {
		VehicleTypeReader type = vehicleType("Tractor");
		checklist("Tractor daily", type, question("Hitch ok?", 0, 1));

		facade.addUnitToVehicleType(331, type);
		facade.addUnitToVehicleType(332, type);

		// Both units count for the type, and unit 331 has already received the checklist text.
		assertEquals(2, facade.findUnitsForVehicleType(type.getId()).size());
		assertEquals(type.getId(), facade.findVehicleTypeForUnit(331).getId());
		assertTrue(lastTaskText(331).contains("Hitch ok?"));
		// Unit 332 was marked for an update valid at once, shown by the valid-from time 0.
		assertTrue(UnitFacadeBean.MARKS.contains("332 scl_update 0"));
		// The asserts after the block check that the removal took effect whether or not the
		// exception came.
		try {
			facade.removeUnitFromVehicleType(331, type);
		} catch (UnknownSafetyChecklistException e) {
			// the unit is gone with its vehicle type, so it has no checklist text to send
		}
		assertEquals(1, facade.findUnitsForVehicleType(type.getId()).size());
		assertNull(facade.findVehicleTypeForUnit(331));
		facade.removeUnit(332);
		assertTrue(facade.findUnitsForVehicleType(type.getId()).isEmpty());
		assertThrows(NoVehicleTypeException.class, () -> facade.addUnitToVehicleType(333, null));
	}

	@Test
	public void createChecklistQueuesTasksNowOrFromItsBeginTime() throws Exception {
		VehicleTypeReader type = vehicleType("Forklift");
		dataFacade.addUnitToVehicleType(341, type);

		// begun a minute ago: a begin time of this very millisecond would count as a future one
		SafetyChecklistWriter daily = checklistTemplate("Forklift daily", type, question("Forks ok?", 0));
		daily.setBeginTime(System.currentTimeMillis() - 60000);
		SafetyChecklistReader current = facade.createChecklist(daily);
		// The newest task queued for unit 341.
		DatasyncTaskValue task = lastTask(341);
		// A checklist that has already begun gets validFrom 0. Its text starts with the action
		// line and then the id line.
		assertEquals(0, task.getValidFrom());
		assertEquals("SCL", task.getIdentifier());
		assertEquals(10, task.getMaxRetry());
		assertEquals("scl.action", task.getMetainfos().get(0).getKey());
		assertEquals("scl_update", task.getMetainfos().get(0).getValue());
		assertEquals("scl_update", task.getResources().get(0).getResourceName());
		assertTrue(lastTaskText(341).startsWith("scl.action=scl_update\nscl.id=" + current.getId() + "\n"));

		// 3600000 ms is one hour. A future begin time is carried into the task, its resource and
		// the unit mark alike.
		long begin = System.currentTimeMillis() + 3600000;
		SafetyChecklistWriter future = checklistTemplate("Forklift next", type, question("Mast ok?", 0));
		future.setBeginTime(begin);
		SafetyChecklistReader next = facade.createChecklist(future);
		task = lastTask(341);
		assertEquals(begin, task.getValidFrom());
		assertEquals(begin, task.getResources().get(0).getValidFrom());
		assertTrue(UnitFacadeBean.MARKS.contains("341 scl_update " + begin));
		assertTrue(lastTaskText(341).contains("scl.id=" + next.getId() + "\n"));
	}

	@Test
	public void updateChecklistReplacesTheOldOne() throws Exception {
		VehicleTypeReader type = vehicleType("Sweeper");
		QuestionReader question = question("Brushes ok?", 0);
		SafetyChecklistReader old = checklist("Sweeper daily", type, question);
		facade.addUnitToVehicleType(351, type);

		facade.updateChecklist(old, checklistTemplate("Sweeper weekly", type, question));

		assertTrue(facade.getChecklistById(old.getId()).isDeleted());
		// The unit's text carrying the new name shows that its task was queued for the
		// replacement.
		assertTrue(lastTaskText(351).contains("scl.name=Sweeper weekly\n"));
	}

	@Test
	public void removeSafetyChecklistUnlinksItAndMarksTheUnits() throws Exception {
		VehicleTypeReader type = vehicleType("Grader");
		SafetyChecklistReader checklist = checklist("Grader daily", type, question("Blade ok?", 0));
		facade.addUnitToVehicleType(361, type);
		// Cleared so the exact comparison below sees only the mark this removal makes.
		UnitFacadeBean.MARKS.clear();

		try {
			facade.removeSafetyChecklist(checklist.getId());
		} catch (UnknownSafetyChecklistException e) {
			// no checklist is left for the unit, so there is no text to send
		}

		// Removal is soft: the row is still found by id, deleted, unlinked from its type and given
		// an end time.
		SafetyChecklistReader removed = facade.getChecklistById(checklist.getId());
		assertTrue(removed.isDeleted());
		assertNull(removed.getVehicleType());
		assertTrue(removed.getEndTime() > 0);
		// Exactly one mark, valid at once, for the only unit of the type.
		assertEquals(List.of("361 scl_update 0"), UnitFacadeBean.MARKS);
		assertThrows(UnknownSafetyChecklistException.class, () -> facade.removeSafetyChecklist(-1));
	}

	@Test
	public void findsChecklistsByStateAndVehicleType() throws Exception {
		VehicleTypeReader type = vehicleType("Roller");
		SafetyChecklistReader live = checklist("Roller daily", type, question("Drum ok?", 0));
		SafetyChecklistReader removed = checklist("Roller old", type, question("Seat ok?", 0));
		// Soft removal through the data facade, so the row stays visible to findAllChecklists.
		dataFacade.removeChecklist(removed.getId());

		assertTrue(checklistIds(facade.findAllChecklists()).containsAll(List.of(live.getId(), removed.getId())));
		List<SafetyChecklistReader> notDeleted = facade.findAllChecklistsNotDeleted();
		assertTrue(checklistIds(notDeleted).contains(live.getId()));
		assertFalse(checklistIds(notDeleted).contains(removed.getId()));
		// indexOf finds the live checklist in the not-deleted list, which holds other tests' rows
		// too.
		assertEquals(1, notDeleted.get(checklistIds(notDeleted).indexOf(live.getId())).getQuestionsCount());
		// Only the live checklist is found for the type.
		assertEquals(List.of(live.getId()), checklistIds(facade.findChecklistsForVehicleType(type.getId())));
		assertEquals("Roller daily", facade.getChecklistById(live.getId()).getName());
	}

	@Test
	public void findChecklistForUnitClosesOutdatedChecklists() throws Exception {
		VehicleTypeReader type = vehicleType("Dumper");
		SafetyChecklistReader outdated = checklist("Dumper A", type, question("Bed ok?", 0));
		SafetyChecklistWriter writer = checklistTemplate("Dumper B", type, question("Tip ok?", 0));
		// Begins one unit after the first checklist, so it counts as newer: with begin T, the
		// first one is closed with end time T+1.
		writer.setBeginTime(outdated.getBeginTime() + 1);
		SafetyChecklistReader current = facade.createChecklist(writer);
		Unit unit = (Unit) templates().createUnitTemplate();
		unit.setUnitId(371);
		dataFacade.createUnit(unit);
		dataFacade.addUnitToVehicleType(371, type);

		// Looking up the unit's checklist returns the newer one and closes the older one, as the
		// asserts below show.
		assertEquals(current.getId(), dataFacade.findChecklistForUnit(371).getId());

		SafetyChecklist closed = dataFacade.findChecklistById(outdated.getId());
		assertTrue(closed.isDeleted());
		assertEquals(current.getBeginTime(), closed.getEndTime());
		assertNull(closed.getVehicleType());
		assertTrue(dataFacade.getPlainChecklistContent(371).startsWith("scl.action=scl_update\nscl.id=" + current.getId() + "\n"));
		// Unit 999 has no checklist, so it gets an exception instead of text.
		assertThrows(UnknownSafetyChecklistException.class, () -> dataFacade.getPlainChecklistContent(999));
	}
}
