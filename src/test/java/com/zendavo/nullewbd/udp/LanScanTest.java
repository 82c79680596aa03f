package com.zendavo.nullewbd.udp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.zendavo.nullewbd.Start;
import com.zendavo.nullewbd.service.UdpService;
import com.zendavo.stub.server.CloudServer;
import com.zendavo.stub.server.GatewayServer;

import org.junit.After;
import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 局域网找网关：UdpService 的扫描广播由网关替身在本机应答，应答交给登记的 UdpMessageCall。
 */
public class LanScanTest {

    private final CloudServer cloud = new CloudServer();
    private final GatewayServer gateway = new GatewayServer(cloud);

    @After
    public void tearDown() {
        gateway.stop();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void scanBroadcastIsAnsweredByTheGatewayOnTheLan() throws Exception {
        cloud.addAccount("13700000009", "pw");
        cloud.addHost(cloud.familyIdOf("13700000009"), "GW0042", "网关", "1");
        gateway.start(0);
        LinkedBlockingQueue<byte[]> answers = new LinkedBlockingQueue<>();
        // The socket is obtained before the listener is registered and the scan is sent.
        UDPSocket.getInstance().getDatagramSocket();
        // The cast makes the method reference a UdpMessageCall, so each received datagram is added
        // to the queue.
        UDPSocket.getInstance().reg((UdpMessageCall) answers::add);

        UdpService.getInstance().scanVLan();

        // poll returns null when nothing arrives within the bound, which assertNotNull then
        // reports.
        byte[] answer = answers.poll(Start.WAIT_BOUND_MS, TimeUnit.MILLISECONDS);
        assertNotNull(answer);
        assertEquals("5a4c00", UdpService.bytesToHexString(answer).substring(0, 6));
        // Six ASCII bytes from offset 3 hold the host id, right after the three header bytes
        // checked above.
        assertEquals("GW0042", new String(answer, 3, 6, StandardCharsets.US_ASCII));
    }
}
