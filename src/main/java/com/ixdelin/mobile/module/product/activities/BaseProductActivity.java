package com.ixdelin.mobile.module.product.activities;

import androidx.appcompat.app.AppCompatActivity;

public class BaseProductActivity extends AppCompatActivity {
}
