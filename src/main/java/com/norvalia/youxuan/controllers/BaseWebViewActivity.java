/*
 * A base activity for web pages. onCreate drops the title bar and creates a Handler with this
 * activity as its callback, so messages reach handleMessage, which subclasses override. initViews
 * binds the top bar and must run after the content view is set, because it looks the views up by
 * id. onClick and handleMessage are empty hooks for subclasses.
 */
package com.norvalia.youxuan.controllers;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvalia.youxuan.R;

public class BaseWebViewActivity extends Activity implements Handler.Callback,View.OnClickListener {
    protected Handler handler;
    protected TextView titleView;
    protected Button skipButton;
    protected LinearLayout backButton, shareButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before any content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(null);
        handler = new Handler(this);
    }

    protected void initViews() {
        titleView = (TextView) findViewById(R.id.main_topbar_title);
        skipButton = (Button) findViewById(R.id.main_browser_topbar_skip);
        backButton = (LinearLayout) findViewById(R.id.main_topbar_back);
        shareButton = (LinearLayout) findViewById(R.id.main_topbar_share);
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        skipButton.setOnClickListener(this);
        shareButton.setVisibility(View.INVISIBLE);  //保留位置隐藏
        skipButton.setVisibility(View.GONE);   //跳过
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Clearing all pending messages stops them from reaching handleMessage after the
            // activity is destroyed.
            handler.removeCallbacksAndMessages(null);
        }
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }
}
