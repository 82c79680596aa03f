/*
 * Builds and parses the byte frames exchanged with the device: a 76-byte outer header (flag,
 * version, head type, payload length, 24-byte device id, 4 reserved bytes, 32-byte user id,
 * 10-byte time field) followed by an optional inner payload. The inner payload wraps the command
 * between start byte 0x5A and end byte 0xA5, with an 18-byte field block before the data and a
 * checksum after it. initPackageWithModel and parsePackageWithData rely on the same offsets, so a
 * change to one layout must be mirrored in the other.
 */
package com.zendavo.nullewbd.packageParse;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.Random;

public class PackageParse
{
    private static final int FLAG = 0x5E;
    private static final int HEAD_DEFAULT_TYPE = 0xc000;
    static int ver = 1;
    static int start = 0x5A;
    static int end = 0xA5;

    /**
     * 数据包拼接
     * @param s
     * @return 数据包
     */
    public static byte[] initPackageWithModel(PackageModel s)
    {
        // 头部
        byte[] head = new byte[1];
        // A head type of 0 counts as unset, so the default 0xC000 is written instead.
        if (s.getHeadType() != 0)
            head = convertInt2(s.getHeadType());
        else
            head = convertInt2(HEAD_DEFAULT_TYPE);

        // 设备编码
        byte[] deviceId = new byte[24];
        // Uses the platform default charset and zero-pads to 24 bytes; an id longer than 24 bytes
        // makes arraycopy throw.
        byte[] temp = s.getDeviceId().getBytes();// 得到数组
        System.arraycopy(temp, 0, deviceId, 0, s.getDeviceId().getBytes().length);

        // 用户编码
        byte[] userId = new byte[32];
        // Same rule as the device id, with a 32-byte field.
        temp = s.getUserId().getBytes();
        System.arraycopy(temp, 0, userId, 0, s.getUserId().getBytes().length);

        // 保留字段（4字节，全0）
        byte[] external_data = new byte[4];

        // 指令数据
        byte[] dataBytes = new byte[]{};
        // Frame type 0 sends no inner payload, so the outer length field is 0.
        if (s.getFrameType() == 0)// 心跳 无数据 单包
        {
            // 长度为0 什么都不做
        } else
        {
            // 指令

            byte[] FrameType = convertInt1(s.getFrameType());
            // 指令数据
            byte[] Data = s.getData();
            // 端口
            byte[] port = convertInt1(s.getPort());
            // 设备地址
            byte[] device_address = convertInt2(s.getDeviceAddress());
            // 各类设备产商提供的长地址
            byte[] long_address = new byte[8];
            // Colon-separated decimal bytes, e.g. "1:2:3" becomes 01 02 03 00 00 00 00 00; more
            // than eight parts overflow the 8-byte array.
            if (!TextUtils.isEmpty(s.getLongAddress())) {
                String[] str = s.getLongAddress().split(":");
                for (int i = 0; i < str.length; i++) {
                    Integer.parseInt(str[0]);
                    long_address[i] = (byte) Integer.parseInt(str[i]);
                }
            }
            // 设备类型
            byte[] device_type = convertInt2(s.getDeviceType());
            // 包序列号
            int packageID = new Random().nextInt(187) + 65;
            // 数据长度
            byte[] data_length = convertInt2(Data.length);

            // This field order (start, sequence, command, type, port, address, long address,
            // length, data) is the order parsePackageWithData reads at payload offsets 0 to 18.
            // The sequence byte is random in 65..251.
            dataBytes = concat(convertInt1(start),convertInt1(packageID),FrameType, device_type,port, device_address, long_address, data_length, Data);
            // The checksum covers everything after the start byte, and the end byte follows it, so
            // the payload is 18 + data length + 2 bytes.
            dataBytes = concat(dataBytes,getValiteByteWithData(dataBytes), convertInt1(end));
        }


        byte[] timeByte = new byte[10];
        // Seconds and milliseconds come from one clock read; only 6 of the 10 time bytes
        // are filled.
        long now = System.currentTimeMillis();
        // Seconds are cast to int inside toBytes before being split into bytes.
        byte[] sendTime = toBytes(now / 1000, now % 1000);
        if (sendTime != null) {
            System.arraycopy(sendTime, 0, timeByte, 0, sendTime.length);
        }


        // The length field counts only the inner payload, not the 76 header bytes.
        byte[] big_data = concat(convertInt1(FLAG), convertInt1(ver), head, convertInt2(dataBytes.length), deviceId, external_data, userId,timeByte ,dataBytes);
        return big_data;
    }

