/* Stand-in for the web client's report selection, written from this module's calls. */
package de.seldelia.wwt.logic.web.common.dataSelection;

import java.io.Serializable;

/**
 * What a report covers: everything, or what a subclass names, within a time window.
 */
public class ReportSelectionDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private final boolean allSelected;

	private final long beginTime;

	private final long endTime;

	public ReportSelectionDTO(boolean allSelected, long beginTime, long endTime) {
		this.allSelected = allSelected;
		this.beginTime = beginTime;
		this.endTime = endTime;
	}

	public boolean isAllSelected() {
		return allSelected;
	}

	public long getBeginTime() {
		return beginTime;
	}

	public long getEndTime() {
		return endTime;
	}
}
