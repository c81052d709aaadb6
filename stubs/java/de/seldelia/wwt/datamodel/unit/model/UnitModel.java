/* Stand-in for the web client's unit model, written from this module's calls. */
package de.seldelia.wwt.datamodel.unit.model;

/**
 * A selected unit (basic) or unit group (not basic), by its id.
 */
public class UnitModel {

	private final long unitId;

	private final boolean basic;

	public UnitModel(long unitId, boolean basic) {
		this.unitId = unitId;
		this.basic = basic;
	}

	public boolean getBasic() {
		return basic;
	}

	public long getUnitId() {
		return unitId;
	}
}