    /**
     * 数据包解析
     * @param data
     * @return 解析后数据包模型
     */
    public static PackageModel parsePackageWithData(byte[] data)
    {
        // 76 is the fixed header size written by initPackageWithModel: 1+1+2+2+24+4+32+10.
        if (data == null || data.length < 76)
        {
            throw new IllegalArgumentException("package too short");
        }
        // 头部
        int headType_hight = (data[3] << 8)&0xFF00;//高八位
        byte headType_lower = data[2]; // 低8位
        // Head type is stored low byte first, so bytes 00 C0 at offsets 2 and 3 give 0xC000. The
        // 0xFF00 mask drops the sign extension of data[3].
        int head = headType_hight + (headType_lower&0xff);// 头部

        // 长度
        int length_hight = (data[5] << 8)&0xFF00;//高八位
        byte length_lower = data[4]; // 低8位
        int length = length_hight + (length_lower&0xff);// 长度

        // 设备编号
        byte[] deviceId = new byte[24];
        System.arraycopy(data, 6, deviceId, 0, 24);
        String deviceIds = "";
        try
        {
            // All 24 bytes are decoded, so any zero padding stays in the string as NUL characters.
            deviceIds = new String(deviceId, "UTF8");
        } catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }

        // 用户编号
        byte[] userId = new byte[32];
        System.arraycopy(data, 34, userId, 0, 32);
        String userIds = "";
        try
        {
            userIds = new String(userId, "UTF8");
        } catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }

        // 拓展数据
        byte[] extend = new byte[10];
        // The 10-byte time field is kept raw as the extend value.
        System.arraycopy(data, 66, extend, 0, 10);
        try
        {
            userIds = new String(userId, "UTF8");
        } catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }

        PackageModel s = new PackageModel();
        // With length 0, as for a heartbeat, only the header fields are set on the model.
        if (length > 0)
        {
            // A non-empty payload must hold at least the 18-byte field block and must fit in the
            // bytes after the header.
            if (length < 18 || length > data.length - 76)
            {
                throw new IllegalArgumentException("invalid package length: " + length);
            }
            // 数据1
            byte[] data_12 = new byte[length];
            System.arraycopy(data, 76, data_12, 0, length);

            // 序列号0~255
            byte num = data_12[1];
            // 指令
            int frameType = (data_12[2]&0xff);
            // 设备类型
            // 低8位
            int devicetype_lower = (data_12[3]&0xff);
            // 高8位
            int devicetype_hight = (data_12[4] << 8)&0xFF00;//高八位
            int device_type = devicetype_hight + devicetype_lower;// 设备类型
            // 端口
            int port= (data_12[5]&0xff);
            // 设备地址
            // 低8位
            int address_lower = (data_12[6]&0xff);
            // 高8位
            int address_hight = (data_12[7] << 8)&0xFF00;//高八位
            int device_address = address_hight + address_lower;
            // 各类设备产商提供的长地址
            byte[] device_long_address = new byte[8];
            System.arraycopy(data_12, 8, device_long_address, 0, 8);
            String device_long_address_s = "";
            // Rebuilds the colon form used when packing, as unsigned decimal, e.g. 01 02 00 00 00
            // 00 00 00 gives "1:2:0:0:0:0:0:0".
            for (int i = 0; i < device_long_address.length; i++)
            {
                if (i == 0)
                    device_long_address_s = device_long_address_s + (device_long_address[i]&0xff);
                else
                    device_long_address_s = device_long_address_s + ":" + (device_long_address[i]&0xff);
            }
            s.setLongAddress(device_long_address_s);
            // 数据长度
            int length1_lower =(data_12[16]&0xff);
            int length1_hight = (data_12[17] << 8)&0xFF00;//高八位
            int data_length = length1_hight + length1_lower;
            // The declared data length must fit in the payload after its 18-byte block.
            if (data_length > length - 18)
            {
                throw new IllegalArgumentException("invalid data length: " + data_length);
            }
            //帧数据量
            byte[] Data = new byte[data_length];
            System.arraycopy(data_12, 18, Data, 0, data_length);

            // 端口数据
            byte[] portData = Data;

            s.setFrameType(frameType);
            s.setData(portData);
            s.setDeviceAddress(device_address);
            s.setPort(port);
            s.setDeviceType(device_type);
        }

        s.setHeadType(head);
        s.setUserId(userIds);
        s.setDeviceId(deviceIds);
        s.setExtend(extend);
        return s;
    }

    /**
     * Writes the low 16 bits, low byte first, and drops the rest: 0x1234 gives 34 12, and 70000
     * (0x11170) gives 70 11.
     */
    public static byte[] convertInt2(int value)
    {
        byte[] bs = new byte[2];
        bs[0] = (byte) (value & 0xFF);
        bs[1] = (byte) ((value & 0xFF00) >> 8);
        return bs;
    }

    /**
     * Keeps only the low 8 bits, e.g. 0x1A5 gives A5.
     */
    public static byte[] convertInt1(int value)
    {
        byte[] bs = new byte[1];
        bs[0] = (byte) (value & 0xFF);
        return bs;
    }

    /**
     * Sizes the result from all inputs first, then copies them in argument order.
     */
    static byte[] concat(byte[]... inputs)
    {
        int resultLength = 0;
        int index = 0;
        for (byte[] a : inputs)
        {
            resultLength += a.length;
        }
        byte[] result = new byte[resultLength];
        for (byte[] a : inputs)
        {
            System.arraycopy(a, 0, result, index, a.length); // 表示从index开始，赋值a的长度
            index += a.length;
        }

        return result;
    }

    /**
     * 累加校验值（跳过第一个字节）
     *
     * @param data
     * @return
     */
    static byte[] getValiteByteWithData(byte[] data)
    {
        // Byte addition wraps modulo 256. Starting at index 1 skips the 0x5A start byte, so 5A 01
        // FF 02 gives 0x02.
        byte check = 0;
        for (int i = 1; i < data.length; i++)
        {
            check += data[i];
        }
        byte[] result = new byte[1];
        result[0] = check;
        return result;
    }

    // 时间戳与密钥异或
    private static byte[] toBytes(long a, long b)
    {
        byte[] a1 = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
        byte[] utc = intToBytes((int) a);
        byte[] ms = msintToBytes((int) b);
        byte[] result = new byte[6];
        // Before the XOR step the six bytes are the upper 16 bits of the seconds (low byte first),
        // then the lower 16 bits (low byte first), then the milliseconds (high byte first):
        // seconds 0x12345678 and 999 ms give 34 12 78 56 03 E7.
        result[0] = utc[2];
        result[1] = utc[3];
        result[2] = utc[0];
        result[3] = utc[1];
        result[4] = ms[1];
        result[5] = ms[0];
        for (int i = 0; i < a1.length; i++) {
            result[i] = (byte) (result[i] ^ a1[i]);
        }


        return result;
    }

    //int转4字节 低位在前
    private static byte[] intToBytes(int value)
    {
        // Little-endian, e.g. 0x12345678 gives 78 56 34 12.
        byte[] src = new byte[4];
        src[3] = (byte) ((value & 0xFF000000) >> 24);
        src[2] = (byte) ((value & 0x00FF0000) >> 16);
        src[1] = (byte) ((value & 0x0000FF00) >> 8);
        src[0] = (byte) ((value & 0x000000FF));
        return src;
    }
    private static byte[] msintToBytes(int value) {
        // Keeps the low 16 bits, low byte first; millisecond values 0..999 fit.
        byte[] src = new byte[2];
        src[1] = (byte) ((value & 0x0000FF00) >> 8);
        src[0] = (byte) ((value & 0x000000FF));
        return src;
    }
}
