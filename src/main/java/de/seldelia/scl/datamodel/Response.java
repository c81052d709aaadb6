/*
 * Maps one row of scl_response: display sequence, response text, concern level, usable flag,
 * driver message and deleted flag, read and written through ResponseReader and ResponseWriter. Its
 * QUESTION_ID column is written through the join column on Question.responses, not by a field
 * here. Values are stored as given; this class checks no range and no order.
 */
package de.seldelia.scl.datamodel;

import de.seldelia.scl.datamodel.interfaces.readers.ResponseReader;
import de.seldelia.scl.datamodel.interfaces.writers.ResponseWriter;
import de.seldelia.util.jpa.entity.EntityBase;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

/**
 * One graded response option of a question. It is stored with its question.
 */
@Entity
@Table(name = "scl_response")
@NamedQueries({
	@NamedQuery(name = "findResponseAll",
			query = "SELECT r FROM Response r")
})
public class Response extends EntityBase implements ResponseReader, ResponseWriter {

	private static final long serialVersionUID = -2675484003127513395L;

	// Hibernate's increment strategy counts up from the highest stored id; the id stays 0 until
	// the entity is persisted.
	@Id
	@Column(name = "RESPONSE_ID")
	@GenericGenerator(name = "incrementer", strategy = "increment")
	@GeneratedValue(generator = "incrementer")
	private int id;

	// Only stored; nothing in this class sorts by it.
	@Column(name = "DISPLAY_SEQUENCE")
	private int displaySequence;

	// The text column is held in a field named response, so getResponse returns the option's text,
	// not an entity.
	@Column(name = "RESPONSE_TEXT")
	private String response;

	@Column(name = "CONCERN_LEVEL")
	private int concernLevel;

	@Column(name = "USABLE")
	private boolean usable;

	@Column(name = "DRIVER_MESSAGE")
	private String driverMessage;

	@Column(name = "DELETED")
	private boolean deleted;

	@Override
	public int getId() {
		return id;
	}

	@Override
	public int getDisplaySequence() {
		return displaySequence;
	}

	@Override
	public void setDisplaySequence(int displaySequence) {
		this.displaySequence = displaySequence;
	}

	@Override
	public String getResponse() {
		return response;
	}

	@Override
	public void setResponse(String response) {
		this.response = response;
	}

	@Override
	public int getConcernLevel() {
		return concernLevel;
	}

	@Override
	public void setConcernLevel(int concernLevel) {
		this.concernLevel = concernLevel;
	}

	@Override
	public boolean isUsable() {
		return usable;
	}

	@Override
	public void setUsable(boolean usable) {
		this.usable = usable;
	}

	@Override
	public String getDriverMessage() {
		return driverMessage;
	}

	@Override
	public void setDriverMessage(String driverMessage) {
		this.driverMessage = driverMessage;
	}

	public boolean isDeleted() {
		return deleted;
	}

	// Leaves out displaySequence, driverMessage and deleted.
	@Override
	public String toString() {
		final String 	TAB 		= "    ";
		StringBuffer 	retValue 	= new StringBuffer();
		retValue.append("Response ( ")
			.append(super.toString())
			.append(TAB).append("id = ").append(this.id)
			.append(TAB).append("response = ").append(this.response)
			.append(TAB).append("concernLevel = ").append(this.concernLevel)
			.append(TAB).append("usable = ").append(this.usable)
			.append(TAB).append(" )");
		return retValue.toString();
	}
}
