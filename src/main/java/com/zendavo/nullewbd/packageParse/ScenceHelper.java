/*
 * Converts scenes between ScenceModel objects and the bytes the device stores: a 20-byte header
 * (number, icon, 12-byte name, 6-byte schedule) followed by one 17-byte record per device.
 * packagingSceneData writes the records with cumulative times, a per-type association byte and a
 * per-type state. praseSceneData reads them back, turning times into per-device delays and turning
 * a type 0x0103 association byte into a long-address suffix. Both sides must keep the record
 * offsets in step: time 0-1, type 2-3, association 4, address 5-6, long address 7-14, state 15-16.
 */
package com.zendavo.nullewbd.packageParse;

import android.text.TextUtils;
import android.util.Log;

import com.zendavo.nullewbd.utils.CommonUtil;
import com.zendavo.nullewbd.utils.color.Converter;
import com.zendavo.nullewbd.utils.color.HSL;
import com.zendavo.nullewbd.utils.color.RGB;

import java.io.UnsupportedEncodingException;
import java.util.LinkedList;
import java.util.List;

public class ScenceHelper {
    private final static String TAG = "ScenceHelper";
    /*
      * byte转换为十六进制的辅助方法
      */
    public static String bytesToHexString(byte[] bArray){
        StringBuilder sb = new StringBuilder("");
        if (bArray == null || bArray.length <= 0) {
            return null;
        }
        for (int i = 0; i < bArray.length; i++) {
            int v = bArray[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                sb.append(0);
            }
            sb.append(hv);
        }
        return sb.toString();
    }
    /**
     * Same concatenation as in PackageParse: sizes from all inputs first, then copies them in
     * order.
     */
    static byte[] concat(byte[]... inputs) {
        int resultLength = 0;
        int index = 0;
        for (byte[] a : inputs) {
            resultLength += a.length;
        }
        byte[] result = new byte[resultLength];
        for (byte[] a : inputs) {
            System.arraycopy(a, 0, result, index, a.length);  // 表示从index开始，赋值a的长度
            index += a.length;
        }

        return result;
    }

