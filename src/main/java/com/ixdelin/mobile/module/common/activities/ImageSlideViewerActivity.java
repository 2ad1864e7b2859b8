package com.ixdelin.mobile.module.common.activities;

import androidx.appcompat.app.AppCompatActivity;

/** The app's picture viewer; this module only starts it. */
public class ImageSlideViewerActivity extends AppCompatActivity {
}
