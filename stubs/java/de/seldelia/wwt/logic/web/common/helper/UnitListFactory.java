/* Stand-in for the web client's unit list helper, written from this module's calls. */
package de.seldelia.wwt.logic.web.common.helper;

import de.seldelia.wwt.datamodel.unit.model.UnitModel;
import de.seldelia.wwt.logic.web.common.dataSelection.UnitReportSelectionDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a selection into unit models: the single units first, then the unit groups.
 */
public class UnitListFactory {

	public static List<UnitModel> generateUnitModelList(UnitReportSelectionDTO selection) {
		List<UnitModel> models = new ArrayList<UnitModel>();
		for (Long unitId : selection.getUnitIds()) {
			models.add(new UnitModel(unitId, true));
		}
		for (Long unitGroupId : selection.getUnitGroupIds()) {
			models.add(new UnitModel(unitGroupId, false));
		}
		return models;
	}
}