    /**
     * Returns null when the name or the device list is missing; otherwise returns the 20-byte
     * header plus 17 bytes per device.
     */
    public static byte[] packagingSceneData(ScenceModel s) {

        if (s.getName() == null){
            return null;
        }
        if (s.getList() == null){
            return null;
        }

        // 场景编号 1~ 255
        byte[] index = PackageParse.convertInt1(s.getIndex());

        // 场景图标
        byte[] ico = PackageParse.convertInt1(s.getIcon());

        // 场景名字
        byte[] sceneName = new byte[12];
        byte[] temp = s.getName().getBytes();// 得到数组
        // Name bytes use the platform default charset and are cut to 12 and zero-padded; parsing
        // strips the trailing zeros again.
        int maxLength = s.getName().getBytes().length <= 12 ? s.getName().getBytes().length : 12;
        System.arraycopy(temp, 0, sceneName, 0, maxLength);

        // 执行时间 和 周期

        byte[] date = setDays(s);

        // 其他数据
        List<ModelDevice> l = s.getList();

        // Header bytes are the number, the icon, the 12-byte name and the 6-byte schedule from
        // setDays, 20 in all.
        byte[] other = concat(index, ico, sceneName, date);
        int time = 0;
        for (int i = 0; i < l.size(); i ++) {
            ModelDevice m = l.get(i);
            // 时间累加
            time += m.getTime();
            // The written time is the running total of delays, e.g. delays 5 and 3 are written as
            // 5 and 8; praseSceneData subtracts to restore them.
            byte[] getTime= PackageParse.convertInt2(time);
            // Device type is a decimal string; a non-number throws NumberFormatException and
            // aborts the whole scene.
            int type = Integer.parseInt(m.getDevice_type());
            byte[] deviceType= PackageParse.convertInt2(type);

            // 设备长地址
            Log.i("TAG", "ld-"+m.getLong_address());
            // The long address may carry a "_n" suffix after the colon form: part 0 is the
            // address, and part 1 is the suffix used for type 0x0103.
            String[] controllerLongAddress = m.getLong_address().split("_");
            byte[] ContralLongAddress = new byte[8];
            String[] strIEEE = controllerLongAddress[0].split(":");
            // Only an address of exactly eight parts is written; anything else leaves eight zero
            // bytes.
            if (strIEEE.length == 8) {
                for (int ii = 0; ii < strIEEE.length; ii++) {
                    ContralLongAddress[ii] = (byte) Integer.parseInt(strIEEE[ii]);
                }
            }


            // 65488 类型的长地址按字符取值
            if ("65488".equals(m.getDevice_type()) && strIEEE.length == 8) {
                // Here each part contributes the first byte of its text instead of its numeric
                // value, matching the character decoding of type 0xFFD0 in praseSceneData.
                for (int ii = 0; ii < strIEEE.length; ii++) {
                    ContralLongAddress[ii] = (strIEEE[ii].getBytes())[0];
                }

            }

            // 设备关联地址
            byte[] correlationEquipment = PackageParse.convertInt1(0x00);
            // Compares the raw field, so only an address string of exactly "65535" takes this
            // branch; types not listed there get 0.
            if ("65535".equals(m.device_address)) {


                if (type == 0x0103) {
                    correlationEquipment = PackageParse.convertInt1(0x06);
                } else if (type == 0x0104) {
                    correlationEquipment = PackageParse.convertInt1(0x12);
                } else if (type == 0x0200) {
                    correlationEquipment = PackageParse.convertInt1(0x1c);
                } else if (type == 0x0102) {
                    correlationEquipment = PackageParse.convertInt1(0x3a);
                }

            } else {
                if (type==0x0103){
                    // Suffix 0, 1, 2 gives 0x08, 0x12, 0x1C; praseSceneData maps 0x08 to 0, 0x12
                    // to 1, 0x44 to 3 and anything else to 2.
                    if (controllerLongAddress.length>1&&Integer.parseInt(controllerLongAddress[1])<3){
                        correlationEquipment= PackageParse.convertInt1(Integer.parseInt(controllerLongAddress[1])*10+8);
                    }else if (controllerLongAddress.length>1&&Integer.parseInt(controllerLongAddress[1])==3){
                        // Suffix 3 maps to 0x44; a missing suffix or one above 3 falls to 0x08
                        // below.
                        correlationEquipment=PackageParse.convertInt1(0x44);
                    }else {
                        correlationEquipment = PackageParse.convertInt1(0x08);
                    }
                }else if (type==0x0104){
                    correlationEquipment=PackageParse.convertInt1(0x08);
                }else if (type==0x0200){
                    correlationEquipment=PackageParse.convertInt1(0x12);
                }else if (type==0x0102){
                    // led_state picks the association byte, and unlisted values use 0x08. A null
                    // led_state makes the string switch throw NullPointerException.
                    switch (m.led_state){
                        case "1": correlationEquipment = PackageParse.convertInt1(0x3A);break;
                        case "2": correlationEquipment = PackageParse.convertInt1(0x44);break;
                        case "3": correlationEquipment = PackageParse.convertInt1(0x08);break;
                        case "4": correlationEquipment = PackageParse.convertInt1(0x12);break;
                        default: correlationEquipment = PackageParse.convertInt1(0x08);break;
                    }
                }else if (type==0x0309) {
                    correlationEquipment = PackageParse.convertInt1(0x26);
                }
                else {
                    correlationEquipment = PackageParse.convertInt1(0x08);

                }
            }


            //控制设备地址;
            byte[] controlEquipment = !TextUtils.isEmpty(m.getDevice_address()) ?  PackageParse.convertInt2(Integer.parseInt(m.getDevice_address())) : new byte[]{(byte)0xFF,(byte)0xFF};
            // An empty address is written as FF FF, which parsing turns into an empty long
            // address. For 65488 the address text's own bytes replace the number, and the record
            // stays 17 bytes only when that text is 2 bytes long.
            if ("65488".equals(m.getDevice_type())) {
                controlEquipment = m.getDevice_address().getBytes();
            }
            // 控制设备状态
            byte[] state = new byte[]{0x00, 0x00};


            if (type == 0x0103 || type==0x010a) {
                // Byte.parseByte accepts only -128..127, so a larger state here throws.
                state = new byte[]{0x00, Byte.parseByte(m.getState())};
            }else if (type == 0x0102) {
                if ("4".equals(m.led_state)) {
                    // Colour mode: the rgb string is converted to HSL, and the integer parts of
                    // hue and saturation fill the two state bytes.
                    if (m.rgb != null && m.rgb.split(",").length==3) {
                        String[] rgb = m.rgb.split(",");
                        HSL hsl = Converter.RGB2HSL(new RGB(Integer.valueOf(rgb[0]), Integer.valueOf(rgb[1]), Integer.valueOf(rgb[2])));
                        state = CommonUtil.concat(CommonUtil.convertInt1(new Double(hsl.getH()).intValue()), CommonUtil.convertInt1(new Double(hsl.getS()).intValue()));

                    } else {
                        state = PackageParse.convertInt2(0);

                    }
                } else {
                    Log.i("TAG", "led_state-" + m.led_state + "/" + m.getState());
                    // A state of three "_" parts keeps only the first part, e.g. "50_1_2" writes
                    // 50 as 32 00.
                    if (m.getState() != null && m.getState().split("_").length == 3) {
                        state = PackageParse.convertInt2(Integer.parseInt(m.getState().split("_")[0]));
                    } else {
                        state = PackageParse.convertInt2(Integer.parseInt(m.getState()));
                    }
                }
            } else if (type == 0x0309) {
                // Only 4-part or 1-part states are encoded; any other count leaves the two zero
                // bytes.
                String[] strings = m.getState().split("_");
                if (strings.length == 4) {
                    state = new byte[]{(byte) 0xff, (byte) Integer.parseInt(strings[3])};
                } else if (strings.length == 1) {
                    state = new byte[]{(byte) 0xff, (byte) Integer.parseInt(strings[0])};
                }
            }
            else {
                // Other types write the state as a 16-bit value, low byte first, which parsing
                // reads back as byte 15 + byte 16 * 256.
                state = PackageParse.convertInt2(Integer.parseInt(m.getState()));
            }

            other = concat(other, getTime, deviceType, correlationEquipment, controlEquipment, ContralLongAddress, state);
        }
        return other;
    }

