/*
 * Stand-in for the code library's brand list of one device kind (com.kookong.app.data): the
 * brand id and name SelectInfraredModelActivity shows.
 */
package com.kookong.app.data;

import java.util.ArrayList;
import java.util.List;

public class BrandList {

    public List<Brand> brands = new ArrayList<>();

    public static class Brand {
        public int id;
        public String name;
    }
}
