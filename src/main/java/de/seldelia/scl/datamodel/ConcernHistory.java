/*
 * Maps one row of scl_concern_history: a concern's begin and end times, the user and account ids,
 * a remark, and many-to-one links to the Question and Response it concerned. Callers read it
 * through ConcernHistoryReader, whose getters the class overrides, and fill it with the public
 * setters, which are not part of that interface. The id is never generated, so setId must be
 * called before the entity is persisted. findConcernHistoryAll returns every row with no filter
 * and no order.
 */
package de.seldelia.scl.datamodel;

import de.seldelia.scl.datamodel.interfaces.readers.ConcernHistoryReader;
import de.seldelia.util.jpa.entity.EntityBase;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

/**
 * A concern that left the cache, cleared or escalated. The id has no generator: it is the id the
 * concern had in the cache, so the mapping rows of its inspections still find it.
 */
@Entity
@Table(name = "scl_concern_history")
@NamedQueries({ @NamedQuery(name = "findConcernHistoryAll", query = "SELECT h FROM ConcernHistory h")})
public class ConcernHistory extends EntityBase implements ConcernHistoryReader {

	/**
	 * generated ID
	 */
	private static final long serialVersionUID = -1862204468353785017L;

	// Primary key of the table; writing a second row with an id that is already stored breaks the
	// key.
	@Id
	@Column(name = "CONCERN_HISTORY_ID")
	private long id;

	// No cascade is set on either link, so the Question and Response must already be stored when
	// this row is written; null leaves the link column empty.
	@ManyToOne(targetEntity = Question.class)
	private Question question = null;
	@ManyToOne(targetEntity = Response.class)
	private Response response = null;

	@Column(name = "BEGIN_TIME")
	private long beginTime;

	@Column(name = "END_TIME")
	private long endTime;

	@Column(name = "USE_USER_ID")
	private long useUserID;

	@Column(name = "ACCOUNT_ID")
	private int accountID;

	@Column(name = "REMARK")
	private String remark;

	@Override
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	@Override
	public Question getQuestion() {
		return question;
	}
	public void setQuestion(Question question) {
		this.question = question;
	}
	@Override
	public Response getResponse() {
		return response;
	}
	public void setResponse(Response response) {
		this.response = response;
	}
	@Override
	public long getBeginTime() {
		return beginTime;
	}
	public void setBeginTime(long beginTime) {
		this.beginTime = beginTime;
	}
	@Override
	public long getEndTime() {
		return endTime;
	}
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
	@Override
	public long getUseUserID() {
		return useUserID;
	}
	public void setUseUserID(long useUserID) {
		this.useUserID = useUserID;
	}
	@Override
	public int getAccountID() {
		return accountID;
	}
	public void setAccountID(int accountID) {
		this.accountID = accountID;
	}
	@Override
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}

	// Leaves out question and response, so the text shows only this row's own columns.
	@Override
	public String toString() {
		final String 	TAB 		= "    ";
		StringBuffer 	retValue 	= new StringBuffer();
		retValue.append("ConcernHistory ( ")
			.append(super.toString())
			.append(TAB).append("id = ").append(this.id)
			.append(TAB).append("beginTime = ").append(this.beginTime)
			.append(TAB).append("endTime = ").append(this.endTime)
			.append(TAB).append("useUserID = ").append(this.useUserID)
			.append(TAB).append("accountID = ").append(this.accountID)
			.append(TAB).append("remark = ").append(this.remark)
			.append(TAB).append(" )");
		return retValue.toString();
	}
}
