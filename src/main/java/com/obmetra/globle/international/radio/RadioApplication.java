/*
 * Initialises FastSave once per process, before any activity reads or writes its keys.
 */
package com.obmetra.globle.international.radio;

import android.app.Application;

import com.appizona.yehiahd.fastsave.FastSave;

public class RadioApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        FastSave.init(this);
    }
}
