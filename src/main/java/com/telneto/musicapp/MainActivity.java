package com.telneto.musicapp;

import android.os.Bundle;

/**
 * Shows activity_main and does nothing else.
 */
public class MainActivity extends android.support.v7.a.f {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


    }
}
