// Stand-in for RichEditor (jp.wasabeef.richeditor): a WebView with an editable body whose HTML is kept in Java (setHtml/getHtml) and reported to the listeners when it changes.
package jp.wasabeef.richeditor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * Keeps the HTML in a Java field and reloads a generated page on each setHtml or setPlaceholder,
 * with edits and link taps returned through a script bridge named RE; the library loads its
 * bundled editor page once and changes it by running script.
 */
public class RichEditor extends WebView {

    public interface OnTextChangeListener {
        void onTextChange(String text);
    }

    public interface OnTextLengthChangeListener {
        void onTextLengthChange(long length);
    }

    public interface OnFocusChangeListener {
        void onFocusChange(boolean focus);
    }

    public interface OnLinkClickListener {
        void onLinkClick(String url, String content);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String html = "";
    private String placeholder = "";
    private OnTextChangeListener textChangeListener;
    private OnTextLengthChangeListener textLengthChangeListener;
    private OnFocusChangeListener focusChangeListener;
    private OnLinkClickListener linkClickListener;

    public RichEditor(Context context) {
        this(context, null);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public RichEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Bridge(), "RE");
        super.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (focusChangeListener != null) {
                    focusChangeListener.onFocusChange(hasFocus);
                }
            }
        });
        render();
    }

    private class Bridge {
        @JavascriptInterface
        public void onInput(final String body) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    changed(body);
                }
            });
        }

        @JavascriptInterface
        public void onLink(final String url, final String content) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (linkClickListener != null) {
                        linkClickListener.onLinkClick(url, content);
                    }
                }
            });
        }
    }

    private void render() {
        String page = "<html><head><meta name=\"viewport\" content=\"width=device-width\"><style>"
                + "#e{min-height:100%;outline:none}#e:empty:before{content:attr(placeholder);color:#999}"
                + "img{max-width:100%}</style></head><body>"
                + "<div id=\"e\" contenteditable=\"true\" placeholder=\"" + TextUtils.htmlEncode(placeholder) + "\""
                + " oninput=\"RE.onInput(this.innerHTML)\">" + html + "</div><script>"
                + "document.getElementById('e').onclick=function(ev){var a=ev.target.closest('a');"
                + "if(a){ev.preventDefault();RE.onLink(a.getAttribute('href'),a.textContent);}};"
                + "</script></body></html>";
        loadDataWithBaseURL(null, page, "text/html", "utf-8", null);
    }

    private void changed(String body) {
        html = body == null ? "" : body;
        if (textChangeListener != null) {
            textChangeListener.onTextChange(html);
        }
        if (textLengthChangeListener != null) {
            textLengthChangeListener.onTextLengthChange(
                    Html.fromHtml(html).toString().replace("\uFFFC", "").trim().length());
        }
    }

    public void setHtml(String contents) {
        // Unlike the library's setHtml, which only runs script and stores the text, this one also
        // fires the text and length listeners.
        changed(contents);
        render();
    }

    public String getHtml() {
        return html;
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder == null ? "" : placeholder;
        render();
    }

    public void setOnTextChangeListener(OnTextChangeListener listener) {
        textChangeListener = listener;
    }

    public void setOnTextLengthChangeListener(OnTextLengthChangeListener listener) {
        textLengthChangeListener = listener;
    }

    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        focusChangeListener = listener;
    }

    public void setOnLinkClickListener(OnLinkClickListener listener) {
        linkClickListener = listener;
    }
}
