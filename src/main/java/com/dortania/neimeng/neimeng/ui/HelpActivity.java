/*
 * Shows the help screen: on creation it only inflates the help layout and holds no state or other
 * logic.
 */
package com.dortania.neimeng.neimeng.ui;

import android.app.Activity;
import android.os.Bundle;

import com.dortania.neimeng.neimeng.R;

/**
 * 帮助
 */
public class HelpActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
    }
}
