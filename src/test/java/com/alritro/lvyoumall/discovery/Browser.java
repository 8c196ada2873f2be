package com.alritro.lvyoumall.discovery;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Plays the part of a WebView under Robolectric (which neither loads nor runs pages): fetches the page the view
 * last loaded from the stand-in server and hands its title and finish to the view's clients, as a WebView would. */
final class Browser {
    final String url, html;

    private Browser(String url, String html) {
        this.url = url;
        this.html = html;
    }

    static Browser load(WebView wv) {
        String url = shadowOf(wv).getLastLoadedUrl();
        Browser b;
        try (InputStream in = new URL(url).openStream()) {
            b = new Browser(url, new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        shadowOf(wv).getWebChromeClient().onProgressChanged(wv, 100);
        shadowOf(wv).getWebChromeClient().onReceivedTitle(wv, b.all("<title>(.*?)</title>").get(0));
        shadowOf(wv).getWebViewClient().onPageFinished(wv, url);
        return b;
    }

    /** A tap on the page's link with this text: true when the app took the link over. */
    boolean tap(WebView wv, String text) {
        String href = all("<a href=\"([^\"]*)\">" + Pattern.quote(text) + "</a>").get(0);
        return shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, href);
    }

    List<String> all(String regex) {
        List<String> out = new ArrayList<>();
        Matcher m = Pattern.compile(regex).matcher(html);
        while (m.find()) {
            out.add(m.group(1));
        }
        return out;
    }
}
