/* Stand-in for the web client's unit report selection, written from this module's calls. */
package de.seldelia.wwt.logic.web.common.dataSelection;

import java.util.List;

/**
 * A selection of single units and of unit groups, within a time window.
 */
public class UnitReportSelectionDTO extends ReportSelectionDTO {

	private static final long serialVersionUID = 1L;

	private final List<Long> unitIds;

	private final List<Long> unitGroupIds;

	public UnitReportSelectionDTO(List<Long> unitIds, List<Long> unitGroupIds, long beginTime, long endTime) {
		super(false, beginTime, endTime);
		this.unitIds = unitIds;
		this.unitGroupIds = unitGroupIds;
	}

	public List<Long> getUnitIds() {
		return unitIds;
	}

	public List<Long> getUnitGroupIds() {
		return unitGroupIds;
	}
}
