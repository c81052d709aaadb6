/*
 * Persistent snapshot of one inspection of a unit, stored in scl_inspection_cache, holding the
 * current concern count and level, their peak values and whether the unit is usable. The
 * current-value setters keep derived columns in step: raising a current count or level lifts the
 * matching maximum, and setting usableCurrent writes its inverse into unusable. The concern
 * caches, concern histories and checklistId are transient, so a loader must fill them after
 * reading the row. Named queries select rows by current count, level, usability or unit, and
 * equals/hashCode compare scalar columns only.
 */
package de.seldelia.scl.datamodel;

import de.seldelia.scl.datamodel.interfaces.readers.ConcernCacheReader;
import de.seldelia.scl.datamodel.interfaces.readers.ConcernHistoryReader;
import de.seldelia.scl.datamodel.interfaces.readers.InspectionCacheReader;
import de.seldelia.util.jpa.entity.EntityBase;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.GenericGenerator;

/**
 * Queries take positional parameter ?1 and the filtered ones order by inspectionId, e.g.
 * findInspectionCacheFilteredByConcerns with 3 returns every row whose current count is 3 or more,
 * lowest id first.
 */
@Entity
@Table(name = "scl_inspection_cache")
@NamedQueries({ @NamedQuery(name = "findInspectionCacheAll", query = "SELECT c FROM InspectionCache c"),
		@NamedQuery(name = "findInspectionCacheFilteredByConcerns", query = "SELECT c FROM InspectionCache c WHERE concernCountCurrent>=?1 ORDER BY inspectionId"),
		@NamedQuery(name = "findInspectionCacheFilteredByConcernLevel", query = "SELECT c FROM InspectionCache c WHERE concernLevelCurrent=?1 ORDER BY inspectionId"),
		@NamedQuery(name = "findInspectionCacheFilteredByUsable", query = "SELECT c FROM InspectionCache c WHERE usableCurrent=?1 ORDER BY inspectionId"),
		@NamedQuery(name = "findInspectionCacheForUnit", query = "SELECT c FROM InspectionCache c WHERE unitId=?1") })
public class InspectionCache extends EntityBase implements InspectionCacheReader {

	/**
	 * generated ID
	 */
	private static final long serialVersionUID = 2250162416448144046L;

	// Hibernate's increment strategy assigns the id on insert by counting up from the highest
	// value it has read from the table.
	@Id
	@Column(name = "INSPECTION_ID")
	@GenericGenerator(name = "incrementer", strategy = "increment")
	@GeneratedValue(generator = "incrementer")
	private int inspectionId;
	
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
	
	@Column(name = "CONCERN_LEVEL_MAX")
	private int concernLevelMax;
	
	@Column(name = "CONCERN_COUNT_CURRENT")
	private int concernCountCurrent;
	
	@Column(name = "CONCERN_LEVEL_CURRENT")
	private int concernLevelCurrent;
	
	@Column(name = "USABLE_CURRENT")
	private boolean usableCurrent;
	
	@Column(name = "UNUSABLE")
	private boolean unusable;
	
	// Nullable wrapper, so a row without a group history keeps SQL NULL instead of 0.
	@Column(name = "GROUP_HISTORY_ID")
	private Long groupHistoryId = null;	
	
	// Loaded lazily, so the checklist row is fetched only when first accessed.
	@ManyToOne(targetEntity = SafetyChecklist.class, fetch = FetchType.LAZY)
	private SafetyChecklist safetyChecklist;

	// Not persisted; starts as an empty list, and the setter replaces it with the very list it is
	// given.
	@Transient
	private List<ConcernCacheReader> caches = new ArrayList<ConcernCacheReader>();

	@Transient
	private List<ConcernHistoryReader> histories = new ArrayList<ConcernHistoryReader>();
	
	// Kept in memory only; setSafetyChecklist copies the checklist's id here, and setChecklistId
	// can set it without a checklist.
	@Transient
	private int checklistId;
	
	/*
	 * getter, setter
	 */
	public String getName() {
		return String.valueOf(inspectionId);
	}

	public Object getPrimaryKey() {
		return inspectionId;
	}
	@Override
	public int getChecklistId() {
		return checklistId;
	}

	public void setChecklistId(int checklistId) {
		this.checklistId = checklistId;
	}

