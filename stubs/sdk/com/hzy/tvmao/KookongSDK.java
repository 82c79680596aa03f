/*
 * Stand-in for the Kookong IR code library SDK (com.hzy.tvmao.KookongSDK). Plain stand-in: no
 * code library service stands behind it. init() only records the app key and user id and
 * reports success; it has no visible effect. getIRDataById gives one remote whose key pulses
 * name the remote and key (no real IR timing).
 */
package com.hzy.tvmao;

import android.content.Context;

import com.hzy.tvmao.interf.IRequestResult;
import com.kookong.app.data.IrData;
import com.kookong.app.data.IrDataList;

public class KookongSDK {

    private static String sAppKey;
    private static String sUserId;

    private KookongSDK() {
    }

    public static boolean init(Context context, String appKey, String userId) {
        sAppKey = appKey;
        sUserId = userId;
        return true;
    }

    public static void getIRDataById(String remoteId, int type, IRequestResult<IrDataList> result) {
        IrData data = new IrData();
        try {
            data.rid = Integer.parseInt(remoteId);
        } catch (NumberFormatException e) {
            data.rid = 0;
        }
        data.fre = 38000;
        int[] fids = {1, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51, 56, 61, 66, 71, 76, 81, 86, 91, 96,
                101, 106, 116, 121, 136, 141, 151, 166};
        for (int fid : fids) {
            IrData.IrKey key = new IrData.IrKey();
            key.fid = fid;
            key.pulse = remoteId + ":" + fid;
            data.keys.add(key);
        }
        IrDataList list = new IrDataList();
        list.getIrDataList().add(data);
        result.onSuccess("ok", list);
    }
}
