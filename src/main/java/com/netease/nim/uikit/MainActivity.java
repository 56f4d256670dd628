/*
 * Activity that only passes creation on to AppCompatActivity and sets no layout.
 */
package com.netease.nim.uikit;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
