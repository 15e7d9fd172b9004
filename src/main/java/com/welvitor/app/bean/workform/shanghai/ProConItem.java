/*
 * Mutable record of one processing step of a work order, holding six plain strings (task, party,
 * state, two dates, result), each read and written through its own getter and setter with no logic
 * between them.
 */
package com.welvitor.app.bean.workform.shanghai;

import com.welvitor.app.bean.Entity;

public class ProConItem extends Entity {

    private String tache_define;//任务名称
    private String party_name;//派往对象
    private String work_order_state;//工单状态名称
    /**
     * Dates are kept as raw strings; nothing parses or checks their format, so sorting or
     * comparing them is left to callers.
     */
    private String create_date;
    private String finish_date;
    private String work_result ;//工单处理结果名称


    public String getTache_define() {
        return tache_define;
    }

    /**
     * Setters store whatever they get, null included, and overwrite the old value.
     */
    public void setTache_define(String tache_define) {
        this.tache_define = tache_define;
    }

    public String getParty_name() {
        return party_name;
    }

    public void setParty_name(String party_name) {
        this.party_name = party_name;
    }

    public String getWork_order_state() {
        return work_order_state;
    }

    public void setWork_order_state(String work_order_state) {
        this.work_order_state = work_order_state;
    }

    public String getCreate_date() {
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public String getFinish_date() {
        return finish_date;
    }

    public void setFinish_date(String finish_date) {
        this.finish_date = finish_date;
    }

    public String getWork_result() {
        return work_result;
    }

    public void setWork_result(String work_result) {
        this.work_result = work_result;
    }
}