    public static ScenceModel praseSceneData(byte[] data){
        // 20 bytes is the fixed header; everything after it must be whole 17-byte records.
        if (data == null || data.length < 20) {
            throw new IllegalArgumentException("scene data too short");
        }
        // 场景编号
        int index = (data[0]&0xff);
        //场景图标
        int ico = (data[1]&0xff);
        // 场景名称
        byte[] name = new byte[12];
        System.arraycopy(data, 2, name, 0, name.length);
        String contentName = "";
        try {
            int nameLength = name.length;
            // Trailing zero padding is trimmed before decoding so the name round-trips from
            // packagingSceneData.
            while (nameLength > 0 && name[nameLength - 1] == 0) {
                nameLength--;
            }
            contentName = new String(name, 0, nameLength, "UTF8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Byte 16 is the weekday mask from setDays; bytes 14, 15 and 19 are not read.
        String week = getWeek(data[16]);
        String hour = (data[17]&0xff)+"";
        String minutes = (data[18]&0xff)+"";

        byte[] b = new byte[data.length - 20];
        System.arraycopy(data, 20, b, 0, data.length - 20);

        List<ModelDevice> list = new LinkedList<ModelDevice>();

        int tempTime = 0;

        for (int i = 0; i < b.length; i += 17) {
            // A trailing partial record rejects the whole scene instead of being skipped.
            if (i + 17 > b.length) {
                throw new IllegalArgumentException("incomplete scene device data");
            }
            ModelDevice n = new ModelDevice();
            // 执行时间
            byte[] time = new byte[17];
            System.arraycopy(b, i, time, 0, 17);
            int timeHight0 = (time[0]&0xff);
            int timeHight1 = (time[1] << 8)&0xFF00;//高八位
            int time_ = timeHight0 + timeHight1;
            // Stored times are cumulative, so subtracting the previous record's time gives this
            // device's delay, e.g. 5 and 8 give 5 and 3.
            n.setTime(time_ - tempTime);
            // 设备类型
            int deviceTypeHight0 = (time[2]&0xff);
            int deviceTypeHight1 = (time[3] << 8)&0xFF00;//高八位
            int deviceType = deviceTypeHight0 + deviceTypeHight1;


            // 关联状态（有符号字节）
            n.setProt(time[4]);

            // 设备地址
            int hight0 = (time[5]&0xff);
            int hight1 = (time[6] << 8)&0xFF00;//高八位
            int hight = hight0 + hight1;
            // The address becomes a decimal string, e.g. bytes 02 01 give "258".
            n.setDevice_address(hight + "");
            // 各类设备产商提供的长地址
            byte[] device_long_address = new byte[8];
            System.arraycopy(time, 7, device_long_address, 0, 8);
            String device_long_address_s = "";
            for (int ii = 0; ii < device_long_address.length; ii++) {
                if (ii == 0)
                    device_long_address_s = device_long_address_s
                            + (device_long_address[ii] & 0x00ff);
                else
                    device_long_address_s = device_long_address_s
                            + ":" + (device_long_address[ii] & 0x00ff);
            }
            // 0x08, 0x12 and 0x44 read back as suffixes 0, 1 and 3; every other byte gives 2.
            if (deviceType == 0x0103) {
                int closesState = (time[4]&0xff);
                switch (closesState) {
                    case 0x08:
                        device_long_address_s = device_long_address_s + "_" + 0;
                        break;

                    case 0x12:
                        device_long_address_s = device_long_address_s + "_" + 1;
                        break;

                    case 0x44:
                        device_long_address_s = device_long_address_s + "_" + 3;
                        break;

                    default:
                        device_long_address_s = device_long_address_s + "_" + 2;
                        break;
                }
            }

            n.setLong_address(device_long_address_s);

            // An address of 0xFFFF clears the long address, overriding what was built above.
            if (0xffff == hight) {
                n.setLong_address("");
            }
            // For type 0xFFD0 the address and long-address bytes (offsets 5-14) are read as UTF-8
            // text. The first two characters become the address and the next eight become the
            // colon-joined long address, e.g. "12abcdefgh" gives "12" and "a:b:c:d:e:f:g:h".
            if(0xffd0 == deviceType){

                byte[] device_long_address1 = new byte[10];
                System.arraycopy(time, 5, device_long_address1, 0, 10);
                String device_long_addresscon = "";
                try {
                    device_long_addresscon = new String(device_long_address1, "UTF8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                device_long_addresscon = device_long_addresscon.substring(2,10);
                String device_long_address_s1 = "";

                for (int ii = 0; ii < device_long_addresscon.length(); ii++) {
                    if (ii == 0)
                        device_long_address_s1 = device_long_address_s1
                                + device_long_addresscon.substring(ii,ii+1);

                    else
                        device_long_address_s1 = device_long_address_s1
                                + ":" +  device_long_addresscon.substring(ii,ii+1);


                }
                n.setLong_address(device_long_address_s1);
                device_long_addresscon =device_long_addresscon.substring(0,2);
                n.setDevice_address(""+device_long_addresscon);
            }


            // 设备状态
            int state = 0;
            // 259 is 0x0103; it and 0x010a pack a first state byte that is always 0, so only the
            // second byte is read.
            if (259 == deviceType || 0x010a == deviceType){
                int state15 = (time[16] & 0xFF);//低八
                state = state15;
            }else{
                int state15 = (time[15] & 0xFF);//低八
                int state16 = (time[16] << 8)&0xFF00;//高八位
                state = state15 + state16;
            }
            // Type and state are stored back as decimal strings, the form packagingSceneData
            // parses.
            n.setDevice_type(deviceType + "");
            n.setState(state + "");
            // Records are appended in stored order, so list order matches packing order.
            list.add(n);


            tempTime = time_;
        }
        return new ScenceModel(index, ico, contentName, week, hour, minutes, list);
    }
    /**
     * 设置执行日期和周期
     *
     * @param s
     * @return
     */
    private static byte[] setDays(ScenceModel s) {
        // Six bytes: two zeros, the weekday mask, hour, minute and a trailing zero; praseSceneData
        // reads the mask, hour and minute at scene offsets 16, 17 and 18.
        byte[] day = new byte[6];
        day[0] = 0x00;
        day[1] = 0x00;
        int days = 0;
        String wName[] = s.getWeek().split(",");
        for (int i = 0; i < wName.length; i++) {
            int temp = Integer.parseInt(wName[i]);
            // Flag i of the comma list sets bit i, e.g. "1,0,1,0,0,0,0" gives 5; getWeek reverses
            // this.
            days += temp << i;
        }

        day[2] = (byte) days;
        // 时
        day[3] = Byte.parseByte(s.getHour());
        // 分
        day[4] = Byte.parseByte(s.getMinutes()); // byte 最大值只是127
        day[5] = 0x00;
        return day;
    }

    /**
     * Turns bits 0-6 of the mask into seven comma-separated 0/1 flags, e.g. 5 gives
     * "1,0,1,0,0,0,0".
     */
    private static String getWeek(byte periodType) {
        String week = "";
        week = week + ((periodType & 0x01) == 0x01 ? "1" : "0")+",";
        week = week + ((periodType & 0x02) == 0x02 ? "1" : "0")+",";
        week = week + ((periodType & 0x04) == 0x04 ? "1" : "0")+",";
        week = week + ((periodType & 0x08) == 0x08 ? "1" : "0")+",";
        week = week + ((periodType & 0x10) == 0x10 ? "1" : "0")+",";
        week = week + ((periodType & 0x20) == 0x20 ? "1" : "0")+",";
        week = week + ((periodType & 0x40) == 0x40 ? "1" : "0");

        return week;
    }

    /**
     * 群组号转换为冒号分隔的字节串
     *
     * @param num
     * @return
     */

    private static String convertGroupNum(int num) {
        // Prints the bytes of CommonUtil.convertInt2(num), repeated four times, as unsigned
        // decimal values joined by colons.
        String groupNum = "";
        byte[] numb = new byte[4];
        byte[] o = CommonUtil.convertInt2(num);
        numb = CommonUtil.concat(o, o, o, o);
        for (int i = 0; i < numb.length; i++) {
            groupNum = groupNum + (numb[i] & 255);
            if (i != numb.length - 1)
                groupNum = groupNum + ":";
        }
        return groupNum;
    }
    /**
     * Returns the runtime class as Class.toString gives it, e.g. "class java.lang.String"; a null
     * argument throws NullPointerException.
     */
    public static String getType(Object object){
        return object.getClass().toString();
    }

}
