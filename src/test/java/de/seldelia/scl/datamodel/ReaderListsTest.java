/*
 * Builds entities in memory with links already placed in their lists, as a loaded entity has them.
 * It then calls each add method once and checks that every reader list holds the stored link
 * followed by the added one. The test guards the rule that an add method must fill the reader list
 * from the stored links before appending.
 */
package de.seldelia.scl.datamodel;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The reader lists of loaded entities, whose stored links come in through the setters.
 */
public class ReaderListsTest {

	@Test
	public void anAddedLinkJoinsTheStoredOnes() {
		VehicleType type = new VehicleType();
		type.setId(1);
		Unit storedUnit = new Unit();
		storedUnit.setUnitId(101);
		type.setUnits(new ArrayList<Unit>(List.of(storedUnit)));
		SafetyChecklist storedChecklist = new SafetyChecklist();
		type.setSafetyChecklists(new ArrayList<SafetyChecklist>(List.of(storedChecklist)));
		VehicleType otherType = new VehicleType();
		otherType.setId(2);
		Unit unit = new Unit();
		unit.setUnitId(102);
		unit.setVehicleTypes(new ArrayList<VehicleType>(List.of(otherType)));
		SafetyChecklist checklist = new SafetyChecklist();
		// One question is placed straight in the list, so the question added through
		// question.addSafetyChecklist makes the count 2.
		checklist.setQuestions(new ArrayList<Question>(List.of(new Question())));
		Question question = new Question();
		Response storedResponse = new Response();
		question.getResponses().add(storedResponse);
		question.getSafetyChecklists().add(storedChecklist);
		Response response = new Response();

		type.addUnit(unit);
		type.addSafetyChecklist(checklist);
		question.addResponse(response);
		question.addSafetyChecklist(checklist);

		assertEquals(List.of(storedUnit, unit), type.getUnitReaders());
		// Expects addUnit on the type to record the type on the unit's side as well, after
		// otherType.
		assertEquals(List.of(otherType, type), unit.getVehicleTypeReaders());
		assertEquals(List.of(storedChecklist, checklist), type.getSafetyChecklistReaders());
		assertEquals(List.of(storedResponse, response), question.getResponseReaders());
		assertEquals(List.of(storedChecklist, checklist), question.getSafetyChecklistReaders());
		assertEquals(2, checklist.getQuestionReaders().size());
	}
}
