/*
 * Persistent archive record of an inspection of a unit, stored in scl_inspection_history, keeping
 * only the peak concern count and level, the unusable flag and timing data. Unlike the cache
 * entity, every setter stores its value plainly with no derived fields, and the id has no
 * generator, so a caller must assign it before persisting. Concern caches, histories and
 * checklistId are transient and must be filled after loading. The named queries filter by peak
 * values, usability, unit or a time range, mostly newest first.
 */
package de.seldelia.scl.datamodel;

import de.seldelia.scl.datamodel.interfaces.readers.ConcernCacheReader;
import de.seldelia.scl.datamodel.interfaces.readers.ConcernHistoryReader;
import de.seldelia.scl.datamodel.interfaces.readers.InspectionHistoryReader;
import de.seldelia.util.jpa.entity.EntityBase;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * findChecklistResultHistoryFilteredByUsable matches rows whose unusable differs from ?1, so
 * passing true returns the usable ones; the unit-and-time query includes both bounds, e.g. 100 and
 * 200 match createTime 100 and 200.
 */
@Entity
@Table(name = "scl_inspection_history")
@NamedQueries({ @NamedQuery(name = "findChecklistResultHistoryAll", query = "SELECT h FROM InspectionHistory h"),
		@NamedQuery(name = "findChecklistResultHistoryAllOrderedByTime", query = "SELECT h FROM InspectionHistory h ORDER BY createTime DESC"),
		@NamedQuery(name = "findChecklistResultHistoryFilteredByConcerns", query = "SELECT h FROM InspectionHistory h WHERE concernCountMax>=?1 ORDER BY createTime DESC"),
		@NamedQuery(name = "findChecklistResultHistoryFilteredByConcernLevel", query = "SELECT h FROM InspectionHistory h WHERE conernLevelMax=?1 ORDER BY createTime DESC"),
		@NamedQuery(name = "findChecklistResultHistoryFilteredByUsable", query = "SELECT h FROM InspectionHistory h WHERE unusable<>?1 ORDER BY createTime DESC"),
		@NamedQuery(name = "findChecklistResultHistoryForUnit", query = "SELECT h FROM InspectionHistory h WHERE unitId=?1"),
		@NamedQuery(name = "findChecklistResultHistoryForUnitAndBeginEndTime", query = "SELECT h FROM InspectionHistory h WHERE unitId=?1 AND createTime>=?2 AND createTime<=?3") })
public class InspectionHistory extends EntityBase implements InspectionHistoryReader {

	/**
	 * generated ID
	 */
	private static final long serialVersionUID = -5944304672705710026L;
	
	// No @GeneratedValue, so the id is whatever setId stored; two records persisted with the same
	// id clash on the primary key.
	@Id
	@Column(name = "INSPECTION_HISTORY_ID")
	private int id;;
	
	@Column(name = "UNIT_ID")
	private long unitId;
	
	@Column(name = "USE_USER_ID")
	private long useUserId;
	

	
	@Column(name = "CREATE_TIME")
	private long createTime;
	
	@Column(name = "RECEIVE_TIME")
	private long receiveTime;
	
	@Column(name = "CONCERN_COUNT_MAX")
	private int concernCountMax;

	
	// The field keeps the spelling conernLevelMax, and the level query refers to it by that name,
	// so renaming it means updating that query too.
	@Column(name = "CONCERN_LEVEL_MAX")
	private int conernLevelMax;
	
	@Column(name = "UNUSABLE")
	private boolean unusable;
	
	@Column(name = "GROUP_HISTORY_ID")
	private Long groupHistoryId = null;	
	
	// Lazy many-to-one; the checklist row is read only on first access, and setting it here leaves
	// checklistId untouched.
	@ManyToOne(targetEntity = SafetyChecklist.class, fetch = FetchType.LAZY)
	private SafetyChecklist safetyChecklist;
	

	// Transient lists start empty, and their setters replace them with the very list passed in.
	@Transient
	private List<ConcernCacheReader> caches = new ArrayList<ConcernCacheReader>();

	@Transient
	private List<ConcernHistoryReader> histories = new ArrayList<ConcernHistoryReader>();
	
	@Transient
	private int checklistId;
	
	/*
	 * getter, setter
	 */
	public String getName() {
		// Name is the id as text, e.g. 7 gives "7".
		return String.valueOf(id);
	}
	
	public Object getPrimaryKey() {
		// Returns the int id autoboxed to Integer.
		return id;
	}
	
