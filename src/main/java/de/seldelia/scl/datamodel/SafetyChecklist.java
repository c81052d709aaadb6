/*
 * Maps a safety checklist with its settings, a validity window and a question list kept in the
 * join table scl_checklist_x_question, which this side owns while Question.safetyChecklists only
 * mirrors it. The question list and a transient reader list are kept in step: addQuestion extends
 * both, setQuestions and setQuestionReaders clear the reader list, and getQuestionReaders refills
 * it from the questions when it is empty. The window is half open: with beginTime 1000 and endTime
 * 2000 a checklist is active at 1000 and at 1999 but not at 2000; with endTime 0 it is active at
 * every time from 1000 on.
 */
package de.seldelia.scl.datamodel;

import de.seldelia.scl.datamodel.interfaces.readers.QuestionReader;
import de.seldelia.scl.datamodel.interfaces.readers.SafetyChecklistReader;
import de.seldelia.scl.datamodel.interfaces.readers.VehicleTypeReader;
import de.seldelia.scl.datamodel.interfaces.writers.SafetyChecklistWriter;
import de.seldelia.util.jpa.entity.EntityBase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.GenericGenerator;

/**
 * Safety checklist of one vehicle type, valid from beginTime until endTime (0: still open), with
 * soft deletion. A new checklist begins at its creation time. The "Active" queries take the
 * checklists that are not deleted and valid at the given time.
 */
@Entity
@Table(name = "scl_safety_checklist")
@NamedQueries({
	// findChecklistAll, findChecklistByVehicleType and the keyword query also return deleted
	// checklists. findActiveChecklistByVehicleType takes the vehicle type id as parameter 1 and
	// the time as parameter 2.
	@NamedQuery(name = "findChecklistAll",
			query = "SELECT s FROM SafetyChecklist s"),
	@NamedQuery(name = "findChecklistAllNotDeleted",
			query = "SELECT s FROM SafetyChecklist s WHERE s.deleted=false"),
	@NamedQuery(name = "findChecklistActiveAt",
			query = "SELECT s FROM SafetyChecklist s WHERE s.deleted=false AND s.beginTime<=?1 AND (s.endTime=0 OR s.endTime>?1)"),
	@NamedQuery(name = "findChecklistAllNotDeletedOrderedByName",
			query = "SELECT s FROM SafetyChecklist s WHERE s.deleted=false ORDER BY s.name"),
	@NamedQuery(name = "findChecklistFilteredByKeyword",
			query = "SELECT s FROM SafetyChecklist s WHERE s.name LIKE ?1 OR s.description LIKE ?1"),
	@NamedQuery(name = "findChecklistByVehicleType",
			query = "SELECT s FROM SafetyChecklist s WHERE s.sclVehicleType.id=?1"),
	@NamedQuery(name = "findActiveChecklistByVehicleType",
			query = "SELECT s FROM SafetyChecklist s WHERE s.sclVehicleType.id=?1 AND s.deleted=false AND s.beginTime<=?2 AND (s.endTime=0 OR s.endTime>?2)")
})
public class SafetyChecklist extends EntityBase implements SafetyChecklistReader, SafetyChecklistWriter {

	private static final long serialVersionUID = -3327315862405929216L;

	// Same increment strategy as Question and Response; 0 until persisted.
	@Id
	@Column(name = "CHECKLIST_ID")
	@GenericGenerator(name = "incrementer", strategy = "increment")
	@GeneratedValue(generator = "incrementer")
	private int id;

	@Column(name = "CHECKLIST_NAME")
	private String name;

	@Column(name = "DESCRIPTION")
	private String description;

	// Owns the link that VehicleType.safetyChecklists mirrors. Null: linked to no vehicle type.
	@ManyToOne(targetEntity = VehicleType.class)
	private VehicleType sclVehicleType;

	// No order column is mapped, so the join table does not store the order of this list.
	@ManyToMany(targetEntity = Question.class, fetch = FetchType.LAZY)
	@JoinTable(
			name = "scl_checklist_x_question",
			joinColumns = @JoinColumn(
					name="CHECKLIST_ID"),
			inverseJoinColumns = @JoinColumn(
					name="QUESTION_ID"))
	private List<Question> questions = new ArrayList<Question>();

	@Column(name = "COMPLETION_TYPE")
	private int completionType;

	@Column(name = "FORCE_DRIVER_INSPECTION")
	private boolean forceDriverInspection;

	@Column(name = "INSPECTION_INTERVAL")
	private int inspectionInterval;

	@Column(name = "INSPECTION_DURATION")
	private int inspectionDuration;

	@Column(name = "RANDOM_ORDER")
	private boolean randomOrder;

	@Column(name = "GRACE_PERIOD")
	private int gracePeriod;

	// Set when the object is constructed; for a loaded row the stored column value replaces it.
	@Column(name = "BEGIN_TIME")
	private long beginTime = System.currentTimeMillis();

	@Column(name = "END_TIME")
	private long endTime;

