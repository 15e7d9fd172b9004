/*
 * Resolves a drawable resource name to its R.drawable id by reflection.
 */
package com.welvitor.app.util;

import android.content.Context;
import android.util.Log;

import com.welvitor.app.R;

import java.lang.reflect.Field;

public class ResUtils {

    private static final String TAG = "ResUtils";

    private ResUtils() {
    }

    /**
     * Looks up the public field named fieldName on R.drawable; a name with no matching field
     * throws, and the exception is logged with -1 returned.
     */
    public int getResIdFromStr(String fieldName) {

        int retId = -1;

        try {
            Field field = R.drawable.class.getField(fieldName);

            // getInt reads a static field, so the R.drawable instance passed here is ignored.
            retId = field.getInt(new R.drawable());
            Log.d(TAG, "Res ID of str: " + retId);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

        return retId;
    }

    /**
     * Performs the same lookup as the one-argument overload; ctx plays no part in it.
     */
    public int getResIdFromStr(Context ctx, String fieldName) {

        int retId = -1;

        try {
            Field field = R.drawable.class.getField(fieldName);

            retId = field.getInt(new R.drawable());
            Log.d(TAG, "Res ID of str: " + retId);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

        return retId;
    }
}
