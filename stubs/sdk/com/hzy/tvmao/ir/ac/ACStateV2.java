/*
 * Stand-in for the Kookong IR SDK's air-conditioner state (com.hzy.tvmao.ir.ac.ACStateV2): the
 * enums the app names.
 */
package com.hzy.tvmao.ir.ac;

public class ACStateV2 {

    public enum UDWindDirectType {
        UDDIRECT_FULL, UDDIRECT_ONLY_SWING, UDDIRECT_ONLY_FIX
    }

    public enum UDWindDirectKey {
        UDDIRECT_KEY_SWING, UDDIRECT_KEY_FIX
    }
}