	@Column(name = "DELETED")
	private boolean deleted;

	// Not persisted. Filled from questions on the first reader call or addQuestion call, which then
	// extends it.
	@Transient
	private List<QuestionReader> tempQuestionReaders = new ArrayList<QuestionReader>();

	@Override
	public int getId() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public VehicleTypeReader getVehicleType() {
		return sclVehicleType;
	}

	@Override
	public void setVehicleType(VehicleTypeReader vehicleTypeReader) {
		// A reader that is not a VehicleType throws ClassCastException here. Null unlinks.
		this.sclVehicleType = (VehicleType) vehicleTypeReader;
	}

	@Override
	public List<Question> getQuestions() {
		return questions;
	}

	// The given list becomes the mapped list itself, so later changes the caller makes to it show
	// in this checklist. Clearing the reader list makes the next getQuestionReaders rebuild it
	// from the new list.
	public void setQuestions(List<Question> questions) {
		this.questions = questions;
		tempQuestionReaders.clear();
	}

	// Counts the mapped questions, not the reader list.
	@Override
	public int getQuestionsCount() {
		return questions.size();
	}

	@Override
	public void addQuestion(QuestionReader questionReader) {
		// A reader that is not a Question throws ClassCastException here. Null is ignored.
		Question question = (Question) questionReader;
		// The contains check keeps a question from entering the list twice.
		if (question != null && !questions.contains(question)) {
			// Fills the reader list from the stored questions before adding. Otherwise an empty
			// reader list would take only the new question and, no longer empty, would never pick
			// up the stored ones.
			getQuestionReaders();
			questions.add(question);
			tempQuestionReaders.add(question);
		}
	}

	// Replaces the questions through addQuestion, so nulls and repeats drop out: [q1, q1, null,
	// q2] leaves [q1, q2]. The argument must not be the list from getQuestions or
	// getQuestionReaders, because both are cleared before it is read. A null argument throws
	// NullPointerException.
	@Override
	public void setQuestionReaders(List<QuestionReader> questionReaderList) {
		questions.clear();
		tempQuestionReaders.clear();
		Iterator<QuestionReader> iterator = questionReaderList.iterator();
		while (iterator.hasNext()) {
			addQuestion(iterator.next());
		}
	}

	@Override
	public List<QuestionReader> getQuestionReaders() {
		// Rebuilt only while empty. Callers get the cached list itself.
		if (tempQuestionReaders.isEmpty()) {
			// Questions added straight to the getQuestions list after this fill do not show here
			// until setQuestions or setQuestionReaders clears the reader list. A checklist with no
			// questions repeats this empty fill on every call.
			Iterator<Question> iterator = questions.iterator();
			while (iterator.hasNext()) {
				tempQuestionReaders.add(iterator.next());
			}
		}
		return tempQuestionReaders;
	}

	@Override
	public int getCompletionType() {
		return completionType;
	}

	@Override
	public void setCompletionType(int completionType) {
		this.completionType = completionType;
	}

	@Override
	public boolean isForceDriverInspection() {
		return forceDriverInspection;
	}

	@Override
	public void setForceDriverInspection(boolean forceDriverInspection) {
		this.forceDriverInspection = forceDriverInspection;
	}

	@Override
	public int getInspectionInterval() {
		return inspectionInterval;
	}

	@Override
	public void setInspectionInterval(int inspectionInterval) {
		this.inspectionInterval = inspectionInterval;
	}

	@Override
	public int getInspectionDuration() {
		return inspectionDuration;
	}

	@Override
	public void setInspectionDuration(int inspectionDuration) {
		this.inspectionDuration = inspectionDuration;
	}

	@Override
	public boolean isRandomOrder() {
		return randomOrder;
	}

	@Override
	public void setRandomOrder(boolean randomOrder) {
		this.randomOrder = randomOrder;
	}

	@Override
	public int getGracePeriod() {
		return gracePeriod;
	}

	@Override
	public void setGracePeriod(int gracePeriod) {
		this.gracePeriod = gracePeriod;
	}

	@Override
	public long getBeginTime() {
		return beginTime;
	}

	@Override
	public void setBeginTime(long beginTime) {
		this.beginTime = beginTime;
	}

	@Override
	public long getEndTime() {
		return endTime;
	}

	@Override
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	@Override
	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	// Touches no association, so printing never loads the lazy question list.
	@Override
	public String toString() {
		final String 	TAB 		= "    ";
		StringBuffer 	retValue 	= new StringBuffer();
		retValue.append("SafetyChecklist ( ")
			.append(super.toString())
			.append(TAB).append("id = ").append(this.id)
			.append(TAB).append("name = ").append(this.name)
			.append(TAB).append("beginTime = ").append(this.beginTime)
			.append(TAB).append("endTime = ").append(this.endTime)
			.append(TAB).append("deleted = ").append(this.deleted)
			.append(TAB).append(" )");
		return retValue.toString();
	}
}
