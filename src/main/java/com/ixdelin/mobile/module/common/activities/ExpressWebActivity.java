package com.ixdelin.mobile.module.common.activities;

import androidx.appcompat.app.AppCompatActivity;

/** The app's parcel tracking page; this module only starts it. */
public class ExpressWebActivity extends AppCompatActivity {
}
