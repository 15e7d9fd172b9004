// Part of the replacement backend that stands in for the real server (which can't be had),
// for tests and the start command.
package com.welvitor.backend;

/** A business failure: answered as {"resultCode":code,"resultMsg":msg,"resultData":{}}. */
public class Fail extends Exception {

    private static final long serialVersionUID = 1L;

    public final int code;

    public Fail(int code, String msg) {
        super(msg);
        this.code = code;
    }
}
