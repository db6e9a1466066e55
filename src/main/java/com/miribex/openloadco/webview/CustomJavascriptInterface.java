/*
 * Bridge object that page script calls with the whole page HTML. It searches that HTML with
 * App.urlPattern and reports the first match, or a failure, to an OnFindUrlListener. Before giving
 * up it refreshes the pattern from the server once. Its methods run on the WebView's bridge
 * thread, so the listener must switch threads itself.
 */
package com.miribex.openloadco.webview;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.miribex.openloadco.App;
import com.miribex.openloadco.util.Callback;
import com.miribex.openloadco.task.RegExpTask;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CustomJavascriptInterface {

    public static final String JS_TAG = "android";

    private Context context;
    private OnFindUrlListener onFindUrlFromOpenloadListener;

    public CustomJavascriptInterface(Context context, OnFindUrlListener listener) {
        this.context = context;
        this.onFindUrlFromOpenloadListener = listener;
    }

    /**
     * openload 스트림 url을 찾는 함수
     * 실패한 경우 정규식을 다시 받아온 후 재시도
     *
     * @param source     응답 컨텐츠 코드
     * @param allowRetry 정규식 업데이트 허용 여부
     */
    private void findUrl(final String source, boolean allowRetry) {
        // Compiled on every call so a value just replaced by RegExpTask takes effect; DOTALL lets
        // "." also match line breaks in the HTML.
        Pattern pattern = Pattern.compile(App.urlPattern, Pattern.DOTALL);
        Matcher matcher = pattern.matcher(source);
        if (matcher.find()) {
            try {
                if (onFindUrlFromOpenloadListener != null) {
                    // Group 1 is the first capture group; in the default pattern it wraps the
                    // whole match, so the full matched text is passed on.
                    onFindUrlFromOpenloadListener.onUrlFound(matcher.group(1));
                }
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // With allowRetry false no further fetch happens, so one source is searched at most twice.
        if (!allowRetry) {
            if (onFindUrlFromOpenloadListener != null) {
                onFindUrlFromOpenloadListener.onNoUrlFound();
            }
        } else {
            RegExpTask regExpTask = new RegExpTask(new Callback<RegExpTask>() {
                @Override
                public void onResult(RegExpTask result) {
                    // Searches the same source again once the fetch completes, whether or not the
                    // pattern changed.
                    findUrl(source, false);
                }
            });
            regExpTask.execute();
        }
    }

    /**
     * Called from the script that LoadingWebViewClient injects, which passes the document's HTML
     * wrapped in html tags.
     */
    @JavascriptInterface
    public void findUrlFromOpenload(final String source) {
        findUrl(source, true);
    }


    public interface OnFindUrlListener {

        void onNoUrlFound();

        void onUrlFound(String id);

    }

}
