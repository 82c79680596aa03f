// Stand-in for the home gateway (see the class comment).
package com.zendavo.stub.server;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the home gateway (NettyClientManager's TCP link to Constants.TCP_URL, HOST:9655):
 * plain JDK sockets on 127.0.0.1, frames in the byte layout of packageParse/PackageParse (76-byte
 * header, inner block 0x5A … checksum 0xA5). It answers register 0xB000 with 0xB001 (byte 66 = 1)
 * and heartbeat 0xE000 with 0xE001; it keeps a state for each device the cloud stand-in holds
 * behind a host code (the frame's device id), and answers under head 0xD000: state query 0xB1
 * (16-byte records as MainActivityCallback reads them), control 0x02 (applies the state, echoes,
 * then reports the device's record as 0xB1), host scenes 0xA0/0xA1/0xA2/0xA3/0xA4/0xA7 (kept per
 * host in slots, ScenceHelper's layout), air scenes 0xF1/0xF2 (kept per family, with the cloud
 * stand-in's Wi-Fi scenes) and the panel
 * settings 0x03/0x06 of SettingPanelStateActivity, and the device screens' frames: lock query 0x03 and
 * commands 0x02 (type 10), water AC 0x02/0x03 with its 0x04 status (type 782); for the security and
 * IR screens it keeps trigger → scene bindings (0xAA/0xA5/0xA6/0xA8), RF sub-devices and their
 * bindings (0xE0-0xE6), body sensor settings (0x03/0x06, type 777) and the IR codes sent to a hub
 * (frame 2; learned keys 0x06); for adding devices, the sub-devices a try puts on its radio
 * (putOnRadio) pair on search 0xB0 (stop 0xB2) and are listed in 0xB1, 0x06 with two data bytes
 * turns a light channel into a panel channel, 182 unpairs one. For group control it takes group
 * membership 0x07 (filed with the cloud stand-in's groups) and group commands 0x02 to address
 * 0xFFE0; it keeps multi-control groups (0xC1 create, 0xC2 delete, 0xC3 list) and keypad key
 * bindings (0x08). Other frame types get one stderr line.
 */
public class GatewayServer {

    public static final int HEAD_REGISTER = 0xB000, HEAD_REGISTER_REPLY = 0xB001, HEAD_HEARTBEAT = 0xE000,
            HEAD_HEARTBEAT_REPLY = 0xE001, HEAD_LOGOUT = 0xF001, HEAD_OFFLINE = 0xF000, HEAD_CMD = 0xC000,
            HEAD_REPLY = 0xD000;
    /** Largest record count in one 0xB1 frame: NettyDecoder drops anything over 2048 bytes. */
    private static final int RECORDS_PER_FRAME = 100;

    /** One frame as PackageParse lays it out; all 2-byte numbers low byte first. */
    public static final class Frame {
        public int head, frameType, deviceType, port, address, seq = 0x41;
        public String deviceId = "", userId = "";
        public byte[] time = new byte[10], longAddress = new byte[8], data = new byte[0];
        /** false: the length field is 0 and there is no inner block (register, heartbeat, logout). */
        public boolean inner;

        public static Frame head(int head, String deviceId, String userId) {
            Frame f = new Frame();
            f.head = head;
            f.deviceId = deviceId == null ? "" : deviceId;
            f.userId = userId == null ? "" : userId;
            return f;
        }

        public static Frame command(int head, String deviceId, String userId, int frameType, int deviceType,
                                    int port, int address, String longAddress, byte[] data) {
            Frame f = head(head, deviceId, userId);
            f.inner = true;
            f.frameType = frameType;
            f.deviceType = deviceType;
            f.port = port;
            f.address = address;
            byte[] l = parseLong(longAddress);
            f.longAddress = l == null ? new byte[8] : l;
            f.data = data == null ? new byte[0] : data;
            return f;
        }

        /** A reply under head 0xD000 to the same host, user and device fields. */
        Frame reply(int frameType, byte[] data) {
            Frame f = command(HEAD_REPLY, deviceId, userId, frameType, deviceType, port, address, null, data);
            f.longAddress = longAddress.clone();
            return f;
        }

        Frame headAs(int head) {
            this.head = head;
            return this;
        }

        Frame at(int deviceType, int port, int address) {
            this.deviceType = deviceType;
            this.port = port;
            this.address = address;
            this.longAddress = new byte[8];
            return this;
        }

        public byte[] encode() {
            byte[] in = new byte[0];
            if (inner) {
                in = new byte[data.length + 20];
                in[0] = 0x5A;
                in[1] = (byte) seq;
                in[2] = (byte) frameType;
                le2(in, 3, deviceType);
                in[5] = (byte) port;
                le2(in, 6, address);
                System.arraycopy(longAddress, 0, in, 8, 8);
                le2(in, 16, data.length);
                System.arraycopy(data, 0, in, 18, data.length);
                in[18 + data.length] = checksum(in, 18 + data.length);
                in[19 + data.length] = (byte) 0xA5;
            }
            byte[] b = new byte[76 + in.length];
            b[0] = 0x5E;
            b[1] = 1;
            le2(b, 2, head);
            le2(b, 4, in.length);
            put(b, 6, 24, deviceId);
            put(b, 34, 32, userId);
            System.arraycopy(time, 0, b, 66, 10);
            System.arraycopy(in, 0, b, 76, in.length);
            return b;
        }

        /** Parses one whole frame (76 + length bytes) as PackageParse.parsePackageWithData does. */
        public static Frame decode(byte[] b) {
            if (b.length < 76 || (b[0] & 0xFF) != 0x5E || b[1] != 1) {
                throw new IllegalArgumentException("not a frame");
            }
            Frame f = new Frame();
            f.head = u2(b, 2);
            int len = u2(b, 4);
            f.deviceId = text(b, 6, 24);
            f.userId = text(b, 34, 32);
            f.time = Arrays.copyOfRange(b, 66, 76);
            if (len > 0) {
                int o = 76, n = len < 20 || b.length < 76 + len ? len : u2(b, o + 16);
                if (n > len - 20) {
                    throw new IllegalArgumentException("bad inner or data length " + len + "/" + n);
                }
                f.inner = true;
                f.seq = b[o + 1] & 0xFF;
                f.frameType = b[o + 2] & 0xFF;
                f.deviceType = u2(b, o + 3);
                f.port = b[o + 5] & 0xFF;
                f.address = u2(b, o + 6);
                f.longAddress = Arrays.copyOfRange(b, o + 8, o + 16);
                f.data = Arrays.copyOfRange(b, o + 18, o + 18 + n);
                if ((b[o] & 0xFF) != 0x5A || (b[o + 19 + n] & 0xFF) != 0xA5
                        || b[o + 18 + n] != checksum(Arrays.copyOfRange(b, o, o + len), 18 + n)) {
                    System.err.println("gateway stand-in: frame 0x" + Integer.toHexString(f.frameType)
                            + " has a bad start, end or checksum byte (kept)");
                }
            }
            return f;
        }

        /** "d:d:d:d:d:d:d:d", as the app renders a long address. */
        public String longAddressText() {
            return longText(longAddress);
        }

        @Override
        public String toString() {
            return String.format("Frame{head=0x%04X, frame=0x%02X, deviceType=0x%X, port=%d, address=%d, long=%s, "
                            + "deviceId=%s, userId=%s, data=%s}", head, frameType, deviceType, port, address,
                    longAddressText(), deviceId, userId, hex(data));
        }
    }

    /** One device behind a host: the record bytes 12..15 are its state. */
    private static final class Dev {
        int type, shortAddress, channels = 1, small;
        byte[] longAddress;
        final byte[] tail = new byte[4];

        byte[] record() {
            byte[] r = new byte[16];
            le2(r, 0, type);
            le2(r, 2, shortAddress);
            System.arraycopy(longAddress, 0, r, 4, 8);
            System.arraycopy(tail, 0, r, 12, 4);
            if (isSwitch(type)) {
                r[12] = (byte) channels;
            }
            if (type != 258 && type != 776 && type != 777 && type != 782) {
                r[14] = (byte) small;
            }
            return r;
        }
    }

    /**
     * One frame type: returns the reply's data (null: no reply) and may add 16-byte records to
     * report, which go out after the reply as 0xB1. Runs holding the server's lock.
     */
    private interface Handler {
        byte[] handle(Frame f, List<byte[]> report);
    }

    private final class Session implements Runnable {
        final Socket socket;
        volatile String user = "";
        final Set<String> hosts = new HashSet<>();

        Session(Socket socket) {
            this.socket = socket;
        }

        /** One frame at a time, with a short gap so NettyDecoder never holds more than 2048 bytes. */
        synchronized void send(Frame f) {
            try {
                socket.getOutputStream().write(f.encode());
                socket.getOutputStream().flush();
                Thread.sleep(15);
            } catch (IOException | InterruptedException e) {
                System.err.println("gateway stand-in: send failed: " + e);
            }
        }

        @Override
        public void run() {
            try (DataInputStream in = new DataInputStream(socket.getInputStream())) {
                byte[] head = new byte[76];
                while (true) {
                    head[0] = in.readByte();
                    head[1] = in.readByte();
                    while ((head[0] & 0xFF) != 0x5E || head[1] != 1) {
                        head[0] = head[1];
                        head[1] = in.readByte();
                    }
                    in.readFully(head, 2, 74);
                    byte[] whole = Arrays.copyOf(head, 76 + u2(head, 4));
                    in.readFully(whole, 76, whole.length - 76);
                    try {
                        dispatch(this, Frame.decode(whole));
                    } catch (RuntimeException e) {
                        System.err.println("gateway stand-in: dropped frame: " + e);
                    }
                }
            } catch (IOException e) {
                // the app closed the session
            } finally {
                sessions.remove(this);
                close(socket);
            }
        }
    }

    private final CloudServer cloud;
    private final Map<Integer, Handler> handlers = new HashMap<>();
    private final List<Session> sessions = new CopyOnWriteArrayList<>();
    private final List<Frame> frames = new ArrayList<>();
    /** host code → base long address → device state. */
    private final Map<String, Map<String, Dev>> states = new HashMap<>();
    /** host code → slot → scene layout (20-byte header + 17-byte records). */
    private final Map<String, TreeMap<Integer, byte[]>> scenes = new HashMap<>();
    /** family id → air-scene records of 29 bytes. */
    private final Map<String, List<byte[]>> airScenes = new HashMap<>();
    /** host code + "|" + long address → panel settings, data bytes 0..7 of the 0x03 reply. */
    private final Map<String, byte[]> panels = new HashMap<>();
    private final Set<String> offline = new HashSet<>();
    /** Frames a handler sends after its reply and records (water AC status 0x04). */
    private final List<Frame> after = new ArrayList<>();
    /** host code + "|" + lock long address → lock state. */
    private final Map<String, Lock> locks = new HashMap<>();
    private String lockCode;
    private Frame last;
    private ServerSocket server;

    public GatewayServer(CloudServer cloud) {
        this.cloud = cloud;
        handlers.put(0xB1, (f, report) -> {
            for (Dev d : devices(f.deviceId).values()) {
                report.add(d.record());
            }
            return report.isEmpty() ? new byte[0] : null;
        });
        handlers.put(0x02, this::control);
        handlers.put(0xA0, this::saveScene);
        handlers.put(0xA1, this::saveScene);
        handlers.put(0xA2, (f, report) -> {
            List<byte[]> out = new ArrayList<>();
            for (byte[] layout : scenes.getOrDefault(f.deviceId, new TreeMap<>()).values()) {
                byte[] slot = Arrays.copyOf(layout, 20);
                Arrays.fill(slot, 14, 20, (byte) 0);
                out.add(slot);
            }
            return concat(out);
        });
        handlers.put(0xA3, (f, report) -> new byte[]{(byte) (scenes.getOrDefault(f.deviceId, new TreeMap<>())
                .remove(f.data.length > 0 ? f.data[0] & 0xFF : -1) != null ? 0 : 0xFF)});
        handlers.put(0xA4, this::runScene);
        handlers.put(0xA7, (f, report) -> {
            byte[] layout = scene(f);
            return layout == null ? new byte[]{(byte) 0xFF} : layout;
        });
        handlers.put(0xF1, (f, report) -> concat(airScenes(trimNul(new String(f.data, StandardCharsets.UTF_8)).trim())));
        handlers.put(0xF2, (f, report) -> {
            String pos = trimNul(new String(f.data, StandardCharsets.UTF_8));
            if (cloud.hasAirScene(pos)) {
                return new byte[]{1};
            }
            for (List<byte[]> l : airScenes.values()) {
                for (byte[] r : l) {
                    if (text(r, 0, 10).equals(pos)) {
                        return new byte[]{1};
                    }
                }
            }
            return new byte[]{(byte) 0xFF};
        });
        handlers.put(0x03, (f, report) -> f.deviceType == 10 ? lockQuery(f)
                : f.deviceType == 782 ? waterRecord(f) : panel(f, report));
        handlers.put(0x06, (f, report) -> f.data.length == 2 ? switchType(f) : panel(f, report));
        radioHandlers();
        securityHandlers();
        groupFrames();
    }

    // ---------------------------------------------------------------- life cycle

    /** Listens on 127.0.0.1:port; port 0 picks a free port (see {@link #port()}). */
    public void start(int port) {
        try {
            server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        startLan();
        ServerSocket ss = server;
        daemon("gateway-accept", () -> {
            while (!ss.isClosed()) {
                try {
                    Session s = new Session(ss.accept());
                    sessions.add(s);
                    daemon("gateway-session", s);
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        });
    }

    public void stop() {
        if (server != null) {
            close(server);
        }
        if (lan != null) {
            lan.close();
        }
        for (Session s : sessions) {
            close(s.socket);
        }
        sessions.clear();
        server = null;
    }

    public int port() {
        return server.getLocalPort();
    }

    // ---------------------------------------------------------------- hooks for tries and tests

    /** The last frame the app sent, or null. */
    public synchronized Frame lastFrame() {
        return last;
    }

    /**
     * Waits for a frame (not yet taken by this method) whose frame type (0x00..0xFF) or head type
     * (0xB000…) is type, and takes it; null on timeout.
     */
    public synchronized Frame awaitFrame(int type, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            for (int i = 0; i < frames.size(); i++) {
                Frame f = frames.get(i);
                if ((f.inner && f.frameType == type) || f.head == type) {
                    return frames.remove(i);
                }
            }
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return null;
            }
            wait(left);
        }
    }

    /** Sends a frame to the sessions that have addressed this host (hostCode null: to every session). */
    public void sendTo(String hostCode, byte[] frame) {
        Frame f = Frame.decode(frame);
        for (Session s : sessions) {
            boolean mine;
            synchronized (this) {
                mine = hostCode == null || s.hosts.contains(hostCode);
            }
            if (mine) {
                s.send(f);
            }
        }
    }

    /** Closes every open session, as a dropped link does; the server keeps listening for the app's reconnect. */
    public void dropSessions() {
        for (Session s : sessions) {
            close(s.socket);
        }
    }

    /** Head 0xF001 (forced logout) to the sessions registered by this user code (null: every session). */
    public void forceLogout(String userCode) {
        for (Session s : sessions) {
            if (userCode == null || userCode.equals(s.user)) {
                s.send(Frame.head(HEAD_LOGOUT, "", s.user));
            }
        }
    }

    /** An offline host answers every command with head 0xF000 ("host powered off or offline"). */
    public synchronized void setOffline(String hostCode, boolean isOffline) {
        if (isOffline) {
            offline.add(hostCode);
        } else {
            offline.remove(hostCode);
        }
    }

    /** The code lock type 10 accepts; null (the default) accepts any code. */
    public synchronized void setLockCode(String code) {
        lockCode = code;
    }

    /** The 16-byte 0xB1 record of a device (long address with or without "_n"), or null. */
    public synchronized byte[] record(String hostCode, String longAddress) {
        Dev d = devices(hostCode).get(base(longAddress));
        return d == null ? null : d.record();
    }

    /**
     * Sets record bytes 12.. of a device, as if it changed at the device, and reports it (0xB1) to
     * the sessions that addressed its host.
     */
    public void setState(String hostCode, String longAddress, int... bytes12) {
        byte[] rec;
        synchronized (this) {
            Dev d = devices(hostCode).get(base(longAddress));
            if (d == null) {
                throw new IllegalArgumentException("no device " + longAddress + " behind " + hostCode);
            }
            for (int i = 0; i < bytes12.length && i < 4; i++) {
                d.tail[i] = (byte) bytes12[i];
            }
            rec = d.record();
        }
        sendTo(hostCode, Frame.command(HEAD_REPLY, hostCode, "", 0xB1, 0x50, 38, 0, null, rec).encode());
    }

    /** Puts a scene (no device records) into a host's slot, as 0xA0 does. */
    public synchronized void addScene(String hostCode, int slot, int icon, String name) {
        byte[] layout = new byte[20];
        layout[0] = (byte) slot;
        layout[1] = (byte) icon;
        put(layout, 2, 12, name);
        scenes.computeIfAbsent(hostCode, k -> new TreeMap<>()).put(slot, layout);
    }

    /** A family's air scenes (0xF1): those put here, then the cloud's Wi-Fi scenes (combinationscenario). */
    private List<byte[]> airScenes(String familyId) {
        List<byte[]> out = new ArrayList<>(airScenes.getOrDefault(familyId, new ArrayList<>()));
        for (String[] a : cloud.airScenes(familyId)) {
            byte[] r = new byte[29];
            put(r, 0, 10, a[0]);
            r[10] = (byte) Integer.parseInt(a[1].isEmpty() ? "0" : a[1]);
            put(r, 11, 12, a[2]);
            out.add(r);
        }
        return out;
    }

    /** Puts an air scene into a family's list (0xF1); position is at most 10 bytes. */
    public synchronized void addAirScene(String familyId, String position, int icon, String name) {
        byte[] r = new byte[29];
        put(r, 0, 10, position);
        r[10] = (byte) icon;
        put(r, 11, 12, name);
        airScenes.computeIfAbsent(familyId, k -> new ArrayList<>()).add(r);
    }

    // ---------------------------------------------------------------- frames

    private void dispatch(Session s, Frame f) {
        byte[] data = null;
        List<byte[]> report = new ArrayList<>();
        boolean down = false;
        synchronized (this) {
            last = f;
            frames.add(f);
            if (frames.size() > 500) {
                frames.remove(0);
            }
            notifyAll();
            Handler h = f.head == HEAD_CMD && f.inner ? handlers.get(f.frameType) : null;
            if (h != null) {
                s.hosts.add(f.deviceId);
                down = offline.contains(f.deviceId);
                data = down ? new byte[0] : h.handle(f, report);
            }
        }
        if (f.head == HEAD_REGISTER) {
            s.user = f.userId;
            Frame r = Frame.head(HEAD_REGISTER_REPLY, "", f.userId);
            r.time[0] = 1;
            s.send(r);
        } else if (f.head == HEAD_HEARTBEAT) {
            s.send(Frame.head(HEAD_HEARTBEAT_REPLY, "", f.userId));
        } else if (data == null && report.isEmpty()) {
            System.err.println("gateway stand-in: ignored " + f);
        }
        if (data != null) {
            s.send(f.reply(f.frameType, data).headAs(down ? HEAD_OFFLINE : HEAD_REPLY));
        }
        for (int i = 0; i < report.size(); i += RECORDS_PER_FRAME) {
            s.send(f.reply(0xB1, concat(report.subList(i, Math.min(report.size(), i + RECORDS_PER_FRAME))))
                    .at(0x50, 38, 0));
        }
        List<Frame> more;
        synchronized (this) {
            more = new ArrayList<>(after);
            after.clear();
        }
        for (Frame m : more) {
            s.send(m);
        }
    }

    /**
     * 0x02: applies the command and echoes it (lock type 10: {0, 1, 1 = right code}; type 0x0B00:
     * {1}; no such device: {0xFF}), then reports the device's record.
     */
    private byte[] control(Frame f, List<byte[]> report) {
        if (f.address == 0xFFE0) {
            return groupControl(f, report);
        }
        if (f.deviceType == 10) {
            return lockControl(f);
        }
        Dev d = find(f);
        if (d == null) {
            System.err.println("gateway stand-in: no device for " + f);
            return new byte[]{(byte) 0xFF};
        }
        if (d.type == 782) {
            applyWater(d, f.data);
            after.add(f.reply(0x04, Arrays.copyOf(d.tail, 4)));
        } else {
            apply(d, f.port, f.data);
        }
        report.add(d.record());
        return f.deviceType == 0x0B00 ? new byte[]{1} : f.data;
    }

    private byte[] scene(Frame f) {
        TreeMap<Integer, byte[]> m = scenes.get(f.deviceId);
        return f.data.length == 0 || m == null ? null : m.get(f.data[0] & 0xFF);
    }

    /** 0xA0 add (slot data[0], or the first free one when 0/taken) and 0xA1 update: {slot} or {0xFF}. */
    private byte[] saveScene(Frame f, List<byte[]> report) {
        TreeMap<Integer, byte[]> m = scenes.computeIfAbsent(f.deviceId, k -> new TreeMap<>());
        int slot = f.data.length >= 20 && (f.data.length - 20) % 17 == 0 ? f.data[0] & 0xFF : 0xFF;
        if (f.frameType == 0xA0 && (slot == 0 || m.containsKey(slot))) {
            for (slot = 1; m.containsKey(slot) && slot < 0xFF; slot++) {
                // first free slot
            }
        }
        if (slot == 0xFF || (f.frameType == 0xA1 && !m.containsKey(slot))) {
            return new byte[]{(byte) 0xFF};
        }
        byte[] layout = f.data.clone();
        layout[0] = (byte) slot;
        m.put(slot, layout);
        return new byte[]{(byte) slot};
    }

    /** 0xA4 run: applies the scene's 17-byte records and reports them; {slot}, or {0xFF} for no scene. */
    private byte[] runScene(Frame f, List<byte[]> report) {
        byte[] layout = scene(f);
        if (layout == null) {
            return new byte[]{(byte) 0xFF};
        }
        Map<String, Dev> devs = devices(f.deviceId);
        for (int o = 20; o + 17 <= layout.length; o += 17) {
            Dev d = devs.get(longText(Arrays.copyOfRange(layout, o + 7, o + 15)));
            if (d == null || d.type != u2(layout, o + 2)) {
                continue;
            }
            int corr = layout[o + 4] & 0xFF;
            if (isSwitch(d.type)) {
                apply(d, corr == 0x12 ? 18 : corr == 0x1C ? 28 : corr == 0x44 ? 68 : 8, new byte[]{0, layout[o + 16]});
            } else if (d.type == 258) {
                apply(d, corr == 0x44 ? 68 : corr == 0x3A ? 0x3A : 18,
                        corr == 0x44 ? new byte[]{layout[o + 15], 0} : new byte[]{0, layout[o + 15]});
            } else {
                apply(d, 8, new byte[]{layout[o + 15], 0});
            }
            report.add(d.record());
        }
        return new byte[]{f.data[0]};
    }

    /**
     * Panel settings (device types 0x103/0x104/0x108/0x204, keyed by host and long address): 0x03
     * gets the 8 stored bytes [1, identify, key, word(4, low first), extra]; 0x06 stores its 7 or 8
     * bytes and gets {1, 1}.
     */
    private byte[] panel(Frame f, List<byte[]> report) {
        if (f.deviceType != 0x103 && f.deviceType != 0x104 && f.deviceType != 0x108 && f.deviceType != 0x204) {
            return null;
        }
        byte[] st = panels.computeIfAbsent(f.deviceId + "|" + f.longAddressText(), k -> new byte[]{1, 0, 0, 0, 0, 0, 0, 0});
        if (f.frameType == 0x03) {
            return st.clone();
        }
        System.arraycopy(f.data, 1, st, 1, Math.max(0, Math.min(7, f.data.length - 1)));
        return new byte[]{1, 1};
    }

    // ---------------------------------------------------------------- locks (type 10) and water AC (782)

    /** One lock: alarm, locked, voice on, battery % and its fingerprint indexes. */
    public static final class Lock {
        public int alarm, locked = 1, voice = 1, battery = 80;
        public final List<Integer> fingerprints = new ArrayList<>();
    }

    /** The state of the lock at this long address behind this host (made on first use). */
    public synchronized Lock lock(String hostCode, String longAddress) {
        byte[] l = parseLong(longAddress);
        return locks.computeIfAbsent(hostCode + "|" + (l == null ? longAddress : longText(l)), k -> new Lock());
    }

    private Lock lock(Frame f) {
        return locks.computeIfAbsent(f.deviceId + "|" + f.longAddressText(), k -> new Lock());
    }

    private boolean codeOk(byte[] d, int lenAt) {
        int n = d.length > lenAt ? Math.min(d[lenAt] & 0xFF, d.length - lenAt - 1) : 0;
        String code = new String(d, Math.min(lenAt + 1, d.length), n, StandardCharsets.UTF_8);
        return lockCode == null || lockCode.equals(code);
    }

    /**
     * 0x03 to a lock: {0, 0} gets [0, alarm, locked, voice, battery]; {1, 0} gets [1, n, index…].
     */
    private byte[] lockQuery(Frame f) {
        Lock k = lock(f);
        if (f.data.length > 0 && f.data[0] == 1) {
            byte[] out = new byte[2 + k.fingerprints.size()];
            out[0] = 1;
            out[1] = (byte) k.fingerprints.size();
            for (int i = 0; i < k.fingerprints.size(); i++) {
                out[2 + i] = (byte) (int) k.fingerprints.get(i);
            }
            return out;
        }
        return new byte[]{0, (byte) k.alarm, (byte) k.locked, (byte) k.voice, (byte) k.battery};
    }

    /**
     * 0x02 to a lock, by data[0]: 0 open door [0, 1, len, code] → {0, 1, ok}; 1 fingerprint delete
     * [1, 1, 1, index, len, code] → {1, 1, 1, ok}; 2 temporary password [2, 8 digits, len, code,
     * now(4), now(4), end(4)] → {2, ok} (kept in the cloud's history); 4 force lock, 5 unlock, 6
     * clear alarm [cmd, len, code, 0] and 7 voice [7, on, 0] → {cmd, ok}.
     */
    private byte[] lockControl(Frame f) {
        byte[] d = f.data;
        int cmd = d.length > 0 ? d[0] : -1;
        Lock k = lock(f);
        switch (cmd) {
            case 0:
                return new byte[]{0, 1, (byte) (codeOk(d, 2) ? 1 : 0)};
            case 1: {
                boolean ok = d.length > 4 && codeOk(d, 4) && k.fingerprints.remove((Integer) (d[3] & 0xFF));
                return new byte[]{1, 1, 1, (byte) (ok ? 1 : 0)};
            }
            case 2: {
                boolean ok = d.length >= 22 && codeOk(d, 9);
                if (ok) {
                    int n = d[9] & 0xFF;
                    cloud.addTemporaryAccredit(f.longAddressText(), new String(d, 1, 8, StandardCharsets.UTF_8),
                            u4(d, n + 10), u4(d, n + 18));
                }
                return new byte[]{2, (byte) (ok ? 1 : 0)};
            }
            case 4:
            case 5:
            case 6: {
                boolean ok = codeOk(d, 1);
                if (ok && cmd == 6) {
                    k.alarm = 0;
                } else if (ok) {
                    k.locked = cmd == 4 ? 1 : 0;
                }
                return new byte[]{(byte) cmd, (byte) (ok ? 1 : 0)};
            }
            case 7:
                k.voice = d.length > 1 ? d[1] : 0;
                return new byte[]{7, 1};
            default:
                return new byte[]{(byte) cmd, 0};
        }
    }

    /** Raises a lock's alarm, as the lock would, and files it with the cloud's alarm records. */
    public void lockAlarm(String hostCode, String longAddress, String content) {
        byte[] l = parseLong(longAddress);
        synchronized (this) {
            lock(hostCode, longAddress).alarm = 1;
        }
        cloud.addLockAlarm(l == null ? longAddress : longText(l), content);
    }

    /** 0x03 to a water AC: its 16-byte record (the app reads bytes 12..15). */
    private byte[] waterRecord(Frame f) {
        Dev d = find(f);
        return d == null ? new byte[]{(byte) 0xFF} : d.record();
    }

    /**
     * Water AC record bytes 12..15: [speed << 4 | mode (5 = off), room temperature, 0, set point].
     * Commands: {0, 5} off, {0, 10} on (cooling if it was off), {0, mode 0..4}, {1, set point},
     * {2, speed 2..4}; an empty payload changes nothing.
     */
    private static void applyWater(Dev d, byte[] data) {
        if (data.length < 2) {
            return;
        }
        int speed = (d.tail[0] & 0xF0) >> 4, mode = d.tail[0] & 0x0F, v = data[1] & 0xFF;
        if (data[0] == 0) {
            mode = v == 10 ? (mode == 5 ? 1 : mode) : v;
        } else if (data[0] == 1) {
            d.tail[3] = (byte) v;
        } else if (data[0] == 2) {
            speed = v;
        }
        d.tail[0] = (byte) (speed << 4 | mode);
    }

    /** 4 bytes low first (NumberUtils.longToByte4re). */
    private static long u4(byte[] b, int o) {
        long v = 0;
        for (int i = 3; i >= 0; i--) {
            v = v << 8 | (o + i < b.length ? b[o + i] & 0xFF : 0);
        }
        return v;
    }

    // ---------------------------------------------------------------- group control, multi-control, keypads

    /** host code → multi-control groups by id: 35-byte records [id, n, 3 × (type(2), long(8), suffix)]. */
    private final Map<String, TreeMap<Integer, byte[]>> multis = new HashMap<>();
    /** host code + "|" + keypad long + "|" + key port → the light bound to it: long "_" port. */
    private final Map<String, String> keypads = new HashMap<>();

    /**
     * 0x07 group membership [0 add | 1 remove, group number(2)] for the device the frame names (kept
     * with the cloud's groups) → [cmd, number(2), 1 done | 2 already in | 0 failed]; 0xC1/0xC2/0xC3
     * multi-control create [0xFF, n ≤ 3, n × 11] → {id}, delete {id} → {id}, list → the host's
     * records; 0x08 keypad binding (29 bytes) → [bind 0 | unbind 1, code].
     */
    private void groupFrames() {
        handlers.put(0x07, (f, report) -> {
            if (f.data.length < 3 || f.data[0] > 1) {
                return new byte[]{f.data.length > 0 ? f.data[0] : 0, 0, 0, 0};
            }
            int state = cloud.groupMember(trimNul(f.deviceId), u2(f.data, 1), f.longAddressText(), f.data[0] == 0);
            return new byte[]{f.data[0], f.data[1], f.data[2], (byte) state};
        });
        handlers.put(0xC1, (f, report) -> {
            int n = f.data.length > 1 ? f.data[1] & 0xFF : 0;
            TreeMap<Integer, byte[]> m = multis.computeIfAbsent(f.deviceId, k -> new TreeMap<>());
            if (n < 2 || n > 3 || f.data.length != 2 + n * 11 || (f.data[0] & 0xFF) != 0xFF) {
                return new byte[]{(byte) 0xFF};
            }
            int id = 1;
            while (m.containsKey(id)) {
                id++;
            }
            byte[] record = new byte[35];
            record[0] = (byte) id;
            record[1] = (byte) n;
            System.arraycopy(f.data, 2, record, 2, n * 11);
            m.put(id, record);
            return new byte[]{(byte) id};
        });
        handlers.put(0xC2, (f, report) -> new byte[]{(byte) (f.data.length > 0
                && multis.getOrDefault(f.deviceId, new TreeMap<>()).remove(f.data[0] & 0xFF) != null ? f.data[0] : 0xFF)});
        handlers.put(0xC3, (f, report) -> concat(new ArrayList<>(multis.getOrDefault(f.deviceId, new TreeMap<>()).values())));
        handlers.put(0x08, (f, report) -> {
            byte[] d = f.data;
            if (d.length != 29 || d[0] > 1) {
                return new byte[]{d.length > 0 ? d[0] : 0, 0};
            }
            String key = f.deviceId + "|" + longText(Arrays.copyOfRange(d, 21, 29)) + "|" + (d[18] & 0xFF);
            String light = longText(Arrays.copyOfRange(d, 8, 16)) + "_" + (d[5] & 0xFF);
            if (d[0] == 1) {
                return new byte[]{1, (byte) (light.equals(keypads.get(key)) && keypads.remove(key) != null ? 1 : 0)};
            }
            if (!devices(f.deviceId).containsKey(longText(Arrays.copyOfRange(d, 8, 16)))) {
                return new byte[]{0, 3};
            }
            if (keypads.containsKey(key) && !light.equals(keypads.get(key))) {
                return new byte[]{0, 2};
            }
            keypads.put(key, light);
            return new byte[]{0, 1};
        });
    }

    /**
     * 0x02 to address 0xFFE0: the long address is the group number (2 bytes) four times; the command
     * goes to each member of the group and each member's record is reported. Echoes the command.
     */
    private byte[] groupControl(Frame f, List<byte[]> report) {
        Map<String, Dev> devs = devices(f.deviceId);
        for (String member : cloud.groupMembers(trimNul(f.deviceId), u2(f.longAddress, 0))) {
            Dev d = devs.get(base(member));
            if (d != null) {
                apply(d, f.port, f.data);
                report.add(d.record());
            }
        }
        return f.data;
    }

    /** The light bound to a keypad key (keypad long address, key port), as "long_port", or null. */
    public synchronized String keypadBinding(String hostCode, String keypadLong, int port) {
        return keypads.get(hostCode + "|" + base(keypadLong) + "|" + port);
    }

    /** A host's multi-control records (35 bytes each), by id. */
    public synchronized List<byte[]> multiControls(String hostCode) {
        return new ArrayList<>(multis.getOrDefault(hostCode, new TreeMap<>()).values());
    }

    // ---------------------------------------------------------------- device states

    private static boolean isSwitch(int type) {
        return type == 259 || type == 264 || type == 267;
    }

    /**
     * Applies one control command. Switches: port 8/18/28/68 → channel 0..3, data[1] the new bit.
     * LED 258: port 0x3A on/off (data[1], 2 = toggle), 68 brightness (data[0]), 18/8/28 colour,
     * temperature, effect (kept as the source). Others: byte 12 = data[0] if set (level), else data[1];
     * {0, 2} toggles.
     */
    private static void apply(Dev d, int port, byte[] data) {
        int a = data.length > 0 ? data[0] & 0xFF : 0, b = data.length > 1 ? data[1] & 0xFF : 0;
        boolean toggle = a == 0 && b == 2;
        if (isSwitch(d.type)) {
            int ch = port == 8 ? 0 : port == 18 ? 1 : port == 28 ? 2 : port == 68 ? 3 : port;
            if (ch < 8) {
                int bit = 1 << ch;
                boolean on = toggle ? (d.tail[1] & bit) == 0 : b != 0;
                d.tail[1] = (byte) (on ? d.tail[1] | bit : d.tail[1] & ~bit);
            }
        } else if (d.type == 258) {
            int on = d.tail[0] & 1, level = (d.tail[0] & 0xFF) >> 1;
            if (port == 0x3A) {
                on = toggle ? 1 - on : b != 0 ? 1 : 0;
            } else if (port == 68) {
                level = Math.min(a, 127);
            } else {
                le2(d.tail, 1, port);
            }
            d.tail[0] = (byte) (level << 1 | on);
        } else {
            d.tail[0] = (byte) (toggle ? (d.tail[0] == 0 ? 1 : 0) : a != 0 ? a : b);
        }
    }

    /** The device a frame names: by long address, else by short address, else the only one of its type. */
    private Dev find(Frame f) {
        Map<String, Dev> devs = devices(f.deviceId);
        Dev d = devs.get(f.longAddressText());
        List<Dev> byType = new ArrayList<>();
        for (Dev x : devs.values()) {
            if (d == null && f.address != 0 && x.shortAddress == f.address && x.type == f.deviceType) {
                d = x;
            }
            if (x.type == f.deviceType) {
                byType.add(x);
            }
        }
        return d != null ? d : byType.size() == 1 ? byType.get(0) : null;
    }

    /**
     * The states of a host's devices, brought in line with the cloud stand-in (new devices start at
     * 0, removed ones go). Devices whose long address is not "d:d:…" (cameras, cloud devices) are left out.
     * Channel rows "addr_n" of one switch make one device with n+1 channels. Call holding this lock.
     */
    private Map<String, Dev> devices(String hostCode) {
        Map<String, Dev> old = states.getOrDefault(hostCode, new HashMap<>());
        Map<String, Dev> now = new LinkedHashMap<>();
        synchronized (cloud) {
            for (CloudServer.Device c : cloud.devicesOfHost(trimNul(hostCode))) {
                byte[] l = c.deviceAddress == null ? null : parseLong(c.deviceAddress.split("_")[0]);
                Integer type = parseInt(c.type == null ? "" : c.type.split("-")[0]);
                if (l == null || type == null) {
                    continue;
                }
                String key = longText(l);
                Dev d = now.get(key);
                if (d == null) {
                    d = old.containsKey(key) && old.get(key).type == type ? old.get(key) : new Dev();
                    d.type = type;
                    d.longAddress = l;
                    Integer sa = parseInt(c.shortAddress), st = parseInt(c.smallType);
                    d.shortAddress = sa == null ? 0 : sa;
                    d.small = st == null ? 0 : st;
                    d.channels = 1;
                    now.put(key, d);
                }
                String[] parts = c.deviceAddress.split("_");
                Integer ch = parts.length > 1 ? parseInt(parts[1]) : null;
                if (ch != null && ch + 1 > d.channels) {
                    d.channels = ch + 1;
                }
            }
        }
        withPaired(trimNul(hostCode), now, old);
        states.put(hostCode, now);
        return now;
    }

    // ---------------------------------------------------------------- radio: searching, pairing, removal

    /** A sub-device on a gateway's radio: waiting to pair, or paired (then 0xB1 lists it). */
    private static final class Radio {
        int type, shortAddress, small, channels;
        byte[] longAddress;
    }

    /** host code → sub-devices waiting for a search (0xB0). */
    private final Map<String, List<Radio>> waiting = new HashMap<>();
    /** host code → long address → sub-devices paired with the gateway. */
    private final Map<String, Map<String, Radio>> paired = new HashMap<>();
    private final Set<String> searching = new HashSet<>();
    private int nextShort = 0x5001;

    // ---------------------------------------------------------------- LAN discovery (UdpService)

    /** UdpService.scanVLan broadcasts its scan frame to this UDP port. */
    public static final int LAN_PORT = 1092;
    private java.net.DatagramSocket lan;

    /**
     * Answers the LAN scan (UDPSocket.sendBroadcast: 170 bytes, 5A 4C, command 00, zeros) with one
     * frame per gateway the cloud stand-in holds: 5A 4C 00, then the host code in ASCII, zero-padded
     * to 170 bytes, sent back to the scanning socket. Listens on the broadcast address, so it takes
     * broadcasts only. Where this machine has no route for broadcasts at all (a private network
     * namespace with only loopback up), it routes them to loopback first, when allowed.
     */
    private void startLan() {
        try {
            java.net.DatagramSocket probe = new java.net.DatagramSocket();
            try {
                probe.connect(new java.net.InetSocketAddress(InetAddress.getByName("255.255.255.255"), LAN_PORT));
            } catch (java.net.SocketException e) {
                new ProcessBuilder("ip", "route", "add", "255.255.255.255/32", "dev", "lo").inheritIO().start().waitFor();
            } finally {
                probe.close();
            }
            lan = new java.net.DatagramSocket(null);
            lan.setReuseAddress(true);
            lan.bind(new java.net.InetSocketAddress(InetAddress.getByName("255.255.255.255"), LAN_PORT));
        } catch (IOException | InterruptedException e) {
            System.err.println("gateway stand-in: no LAN scan answers: " + e);
            return;
        }
        java.net.DatagramSocket socket = lan;
        daemon("gateway-lan", () -> {
            byte[] buf = new byte[256];
            while (!socket.isClosed()) {
                // answers go out from a socket of its own: one bound to the broadcast address can't send
                try (java.net.DatagramSocket out = new java.net.DatagramSocket()) {
                    java.net.DatagramPacket p = new java.net.DatagramPacket(buf, buf.length);
                    socket.receive(p);
                    if (p.getLength() < 3 || buf[0] != 0x5A || buf[1] != 0x4C || buf[2] != 0x00) {
                        continue;
                    }
                    for (String code : cloud.hostCodes()) {
                        byte[] reply = new byte[170];
                        reply[0] = 0x5A;
                        reply[1] = 0x4C;
                        byte[] c = code.getBytes(StandardCharsets.US_ASCII);
                        System.arraycopy(c, 0, reply, 3, Math.min(c.length, 167));
                        out.send(new java.net.DatagramPacket(reply, reply.length, p.getSocketAddress()));
                    }
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        });
    }

    private void radioHandlers() {
        handlers.put(0xB0, (f, report) -> {
            searching.add(f.deviceId);
            for (Radio r : waiting.getOrDefault(f.deviceId, new ArrayList<>())) {
                pair(f.deviceId, r);
            }
            waiting.remove(f.deviceId);
            return new byte[]{0};
        });
        handlers.put(0xB2, (f, report) -> new byte[]{(byte) (searching.remove(f.deviceId) ? 0 : 0xFF)});
        handlers.put(182, (f, report) -> new byte[]{(byte) (paired.getOrDefault(f.deviceId, new HashMap<>())
                .remove(f.longAddressText()) != null ? 0 : 0xFF)});
    }

    /**
     * Puts a sub-device on a gateway's radio, in pairing mode: it pairs when the gateway searches
     * (at once if a search is running) and gets its short address then. channels: a switch's or
     * panel's channel count (record byte 12).
     */
    public synchronized void putOnRadio(String hostCode, int type, int smallType, String longAddress, int channels) {
        Radio r = new Radio();
        r.type = type;
        r.small = smallType;
        r.longAddress = parseLong(longAddress);
        r.channels = channels;
        if (searching.contains(hostCode)) {
            pair(hostCode, r);
        } else {
            waiting.computeIfAbsent(hostCode, k -> new ArrayList<>()).add(r);
        }
    }

    /** Whether a sub-device (long address with or without "_n") is paired with the gateway. */
    public synchronized boolean isPaired(String hostCode, String longAddress) {
        return paired.getOrDefault(hostCode, new HashMap<>()).containsKey(base(longAddress));
    }

    private void pair(String hostCode, Radio r) {
        r.shortAddress = nextShort++;
        paired.computeIfAbsent(hostCode, k -> new LinkedHashMap<>()).put(longText(r.longAddress), r);
    }

    /** Adds the paired sub-devices to a host's device states (see devices). */
    private void withPaired(String hostCode, Map<String, Dev> now, Map<String, Dev> old) {
        for (Map.Entry<String, Radio> e : paired.getOrDefault(hostCode, new HashMap<>()).entrySet()) {
            Radio r = e.getValue();
            Dev d = now.get(e.getKey());
            if (d == null) {
                d = old.containsKey(e.getKey()) && old.get(e.getKey()).type == r.type ? old.get(e.getKey()) : new Dev();
                d.type = r.type;
                d.longAddress = r.longAddress;
                d.shortAddress = r.shortAddress;
                d.small = r.small;
                if (!isSwitch(d.type) && d != old.get(e.getKey())) {
                    // a panel's record byte 12 is its channel count
                    d.tail[0] = (byte) r.channels;
                }
                now.put(e.getKey(), d);
            }
            d.channels = Math.max(d.channels, r.channels);
        }
    }

    /**
     * 0x06 with {0, 1} or {0, 0}: a light channel (port 8/18/28/68) becomes a panel channel or a
     * light again (record byte 15, bit of the channel); {0, 1} or {0, 0xFF} for no such device.
     */
    private byte[] switchType(Frame f) {
        Dev d = find(f);
        if (d == null) {
            return new byte[]{0, (byte) 0xFF};
        }
        int bit = 1 << (f.port == 8 ? 0 : f.port == 18 ? 1 : f.port == 28 ? 2 : f.port == 68 ? 3 : 7);
        d.tail[3] = (byte) (f.data[1] != 0 ? d.tail[3] | bit : d.tail[3] & ~bit);
        return new byte[]{0, 1};
    }

    // ---------------------------------------------------------------- security bindings, RF sub-devices, body sensor, IR

    /** host code → bind position → binding: scene slot, type(2), short address(2), long address(8), index, value(2), execution(21). */
    private final Map<String, TreeMap<Integer, byte[]>> bindings = new HashMap<>();
    /** host code → RF slot → record: slot, icon, name(18). */
    private final Map<String, TreeMap<Integer, byte[]>> rfDevices = new HashMap<>();
    /** host code → bind position → RF binding: scene slot, RF slot, execution(21). */
    private final Map<String, TreeMap<Integer, byte[]>> rfBindings = new HashMap<>();
    /** host code + "|" + long address → body sensor {linkage delay, linkage on}. */
    private final Map<String, byte[]> bodySensors = new HashMap<>();
    /** IR payloads sent (frame 2 to an IR hub): {hub code, payload}. */
    private final List<Object[]> irSent = new ArrayList<>();

    private void securityHandlers() {
        // 0xAA: the trigger's bindings as 58-byte records (scene slot, icon, name(12), 6 zero
        // bytes, bind position, scene slot, then the binding's 36 bytes)
        handlers.put(0xAA, (f, report) -> {
            List<byte[]> out = new ArrayList<>();
            for (Map.Entry<Integer, byte[]> e : bindings.getOrDefault(f.deviceId, new TreeMap<>()).entrySet()) {
                byte[] b = e.getValue();
                if (f.data.length >= 12 && Arrays.equals(Arrays.copyOfRange(b, 1, 3), Arrays.copyOfRange(f.data, 0, 2))
                        && Arrays.equals(Arrays.copyOfRange(b, 5, 13), Arrays.copyOfRange(f.data, 4, 12))) {
                    out.add(bindRecord(f.deviceId, b[0] & 0xFF, e.getKey(), Arrays.copyOfRange(b, 1, b.length)));
                }
            }
            return concat(out);
        });
        // 0xA5 add (data[0] 0xFF) and 0xA8 change (data[0] = bind position), 38 bytes: {bind position} or {0xFF}
        handlers.put(0xA5, (f, report) -> bind(bindings, f, 38));
        handlers.put(0xA8, (f, report) -> bind(bindings, f, 38));
        handlers.put(0xA6, (f, report) -> unbind(bindings, f));
        // RF sub-devices: 0xE0 create {0xFF, icon, name(18)} → {slot}; 0xE2 list (20-byte records);
        // 0xE1 delete {slot} → {slot}, {0xFE} while a binding uses it, {0xFF} for no such slot
        handlers.put(0xE0, (f, report) -> {
            TreeMap<Integer, byte[]> m = rfDevices.computeIfAbsent(f.deviceId, k -> new TreeMap<>());
            int slot = freeSlot(m);
            if (f.data.length != 20 || slot < 0) {
                return new byte[]{(byte) 0xFF};
            }
            byte[] r = f.data.clone();
            r[0] = (byte) slot;
            m.put(slot, r);
            return new byte[]{(byte) slot};
        });
        handlers.put(0xE2, (f, report) -> concat(new ArrayList<>(rfDevices.getOrDefault(f.deviceId, new TreeMap<>()).values())));
        handlers.put(0xE1, (f, report) -> {
            int slot = f.data.length > 0 ? f.data[0] & 0xFF : -1;
            for (byte[] b : rfBindings.getOrDefault(f.deviceId, new TreeMap<>()).values()) {
                if ((b[1] & 0xFF) == slot) {
                    return new byte[]{(byte) 0xFE};
                }
            }
            return rfDevices.getOrDefault(f.deviceId, new TreeMap<>()).remove(slot) != null
                    ? new byte[]{(byte) slot} : new byte[]{(byte) 0xFF};
        });
        // RF bindings: 0xE3 add / 0xE4 change, 24 bytes; 0xE5 delete; 0xE6 {slot} → 44-byte records
        // (scene slot, icon, name(12), 6 zero bytes, bind position, scene slot, RF slot, execution)
        handlers.put(0xE3, (f, report) -> bind(rfBindings, f, 24));
        handlers.put(0xE4, (f, report) -> bind(rfBindings, f, 24));
        handlers.put(0xE5, (f, report) -> unbind(rfBindings, f));
        handlers.put(0xE6, (f, report) -> {
            List<byte[]> out = new ArrayList<>();
            for (Map.Entry<Integer, byte[]> e : rfBindings.getOrDefault(f.deviceId, new TreeMap<>()).entrySet()) {
                byte[] b = e.getValue();
                if (f.data.length > 0 && b[1] == f.data[0]) {
                    out.add(bindRecord(f.deviceId, b[0] & 0xFF, e.getKey(), Arrays.copyOfRange(b, 1, b.length)));
                }
            }
            return concat(out);
        });
        // body sensor (777): 0x03 → {delay, on}; 0x06 {delay, on} → {1}. IR hub (2561/2562): frame 2
        // sends a code (kept, answered {1}); 0x06 sends a learned key {code pack(2)} → {code pack(2), 1 sent / 0 unknown}
        Handler query = handlers.get(0x03), write = handlers.get(0x06), control = handlers.get(0x02);
        handlers.put(0x03, (f, report) -> f.deviceType == 777
                ? bodySensors.computeIfAbsent(f.deviceId + "|" + f.longAddressText(), k -> new byte[]{1, 1}).clone()
                : query.handle(f, report));
        handlers.put(0x06, (f, report) -> {
            if (f.deviceType == 777 && f.data.length == 2) {
                bodySensors.put(f.deviceId + "|" + f.longAddressText(), f.data.clone());
                return new byte[]{1};
            }
            if (f.deviceType == 2561 || f.deviceType == 2562) {
                int pack = u2(f.data, 0);
                return new byte[]{f.data[0], f.data[1], (byte) (cloud.hasLearnedKey(pack) ? 1 : 0)};
            }
            return write.handle(f, report);
        });
        handlers.put(0x02, (f, report) -> {
            if (f.deviceType == 2561 || f.deviceType == 2562) {
                irSent.add(new Object[]{f.deviceId, f.data.clone()});
                return new byte[]{1};
            }
            return control.handle(f, report);
        });
    }

    /** A binding record for 0xAA/0xE6: the scene slot's header (20 bytes), bind position, scene slot, rest. */
    private byte[] bindRecord(String hostCode, int sceneSlot, int bindPosition, byte[] rest) {
        byte[] r = new byte[22 + rest.length];
        byte[] scene = scenes.getOrDefault(hostCode, new TreeMap<>()).get(sceneSlot);
        if (scene != null) {
            System.arraycopy(scene, 0, r, 0, 14);
        }
        r[0] = (byte) sceneSlot;
        r[20] = (byte) bindPosition;
        r[21] = (byte) sceneSlot;
        System.arraycopy(rest, 0, r, 22, rest.length);
        return r;
    }

    /** Add (data[0] 0xFF: a free position) or change (data[0]: that position) a binding to a kept scene. */
    private byte[] bind(Map<String, TreeMap<Integer, byte[]>> all, Frame f, int length) {
        TreeMap<Integer, byte[]> m = all.computeIfAbsent(f.deviceId, k -> new TreeMap<>());
        if (f.data.length != length || !scenes.getOrDefault(f.deviceId, new TreeMap<>()).containsKey(f.data[1] & 0xFF)) {
            return new byte[]{(byte) 0xFF};
        }
        int pos = (f.data[0] & 0xFF) == 0xFF ? freeSlot(m) : f.data[0] & 0xFF;
        if (pos < 0 || ((f.data[0] & 0xFF) != 0xFF && !m.containsKey(pos))) {
            return new byte[]{(byte) 0xFF};
        }
        m.put(pos, Arrays.copyOfRange(f.data, 1, length));
        return new byte[]{(byte) pos};
    }

    private static byte[] unbind(Map<String, TreeMap<Integer, byte[]>> all, Frame f) {
        int pos = f.data.length > 0 ? f.data[0] & 0xFF : -1;
        return all.getOrDefault(f.deviceId, new TreeMap<>()).remove(pos) != null ? new byte[]{(byte) pos} : new byte[]{(byte) 0xFF};
    }

    /** The lowest free position below 0xF0 (0xF0 and up read as timeout or failure), or -1. */
    private static int freeSlot(TreeMap<Integer, byte[]> m) {
        for (int i = 0; i < 0xF0; i++) {
            if (!m.containsKey(i)) {
                return i;
            }
        }
        return -1;
    }

    /** The IR payloads sent to this hub (frame 2 data: frequency, then the pattern, 4 bytes each). */
    public synchronized List<byte[]> irSent(String hubCode) {
        List<byte[]> out = new ArrayList<>();
        for (Object[] o : irSent) {
            if (hubCode.equals(o[0])) {
                out.add((byte[]) o[1]);
            }
        }
        return out;
    }

    /** The body sensor's {delay, on} behind this host (long address "d:d:…"), or null. */
    public synchronized byte[] bodySensor(String hostCode, String longAddress) {
        byte[] b = bodySensors.get(hostCode + "|" + longText(parseLong(longAddress)));
        return b == null ? null : b.clone();
    }

    /** The RF sub-devices on a gateway as 20-byte records {slot, icon, name(18)}. */
    public synchronized List<byte[]> rfDevices(String hostCode) {
        return new ArrayList<>(rfDevices.getOrDefault(hostCode, new TreeMap<>()).values());
    }

    /** A host's bindings by bind position (0xA5 data bytes 1..37). */
    public synchronized Map<Integer, byte[]> bindings(String hostCode) {
        return new TreeMap<>(bindings.getOrDefault(hostCode, new TreeMap<>()));
    }

    // ---------------------------------------------------------------- bytes

    private static void daemon(String name, Runnable r) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }

    private static void close(java.io.Closeable c) {
        try {
            c.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    private static byte checksum(byte[] inner, int upTo) {
        byte c = 0;
        for (int i = 1; i < upTo; i++) {
            c += inner[i];
        }
        return c;
    }

    private static void le2(byte[] b, int o, int v) {
        b[o] = (byte) v;
        b[o + 1] = (byte) (v >> 8);
    }

    private static int u2(byte[] b, int o) {
        return (b[o] & 0xFF) | (b[o + 1] & 0xFF) << 8;
    }

    private static void put(byte[] b, int o, int max, String s) {
        byte[] t = s.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(t, 0, b, o, Math.min(max, t.length));
    }

    private static String text(byte[] b, int o, int n) {
        return trimNul(new String(b, o, n, StandardCharsets.UTF_8));
    }

    private static String trimNul(String s) {
        return s.replaceAll("\u0000+$", "");
    }

    /** "d:d:…" (up to 8 parts 0..255, the rest zero, as PackageParse packs it), or null. */
    static byte[] parseLong(String s) {
        String[] p = s == null || s.isEmpty() ? new String[9] : s.split(":");
        byte[] l = p.length > 8 ? null : new byte[8];
        for (int i = 0; l != null && i < p.length; i++) {
            Integer v = parseInt(p[i]);
            if (v == null || v < 0 || v > 255) {
                return null;
            }
            l[i] = (byte) (int) v;
        }
        return l;
    }

    private static String base(String longAddress) {
        byte[] l = parseLong(longAddress.split("_")[0]);
        return l == null ? longAddress : longText(l);
    }

    private static String longText(byte[] l) {
        StringJoiner j = new StringJoiner(":");
        for (byte x : l) {
            j.add(String.valueOf(x & 0xFF));
        }
        return j.toString();
    }

    private static Integer parseInt(String s) {
        try {
            return Integer.valueOf(s.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static byte[] concat(List<byte[]> parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        parts.forEach(p -> out.write(p, 0, p.length));
        return out.toByteArray();
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02X", x & 0xFF));
        }
        return sb.toString();
    }
}
