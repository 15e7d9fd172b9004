/*
 * Opens the accurate-subscribe screen with style set to "IOM", assigned before super.onCreate so
 * the parent's setup already sees it.
 */
package com.welvitor.app.ui.workform.shanghai.kt;

import android.os.Bundle;

import com.welvitor.app.ui.workform.shanghai.AccurateSubscribeActivity;

public class AccurateSubscribeKtActivity extends AccurateSubscribeActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String style = "IOM";
        this.style = style;
        super.onCreate(savedInstanceState);
    }
}