	@Override
	public int getInspectionId() {
		return this.inspectionId;
	}
	public void setInspectionId(int inspectionId) {
		this.inspectionId = inspectionId;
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
	public int getConcernLevelMax() {
		return concernLevelMax;
	}
	public void setConcernLevelMax(int concernLevelMax) {
		this.concernLevelMax = concernLevelMax;
	}
	@Override
	public int getConcernCountCurrent() {
		return concernCountCurrent;
	}
	public void setConcernCountCurrent(int concernCountCurrent) {
		this.concernCountCurrent = concernCountCurrent;
		// The maximum only rises here: with max 3, setting 5 makes max 5, while a later 2 leaves
		// it at 5; only setConcernCountMax can lower it.
		if(concernCountCurrent > concernCountMax) {
			concernCountMax = concernCountCurrent;
		}
		
	}
	@Override
	public int getConcernLevelCurrent() {
		return concernLevelCurrent;
	}
	public void setConcernLevelCurrent(int concernLevelCurrent) {
		this.concernLevelCurrent = concernLevelCurrent;
		// Same ratchet for the level: with max YELLOW (1), setting RED (2) raises max to 2, and
		// going back to GREEN (0) keeps it at 2.
		if(concernLevelCurrent > concernLevelMax) {
			concernLevelMax = this.concernLevelCurrent;
		}
	}
	@Override
	public boolean isUsableCurrent() {
		return usableCurrent;
	}
	public void setUsableCurrent(boolean usableCurrent) {
		this.usableCurrent = usableCurrent;
		// unusable always ends as the opposite of the argument, e.g. false gives unusable true, so
		// rows written through this setter never have both flags equal.
		if(usableCurrent==false){
			this.unusable = true;
		} else {
			this.unusable = false;
		}
		
	}
	@Override
	public boolean isUnusable() {
		return unusable;
	}
	
	@Override
	public SafetyChecklist getSafetyChecklist() {
		return safetyChecklist;
	}
	public void setSafetyChecklist(SafetyChecklist safetyChecklist) {
		this.safetyChecklist = safetyChecklist;
		// The argument must not be null, because its id is read at once to keep the transient
		// checklistId in step with the relation.
		this.checklistId = safetyChecklist.getId();
	}
	@Override
	public Long getGroupHistoryId(){
		return groupHistoryId;
	}
	public void setGroupHistoryId(Long groupHistoryId) {		
		this.groupHistoryId = groupHistoryId;
	}
	@Override
	public long getUnitId() {
		return unitId;
	}
	public void setUnitId(long unidId) {
		this.unitId = unidId;
	}	
	
	public int getCurrentConcernCacheCount() {
		int cacheCount = 0;
		return cacheCount;
	}

	public int getConcernHistoryCount() {
		int cacheHistory = 0;
		return cacheHistory;
	}
	
	public int checkCurrentConcernLevel() {
		int concernLevel = 0;
		return concernLevel;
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
	public int hashCode() {
		// Mixes the same ten scalar fields that equals compares; longs are folded as high xor low
		// word, e.g. createTime 2^32+5 gives 1 xor 5 = 4, booleans add 1231 or 1237, and useUserId
		// is cast straight to int, keeping only its low 32 bits.
		final int prime = 31;
		int result = 1;
		result = prime * result + concernCountCurrent;
		result = prime * result + concernCountMax;
		result = prime * result + concernLevelCurrent;
		result = prime * result + concernLevelMax;
		result = prime * result + (int) (createTime ^ (createTime >>> 32));
		result = prime * result + (int) (receiveTime ^ (receiveTime >>> 32));
		result = prime * result + inspectionId;
		result = prime * result + (unusable ? 1231 : 1237);
		result = prime * result + (usableCurrent ? 1231 : 1237);
		result = prime * result + (int) (useUserId);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class match is required, so a subclass instance never equals an InspectionCache;
		// unitId, groupHistoryId, the checklist and the transient fields are not compared.
		if (getClass() != obj.getClass())
			return false;
		InspectionCache other = (InspectionCache) obj;
		if (concernCountCurrent != other.concernCountCurrent)
			return false;
		if (concernCountMax != other.concernCountMax)
			return false;
		if (concernLevelCurrent != other.concernLevelCurrent)
			return false;
		if (concernLevelMax != other.concernLevelMax)
			return false;
		if (createTime != other.createTime)
			return false;
		if (receiveTime != other.receiveTime)
			return false;
		if (inspectionId != other.inspectionId)
			return false;
		if (unusable != other.unusable)
			return false;
		if (usableCurrent != other.usableCurrent)
			return false;
		if (useUserId != other.useUserId)
			return false;
		return true;
	}

	@Override
	public String toString() {
		// Lists the scalar columns after the superclass text, each preceded by four spaces; unitId
		// and groupHistoryId are left out.
		final String 	TAB 		= "    ";
		StringBuffer 	retValue 	= new StringBuffer();
		retValue.append("InspectionCache ( ")
			.append(super.toString())
			.append(TAB).append("inspectionId = ").append(this.inspectionId)
			.append(TAB).append("useUserId = ").append(this.useUserId)
			.append(TAB).append("createTime = ").append(this.createTime)
			.append(TAB).append("receiveTime = ").append(this.receiveTime)
			.append(TAB).append("concernCountMax = ").append(this.concernCountMax)
			.append(TAB).append("concernLevelMax = ").append(this.concernLevelMax)
			.append(TAB).append("concernCountCurrent = ").append(this.concernCountCurrent)
			.append(TAB).append("concernLevelCurrent = ").append(this.concernLevelCurrent)
			.append(TAB).append("usableCurrent = ").append(this.usableCurrent)
			.append(TAB).append("unusable = ").append(this.unusable)
			.append(TAB).append(" )");
		return retValue.toString();
	}


}
