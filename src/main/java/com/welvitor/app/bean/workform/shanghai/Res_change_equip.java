/*
 * Mutable holder of three strings, port, isCurrent and equip, each with a getter and setter.
 */
package com.welvitor.app.bean.workform.shanghai;

import com.welvitor.app.bean.Entity;

public class Res_change_equip extends Entity {

    /**
     * 端口
     */
    public String port;

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getIsCurrent() {
        return isCurrent;
    }

    public void setIsCurrent(String isCurrent) {
        this.isCurrent = isCurrent;
    }

    public String getEquip() {
        return equip;
    }

    public void setEquip(String equip) {
        this.equip = equip;
    }

    /**
     * isCurrent is a string, not a boolean, and like port and equip it is public, so it can be
     * changed without going through its setter.
     */
    public String isCurrent;

    public String equip;

}
