/*
 * Stand-in for the Android host and the player: launches MiniEmpire under Robolectric and runs
 * one line at a time, either a call of the game (MiniEmpire's static methods) or a touch on the
 * window on top; it also fetches the pages of shown web views, as the web engine would. Used by the
 * start and by the tests.
 */
package game;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlato.an.en4399.MiniEmpire;
import com.welvaren.stub.PlatformServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import static org.robolectric.Shadows.shadowOf;

public class Host {

    public Activity activity;
    private int toastsSeen = 0;
    private String lastTexts = "";
    /** Per web view: the URL it fetched last and that page's text. */
    private static final Map<WebView, String[]> pages = new WeakHashMap<WebView, String[]>();

    /** Starts the platform stand-in and launches the game's activity as the launcher would. */
    public Host launch() {
        PlatformServer.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity = Robolectric.buildActivity(MiniEmpire.class).setup().get();
        settle(1000);
        return this;
    }

    /** Runs one line; answers what changed: native callbacks, toasts and the top window's texts. */
    public String run(String line) throws Exception {
        String[] words = line.trim().split("\\s+", 2);
        String rest = words.length > 1 ? words[1] : "";
        switch (words[0]) {
            case "tap":
                View view = find(rest, false);
                while (!view.isClickable() && view.getParent() instanceof View) {
                    view = (View) view.getParent();
                }
                view.performClick();
                break;
            case "touch":
                String[] xy = rest.split("\\s+");
                touch(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
                break;
            case "longtap":
                find(rest, false).performLongClick();
                break;
            case "type":
                String[] parts = rest.split("\\s*=\\s*", 2);
                ((EditText) find(parts[0], true)).setText(parts.length > 1 ? parts[1] : "");
                break;
            case "back":
                for (int i = rest.isEmpty() ? 1 : Integer.parseInt(rest); i > 0; i--) {
                    back();
                }
                break;
            case "wait":
                settle(rest.isEmpty() ? 3000 : Integer.parseInt(rest));
                browse();
                return changes();
            case "shot":
                shot(rest);
                break;
            case "":
                break;
            default:
                call(words[0], rest);
        }
        settle(1500);
        browse();
        return changes();
    }

    /** The web engine's part: a shown web view of the top window fetches the URL it was given, until none is new. */
    private void browse() {
        for (int hops = 0; hops < 20 && fetchNew(top()); hops++) {
            settle(1500);
        }
    }

    private static boolean fetchNew(View v) {
        if (!v.isShown()) {
            return false;
        }
        if (v instanceof WebView) {
            WebView web = (WebView) v;
            String url = shadowOf(web).getLastLoadedUrl();
            String[] page = pages.get(web);
            if (url == null || page != null && page[0].equals(url)) {
                return false;
            }
            pages.put(web, new String[] {url, fetch(web, url)});
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (fetchNew(((ViewGroup) v).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fetches a page through the hosts file and trust store, as the app's requests go. A redirect is
     * handed to the web view's client, as the engine does; answers the page's text without its tags.
     */
    private static String fetch(WebView web, String url) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setInstanceFollowRedirects(false);
            c.setConnectTimeout(5000);
            c.setReadTimeout(10000);
            int status = c.getResponseCode();
            String location = c.getHeaderField("Location");
            if (status / 100 == 3 && location != null) {
                location = new URL(new URL(url), location).toString();
                WebViewClient client = shadowOf(web).getWebViewClient();
                if (client == null || !client.shouldOverrideUrlLoading(web, location)) {
                    web.loadUrl(location);
                }
                return "";
            }
            InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
            String html = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return html.replaceAll("(?is)<(head|script|style)\\b.*?</\\1>", "").replaceAll("<[^>]*>", "\n")
                    .replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&")
                    .replaceAll("\\s*\n\\s*", "\n").trim();
        } catch (IOException e) {
            return "The page could not be loaded: " + url + " (" + e + ")";
        }
    }

    /** Calls MiniEmpire's static method of that name; the last argument takes the rest of the line. */
    private void call(String name, String rest) throws Exception {
        for (Method m : MiniEmpire.class.getMethods()) {
            if (m.getName().equals(name) && java.lang.reflect.Modifier.isStatic(m.getModifiers())) {
                Class<?>[] types = m.getParameterTypes();
                String[] args = types.length == 0 ? new String[0] : rest.split("\\s+", types.length);
                Object[] values = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    String a = i < args.length ? args[i] : "";
                    values[i] = types[i] == int.class ? (Object) Integer.parseInt(a)
                            : types[i] == float.class ? (Object) Float.parseFloat(a) : a;
                }
                m.invoke(null, values);
                return;
            }
        }
        throw new IllegalArgumentException("unknown line: " + name);
    }

    /** Lets the main looper and the network threads run for about that long. */
    public void settle(int ms) {
        for (int t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public View top() {
        List<View> views = WindowManagerGlobal.getInstance().getWindowViews();
        return views.isEmpty() ? activity.getWindow().getDecorView() : views.get(views.size() - 1);
    }

    /** The shown view on top whose text (or, for a field, hint) is the given one. */
    public View find(String text, boolean field) {
        List<View> found = new ArrayList<View>();
        collect(top(), text, field, found);
        if (found.isEmpty()) {
            throw new IllegalArgumentException("no view shows \"" + text + "\"");
        }
        return found.get(0);
    }

    private static void collect(View v, String text, boolean field, List<View> found) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && (!field || v instanceof EditText)) {
            TextView tv = (TextView) v;
            if (text.equals(tv.getText().toString().trim())
                    || (tv.getHint() != null && text.equals(tv.getHint().toString().trim()))) {
                found.add(v);
            }
        } else if (!field && v.getContentDescription() != null && text.equals(v.getContentDescription().toString())) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), text, field, found);
            }
        }
    }

    /** A finger's tap at that point of the top window, in pixels as the screenshot shows them. */
    private void touch(float x, float y) {
        long now = SystemClock.uptimeMillis();
        top().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        top().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private void back() {
        View top = top();
        if (top == activity.getWindow().getDecorView()) {
            activity.onBackPressed();
        } else {
            top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
    }

    private void shot(String file) throws Exception {
        View top = top();
        int w = activity.getResources().getDisplayMetrics().widthPixels;
        int h = activity.getResources().getDisplayMetrics().heightPixels;
        top.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        top.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        top.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file.isEmpty() ? "screen.png" : file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The visible texts of the top window, one per line; a field shows as [hint: text]. */
    public String texts() {
        return texts(top());
    }

    private static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        texts(v, sb);
        return sb.toString();
    }

    private static void texts(View v, StringBuilder sb) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof WebView && pages.containsKey(v) && !pages.get(v)[1].isEmpty()) {
            sb.append(pages.get(v)[1]).append("\n");
        } else if (v instanceof EditText) {
            EditText e = (EditText) v;
            sb.append("[").append(e.getHint() == null ? "" : e.getHint()).append(": ").append(e.getText()).append("]\n");
        } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append("\n");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    /** The toasts since the last look (the stand-in game prints its callbacks itself), and the top window's texts when they changed. */
    public String changes() {
        StringBuilder sb = new StringBuilder();
        List<Toast> toasts = shadowOf(activity.getApplication()).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            View view = toasts.get(toastsSeen).getView();
            sb.append("toast ").append(view == null ? ShadowToast.getTextOfLatestToast() : texts(view)).append("\n");
        }
        String texts = texts();
        if (!texts.equals(lastTexts)) {
            sb.append("window:\n").append(texts);
            lastTexts = texts;
        }
        return sb.toString();
    }
}
