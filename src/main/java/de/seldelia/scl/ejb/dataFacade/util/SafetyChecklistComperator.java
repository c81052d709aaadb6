/*
 * Sorts safety checklists in ascending order of begin time and is Serializable, so it can be kept
 * inside serialized sorted collections.
 */
package de.seldelia.scl.ejb.dataFacade.util;

import de.seldelia.scl.datamodel.SafetyChecklist;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Comperator ordering SafetyChecklists by their begin time
 */
public class SafetyChecklistComperator implements Comparator<SafetyChecklist>, Serializable
{
    private static final long serialVersionUID = 466848359069326083L;

    @Override
    public int compare(SafetyChecklist valueA, SafetyChecklist valueB)
    {
        // A checklist beginning at 100 compared with one beginning at 200 gives a negative result,
        // so the earlier one sorts first; equal times give 0.
        Long time1 = valueA.getBeginTime();
        Long time2 = valueB.getBeginTime();

        return time1.compareTo(time2);
    }
}
