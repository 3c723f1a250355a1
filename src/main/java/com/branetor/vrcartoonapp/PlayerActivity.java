/*
 * A one-screen activity: onCreate builds a WebView in code rather than from a layout, makes it the
 * whole content view, and points it at an embed URL built from a string resource and the id from
 * the starting Intent.
 */
package com.branetor.vrcartoonapp;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Plays the video whose id MainActivity puts under "VIDEO_ID", in a WebView on its embed page.
 */
public class PlayerActivity extends Activity {

    private static final String ARG_VIDEO_ID = "VIDEO_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // The embed page runs its player with JavaScript, so without this the page loads but does
        // not play.
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
        webView.loadUrl(getString(R.string.youtube_embed_url) + getIntent().getStringExtra(ARG_VIDEO_ID));
    }
}
