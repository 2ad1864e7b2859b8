package com.ixdelin.mobile.module.common.activities;

import androidx.appcompat.app.AppCompatActivity;

/** The app's full-screen video player; this module only starts it. */
public class ExoVideoPlayerActivity extends AppCompatActivity {
}
