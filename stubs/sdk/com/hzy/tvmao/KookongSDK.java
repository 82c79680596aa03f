/*
 * Stand-in for the Kookong IR code library SDK (com.hzy.tvmao.KookongSDK). Plain stand-in: no
 * code library service stands behind it. init() only records the app key and user id and
 * reports success; it has no visible effect. getIRDataById gives one remote whose key pulses
 * name the remote and key ("rid,fid", no real IR timing). Its catalogue: three brands per device
 * kind (id kind*100+n), three remotes per brand (id brand*10+n); the set-top boxes of getIPTV are
 * the brands of kind 1.
 */
package com.hzy.tvmao;

import android.content.Context;

import com.hzy.tvmao.interf.IRequestResult;
import com.kookong.app.data.BrandList;
import com.kookong.app.data.IrData;
import com.kookong.app.data.IrDataList;
import com.kookong.app.data.RemoteList;
import com.kookong.app.data.StbList;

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
            key.pulse = data.rid + "," + fid;
            data.keys.add(key);
        }
        IrDataList list = new IrDataList();
        list.getIrDataList().add(data);
        result.onSuccess("ok", list);
    }

    public static void testIRDataById(String remoteId, int type, IRequestResult<IrDataList> result) {
        getIRDataById(remoteId, type, result);
    }

    public static void getBrands(int type, IRequestResult<BrandList> result) {
        BrandList list = new BrandList();
        for (int n = 1; n <= 3; n++) {
            BrandList.Brand brand = new BrandList.Brand();
            brand.id = type * 100 + n;
            brand.name = "品牌" + (char) ('A' + n - 1);
            list.brands.add(brand);
        }
        result.onSuccess("ok", list);
    }

    public static void getAllRemoteIds(int type, int brandId, int spId, int areaId, IRequestResult<RemoteList> result) {
        RemoteList list = new RemoteList();
        for (int n = 1; n <= 3; n++) {
            list.rids.add(brandId * 10 + n);
        }
        result.onSuccess("ok", list);
    }

    public static void getIPTV(int areaId, IRequestResult<StbList> result) {
        StbList list = new StbList();
        for (int n = 1; n <= 3; n++) {
            StbList.Stb stb = new StbList.Stb();
            stb.bid = 100 + n;
            for (int k = 1; k <= 3; k++) {
                StbList.Remote remote = new StbList.Remote();
                remote.rid = stb.bid * 10 + k;
                stb.remotes.add(remote);
            }
            list.stbList.add(stb);
        }
        result.onSuccess("ok", list);
    }
}