	@Override
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	@Override
	public long getUnitId() {
		return unitId;
	}
	public void setUnitId(long unitId) {
		this.unitId = unitId;
	}
	@Override
	public long getUseUserId() {
		return useUserId;
	}
	public void setUseUserId(long useUserId) {
		this.useUserId = useUserId;
	}
	@Override
	public long getCreateTime() {
		return createTime;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	@Override
	public long getReceiveTime() {
		return receiveTime;
	}
	public void setReceiveTime(long receiveTime) {
		this.receiveTime = receiveTime;
	}
	@Override
	public int getConcernCountMax() {
		return concernCountMax;
	}
	public void setConcernCountMax(int concernCountMax) {
		this.concernCountMax = concernCountMax;
	}
	@Override
	public int getConernLevelMax() {
		return conernLevelMax;
	}
	public void setConernLevelMax(int conernLevelMax) {
		this.conernLevelMax = conernLevelMax;
	}
	@Override
	public boolean isUnusable() {
		return unusable;
	}
	public void setUnusable(boolean unusable) {
		this.unusable = unusable;
	}
	@Override
	public SafetyChecklist getSafetyChecklist() {
		return safetyChecklist;
	}
	public void setSafetyChecklist(SafetyChecklist safetyChecklist) {
		this.safetyChecklist = safetyChecklist;
	}
	@Override
	public int getChecklistId() {
		return checklistId;
	}
	public void setChecklistId(int checklistId) {
		this.checklistId = checklistId;
	}
	public Long getGroupHistoryId() {
		return groupHistoryId;
	}
	@Override
	public void setGroupHistoryId(Long groupHistoryId) {
		this.groupHistoryId = groupHistoryId;
	}
	@Override
	public List<ConcernCacheReader> getConcernCaches() {
		return caches;
	}
	@Override
	public List<ConcernHistoryReader> getConcernHistories() {
		return histories;
	}
	public void setConcernCaches(List<ConcernCacheReader> caches) {
		this.caches = caches;
	}
	public void setConcernHistories(List<ConcernHistoryReader> histories) {
		this.histories = histories;
	}


	
	
	
	@Override
	public String toString() {
		// Omits groupHistoryId, the checklist and the transient lists; each field is preceded by
		// four spaces.
		final String 	TAB 		= "    ";
		StringBuffer 	retValue 	= new StringBuffer();
		retValue.append("InspectionHistory ( ")
			.append(super.toString())
			.append(TAB).append("id = ").append(this.id)
			.append(TAB).append("unitId = ").append(this.unitId)
			.append(TAB).append("useUserId = ").append(this.useUserId)
			.append(TAB).append("createTime = ").append(this.createTime)
			.append(TAB).append("receiveTime = ").append(this.receiveTime)
			.append(TAB).append("concernCountMax = ").append(this.concernCountMax)
			.append(TAB).append("conernLevelMax = ").append(this.conernLevelMax)
			.append(TAB).append("unusable = ").append(this.unusable)
			.append(TAB).append(" )");
		return retValue.toString();
	}

	
	@Override
	public int hashCode() {
		// Covers the eight scalar columns that equals compares; every long, including unitId and
		// useUserId, is folded as high word xor low word, e.g. unitId 2^32+5 contributes 4, and
		// booleans add 1231 or 1237.
		final int prime = 31;
		int result = 1;
		result = prime * result + concernCountMax;
		result = prime * result + conernLevelMax;
		result = prime * result + (int) (createTime ^ (createTime >>> 32));
		result = prime * result + id;
		result = prime * result + (int) (receiveTime ^ (receiveTime >>> 32));
		result = prime * result + (int) (unitId ^ (unitId >>> 32));
		result = prime * result + (unusable ? 1231 : 1237);
		result = prime * result + (int) (useUserId ^ (useUserId >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// instanceof lets a subclass instance equal an InspectionHistory with the same columns;
		// groupHistoryId, the checklist and the transient fields are ignored.
		if (!(obj instanceof InspectionHistory))
			return false;
		InspectionHistory other = (InspectionHistory) obj;
		if (concernCountMax != other.concernCountMax)
			return false;
		if (conernLevelMax != other.conernLevelMax)
			return false;
		if (createTime != other.createTime)
			return false;
		if (id != other.id)
			return false;
		if (receiveTime != other.receiveTime)
			return false;
		if (unitId != other.unitId)
			return false;
		if (unusable != other.unusable)
			return false;
		if (useUserId != other.useUserId)
			return false;
		return true;
	}


	
	
}
