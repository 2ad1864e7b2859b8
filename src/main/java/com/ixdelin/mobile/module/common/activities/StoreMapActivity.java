package com.ixdelin.mobile.module.common.activities;

import androidx.appcompat.app.AppCompatActivity;

/** The app's screen; this module only starts it. */
public class StoreMapActivity extends AppCompatActivity {
}
