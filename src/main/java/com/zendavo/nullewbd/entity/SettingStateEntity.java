/*
 * Unpacks a settings packet into eleven integer slots and can repack slots 2 to 9 into a bit
 * field. For model ids 3 and 4, parse fills only slot 0, from byte 7. For other models, bytes 1
 * and 2 fill slots 0 and 1, bits 7 to 14 of a value built from bytes 3 to 6 fill slots 2 to 9, and
 * byte 7 fills slot 10. merge writes slots 2 to 9 back to those same bits, so calling merge after
 * parse returns exactly those eight bits.
 */
package com.zendavo.nullewbd.entity;

import android.util.Log;

import com.zendavo.nullewbd.utils.NumberUtils;

import java.util.ArrayList;

public class SettingStateEntity {

    /**
     * Slots 2 to 9 must hold 0 or 1 for merge to work, because merge adds the values rather than
     * ORing them; a 2 in slot 2 would land on bit 8 and collide with slot 3.
     */
    public ArrayList<Integer> mData;

    public SettingStateEntity(){
        // The 11 is only a capacity. The loop adds eleven zeros so that parse can call set on
        // indexes 0 to 10; on an empty list those calls would throw IndexOutOfBoundsException.
        mData = new ArrayList<>(11);
        for (int i = 0; i < 11; i++){
            mData.add(i, 0);
        }
    }

    // 将 mData[2..9] 合并为状态字的第7~14位
    public int merge(){
        int value = 0;
        for (int i = 2; i < 10; i++){
            // Example: slots 2 and 3 set to 1 and the rest 0 give (1<<7)+(1<<8) = 0x180 = 384.
            value += (mData.get(i) << (i - 2 + 7));
        }

        return value;
    }

    /**
     * data must hold at least eight bytes, because both branches read index 7; a shorter array
     * throws ArrayIndexOutOfBoundsException.
     */
    public static SettingStateEntity parse(byte[] data, int modelId) {
        SettingStateEntity entity = new SettingStateEntity();
        if ((3 == modelId) || (4 == modelId)) {
            // Casting a byte to int sign-extends it, so a byte of 0xFF is stored as -1, not 255.
            entity.mData.set(0, (int)data[7]);
        } else {
            entity.mData.set(0, (int)data[1]);
            entity.mData.set(1, (int)data[2]);
            // The four bytes are passed in the order 6, 5, 4, 3, so byte 6 is the first element
            // given to byte4ToInt.
            int value = NumberUtils.byte4ToInt(new byte[]{data[6], data[5], data[4], data[3]});
            Log.i("TAG","value-"+value);
            // Masks 0x80 to 0x4000 are bits 7 to 14, and each is reduced to 0 or 1. For example, a
            // value of 0x0180 sets slots 2 and 3 to 1 and leaves slots 4 to 9 at 0.
            entity.mData.set(2, ((value & 0x80) == 0) ? 0 : 1);
            entity.mData.set(3, ((value & 0x100) == 0) ? 0 : 1);
            entity.mData.set(4, ((value & 0x200) == 0) ? 0 : 1);
            entity.mData.set(5, ((value & 0x400) == 0) ? 0 : 1);
            entity.mData.set(6, ((value & 0x800) == 0) ? 0 : 1);
            entity.mData.set(7, ((value & 0x1000) == 0) ? 0 : 1);
            entity.mData.set(8, ((value & 0x2000) == 0) ? 0 : 1);
            entity.mData.set(9, ((value & 0x4000) == 0) ? 0 : 1);
            entity.mData.set(10, (int)data[7]);
        }

        return entity;
    }

    @Override
    public String toString() {
        return "SettingStateEntity{" +
                "mData=" + mData +
                '}';
    }
}
