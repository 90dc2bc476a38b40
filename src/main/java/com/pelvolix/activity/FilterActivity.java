/*
 * Shows the welcome layout and logs, at error level, the scheme and full data string of the intent
 * that started this activity.
 */
package com.pelvolix.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.pelvolix.R;

public class FilterActivity extends Activity{

    @Override
    protected void onCreate (Bundle savedInstanceState){

        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_welcome);

        String scheme = getIntent().getScheme();
        String data = getIntent().getDataString();

        Log.e("scheme",scheme);
        Log.e("data",data);

    }
}
