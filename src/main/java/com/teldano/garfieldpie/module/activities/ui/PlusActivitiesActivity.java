/*
 * Hosts a WebView page for an activity. initView reads the intent extras, sets up the title bar
 * and turns on JavaScript and DOM storage. It follows page progress and title through a
 * WebChromeClient, then loads the address, adding a user id parameter for the app's own pages when
 * the user is logged in. The title bar's right button lazily builds a share sheet that shares the
 * address without the user id. Back steps through the WebView's history before leaving, and
 * onDestroy destroys the WebView.
 */
package com.teldano.garfieldpie.module.activities.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.base.BaseActivity;
import com.teldano.garfieldpie.common.util.vocationalwork.sharesdk.ShareUtil;
import com.teldano.garfieldpie.common.widget.sheet.sweetsheet.entity.MenuEntity;
import com.teldano.garfieldpie.common.widget.sheet.sweetsheet.sweetpick.DimEffect;
import com.teldano.garfieldpie.common.widget.sheet.sweetsheet.sweetpick.SweetSheet;
import com.teldano.garfieldpie.common.widget.sheet.sweetsheet.sweetpick.ViewPagerDelegate;
import com.teldano.garfieldpie.module.user.util.vocationalwork.WelcomeLogic;

/**
 * 活动网页: shows the page at the extra "url". Extras: "title" (string id; without it the page's
 * own title shows), "menu" (string id of the title bar's right button, which shares the page),
 * "other_web" (true for a page of another site; the app's own activity pages get the logged-in
 * user's id appended as "userid"). Opens without login.
 */
public class PlusActivitiesActivity extends BaseActivity {

    private RelativeLayout rl_plus_activities;
    private WebView webView;
    private ProgressBar progressBar;
    private String url;
    /**
     * Latest title reported by the page; it is empty until onReceivedTitle, so a share made before
     * then without a "title" extra has an empty title.
     */
    private String pageTitle = "";
    /**
     * True when the "title" extra named a string; the page's title then neither replaces the title
     * bar nor is used for shares.
     */
    private boolean hasTitle;
    private SweetSheet shareSheet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plus_activities);
        isNoLoginClass = true;
        initView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initView() {
        Intent data = getIntent();
        int title = data.getIntExtra("title", 0);
        // getIntExtra returns the default 0 when the extra is absent, so 0 means no title was
        // given.
        hasTitle = title != 0;
        initHeaderView(R.mipmap.common_default_backleft_grey, 0, title, 0, 0, data.getIntExtra("menu", 0));
        rl_plus_activities = (RelativeLayout) findViewById(R.id.rl_plus_activities);
        progressBar = (ProgressBar) findViewById(R.id.progress_plus_activities);
        webView = (WebView) findViewById(R.id.webview_plus_activities);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar hides at 100 and shows again while a later page load reports less than
                // 100.
                progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                pageTitle = title;
                if (!hasTitle) {
                    tv_title.setText(title);
                    tv_title.setVisibility(View.VISIBLE);
                }
            }
        });

        url = data.getStringExtra("url");
        String loadUrl = url;
        // The userid parameter is added only for the app's own pages and only while logged in;
        // other sites get the address as given.
        if (!data.getBooleanExtra("other_web", false) && WelcomeLogic.IsLogin()) {
            // Joins with & if the address already has a query, else with ?; "page?x=1" becomes
            // "page?x=1&userid=" followed by the id.
            loadUrl = url + (url.contains("?") ? "&" : "?") + "userid=" + application.getUserId_2();
        }
        webView.loadUrl(loadUrl);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_left:
                onBackPressed();
                break;
            case R.id.txt_right:
                getShareSheet().toggle();
                break;
        }
    }

    private SweetSheet getShareSheet() {
        // The sheet is built on the first tap only and reused, so later taps toggle the same
        // sheet.
        if (shareSheet == null) {
            shareSheet = new SweetSheet(rl_plus_activities);
            shareSheet.setMenuList(R.menu.menu_sweet);
            shareSheet.setDelegate(new ViewPagerDelegate());
            shareSheet.setBackgroundEffect(new DimEffect(0.5f));
            // Positions follow menu_sweet, as ShareUtil.share numbers its platforms; "2" marks an
            // activity share.
            shareSheet.setOnMenuItemClickListener(new SweetSheet.OnMenuItemClickListener() {
                @Override
                public boolean onItemClick(int position, MenuEntity menuEntity) {
                    String title = hasTitle ? tv_title.getText().toString() : pageTitle;
                    // Shares url, not the loaded address, so the user id is not passed on.
                    ShareUtil.getInstance().share(mContext, position, "2", title, title, url, "");
                    return true;
                }
            });
        }
        return shareSheet;
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Destroys the WebView before the activity's own teardown to release its resources.
        webView.destroy();
        super.onDestroy();
    }
}
