/*
 * Extends the RichEditor WebView with HTML helpers. They append images and links that carry a
 * data-id attribute, rewrite the link the user last tapped, and set the body text colour through
 * JavaScript. The colour is applied again each time a page finishes loading, so it survives
 * reloads. The link-click wrapper records the tapped URL, and changeLink later searches the HTML
 * for it.
 */
package com.mivebex.nurse.activity.circle.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.wasabeef.richeditor.RichEditor;

/**
 * 发帖编辑器: 插入带data-id的图片和链接, 修改点过的链接, 设置正文文字颜色
 */
public class CircleRichEditor extends RichEditor {

    private String mFontColor;
    private String mClickedUrl;

    public CircleRichEditor(Context context) {
        this(context, null);
    }

    public CircleRichEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The colour is applied from onPageFinished because JavaScript run before the page loads
        // has no body to style.
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                applyFontColor();
            }
        });
    }

    public void setFontView(String color) {
        mFontColor = color;
        applyFontColor();
    }

    private void applyFontColor() {
        if (mFontColor != null) {
            // JSONObject.quote makes the colour a quoted, escaped JavaScript string literal. The
            // trailing void(0) keeps loadUrl from replacing the page with the expression's result.
            loadUrl("javascript:document.body.style.color=" + JSONObject.quote(mFontColor) + ";void(0);");
        }
    }

    public void insertImage(String url, long id, int width, int height) {
        // Appends at the end of the document, not at the cursor. The URL is HTML-escaped; id,
        // width and height are numbers and go in as they are.
        setHtml(getHtml() + "<img src=\"" + TextUtils.htmlEncode(url) + "\" data-id=\"" + id + "\" data-width=\""
                + width + "\" data-height=\"" + height + "\" style=\"width:100%\"><br>");
    }

    public void insertLink(long id, String url, String title) {
        setHtml(getHtml() + link(String.valueOf(id), url, title));
    }

    /** Returns the data-id of the changed link, or null when none was changed. */
    public String changeLink(String url, String title) {
        if (mClickedUrl == null) {
            return null;
        }
        // The tapped URL is matched in escaped form, as link() writes it, and regex-quoted so its
        // characters count literally. The lazy .*? stops at the first closing tag, and only the
        // first link with that href is replaced.
        Matcher m = Pattern.compile("<a[^>]*href=\"" + Pattern.quote(TextUtils.htmlEncode(mClickedUrl)) + "\"[^>]*>.*?</a>")
                .matcher(getHtml());
        if (m.find()) {
            Matcher idMatcher = Pattern.compile("data-id=\"([^\"]*)\"").matcher(m.group());
            // A matching link without a data-id is rewritten with "0" as its id, and "0" is
            // returned.
            String id = idMatcher.find() ? idMatcher.group(1) : "0";
            String html = getHtml();
            setHtml(html.substring(0, m.start()) + link(id, url, title) + html.substring(m.end()));
            // Remembering the new URL lets a second changeLink find the link just written.
            mClickedUrl = url;
            return id;
        }
        return null;
    }

    private static String link(String id, String url, String title) {
        return "<a href=\"" + TextUtils.htmlEncode(url) + "\" data-id=\"" + id + "\">" + TextUtils.htmlEncode(title) + "</a>";
    }

    @Override
    public void setOnLinkClickListener(final OnLinkClickListener listener) {
        super.setOnLinkClickListener(listener == null ? null : new OnLinkClickListener() {
            @Override
            public void onLinkClick(String url, String content) {
                mClickedUrl = url;
                listener.onLinkClick(url, content);
            }
        });
    }
}
