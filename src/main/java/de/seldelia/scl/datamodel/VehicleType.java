/*
 * Maps a vehicle type, with a generated int id, a name and a soft-delete flag, to its safety
 * checklists and to the units that list it. Both relations are inverse sides, so links are made
 * through addSafetyChecklist and addUnit, which also update the checklist or unit. Each relation
 * has a transient reader list that is filled from the persisted list on first read and then
 * extended by each add. Named queries load all types, only undeleted ones, an undeleted type by
 * name, or the types joined to a unit id.
 */
package de.seldelia.scl.datamodel;

import de.seldelia.scl.datamodel.interfaces.readers.SafetyChecklistReader;
import de.seldelia.scl.datamodel.interfaces.readers.UnitReader;
import de.seldelia.scl.datamodel.interfaces.readers.VehicleTypeReader;
import de.seldelia.scl.datamodel.interfaces.writers.VehicleTypeWriter;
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
import javax.persistence.ManyToMany;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.GenericGenerator;

@Entity
@Table(name = "scl_vehicle_type")
@NamedQueries({
	// Deletion is only a flag. findVehicleTypeAllNotDeleted and findVehicleTypeByName skip rows
	// with deleted set, while findVehicleTypeAll and findVehicleTypeForUnit return them too.
	@NamedQuery(name = "findVehicleTypeAll",
			query = "SELECT v FROM VehicleType v"),
	@NamedQuery(name = "findVehicleTypeAllNotDeleted",
			query = "SELECT v FROM VehicleType v WHERE deleted=false"),
	@NamedQuery(name = "findVehicleTypeByName",
			query = "SELECT v FROM VehicleType v WHERE v.name=?1 AND deleted=false"),
	@NamedQuery(name = "findVehicleTypeForUnit",
			query = "SELECT v FROM VehicleType v JOIN v.units u WHERE u.unitId=?1")
		
})
public class VehicleType extends EntityBase implements VehicleTypeReader, VehicleTypeWriter {

	private static final long serialVersionUID = 730862924444427523L;

	// Hibernate's increment strategy assigns the id when the entity is persisted, so callers need
	// not set it.
	@Id
	@GenericGenerator(name = "incrementer", strategy = "increment")
	@GeneratedValue(generator = "incrementer")
	private int id;
	
	@Column(name = "TYPE_NAME")
	private String name;
	
	@Column(name = "DELETED")
	private boolean deleted;
	
	// This is the inverse side: mappedBy names the checklist's sclVehicleType field as the owner
	// of the link.
	@OneToMany(targetEntity = SafetyChecklist.class, mappedBy = "sclVehicleType", fetch = FetchType.LAZY)
	private List<SafetyChecklist> safetyChecklists = new ArrayList<SafetyChecklist>();
	
	// Inverse side of Unit.vehicleTypes, which owns the join table. Only MERGE cascades, so removing
	// a vehicle type leaves its units, which other vehicle types may share.
	@ManyToMany(targetEntity = Unit.class, cascade = { CascadeType.MERGE }, fetch = FetchType.LAZY, mappedBy = "vehicleTypes")
	private List<Unit> units = new ArrayList<Unit>();
	
	// Not persisted. It is filled from safetyChecklists on the first reader call or addSafetyChecklist
	// call, which then extends it.
	@Transient
	private List<SafetyChecklistReader> tempChecklistReaders = new ArrayList<SafetyChecklistReader>();
	
	// Follows the same pattern as tempChecklistReaders, but over units; it is filled by
	// getUnitReaders and extended by addUnit.
	@Transient
	private List<UnitReader> tempUnitReaders = new ArrayList<UnitReader>();

	public Object getPrimaryKey() {
		return id;
	}
	
	@Override
	public int getId() {
		return id;
	}
	
	@Override
	public void setId(int id) {
		this.id = id;
	}
	
	@Override
	public String getName() {
		return name;
	}
	
	@Override
	public void setName(String name) {
		this.name = name;
	}
	
	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public List<SafetyChecklist> getSafetyChecklists() {
		return safetyChecklists;
	}

	public void setSafetyChecklists(List<SafetyChecklist> safetyChecklists) {
		this.safetyChecklists = safetyChecklists;
	}

	public List<Unit> getUnits() {
		return units;
	}


	public void setUnits(List<Unit> units) {
		this.units = units;
	}

	public void addSafetyChecklist(SafetyChecklist safetyChecklist) {
		if (safetyChecklist != null && !safetyChecklists.contains(safetyChecklist)) {
			// The readers are filled from the stored checklists first, so they keep them.
			getSafetyChecklistReaders();
			safetyChecklists.add(safetyChecklist);
			tempChecklistReaders.add(safetyChecklist);
			// Per mappedBy, the checklist side holds the stored link, so its back reference is set
			// here as well.
			safetyChecklist.setVehicleType(this);
		}
	}
	
	public void addUnit(Unit unit) {
		// units is the inverse side, so only unit.addVehicleType below makes the link persist.
		// That call comes back here, and this contains check stops the loop because the unit was
		// already added.
		if (unit != null && !units.contains(unit)) {
			// Caches the existing units as readers before the add, for the same reason as in
			// addSafetyChecklist.
			getUnitReaders();
			units.add(unit);
			tempUnitReaders.add(unit);
			unit.addVehicleType(this);
		}
	}

	public int getDeletedChecklistCount() {
		// Iterating the lazy list loads it; for example, three checklists with one flagged deleted
		// give 1.
		int count = 0;
		for (SafetyChecklist element : safetyChecklists) {
			if (element.isDeleted()) {
				count++;
			}
		}
		return count;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (id ^ (id >>> 32));
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		VehicleType other = (VehicleType) obj;
		if (id != other.id)
			return false;
		// Two types are equal only when both id and name match, with two null names counting as
		// equal.
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		return true;
	}

	@Override
	public void addSafetyChecklist(SafetyChecklistReader safetyChecklist) {
		// A reader that is not a SafetyChecklist throws ClassCastException, while null is ignored
		// by the typed overload.
		SafetyChecklist checklist = (SafetyChecklist)safetyChecklist;
		addSafetyChecklist(checklist);
	}

	@Override
	public List<SafetyChecklistReader> getSafetyChecklistReaders() {
		// Fills only while the cache is empty, so a type with no checklists rescans the list on
		// each call. The returned list is the cache itself.
		if (tempChecklistReaders.isEmpty()) {
			Iterator<SafetyChecklist> iterator = safetyChecklists.iterator();
			while (iterator.hasNext()) {
				tempChecklistReaders.add(iterator.next());
			}
		}
		return tempChecklistReaders;
	}

	/* (non-Javadoc)
	 * @see de.seldelia.scl.datamodel.interfaces.writers.VehicleTypeWriter#addUnit(de.seldelia.scl.datamodel.interfaces.readers.UnitReader)
	 */
	@Override
	public void addUnit(UnitReader unitReader) {
		// Follows the same cast contract as addSafetyChecklist(SafetyChecklistReader), here for
		// Unit.
		Unit unit = (Unit)unitReader;
		addUnit(unit);
	}

	/* (non-Javadoc)
	 * @see de.seldelia.scl.datamodel.interfaces.readers.VehicleTypeReader#getUnitReaders()
	 */
	@Override
	public List<UnitReader> getUnitReaders() {
		if (tempUnitReaders.isEmpty()) {
			Iterator<Unit> iterator = units.iterator();
			while (iterator.hasNext()) {
				tempUnitReaders.add(iterator.next());
			}
		}
		return tempUnitReaders;
	}
}
