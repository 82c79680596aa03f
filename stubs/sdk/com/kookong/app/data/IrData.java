/*
 * Stand-in for the Kookong IR SDK's remote data (com.kookong.app.data.IrData): the fields the
 * app reads.
 */
package com.kookong.app.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IrData {

    public int rid;
    public int fre;
    public HashMap<Integer, String> exts = new HashMap<>();
    public List<IrKey> keys = new ArrayList<>();

    public static class IrKey {
        public int fid;
        public String pulse;
    }
}
