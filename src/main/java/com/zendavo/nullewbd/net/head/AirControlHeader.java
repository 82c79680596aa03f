/*
 * Builds one device command as JSON and returns it through MyAES.encrypt. The constructor stores a
 * command code, an int value and a device id. On each call, getCommands assembles them into an
 * object holding the device id and a one-element commands array.
 */
package com.zendavo.nullewbd.net.head;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zendavo.nullewbd.utils.MyAES;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class AirControlHeader extends HttpHeaderAccess{
    private String code;
    private int value;
    private String deviceId;
    Gson gson = new Gson();



    public AirControlHeader(Context context, String code, int value, String deviceId) {
        super(context);
        setCommands(code, value, deviceId);
    }

    public String getCommands() {

        JsonObject deviceEntity = new JsonObject();
        deviceEntity.addProperty("deviceId", deviceId);
        // The map always holds exactly one entry, so the loop runs once and the array gets one
        // command; for code "mode", value 1 and deviceId "d1" the JSON is
        // {"deviceId":"d1","commands":[{"code":"mode","value":1}]}.
        Map<String,String> map = new HashMap<String, String>(1);
        map.put(code,value+"");
        JsonArray deviceCodes = new JsonArray();
        Set<Map.Entry<String, String>> entries = map.entrySet();
        for (Map.Entry<String, String> entry : entries) {
            String codeKey = entry.getKey();
            String codeValue = entry.getValue();
            JsonObject deviceCode = new JsonObject();
            deviceCode.addProperty("code",codeKey);
            // The value was turned into a string above and is parsed back here; any int survives
            // this round trip (-5 becomes "-5" and then -5 again), so the JSON holds a number, not
            // a string.
            deviceCode.addProperty("value",Integer.parseInt(codeValue));
            deviceCodes.add(deviceCode);
        }
        deviceEntity.add("commands",deviceCodes);
        return MyAES.encrypt(new Gson().toJson(deviceEntity));
    }

    public void setCommands(String code, int value, String deviceId) {
        this.code = code;
        this.value = value;
        this.deviceId = deviceId;
    }
}
