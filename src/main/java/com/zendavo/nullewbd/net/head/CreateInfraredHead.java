/*
 * Holds the infrared code, type1, name, brand and teleController for creating an infrared entry.
 * The setters store raw strings and the getters return MyAES.encrypt of them, so the encrypt
 * happens on each read.
 */
package com.zendavo.nullewbd.net.head;

import android.content.Context;

import com.zendavo.nullewbd.utils.MyAES;

public class CreateInfraredHead extends HttpHeaderAccess {

    private String infraredCode;
    private String type1;
    private String name;
    private String brand;
    private String teleController;

    /**
     * The five String arguments are assigned to fields through their setters in the order given.
     */
    public CreateInfraredHead(Context context, String infraredCode, String type1, String name, String brand, String teleController) {
        super(context);
        setInfraredCode(infraredCode);
        setType1(type1);
        setName(name);
        setBrand(brand);
        setTeleController(teleController);
    }

    public String getInfraredCode() {
        return MyAES.encrypt(infraredCode);
    }

    public void setInfraredCode(String infraredCode) {
        this.infraredCode = infraredCode;
    }

    /**
     * Returns type1 after MyAES.encrypt; like every other getter here, it never alters the stored
     * value.
     */
    public String getType1() {
        return MyAES.encrypt(type1);
    }

    public void setType1(String type1) {
        this.type1 = type1;
    }

    public String getName() {
        return MyAES.encrypt(name);
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBrand() {
        return MyAES.encrypt(brand);
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getTeleController() {
        return MyAES.encrypt(teleController);
    }

    public void setTeleController(String teleController) {
        this.teleController = teleController;
    }
}
