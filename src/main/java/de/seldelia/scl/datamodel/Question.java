/*
 * Maps a soft-deletable question to table scl_question and offers it through reader and writer
 * interfaces. The named queries list all questions, those not flagged deleted (optionally ordered
 * by name), or those whose name or text matches a pattern. Responses hang off the question through
 * QUESTION_ID and follow it on every persist, merge and removal. Checklists are reached through
 * the inverse side of SafetyChecklist.questions. Both add methods and both reader getters share
 * two transient lists that mirror the entity lists: they are filled once from those lists and then
 * extended by the add methods, but they are not refreshed when the entity lists are changed
 * directly.
 */
package de.seldelia.scl.datamodel;

import de.seldelia.scl.datamodel.interfaces.readers.QuestionReader;
import de.seldelia.scl.datamodel.interfaces.readers.ResponseReader;
import de.seldelia.scl.datamodel.interfaces.readers.SafetyChecklistReader;
import de.seldelia.scl.datamodel.interfaces.writers.QuestionWriter;
import de.seldelia.scl.datamodel.interfaces.writers.ResponseWriter;
import de.seldelia.util.jpa.entity.EntityBase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToMany;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.GenericGenerator;

/**
 * Question with soft deletion. Its responses are stored with it; the checklists that hold it own
 * the link to it.
 */
@Entity
@Table(name = "scl_question")
@NamedQueries({
	// The keyword query binds the same parameter to both columns and adds no wildcards, so a
	// caller passing "%pump%" finds that word in either the name or the text. Deleted questions
	// are not filtered out here.
	@NamedQuery(name = "findQuestionAll",
			query = "SELECT q FROM Question q"),
	@NamedQuery(name = "findQuestionAllNotDeleted",
			query = "SELECT q FROM Question q WHERE q.deleted=false"),
	@NamedQuery(name = "findQuestionAllNotDeletedOrderedByName",
			query = "SELECT q FROM Question q WHERE q.deleted=false ORDER BY q.name"),
	@NamedQuery(name = "findQuestionFilteredByKeyword",
			query = "SELECT q FROM Question q WHERE q.name LIKE ?1 OR q.questionText LIKE ?1")
})
public class Question extends EntityBase implements QuestionReader, QuestionWriter {

	private static final long serialVersionUID = 5139520457735618162L;

	// With Hibernate's increment strategy, the next id is one more than the highest id Hibernate
	// has seen in the table, counted in memory rather than by the database.
	@Id
	@Column(name = "QUESTION_ID")
	@GenericGenerator(name = "incrementer", strategy = "increment")
	@GeneratedValue(generator = "incrementer")
	private int id;

	@Column(name = "QUESTION_NAME")
	private String name;

	@Column(name = "DESCRIPTION")
	private String description;

	@Column(name = "RANDOM_RESPONSE_ORDER")
	private boolean randomResponseOrder;

	@Column(name = "QUESTION_TEXT")
	private String questionText;

	@Column(name = "DELETED")
	private boolean deleted;

	// Responses are persisted and removed together with the question.
	@OneToMany(targetEntity = Response.class, cascade = CascadeType.ALL, fetch = FetchType.LAZY)
	@JoinColumn(name = "QUESTION_ID")
	private List<Response> responses = new ArrayList<Response>();

	// Inverse side of SafetyChecklist.questions, which owns the join table.
	@ManyToMany(targetEntity = SafetyChecklist.class, mappedBy = "questions", fetch = FetchType.LAZY)
	private List<SafetyChecklist> safetyChecklists = new ArrayList<SafetyChecklist>();

	// Not persisted. Filled from the entity lists on the first reader call or add call, which then
	// extends them.
	@Transient
	private List<ResponseReader> tempResponseReaders = new ArrayList<ResponseReader>();

	@Transient
	private List<SafetyChecklistReader> tempChecklistReaders = new ArrayList<SafetyChecklistReader>();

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
	public boolean isRandomResponseOrder() {
		return randomResponseOrder;
	}

	@Override
	public void setRandomResponseOrder(boolean randomResponseOrder) {
		this.randomResponseOrder = randomResponseOrder;
	}

	@Override
	public String getQuestionText() {
		return questionText;
	}

	@Override
	public void setQuestionText(String questionText) {
		this.questionText = questionText;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public List<Response> getResponses() {
		return responses;
	}

	// Changes made only to this list are not written to the join table, because SafetyChecklist
	// owns the mapping; addSafetyChecklist links both sides.
	public List<SafetyChecklist> getSafetyChecklists() {
		return safetyChecklists;
	}

	// Counts the linked checklists whose deleted flag is set: three linked with one deleted gives
	// 1. Reading the lazy list loads it.
	@Override
	public int getDeletedChecklistCount() {
		int count = 0;
		for (SafetyChecklist element : safetyChecklists) {
			if (element.isDeleted()) {
				count++;
			}
		}
		return count;
	}

	@Override
	public void addResponse(ResponseWriter responseWriter) {
		// A writer that is not a Response throws ClassCastException here.
		Response response = (Response) responseWriter;
		// A null writer casts to null and is skipped, and a response already in the list (by
		// equals) is not added twice, so repeated calls leave one entry.
		if (response != null && !responses.contains(response)) {
			// The readers are filled from the stored responses first, so they keep them.
			getResponseReaders();
			responses.add(response);
			tempResponseReaders.add(response);
		}
	}

	@Override
	public void addSafetyChecklist(SafetyChecklistReader safetyChecklistReader) {
		SafetyChecklist checklist = (SafetyChecklist) safetyChecklistReader;
		if (checklist != null && !safetyChecklists.contains(checklist)) {
			getSafetyChecklistReaders();
			safetyChecklists.add(checklist);
			tempChecklistReaders.add(checklist);
			// Links the question on the side the mapping writes.
			checklist.addQuestion(this);
		}
	}

	@Override
	public List<ResponseReader> getResponseReaders() {
		// The empty check is the only fill trigger. With two stored responses, the first call
		// copies both, and a later addResponse makes three in both lists. A question with no
		// responses copies again on each call and finds nothing.
		if (tempResponseReaders.isEmpty()) {
			Iterator<Response> iterator = responses.iterator();
			while (iterator.hasNext()) {
				tempResponseReaders.add(iterator.next());
			}
		}
		return tempResponseReaders;
	}

	@Override
	public List<SafetyChecklistReader> getSafetyChecklistReaders() {
		// Same rule as the response readers: filled once from safetyChecklists, then returned as is.
		if (tempChecklistReaders.isEmpty()) {
			Iterator<SafetyChecklist> iterator = safetyChecklists.iterator();
			while (iterator.hasNext()) {
				tempChecklistReaders.add(iterator.next());
			}
		}
		return tempChecklistReaders;
	}

	@Override
	public String toString() {
		// Leaves out the responses and checklists, so printing does not load those lazy lists from
		// here.
		final String 	TAB 		= "    ";
		StringBuffer 	retValue 	= new StringBuffer();
		retValue.append("Question ( ")
			.append(super.toString())
			.append(TAB).append("id = ").append(this.id)
			.append(TAB).append("name = ").append(this.name)
			.append(TAB).append("questionText = ").append(this.questionText)
			.append(TAB).append("deleted = ").append(this.deleted)
			.append(TAB).append(" )");
		return retValue.toString();
	}
}
