/*
 * Checks the report queries of the main facade and the inspection facade over data made once per
 * class. Two units of one type each commit two inspections, so each unit's later inspection is
 * cached and its earlier one is in history. Cache and history results are compared as
 * "unit@createTime" keys. One test clears a concern of unit 101 and checks its marks and datasync
 * task. The other tests read only inspection keys and unit 102's concerns, so their results don't
 * depend on whether it ran first. The last test checks how the interceptor passes exceptions on.
 */
package de.seldelia.scl.ejb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import de.seldelia.datasync.ejb.TaskManagementFacadeBean;
import de.seldelia.domain.values.datasync.DatasyncTaskValue;
import de.seldelia.scl.datamodel.interfaces.readers.ConcernCacheReader;
import de.seldelia.scl.datamodel.interfaces.readers.ConcernHistoryReader;
import de.seldelia.scl.datamodel.interfaces.readers.InspectionCacheReader;
import de.seldelia.scl.datamodel.interfaces.readers.InspectionHistoryReader;
import de.seldelia.scl.datamodel.interfaces.readers.QuestionReader;
import de.seldelia.scl.datamodel.interfaces.readers.ResponseReader;
import de.seldelia.scl.datamodel.interfaces.readers.VehicleTypeReader;
import de.seldelia.scl.ejb.exceptions.UnkownConcernException;
import de.seldelia.scl.ejb.inspectionFacade.SCLInspectionFacadeRemote;
import de.seldelia.scl.ejb.interceptors.HuntedBean;
import de.seldelia.wwt.logic.ejb.general.unit.facade.UnitFacadeBean;
import de.seldelia.wwt.logic.web.common.dataSelection.ReportSelectionDTO;
import de.seldelia.wwt.logic.web.common.dataSelection.UnitReportSelectionDTO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.ejb.EJBException;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Reports on units 101 and 102 of unit group 10 (the unit stand-in's seed): each sent two
 * inspections, 101 at 1000 and 3000, 102 at 2000 and 4000, each with one concern per question.
 */
public class ReportsTest extends ContainerTestBase {

	private static SCLInfomanFacadeRemote infoman;

	@BeforeClass
	public static void inspectUnits() throws Exception {
		// Looked up after the base class has started the container.
		infoman = lookup(SCLInfomanFacadeRemote.JNDI_NAME);
		VehicleTypeReader type = vehicleType("Report type");
		QuestionReader first = question("Mirrors ok?", 0, 1, 2);
		QuestionReader second = question("Horn ok?", 0, 1, 2);
		int checklistId = checklist("Report daily", type, first, second).getId();
		facade.addUnitToVehicleType(101, type);
		facade.addUnitToVehicleType(102, type);
		// Order matters. Each unit's second commit moves its first inspection to history, leaving
		// 101@3000 and 102@4000 cached and 101@1000 and 102@2000 in history.
		long[][] inspections = { { 101, 1000 }, { 102, 2000 }, { 101, 3000 }, { 102, 4000 } };
		for (long[] inspection : inspections) {
			Properties message = message("scl_inspection", checklistId, inspection[0], inspection[1], "driver1");
			int index = 0;
			for (QuestionReader question : new QuestionReader[] { first, second }) {
				List<ResponseReader> responses = facade.findResponseByQuestionId(question.getId());
				message.setProperty("scl.concern." + index + ".qid", String.valueOf(question.getId()));
				// The index is incremented only after the rid key, so qid and rid share a number.
				// Response 1 is the level-1 one. No id keys are sent, so each inspection reports
				// its concerns as new.
				message.setProperty("scl.concern." + index++ + ".rid", String.valueOf(responses.get(1).getId()));
			}
			infoman.commitInspectionResult(message);
		}
	}

	private static List<String> cacheKeys(List<InspectionCacheReader> caches) {
		List<String> keys = new ArrayList<String>();
		for (InspectionCacheReader cache : caches) {
			// Example key: "101@3000".
			keys.add(cache.getUnitId() + "@" + cache.getCreateTime());
		}
		return keys;
	}

	private static List<String> historyKeys(List<InspectionHistoryReader> histories) {
		List<String> keys = new ArrayList<String>();
		for (InspectionHistoryReader history : histories) {
			keys.add(history.getUnitId() + "@" + history.getCreateTime());
		}
		return keys;
	}

	@Test
	public void allSelectionReportsEveryUnitWithinTheOpenTimeWindow() {
		ReportSelectionDTO all = new ReportSelectionDTO(true, 1000, 5000);
		// Window 1000 to 5000. History 101@1000 lies on the lower bound and is left out, while
		// 102@2000 is inside.
		assertEquals(List.of("101@3000", "102@4000"), cacheKeys(facade.getInspectionCache(all)));
		assertEquals(List.of("102@2000"), historyKeys(facade.getInspectionHistory(all)));
		// With a lower bound of 0, both histories come back.
		assertEquals(List.of("101@1000", "102@2000"), historyKeys(facade.findInspectionHistoryForAll(0, 5000)));
	}

	@Test
	public void unitSelectionReportsTheUnitWithinTheClosedTimeWindow() {
		// Unit 101 only, with a window of 1000 to 1000. Both bounds equal 101's history time and
		// it is included, while the cache still reports 101@3000.
		UnitReportSelectionDTO unit = new UnitReportSelectionDTO(List.of(101L), List.of(), 1000, 1000);
		assertEquals(List.of("101@3000"), cacheKeys(facade.getInspectionCache(unit)));
		assertEquals(List.of("101@1000"), historyKeys(facade.getInspectionHistory(unit)));
		// A start of 1001 excludes 101's only history at 1000.
		assertTrue(facade.findInspectionHistoryForUnitAndBeginEndTime(101, 1001, 5000).isEmpty());
	}

	@Test
	public void groupSelectionReportsTheGroupsUnitsThroughTheFastLane() {
		// Group 10 only. The start of 1500 drops 101@1000 from history.
		UnitReportSelectionDTO group = new UnitReportSelectionDTO(List.of(), List.of(10L), 1500, 5000);
		assertEquals(List.of("101@3000", "102@4000"), cacheKeys(facade.getInspectionCache(group)));
		assertEquals(List.of("102@2000"), historyKeys(facade.getInspectionHistory(group)));
		assertEquals(List.of("101@1000", "102@2000"), historyKeys(facade.findInspectionHistoryForUnitGroupId(10, 0, 5000)));
		assertEquals(2, facade.findInspectionCacheForUnitGroupId(10).size());
		// No cached inspection is expected for group 20.
		assertTrue(facade.findInspectionCacheForUnitGroupId(20).isEmpty());
	}

	@Test
	public void perUnitReportsCarryTheirConcerns() throws Exception {
		SCLInspectionFacadeRemote inspections = lookup(SCLInspectionFacadeRemote.JNDI_NAME);
		InspectionCacheReader cache = inspections.getInspectionCache(102);
		assertEquals(4000, cache.getCreateTime());
		assertEquals(2, cache.getConcernCaches().size());
		// Both facades must list the same caches in the same order.
		assertEquals(cacheKeys(facade.findAllInspectionCache()), cacheKeys(inspections.findAllInspectionCache()));
		List<InspectionHistoryReader> histories = facade.findInspectionHistoryForUnit(102);
		assertEquals(List.of("102@2000"), historyKeys(histories));
		// Window 2000 to 2000. Both bounds equal 102's history time and it is included.
		assertEquals(List.of("102@2000"), historyKeys(inspections.findInspectionHistoryForUnitAndBeginEndTime(102, 2000, 2000)));
		List<ConcernCacheReader> concerns = facade.getConcernCaches(cache.getInspectionId());
		assertEquals(2, concerns.size());
		// the second inspection reported the same concerns again, so they are still cached
		assertEquals(2, histories.get(0).getConcernCaches().size());
		ConcernCacheReader concern = facade.getConcernById(concerns.get(0).getId());
		assertEquals("Mirrors ok?", concern.getQuestion().getQuestionText());
		// Begin time 4000 shows that the concern was recorded anew by the second inspection.
		assertEquals(4000, concern.getBeginTime());
		// No concern of the current inspection has been cleared, so there are no concern
		// histories.
		assertTrue(facade.getConcernHistories(cache.getInspectionId()).isEmpty());
	}

	@Test
	public void clearConcernByWebRecountsMarksAndQueuesTheClear() throws Exception {
		InspectionCacheReader before = facade.getInspectionCache(101);
		long concernId = before.getConcernCaches().get(0).getId();
		// Counts are taken first so the failing call can be shown to add no mark and no task.
		int marks = UnitFacadeBean.MARKS.size();
		int tasks = TaskManagementFacadeBean.TASKS.size();
		// -1 matches no concern, so the call must fail before anything is queued.
		assertThrows(UnkownConcernException.class, () -> facade.clearConcernByWeb(-1, 7, "unknown"));
		assertEquals(marks, UnitFacadeBean.MARKS.size());
		assertEquals(tasks, TaskManagementFacadeBean.TASKS.size());

		// Clears the first cached concern of unit 101 as account 7.
		facade.clearConcernByWeb(concernId, 7, "fixed in the yard");

		InspectionCacheReader after = facade.getInspectionCache(101);
		// Worked example: the current count and the cached concern list both shrink by exactly
		// one.
		assertEquals(before.getConcernCountCurrent() - 1, after.getConcernCountCurrent());
		assertEquals(before.getConcernCaches().size() - 1, after.getConcernCaches().size());
		ConcernHistoryReader history = after.getConcernHistories().get(0);
		assertEquals(concernId, history.getId());
		assertEquals(7, history.getAccountID());
		assertEquals("fixed in the yard", history.getRemark());
		assertTrue(UnitFacadeBean.MARKS.contains("101 scl_clear 0"));
		// The newest task for unit 101 must carry scl_clear as its first metainfo value and
		// resource name. Its text must parse as a clear message.
		DatasyncTaskValue task = lastTask(101);
		assertEquals("scl_clear", task.getMetainfos().get(0).getValue());
		assertEquals("scl_clear", task.getResources().get(0).getResourceName());
		Properties text = parse(lastTaskText(101));
		assertEquals("scl_clear", text.getProperty("scl.action"));
		assertEquals(String.valueOf(concernId), text.getProperty("scl.concern.0.id"));
		assertEquals("fixed in the yard", text.getProperty("scl.concern.0.remark"));
	}

	@Test
	public void interceptorRethrowsExceptions() throws Exception {
		// HuntedBean is looked up under OpenEJB's local-bean name.
		HuntedBean bean = lookup("HuntedBean/localbean");
		assertEquals("answer", bean.answer(false, false));
		// An unchecked exception reaches the caller wrapped in EJBException, while a checked one
		// arrives unchanged, as EJB treats it as an application exception.
		assertThrows(EJBException.class, () -> bean.answer(true, false));
		assertThrows(IOException.class, () -> bean.answer(false, true));
	}
}
