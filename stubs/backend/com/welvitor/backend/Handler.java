// Part of the replacement backend that stands in for the real server (which can't be had),
// for tests and the start command.
package com.welvitor.backend;

import com.google.gson.JsonObject;

/** Serves one path: returns the answer's resultData, or throws Fail for a business failure. */
@FunctionalInterface
public interface Handler {

    JsonObject handle(Req r) throws Fail;
}
