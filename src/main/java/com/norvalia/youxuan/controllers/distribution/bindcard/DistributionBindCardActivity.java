/*
 * Shows the bank-card binding page in the shared browser layout. When the top-bar skip button is
 * tapped, it opens DistributionActivity and closes itself.
 */
package com.norvalia.youxuan.controllers.distribution.bindcard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.controllers.BaseBrowserActivity;
import com.norvalia.youxuan.controllers.distribution.DistributionActivity;

/*
 * 绑定银行卡 webview界面
 */

public class DistributionBindCardActivity extends BaseBrowserActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        initViews();
        setupShareAndSkipButtons();
        // The web view is set up before the page load is requested.
        initWebView();
        webView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.main_browser_topbar_skip) {
            startActivity(new Intent(DistributionBindCardActivity.this, DistributionActivity.class));
            finish();
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
        // The base handler still runs for every click, including the skip button.
        super.onClick(v);
    }
}
