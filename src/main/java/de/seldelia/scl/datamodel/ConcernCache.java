/*
 * Persistent record of one concern: a link to a Question and a Response plus a begin time, stored
 * in scl_concern_cache with an id taken from a table-based generator. The newConcern flag, the
 * owning InspectionCache and the remark are transient. They live only on the in-memory object and
 * come back as false or null after reloading, so callers must set them again each time.
 */
package de.seldelia.scl.datamodel;

import de.seldelia.scl.datamodel.interfaces.readers.ConcernCacheReader;
import de.seldelia.util.jpa.entity.EntityBase;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.TableGenerator;
import javax.persistence.Transient;

@Entity
@Table(name = "scl_concern_cache")
@NamedQueries({ @NamedQuery(name = "findConcernCacheAll", query = "SELECT c FROM ConcernCache c")})
public class ConcernCache extends EntityBase implements ConcernCacheReader{

	/**
	 * generated ID
	 */
	private static final long serialVersionUID = 8468037710806173811L;

	// Ids come from the JPA generator table named table_id, with its counter kept in the
	// concern_id value column, so the provider assigns id on persist.
	@Id
	@TableGenerator(name = "table_id", valueColumnName = "concern_id")
	@GeneratedValue(strategy = GenerationType.TABLE, generator = "table_id")
	@Column(name = "CONCERN_CACHE_ID")
	private long id;
	
	// Both references are many-to-one, so several concern records may point to the same Question
	// or Response; either stays null until set.
	@ManyToOne(targetEntity = Question.class)
	private Question question = null;
	@ManyToOne(targetEntity = Response.class)
	private Response response = null;
	
	@Column(name = "BEGIN_TIME")
	private long beginTime;

	@Transient
	private boolean newConcern;
	@Transient
	private InspectionCache inspectionCache = null;
	@Transient
	private String remark;
	
	
	/*
	 * getter, setter
	 */
	public String getName() {
		// The name is just the numeric id as text, e.g. id 42 gives "42".
		return String.valueOf(id);
	}

	public Object getPrimaryKey() {
		return getId();
	}
	
	@Override
	public long getId() {
		return id;
	}
	// Takes an int and widens it into the long field, so only values in int range can be set
	// through here.
	public void setId(int id) {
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
	public boolean isNewConcern() {
		return newConcern;
	}
	public void setNewConcern(boolean newConcern) {
		this.newConcern = newConcern;
	}
	@Override
	public InspectionCache getInspectionCache() {
		return inspectionCache;
	}
	public void setInspectionCache(InspectionCache inspectionCache) {
		this.inspectionCache = inspectionCache;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}

	@Override
	public String toString() {
		final String 	TAB 		= "    ";
		StringBuffer 	retValue 	= new StringBuffer();
		retValue.append("ConcernCache ( ")
			.append(super.toString())
			.append(TAB).append("id = ").append(this.id)
			.append(TAB).append("beginTime = ").append(this.beginTime)
			.append(TAB).append("newConcern = ").append(this.newConcern)
			.append(TAB).append(" )");
		return retValue.toString();
	}




}
