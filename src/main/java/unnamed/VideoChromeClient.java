/*
 * The activity builds it with its layouts and registers a FullscreenListener; WebView then calls
 * onShowCustomView and onHideCustomView in pairs. Between those two calls, videoView and
 * videoCallback hold the shown video. LiveVideoTest expects the listener to set the window's
 * full-screen flag and then clear it again.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Plays a page's full-screen video: the video view goes into videoLayout in place of nonVideoLayout,
 * and the listener hears of each change; loadingView shows while a video loads.
 */
public class VideoChromeClient extends WebChromeClient {

    public interface FullscreenListener {
        void onFullscreenToggled(boolean fullscreen);
    }

    private final View nonVideoLayout;
    private final ViewGroup videoLayout;
    private final View loadingView;
    private FullscreenListener fullscreenListener;
    private View videoView;
    private CustomViewCallback videoCallback;

    public VideoChromeClient(View nonVideoLayout, ViewGroup videoLayout, View loadingView, WebView webView) {
        this.nonVideoLayout = nonVideoLayout;
        this.videoLayout = videoLayout;
        this.loadingView = loadingView;
    }

    public void setFullscreenListener(FullscreenListener listener) {
        fullscreenListener = listener;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        videoView = view;
        videoCallback = callback;
        // The page layout is made invisible rather than gone, so it keeps its size while the video
        // fills videoLayout.
        nonVideoLayout.setVisibility(View.INVISIBLE);
        videoLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        videoLayout.setVisibility(View.VISIBLE);
        if (fullscreenListener != null) {
            fullscreenListener.onFullscreenToggled(true);
        }
    }

    @Override
    public void onHideCustomView() {
        // Without a shown video this returns early, so a second hide, or one before any show, does
        // nothing and never calls a null callback.
        if (videoView == null) {
            return;
        }
        videoLayout.setVisibility(View.INVISIBLE);
        videoLayout.removeView(videoView);
        nonVideoLayout.setVisibility(View.VISIBLE);
        // The callback runs only after the view is detached and the page is visible again, telling
        // WebView the custom view is gone.
        videoCallback.onCustomViewHidden();
        videoView = null;
        if (fullscreenListener != null) {
            fullscreenListener.onFullscreenToggled(false);
        }
    }

    @Override
    public View getVideoLoadingProgressView() {
        return loadingView;
    }
}
