/*
 * Reuses TecSupportActivity's screen as it is, then sets the inherited style to "IOM" after the
 * parent's onCreate finishes.
 */
package com.welvitor.app.ui.workform.shanghai.kt;

import android.os.Bundle;

import com.welvitor.app.ui.workform.shanghai.TecSupportActivity;

public class TecSupportKtActivity extends TecSupportActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        style = "IOM";
    }
}
