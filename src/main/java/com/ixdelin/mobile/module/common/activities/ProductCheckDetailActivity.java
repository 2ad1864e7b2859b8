package com.ixdelin.mobile.module.common.activities;

import androidx.appcompat.app.AppCompatActivity;

/** The app's record of a product's uses (check-ins); this module only starts it. */
public class ProductCheckDetailActivity extends AppCompatActivity {
}
