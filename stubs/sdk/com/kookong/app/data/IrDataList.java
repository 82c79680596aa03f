/*
 * Stand-in for the Kookong IR SDK's list of remote data (com.kookong.app.data.IrDataList).
 */
package com.kookong.app.data;

import java.util.ArrayList;
import java.util.List;

public class IrDataList {

    private List<IrData> irDataList = new ArrayList<>();

    public List<IrData> getIrDataList() {
        return irDataList;
    }
}
