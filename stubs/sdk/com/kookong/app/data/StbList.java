/*
 * Stand-in for the Kookong IR SDK's set-top box list (com.kookong.app.data.StbList): the fields
 * the app reads.
 */
package com.kookong.app.data;

import java.util.ArrayList;
import java.util.List;

public class StbList {

    public List<Stb> stbList = new ArrayList<>();

    public static class Stb {
        public int bid;
        public List<Remote> remotes = new ArrayList<>();
    }

    public static class Remote {
        public int rid;
    }
}
