/*
 * Parses a sample CALL reply with JsonTools, reading code and type at the top level and status and
 * room id inside data. It then checks how TcpEventType constant names relate to the type strings
 * carried in frames.
 */
package com.zendavo.nullewbd.activity.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.zendavo.nullewbd.udp.websocket.JsonTools;
import com.zendavo.nullewbd.udp.websocket.TcpEventType;
import com.zendavo.nullewbd.udp.websocket.exception.TcpMessageIllegalArgumentException;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 信令帧的读取规则：JsonTools 取字段（缺字段抛 TcpMessageIllegalArgumentException），
 * 帧的 type 按 TcpEventType 的常量名对应。
 */
@RunWith(RobolectricTestRunner.class)
public class SignallingRulesTest {

    private static final String CALL_REPLY =
            "{\"code\":0,\"type\":\"CALL\",\"data\":{\"status\":\"1\",\"beCallRoomId\":\"600002\",\"recordId\":\"7\"}}";

    @Test
    public void callReplyIsReadField() throws Exception {
        JSONObject body = new JSONObject(CALL_REPLY);
        assertEquals(0, JsonTools.tryGetInt(body, "code"));
        // valueOf works here only because the frame's type CALL equals the constant's name.
        assertSame(TcpEventType.CALL, TcpEventType.valueOf(JsonTools.tryGetString(body, "type")));
        JSONObject data = JsonTools.tryGetJsonObject(body, "data");
        assertEquals("1", JsonTools.tryGetString(data, "status"));
        assertEquals("600002", JsonTools.tryGetString(data, "beCallRoomId"));
    }

    @Test(expected = TcpMessageIllegalArgumentException.class)
    public void missingFieldThrows() throws Exception {
        JsonTools.tryGetString(new JSONObject("{\"code\":0}"), "type");
    }

    @Test
    public void typesMapByConstantName() {
        assertSame(TcpEventType.BEHANGUP, TcpEventType.valueOf("BEHANGUP"));
        // toString gives the constant name, while BEAT keeps the frame's string in its separate
        // event field.
        assertEquals("REGISTER", TcpEventType.REGISTER.toString());
        // 心跳的常量名是 BEAT，帧里写 "HEART"
        assertEquals("HEART", TcpEventType.BEAT.event);
    }

    @Test(expected = IllegalArgumentException.class)
    public void heartIsNoConstantName() {
        // A HEART frame therefore cannot be resolved with valueOf; only BEAT's event field matches
        // it.
        TcpEventType.valueOf("HEART");
    }
}
