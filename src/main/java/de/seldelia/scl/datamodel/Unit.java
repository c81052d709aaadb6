/*
 * Maps a unit, keyed by a long id the caller supplies, to the vehicle types it belongs to; this
 * side owns the scl_vehicletype_x_unit join table. Links are made through addVehicleType, which
 * also adds the unit to the vehicle type's units list so both sides of the in-memory graph agree.
 * Reader callers get a transient list that is filled from the persisted list on first use and then
 * extended by each add.
 */
package de.seldelia.scl.datamodel;

import de.seldelia.scl.datamodel.interfaces.readers.UnitReader;
import de.seldelia.scl.datamodel.interfaces.readers.VehicleTypeReader;
import de.seldelia.scl.datamodel.interfaces.writers.UnitWriter;
import de.seldelia.util.jpa.entity.EntityBase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "scl_unit")
@NamedQueries({
        // findUnitsForVehicleType joins through u.vehicleTypes, and its positional parameter ?1 is
        // a VehicleType id, not a unit id.
        @NamedQuery(name = "findUnitsAll",
                query = "SELECT u FROM Unit u"),
        @NamedQuery(name = "findUnitsForVehicleType",
                query = "SELECT u FROM Unit u JOIN u.vehicleTypes v where v.id=?1")
})
public class Unit extends EntityBase implements UnitReader, UnitWriter {
	private static final long serialVersionUID = 3882723781216547714L;
	
	// No generator is declared, so the unit id must be set with setUnitId before the entity is
	// persisted.
	@Id
	@Column(name = "UNIT_ID")
	private long unitId;
	
	// MERGE cascades from a unit to its vehicle types, and LAZY means the list loads on first
	// access within an open persistence context.
	@ManyToMany(targetEntity = VehicleType.class, cascade = CascadeType.MERGE, fetch = FetchType.LAZY)
	@JoinTable(
			name = "scl_vehicletype_x_unit", 
			joinColumns = @JoinColumn(
					name="UNIT_ID"), 
			inverseJoinColumns = @JoinColumn(
					name="VEHICLETYPE_ID"))
	private List<VehicleType> vehicleTypes = new ArrayList<VehicleType>();
	
	// Not persisted. It is empty after loading and filled from vehicleTypes on the first
	// getVehicleTypeReaders or addVehicleType call.
	@Transient
	private List<VehicleTypeReader> tempVehicleTypeReaders = new ArrayList<VehicleTypeReader>();

	public String getName() {
		// The id doubles as the name, so unit 42 is named "42".
		return String.valueOf(unitId);
	}	

	public Object getPrimaryKey() {
		return unitId;
	}
	
	@Override
	public long getUnitId() {
		return unitId;
	}


	@Override
	public void setUnitId(long unitId) {
		this.unitId = unitId;
	}


	public List<VehicleType> getVehicleTypes() {
		return vehicleTypes;
	}


	public void setVehicleTypes(List<VehicleType> vehicleTypes) {
		this.vehicleTypes = vehicleTypes;
	}
	
	public void addVehicleType(VehicleType vehicleType) {
		// Null and already linked types are ignored. This check also ends the round trip, because
		// vehicleType.addUnit calls back here after the type was added.
		if (vehicleType != null && !vehicleTypes.contains(vehicleType)) {
			// Fills the reader list from the stored types first. If the list were still empty
			// after the add, later reads would see only the new type.
			getVehicleTypeReaders();
			vehicleTypes.add(vehicleType);
			tempVehicleTypeReaders.add(vehicleType);
			vehicleType.addUnit(this);
		}
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Folds the 64-bit id into 32 bits, so unitId 5 gives 31 + 5 = 36.
		result = prime * result + (int) (unitId ^ (unitId >>> 32));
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
		Unit other = (Unit) obj;
		if (unitId != other.unitId)
			return false;
		if (vehicleTypes == null) {
			if (other.vehicleTypes != null)
				return false;
		} else if (!vehicleTypes.equals(other.vehicleTypes))
			return false;
		return true;
	}

	@Override
	public String toString() {
	    final String TAB = "    ";
	    
	    String retValue = "";
	    
	    retValue = "Unit ( "
	        + super.toString() + TAB
	        + "unitId = " + this.unitId + TAB
	        + " )";
	
	    return retValue;
	}

	/* (non-Javadoc)
	 * @see de.seldelia.scl.datamodel.interfaces.writers.UnitWriter#addVehicleType(de.seldelia.scl.datamodel.interfaces.readers.VehicleTypeReader)
	 */
	@Override
	public void addVehicleType(VehicleTypeReader vehicleTypeReader) {
		// A reader that is not a VehicleType throws ClassCastException, while null passes the cast
		// and is dropped by the typed overload.
		VehicleType vehicleType=(VehicleType)vehicleTypeReader;
		addVehicleType(vehicleType);
	}

	/* (non-Javadoc)
	 * @see de.seldelia.scl.datamodel.interfaces.readers.UnitReader#getVehicleTypeReaders()
	 */
	@Override
	public List<VehicleTypeReader> getVehicleTypeReaders() {
		// The returned list is the cached instance itself, so changes made to it are seen by later
		// calls.
		if (tempVehicleTypeReaders.isEmpty()) {
			Iterator<VehicleType> iterator = vehicleTypes.iterator();
			while (iterator.hasNext()) {
				tempVehicleTypeReaders.add(iterator.next());
			}
		}
		return tempVehicleTypeReaders;
	}
}
