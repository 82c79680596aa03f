/*
 * Keeps the main screen's list of Model entries and builds outgoing request packets for the TCP
 * link. Each find or control method runs on the network executor. It fills a fresh local
 * PackageModel with the same head type, device address and device type, then sets its own frame
 * type, port and payload. It serializes the model with PackageParse.initPackageWithModel and sends
 * it through NettyClientManager to Constants.TCP_URL. The user id is read from the "usercode"
 * preference at send time. hasModel and hasAirModel merge an incoming entry into the list by
 * updating the matching entry's icon and name.
 */
package com.zendavo.nullewbd.viewModel;

import android.arch.lifecycle.ViewModel;
import android.util.Log;

import com.zendavo.nullewbd.activity.sightmodel.model.Model;
import com.zendavo.nullewbd.db.Host;
import com.zendavo.nullewbd.nettytools.NettyClientManager;
import com.zendavo.nullewbd.packageParse.PackageModel;
import com.zendavo.nullewbd.packageParse.PackageParse;
import com.zendavo.nullewbd.utils.AppExecutors;
import com.zendavo.nullewbd.utils.Constants;
import com.zendavo.nullewbd.utils.SP_Utils;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class MainActivityViewModel extends ViewModel {

    public MainActivityViewModel() {
    }

    /**
     * Stores the given packet model; the no-argument constructor leaves it null until setModel is
     * called.
     */
    public MainActivityViewModel(PackageModel model) {
        this.model = model;
    }

    /**
     * Starts empty; setModelList swaps in the caller's list, and later merges search and mutate
     * that list.
     */
    private List<Model> modelList = new ArrayList<>();

    public List<Model> getModelList() {
        return modelList;
    }

    public void setModelList(List<Model> modelList) {
        this.modelList = modelList;
    }

    public PackageModel getModel() {
        return model;
    }

    public void setModel(PackageModel model) {
        this.model = model;
    }

    /**
     * None of the send methods read this field: each one builds its own local PackageModel, which
     * shadows this name.
     */
    PackageModel model;

    /**
     * An entry matches only when both position and device id are equal. Only the first match has
     * its icon and name overwritten. A false result adds nothing, so the caller must append the
     * entry itself. A null position or device id on m throws.
     */
    public boolean hasModel(Model m) {
        for (Model existing : modelList) {
            if (m.getPosition().equals(existing.getPosition())&&m.getDeviceId().equals(existing.getDeviceId())) {
                existing.setIcon(m.getIcon());
                existing.setName(m.getName());
                return true;
            }
        }
        return false;
    }

    /**
     * Matches on position alone, so entries from different devices that share a position count as
     * the same one.
     */
    public boolean hasAirModel(Model model) {
        for (Model existing : modelList) {
            if (model.getPosition().equals(existing.getPosition())) {
                existing.setIcon(model.getIcon());
                existing.setName(model.getName());
                return true;
            }
        }
        return false;
    }

    /**
     * Sends one packet per stored Host, with frame type 177, port 38 and a single zero byte as
     * payload.
     */
    public void findDevice() {
        AppExecutors.getInstance().networkIO().execute(() -> {
            List<Host> hostList = DataSupport.findAll(Host.class);
            // With no hosts, it waits 2 seconds and reads once more. If the table is still empty,
            // nothing is sent.
            if (hostList.size()==0){
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    // An interrupt only prints the trace; the second read still runs.
                    e.printStackTrace();
                }
                hostList = DataSupport.findAll(Host.class);
            }
            // Read once and shared by every host's packet.
            String userId = SP_Utils.getString("usercode", "");
            for (int i = 0; i < hostList.size(); i++) {
                PackageModel model = new PackageModel();
                model.setDeviceId(hostList.get(i).getHost_code());
                model.setUserId(userId);
                model.setHeadType(49152);
                model.setFrameType(177);
                model.setPort(38);
                model.setDeviceAddress(0);
                model.setDeviceType(80);
                model.setData(new byte[]{0});
                byte[] msg = PackageParse.initPackageWithModel(model);
                NettyClientManager.manager().sendMsg(msg, Constants.TCP_URL);
            }
        });
    }

    /**
     * Same per-host loop with frame type 162 and port 8, but without the empty-table retry, so an
     * empty table sends nothing.
     */
    public void findModel() {
        Log.i("TAG", "findModel");
        AppExecutors.getInstance().networkIO().execute(() -> {
            List<Host> hostList = DataSupport.findAll(Host.class);
            for (int i = 0; i < hostList.size(); i++) {
                PackageModel model = new PackageModel();
                model.setDeviceId(hostList.get(i).getHost_code());
                model.setUserId(SP_Utils.getString("usercode", ""));
                model.setHeadType(49152);
                model.setFrameType(162);
                model.setPort(8);
                model.setDeviceAddress(0);
                model.setDeviceType(80);
                model.setData(new byte[]{0});
                byte[] msg = PackageParse.initPackageWithModel(model);
                NettyClientManager.manager().sendMsg(msg, Constants.TCP_URL);
            }
        });
    }

    /**
     * Sends a single packet that is not tied to a host: the device id is empty and the payload is
     * the stored "familyId".
     */
    public void findAirModel() {
        Log.i("TAG", "findAirModel");
        AppExecutors.getInstance().networkIO().execute(() -> {
            PackageModel model = new PackageModel();
            model.setDeviceId("");
            String userId = SP_Utils.getString("usercode", "");
            Log.i("TAG", "userId-" + userId);
            model.setUserId(userId);
            model.setHeadType(49152);
            model.setFrameType(241);
            model.setPort(8);
            model.setDeviceAddress(0);
            model.setDeviceType(80);
            String familyId = SP_Utils.getString("familyId", "");
            Log.i("TAG", "familId-" + familyId);
            // Uses the platform default charset; an unset familyId gives a zero-length payload.
            model.setData(familyId.getBytes());
            byte[] msg = PackageParse.initPackageWithModel(model);
            NettyClientManager.manager().sendMsg(msg, Constants.TCP_URL);
        });
    }

    /**
     * The temperature string's bytes become the payload of a frame type 242 packet with an empty
     * device id.
     */
    public void controlAir(final String temper) {
        Log.i("TAG", "controlAir-SendMsg");
        AppExecutors.getInstance().networkIO().execute(new Runnable() {
            @Override
            public void run() {
                PackageModel model = new PackageModel();
                model.setDeviceId("");
                model.setUserId(SP_Utils.getString("usercode", ""));
                model.setHeadType(49152);
                model.setFrameType(242);
                model.setPort(8);
                model.setDeviceAddress(0);
                model.setDeviceType(80);
                model.setData(temper.getBytes());
                Log.i("TAG", "controlAir_model-" + model.toString());
                byte[] msg = PackageParse.initPackageWithModel(model);
                NettyClientManager.manager().sendMsg(msg, Constants.TCP_URL);
            }
        });

    }

    public void control(final String deviceId, final int status) {
        Log.i("TAG", "control-SendMsg");
        AppExecutors.getInstance().networkIO().execute(new Runnable() {
            @Override
            public void run() {
                PackageModel model = new PackageModel();
                model.setDeviceId(deviceId);
                model.setUserId(SP_Utils.getString("usercode", ""));
                model.setHeadType(49152);
                model.setFrameType(164);
                model.setPort(8);
                model.setDeviceAddress(0);
                model.setDeviceType(80);
                // Only the low 8 bits of status survive the cast, e.g. 257 becomes 1 and 255
                // becomes the byte 0xFF.
                model.setData(new byte[]{(byte) status});
                Log.i("TAG", "control_model-" + model.toString());
                byte[] msg = PackageParse.initPackageWithModel(model);
                NettyClientManager.manager().sendMsg(msg, Constants.TCP_URL);
            }
        });
    }
}
