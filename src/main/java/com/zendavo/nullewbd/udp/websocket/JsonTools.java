/*
 * Wraps org.json getters so that a missing or wrongly typed field raises the unchecked
 * TcpMessageIllegalArgumentException instead of the checked JSONException. Callers can then read
 * message fields without a try/catch of their own, and every failure surfaces as the same
 * exception type.
 */
package com.zendavo.nullewbd.udp.websocket;

import com.zendavo.nullewbd.udp.websocket.exception.TcpMessageIllegalArgumentException;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonTools {
    public static String tryGetString(JSONObject jsonObject,String name){
        try{
            return jsonObject.getString(name);
        }
        catch(JSONException e){
            throw new TcpMessageIllegalArgumentException();
        }
    }

    /**
     * org.json getInt also converts numeric strings, so a field "5" returns 5. A non-numeric
     * string throws.
     */
    public static int tryGetInt(JSONObject jsonObject,String name){
        try{
            return jsonObject.getInt(name);
        }
        catch(JSONException e){
            throw new TcpMessageIllegalArgumentException();
        }
    }

    public static Object tryGetObject(JSONObject jsonObject,String name){
        try{
            // Returns the value of whatever type it has, so the caller must cast or check it.
            return jsonObject.get(name);
        }
        catch(JSONException e){
            throw new TcpMessageIllegalArgumentException();
        }
    }
    public static JSONObject tryGetJsonObject(JSONObject jsonObject,String name){
        try{
            return jsonObject.getJSONObject(name);
        }
        catch(JSONException e){
            throw new TcpMessageIllegalArgumentException();
        }
    }
}
