/*
 * Orders fault-list rows, each a HashMap, by the "DATESTARTTIME" string and then by "WORKORDERID"
 * as a tie-breaker. Any argument that is not such a map fails with a ClassCastException.
 */
package com.welvitor.app.ui.workform.revision.eoms.deal;

import java.util.Comparator;
import java.util.HashMap;

public class FaultListCompare implements Comparator {

    public FaultListCompare() {

    }

    public int compare(Object arg0, Object arg1) {

        HashMap<String, Object> obj0 = (HashMap<String, Object> ) arg0;
        HashMap<String, Object> obj1 = (HashMap<String, Object> ) arg1;
        Object dateStartTimeObj0 = obj0.get("DATESTARTTIME");

        Object dateStartTimeObj1 = obj1.get("DATESTARTTIME");
        String dateStartTime0 = "";
        String dateStartTime1 = "";
        // A missing value is compared as "", which sorts before any non-empty string.
        if (dateStartTimeObj0 != null)
            dateStartTime0 = (String) dateStartTimeObj0;
        if (dateStartTimeObj1 != null)
            dateStartTime1 = (String) dateStartTimeObj1;
        Object WORKORDERID0Obj = obj0.get("WORKORDERID");
        Object WORKORDERID1Obj = obj1.get("WORKORDERID");
        String id0 = "";
        String id1 = "";
        if (WORKORDERID0Obj != null)
            id0 = (String) WORKORDERID0Obj;
        if (WORKORDERID1Obj != null)
            id1 = (String) WORKORDERID1Obj;

        // The comparison is lexicographic, so start times sort chronologically only when they
        // share one fixed-width format.
        int flag = dateStartTime0.compareTo(dateStartTime1);
        // The ids are also compared as text: "10" sorts before "9" because '1' is less than '9'.
        if (flag == 0)
            flag = id0.compareTo(id1);

        return flag;
    }
}
