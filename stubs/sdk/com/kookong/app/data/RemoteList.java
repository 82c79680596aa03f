/*
 * Stand-in for the Kookong IR SDK's list of remote ids (com.kookong.app.data.RemoteList).
 */
package com.kookong.app.data;

import java.util.ArrayList;
import java.util.List;

public class RemoteList {

    public List<Integer> rids = new ArrayList<>();
}
