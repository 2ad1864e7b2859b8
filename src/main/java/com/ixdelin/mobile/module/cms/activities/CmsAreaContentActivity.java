package com.ixdelin.mobile.module.cms.activities;

import androidx.appcompat.app.AppCompatActivity;

/** The content module's screen of an area's articles; this module only starts it. */
public class CmsAreaContentActivity extends AppCompatActivity {
}
