/*
 * Reuses the phase-feedback screen, with style set to "IOM" after the parent's onCreate has
 * finished.
 */
package com.welvitor.app.ui.workform.shanghai.kt;

import android.os.Bundle;

import com.welvitor.app.ui.workform.shanghai.PhaseFeedBackActivity;

public class PhaseFeedBackKtActivity extends PhaseFeedBackActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        style = "IOM";
    }
}
