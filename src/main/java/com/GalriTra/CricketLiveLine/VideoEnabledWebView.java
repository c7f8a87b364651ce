/*
 * A WebView with only the layout-inflation constructor; the tests find it as R.id.webView and read
 * its loaded URL and its clients.
 */
package com.GalriTra.CricketLiveLine;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The live video's web view; VideoChromeClient shows its full-screen videos.
 */
public class VideoEnabledWebView extends WebView {

    public VideoEnabledWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
