// Host-side driver: runs the app under Robolectric (its host) the way the device would: it starts
// the manifest's launcher activity, follows every activity the app starts (explicit or through an
// intent action the manifest routes), hands results back to the activity that asked for them, and
// lets a test or the start command type, click and read the screen. The replacement backend runs
// in-process and NetRouting points the app's fixed addresses at it.
package com.welvitor.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ActionMenuView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.welvitor.backend.BackendServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

public final class AppDriver implements AutoCloseable {

    /** One activity on the back stack and the request that started it. */
    private static final class Entry {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final int requestCode;

        Entry(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
        }
    }

    public final BackendServer backend;
    private final List<Entry> stack = new ArrayList<>();
    /** Intents the app sent outside itself (dialler, browser, system camera, settings ...). */
    public final List<Intent> external = new ArrayList<>();
    private final boolean echo;
    private int toastsPrinted;
    /** The notifications the app has posted, oldest first. */
    public final List<Notification> notifications = new ArrayList<>();
    private final Set<SurfaceHolder> surfaces = Collections.newSetFromMap(new WeakHashMap<>());

    private AppDriver(BackendServer backend, boolean echo) {
        this.backend = backend;
        this.echo = echo;
    }

    /** Starts the backend, routes the app's traffic to it and launches the launcher activity. */
    public static AppDriver start() {
        return start(false);
    }

    public static AppDriver start(boolean echo) {
        return start(echo, b -> { });
    }

    /** Starts with the backend's state first changed by prepare (e.g. a newer app version). */
    public static AppDriver start(boolean echo, java.util.function.Consumer<BackendServer> prepare) {
        try {
            BackendServer backend = BackendServer.start(0);
            prepare.accept(backend);
            NetRouting.redirectTo(backend.port());
            FtpRouting.redirect(backend.ftp().address(), backend.ftp().port());
            NetRouting.patchAQueryHttpClient();
            Robolectric.setupContentProvider(Device.MediaStore.class, "media");
            // the user works the screen with a finger, so the app runs in touch mode (lists keep
            // no keyboard selection that would scroll them to the footer)
            androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
            // the device's shared storage is mounted, as on a phone
            org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
            AppDriver d = new AppDriver(backend, echo);
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            d.launch(launch, -1);
            return d.settle();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Opens a screen directly with an intent, as the program would when something starts it. */
    public AppDriver open(Intent intent) {
        launch(intent, -1);
        return settle();
    }

    @Override
    public void close() {
        backend.stop();
        NetRouting.reset();
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T current(Class<T> type) {
        Activity a = current();
        if (!type.isInstance(a)) {
            throw new AssertionError("expected " + type.getSimpleName() + " but on " + describe());
        }
        return (T) a;
    }

    // ---------------------------------------------------------------- running the app

    private void launch(Intent intent, int requestCode) {
        ComponentName target = resolve(intent);
        if (target == null) {
            external.add(intent);
            print("external: " + intent + (intent.getExtras() == null ? "" : " " + intent.getExtras()));
            return;
        }
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(target.getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        Intent started = new Intent(intent).setComponent(target);
        if (!stack.isEmpty()) {
            ActivityController<? extends Activity> below = stack.get(stack.size() - 1).controller;
            // a screen already in the background (Home) is not paused again
            if (!below.get().isFinishing() && below.get().isResumed()) {
                below.pause();
                pauseTab(below.get());
            }
        }
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, started);
        // the request as the app made it: a result is matched to it (an implicit intent has no component)
        stack.add(new Entry(c, intent, requestCode));
        c.setup();
        print(describe());
    }

    private ComponentName resolve(Intent intent) {
        if (intent.getComponent() != null) {
            // a component of another app (an integrated app, the system) leaves the app
            boolean own = RuntimeEnvironment.getApplication().getPackageName()
                    .equals(intent.getComponent().getPackageName());
            return own ? intent.getComponent() : null;
        }
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        if (info == null || info.activityInfo == null
                || !RuntimeEnvironment.getApplication().getPackageName().equals(info.activityInfo.packageName)) {
            return null;
        }
        return new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
    }

    /** Runs the main looper, follows started and finished activities, until nothing moves. */
    public AppDriver settle() {
        long quietSince = System.currentTimeMillis();
        long deadline = quietSince + 10_000;
        while (System.currentTimeMillis() < deadline) {
            boolean moved = step();
            long now = System.currentTimeMillis();
            if (moved || !networkIdle()) {
                quietSince = now;
            } else if (now - quietSince > 250) {
                break;
            }
            sleep(10);
        }
        return this;
    }

    /** Waits until cond holds, running the app meanwhile. */
    public AppDriver await(BooleanSupplier cond) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out; screen: " + describe());
            }
            step();
            sleep(10);
        }
        return this;
    }

    /** No AQuery request is queued or running (a finished one has posted its callback already). */
    private static boolean networkIdle() {
        try {
            Field f = com.androidquery.callback.AbstractAjaxCallback.class.getDeclaredField("fetchExe");
            f.setAccessible(true);
            java.util.concurrent.ThreadPoolExecutor exe = (java.util.concurrent.ThreadPoolExecutor) f.get(null);
            return exe == null || (exe.getActiveCount() == 0 && exe.getQueue().isEmpty());
        } catch (ReflectiveOperationException | ClassCastException e) {
            return true;
        }
    }

    private boolean step() {
        shadowOf(Looper.getMainLooper()).idle();
        boolean moved = false;
        ShadowActivity.IntentForResult next;
        while (current() != null && (next = shadowOf(current()).getNextStartedActivityForResult()) != null) {
            Activity tab = tabAsking(current(), next.requestCode);
            launch(next.intent, next.requestCode);
            if (tab != null) {
                askedByTab.put(next.intent, tab);
            }
            moved = true;
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry e = stack.get(i);
            if (e.controller.get().isFinishing()) {
                finish(i);
                moved = true;
            }
        }
        if (current() != null && createSurfaces(current().getWindow().getDecorView())) {
            moved = true;
        }
        moved |= runServices();
        if (current() instanceof android.app.TabActivity && !current().isFinishing()) {
            moved |= showTab((android.app.TabActivity) current());
        }
        List<android.widget.Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsPrinted < toasts.size(); toastsPrinted++) {
            print("toast: " + ReflectionHelpers.getField(Shadow.extract(toasts.get(toastsPrinted)), "text"));
        }
        for (Notification n : shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            if (!notifications.contains(n)) {
                notifications.add(n);
                print("notification: " + shadowOf(n).getContentTitle() + " | " + shadowOf(n).getContentText());
            }
        }
        return moved;
    }

    /** The device gives each SurfaceView that shows its surface (Robolectric never does). */
    private boolean createSurfaces(View v) {
        boolean created = false;
        if (v instanceof SurfaceView && v.isShown()) {
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) v).getFakeSurfaceHolder();
            if (surfaces.add(holder)) {
                for (SurfaceHolder.Callback cb : new ArrayList<>(holder.getCallbacks())) {
                    cb.surfaceCreated(holder);
                }
                holder.emitSurfaceChanged(PixelFormat.RGBA_8888, v.getWidth(), v.getHeight());
                created = true;
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                created |= createSurfaces(g.getChildAt(i));
            }
        }
        return created;
    }

    private void finish(int index) {
        Entry e = stack.remove(index);
        Activity done = e.controller.get();
        int resultCode = shadowOf(done).getResultCode();
        Intent data = shadowOf(done).getResultIntent();
        e.controller.pause().stop().destroy();
        destroyTabs(done);
        Activity asker = askedByTab.remove(e.intent);
        if (index == stack.size() && !stack.isEmpty()) {
            Entry top = stack.get(stack.size() - 1);
            if (e.requestCode >= 0) {
                shadowOf(asker != null ? asker : top.controller.get()).receiveResult(e.intent, resultCode, data);
            }
            top.controller.resume();
            print(describe());
        }
    }

    /**
     * Delivers a broadcast that the system sends (e.g. PACKAGE_ADDED) to the app's receivers for
     * its action, as the device does (Robolectric's sendBroadcast misses manifest filters with data).
     */
    public AppDriver systemBroadcast(Intent intent) {
        print("broadcast: " + intent);
        for (BroadcastReceiver r : shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(intent)) {
            r.onReceive(RuntimeEnvironment.getApplication(), intent);
        }
        return settle();
    }

    /** Answers the request the current activity made to an outside activity (camera, scanner ...). */
    public AppDriver answer(Intent request, int resultCode, Intent data) {
        shadowOf(current()).receiveResult(request, resultCode, data);
        return settle();
    }

    public AppDriver back() {
        current().onBackPressed();
        return settle();
    }

    /** Sends a key press to the current activity (e.g. KEYCODE_BACK handled by onKeyDown). */
    public AppDriver key(int keyCode) {
        current().onKeyDown(keyCode, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, keyCode));
        return settle();
    }

    // ---------------------------------------------------------------- finding and using views

    /** Root views of every window that shows: the activity, then dialogs and popups above it. */
    public List<View> roots() {
        List<View> roots = new ArrayList<>();
        try {
            Class<?> wmg = Class.forName("android.view.WindowManagerGlobal");
            Object g = wmg.getMethod("getInstance").invoke(null);
            Field f = wmg.getDeclaredField("mViews");
            f.setAccessible(true);
            for (Object v : new ArrayList<>((List<?>) f.get(g))) {
                View view = (View) v;
                if (view.isShown() && !isStale(view)) {
                    roots.add(view);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        if (roots.isEmpty() && current() != null) {
            roots.add(current().getWindow().getDecorView());
        }
        return roots;
    }

    /** A window of an activity that is no longer on top, or a dialog of one (a device shows neither). */
    private boolean isStale(View root) {
        Activity top = current();
        for (Entry e : stack) {
            Activity a = e.controller.get();
            if (a != top && a.getWindow().getDecorView() == root) {
                return true;
            }
        }
        android.content.Context c = root.getContext();
        while (!(c instanceof Activity) && c instanceof android.content.ContextWrapper) {
            c = ((android.content.ContextWrapper) c).getBaseContext();
        }
        return c instanceof Activity && top != null && c != top && ((Activity) c).getParent() != top;
    }

    /** The view with the given app id name, in the topmost window that has it. */
    public View view(String idName) {
        int id = RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(idName, "id", RuntimeEnvironment.getApplication().getPackageName());
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = id == 0 ? null : roots.get(i).findViewById(id);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    /** The shown view whose text (or hint) equals the given text, topmost window first. */
    public View viewWithText(String text) {
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = findText(roots.get(i), text);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    private static View findText(View v, String text) {
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            if (text.equals(String.valueOf(t.getText()).trim())
                    || (t.getText().length() == 0 && t.getHint() != null && text.equals(t.getHint().toString()))) {
                return v;
            }
        }
        // an action bar item shown as an icon only: its title is its content description
        if (v instanceof TextView && ((TextView) v).getText().length() == 0
                && v.getContentDescription() != null && text.equals(v.getContentDescription().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findText(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The view with that id name or text, waiting (running the app, up to 10 s) until a window shows it. */
    private View target(String idOrText) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            View v = view(idOrText);
            if (v == null || !v.isShown()) {
                v = viewWithText(idOrText);
            }
            if (v == null) {
                v = scrollToText(idOrText);
            }
            if (v != null) {
                return v;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("no view '" + idOrText + "' on " + describe());
            }
            step();
            sleep(10);
        }
    }

    /** Scrolls the shown lists, as a user would, until a row shows the text; that view, or null. */
    private View scrollToText(String text) {
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            for (AdapterView<?> list : lists(roots.get(i), new ArrayList<>())) {
                if (list.getAdapter() == null) {
                    continue;
                }
                for (int pos = 0; pos < list.getAdapter().getCount(); pos++) {
                    if (list instanceof android.widget.ListView) {
                        ((android.widget.ListView) list).setSelectionFromTop(pos, 0);
                    } else {
                        list.setSelection(pos);
                    }
                    list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
                    list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
                    View v = findText(list, text);
                    if (v != null) {
                        return v;
                    }
                }
            }
        }
        return null;
    }

    private static List<AdapterView<?>> lists(View v, List<AdapterView<?>> out) {
        if (!v.isShown()) {
            return out;
        }
        if (v instanceof AdapterView) {
            out.add((AdapterView<?>) v);
        } else if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                lists(g.getChildAt(i), out);
            }
        }
        return out;
    }

    public AppDriver type(String idName, String text) {
        View v = target(idName);
        ((EditText) v).setText(text);
        return this;
    }

    /** Clicks a view by id name or text; a row of a list or grid is clicked as an item click. */
    public AppDriver click(String idOrText) {
        View v = target(idOrText);
        print("click: " + idOrText);
        if (v.getParent() instanceof android.widget.TabHost) {
            // Robolectric's TabHost keeps the tab indicators as its own children after the content
            android.widget.TabHost host = (android.widget.TabHost) v.getParent();
            host.setCurrentTab(host.indexOfChild(v) - 1);
            return settle();
        }
        View row = v;
        while (row.getParent() instanceof View && !(row.getParent() instanceof AdapterView)) {
            if (row.hasOnClickListeners()) {
                break;
            }
            row = (View) row.getParent();
        }
        if (!row.hasOnClickListeners() && row.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) row.getParent();
            int pos = list.getPositionForView(row);
            list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
        } else {
            clickUp(v);
        }
        return settle();
    }

    private static void clickUp(View v) {
        View c = v;
        while (c != null && !c.hasOnClickListeners() && c.getParent() instanceof View) {
            c = (View) c.getParent();
        }
        (c != null && c.hasOnClickListeners() ? c : v).performClick();
    }

    /** Clicks the row at position of a list or grid (for rows without a text, e.g. photos). */
    public AppDriver clickItem(String listIdName, int position) {
        AdapterView<?> list = (AdapterView<?>) target(listIdName);
        print("click item " + position + " of " + listIdName);
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        return settle();
    }

    /** The view with the given id name inside the list or grid row that shows text. */
    public View inRow(String text, String idName) {
        View row = target(text);
        while (!(row.getParent() instanceof AdapterView)) {
            if (!(row.getParent() instanceof View)) {
                throw new AssertionError("'" + text + "' is not in a list row on " + describe());
            }
            row = (View) row.getParent();
        }
        int id = RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(idName, "id", RuntimeEnvironment.getApplication().getPackageName());
        View v = id == 0 ? null : row.findViewById(id);
        if (v == null) {
            throw new AssertionError("no view '" + idName + "' in the row of '" + text + "' on " + describe());
        }
        return v;
    }

    /** Clicks the given view (e.g. one found with inRow): its own or its nearest parent's listener. */
    public AppDriver click(View v) {
        print("click: " + v);
        clickUp(v);
        return settle();
    }

    /** Touches the given view with a finger: a press and a release at its centre, as touch events. */
    public AppDriver touch(View v) {
        print("touch: " + v);
        long t = android.os.SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        float y = v.getHeight() / 2f;
        android.view.MotionEvent down = android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0);
        android.view.MotionEvent up = android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0);
        v.dispatchTouchEvent(down);
        v.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        return settle();
    }

    /** Touches the view with the given id name or text. */
    public AppDriver touch(String idOrText) {
        return touch(target(idOrText));
    }

    /** Long-clicks a row of a list or grid by its text. */
    public AppDriver longClick(String text) {
        View row = target(text);
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        int pos = list.getPositionForView(row);
        list.getOnItemLongClickListener().onItemLongClick(list, row, pos, list.getItemIdAtPosition(pos));
        return settle();
    }

    /** Clicks the action bar item with the given menu item id (for items shown without a title). */
    public AppDriver clickAction(int itemId) {
        View item = null;
        for (View root : roots()) {
            View v = root.findViewById(itemId);
            if (v != null && v.isShown() && v.getParent() instanceof ActionMenuView) {
                item = v;
            }
        }
        if (item == null) {
            throw new AssertionError("no action item " + itemId + " on " + describe());
        }
        print("click action: " + itemId);
        item.performClick();
        return settle();
    }

    /** Drags a list down from its top and lets go, as a finger does to pull it to refresh. */
    public AppDriver pull(String idName) {
        View list = target(idName);
        print("pull: " + idName);
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        int step = Math.max(list.getHeight(), 400) / 4;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 1, 0));
        for (int i = 1; i <= 8; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20,
                    MotionEvent.ACTION_MOVE, x, 1 + i * step, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x,
                1 + 8 * step, 0));
        return settle();
    }

    public Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    public String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Whether a window shows the text, scrolling the shown lists to find it. */
    public boolean shows(String text) {
        return viewWithText(text) != null || scrollToText(text) != null;
    }

    // ---------------------------------------------------------------- printing the screen

    public String describe() {
        Activity a = current();
        if (a == null) {
            return "[no activity]";
        }
        StringBuilder sb = new StringBuilder("[" + a.getClass().getSimpleName() + "]");
        CharSequence title = title(a);
        if (title != null && title.length() > 0) {
            sb.append(" title=").append(title);
        }
        for (View root : roots()) {
            List<String> texts = new ArrayList<>();
            collect(root, texts);
            sb.append("\n  ").append(root == a.getWindow().getDecorView() ? "screen" : "window").append(": ")
                    .append(String.join(" | ", texts));
        }
        for (android.webkit.WebView web : webViews(a.getWindow().getDecorView(), new ArrayList<>())) {
            String url = shadowOf(web).getLastLoadedUrl();
            if (url != null && url.startsWith("http")) {
                String shown;
                try {
                    shown = text(page(web));
                } catch (AssertionError e) {
                    shown = "(not loaded)";
                }
                sb.append("\n  page: ").append(url).append(" | ").append(shown);
            }
        }
        return sb.toString();
    }

    private static List<android.webkit.WebView> webViews(View v, List<android.webkit.WebView> out) {
        if (v instanceof android.webkit.WebView && v.isShown()) {
            out.add((android.webkit.WebView) v);
        } else if (v instanceof ViewGroup && v.isShown()) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                webViews(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }

    /** The web view the current screen shows. */
    public android.webkit.WebView webView() {
        List<android.webkit.WebView> found = webViews(current().getWindow().getDecorView(), new ArrayList<>());
        if (found.isEmpty()) {
            throw new AssertionError("no web page on " + describe());
        }
        return found.get(0);
    }

    /** A page's text without its markup. */
    private static String text(String html) {
        return html.replaceAll("(?is)<script.*?</script>", " ").replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
    }

    private static CharSequence title(Activity a) {
        if (a instanceof SherlockActivity && ((SherlockActivity) a).getSupportActionBar() != null) {
            return ((SherlockActivity) a).getSupportActionBar().getTitle();
        }
        if (a instanceof SherlockFragmentActivity && ((SherlockFragmentActivity) a).getSupportActionBar() != null) {
            return ((SherlockFragmentActivity) a).getSupportActionBar().getTitle();
        }
        return a.getTitle();
    }

    private static void collect(View v, List<String> out) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String s = String.valueOf(t.getText()).trim();
            if (s.isEmpty() && t.getHint() != null) {
                s = "(" + t.getHint() + ")";
            }
            if (!s.isEmpty()) {
                out.add(s.replace('\n', ' '));
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    private void print(String s) {
        if (echo) {
            System.out.println(s);
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * What a WebView shows, as the device's web engine loads it: fetches the address the app
     * loaded last (through NetRouting, as every request of the app), runs the WebViewClient's
     * page start and finish, and returns the page's text without its markup.
     */
    public String webPage(android.webkit.WebView web) {
        String html = page(web);
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        settle();
        return text(html);
    }

    /** The topmost activity of the given type on the back stack (the current one or one below it), or null. */
    public <T extends Activity> T onStack(Class<T> type) {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).controller.get();
            if (type.isInstance(a)) {
                return type.cast(a);
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- services and web pages

    private final java.util.Map<String, org.robolectric.android.controller.ServiceController<? extends android.app.Service>> services
            = new java.util.LinkedHashMap<>();
    private int serviceStartId;
    private final List<String> stoppedServices = new ArrayList<>();

    /**
     * Runs the services the app started (created once, then each start is a start command) and
     * destroys those it stopped, as the device does; Robolectric only records the requests.
     */
    private boolean runServices() {
        org.robolectric.shadows.ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        boolean moved = false;
        Intent i;
        while ((i = app.getNextStartedService()) != null) {
            if (i.getComponent() == null) {
                continue;
            }
            String name = i.getComponent().getClassName();
            org.robolectric.android.controller.ServiceController<? extends android.app.Service> c = services.get(name);
            if (c == null) {
                try {
                    c = Robolectric.buildService(Class.forName(name).asSubclass(android.app.Service.class), i).create();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                services.put(name, c);
                print("service started: " + name);
            }
            c.withIntent(i).startCommand(0, ++serviceStartId);
            moved = true;
        }
        while ((i = app.getNextStoppedService()) != null) {
            org.robolectric.android.controller.ServiceController<? extends android.app.Service> c =
                    i.getComponent() == null ? null : services.remove(i.getComponent().getClassName());
            if (c != null) {
                c.destroy();
                stoppedServices.add(i.getComponent().getClassName());
                print("service stopped: " + i.getComponent().getClassName());
                moved = true;
            }
        }
        return moved;
    }

    /** The running service of that class, or null. */
    public android.app.Service service(Class<? extends android.app.Service> type) {
        org.robolectric.android.controller.ServiceController<? extends android.app.Service> c = services.get(type.getName());
        return c == null ? null : c.get();
    }

    /** The running service of that type, which the app asked to start (the host has run it). */
    @SuppressWarnings("unchecked")
    public <T extends android.app.Service> T startedService(Class<T> type) {
        settle();
        android.app.Service s = service(type);
        if (s == null) {
            throw new AssertionError("the app started no " + type.getSimpleName());
        }
        return (T) s;
    }

    /** Whether the app asked to stop the running service of that type (the host has destroyed it). */
    public boolean stoppedService(Class<? extends android.app.Service> type) {
        settle();
        return stoppedServices.remove(type.getName());
    }

    /** Destroys the services still running (their timers would outlive the test). */
    public void stopServices() {
        for (org.robolectric.android.controller.ServiceController<? extends android.app.Service> c : services.values()) {
            c.destroy();
        }
        services.clear();
    }


    /** The page the web view loaded last, fetched from its address as the web view does. */
    public String page(android.webkit.WebView web) {
        String url = shadowOf(web).getLastLoadedUrl();
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
            try (java.io.InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            } finally {
                c.disconnect();
            }
        } catch (java.io.IOException e) {
            throw new AssertionError("page " + url + " not loaded", e);
        }
    }

    /** The page's script calls a method of the object the app gave it under that name. */
    public AppDriver js(android.webkit.WebView web, String bridge, String method, Object... args) {
        Object target = shadowOf(web).getJavascriptInterface(bridge);
        if (target == null) {
            throw new AssertionError("no javascript bridge " + bridge);
        }
        print("js: " + bridge + "." + method);
        for (java.lang.reflect.Method m : target.getClass().getDeclaredMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length
                    && m.isAnnotationPresent(android.webkit.JavascriptInterface.class)) {
                try {
                    m.setAccessible(true);
                    m.invoke(target, args);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
                return settle();
            }
        }
        throw new AssertionError("no javascript method " + bridge + "." + method);
    }

    /** The page navigates to url (a link the user taps): the web view asks the app's client first. */
    public AppDriver navigate(android.webkit.WebView web, String url) {
        print("navigate: " + url);
        android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
        if (client == null || !client.shouldOverrideUrlLoading(web, url)) {
            web.loadUrl(url);
        }
        return settle();
    }

    /** The user presses Home: the app's top screen goes to the background (paused, then stopped). */
    public AppDriver home() {
        print("home");
        stack.get(stack.size() - 1).controller.pause().stop();
        return settle();
    }

    /** Waits until cond holds, up to timeoutMs, running the app meanwhile (for a service's timed work). */
    public AppDriver await(BooleanSupplier cond, long timeoutMs) {
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out; screen: " + describe());
            }
            step();
            sleep(10);
        }
        return this;
    }

    // ---------------------------------------------------------------- legacy work orders as extras

    /**
     * The backend's stored legacy order as the app's shanghai WorkOrder, read from the row the way
     * the app reads a list row (the app's own object mapper), as a screen that opens another
     * hands it on.
     */
    public com.welvitor.app.bean.workform.shanghai.WorkOrder legacyOrder(long workOrderId) {
        com.google.gson.JsonObject row = backend.state().row("legacyOrders", "workOrderId", workOrderId);
        if (row == null) {
            throw new IllegalArgumentException("no legacy order " + workOrderId);
        }
        try {
            return com.welvitor.app.ui.BaseActivity.objectMapper.readValue(row.toString(),
                    com.welvitor.app.bean.workform.shanghai.WorkOrder.class);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The stored legacy orders as a list the user has selected each of (a batch). */
    public java.util.ArrayList<com.welvitor.app.bean.workform.shanghai.WorkOrder> legacyOrders(String... workOrderIds) {
        java.util.ArrayList<com.welvitor.app.bean.workform.shanghai.WorkOrder> list = new java.util.ArrayList<>();
        for (String id : workOrderIds) {
            com.welvitor.app.bean.workform.shanghai.WorkOrder o = legacyOrder(Long.parseLong(id.trim()));
            o.setSelected(true);
            list.add(o);
        }
        return list;
    }

    // ---------------------------------------------------------------- tab activities

    /** Each TabActivity's tab activities by tab tag, as its LocalActivityManager holds them on a device. */
    private final java.util.Map<Activity, java.util.Map<String, ActivityController<? extends Activity>>> tabs
            = new java.util.HashMap<>();
    /** The requests that a tab activity made through its TabActivity: their results go to that tab activity. */
    private final java.util.Map<Intent, Activity> askedByTab = new java.util.IdentityHashMap<>();

    /**
     * Shows a TabActivity's tabs as the device does (Robolectric keeps only the tab specs and runs
     * no tab content): the tab host in its window with a label per tab (clicking one chooses that
     * tab), and the chosen tab's activity embedded in the TabActivity (its parent), its window as
     * the tab content; the tab shown before is paused. A tab activity that finishes finishes its
     * parent, as Activity.finish does with a parent (Robolectric only marks the activity).
     */
    @SuppressWarnings("unchecked")
    private boolean showTab(android.app.TabActivity a) {
        java.util.Map<String, ActivityController<? extends Activity>> held = tabs.computeIfAbsent(a,
                k -> new java.util.LinkedHashMap<>());
        for (ActivityController<? extends Activity> c : held.values()) {
            if (c.get().isFinishing()) {
                a.finishFromChild(c.get());
                return true;
            }
        }
        android.widget.TabHost host = a.getTabHost();
        if (host.getParent() == null) {
            host.addView(new android.widget.FrameLayout(a), 0);
            try {
                Field f = org.robolectric.shadows.ShadowTabHost.class.getDeclaredField("tabSpecs");
                f.setAccessible(true);
                for (android.widget.TabHost.TabSpec spec : (List<android.widget.TabHost.TabSpec>)
                        f.get(org.robolectric.shadow.api.Shadow.extract(host))) {
                    TextView label = new TextView(a);
                    label.setText(((org.robolectric.shadows.ShadowTabHost.ShadowTabSpec)
                            org.robolectric.shadow.api.Shadow.extract(spec)).getIndicatorLabel());
                    host.addView(label);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            ((ViewGroup) a.findViewById(android.R.id.content)).addView(host);
        }
        android.widget.TabHost.TabSpec spec = ((org.robolectric.shadows.ShadowTabHost)
                org.robolectric.shadow.api.Shadow.extract(host)).getCurrentTabSpec();
        ActivityController<? extends Activity> shown = held.get(spec.getTag());
        if (shown != null && shown.get().isResumed()) {
            return false;
        }
        for (ActivityController<? extends Activity> c : held.values()) {
            if (c.get().isResumed()) {
                c.pause();
                c.get().getWindow().getDecorView().setVisibility(View.GONE);
            }
        }
        if (shown == null) {
            Intent intent = ((org.robolectric.shadows.ShadowTabHost.ShadowTabSpec)
                    org.robolectric.shadow.api.Shadow.extract(spec)).getContentAsIntent();
            try {
                shown = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Activity.class), intent).create();
                for (String name : new String[] {"mParent", "mEmbeddedID"}) {
                    Field f = Activity.class.getDeclaredField(name);
                    f.setAccessible(true);
                    f.set(shown.get(), name.equals("mParent") ? a : spec.getTag());
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(shown.get()).setParent(a);
            shown.start().postCreate(null);
            held.put(spec.getTag(), shown);
            ((ViewGroup) host.getChildAt(0)).addView(shown.get().getWindow().getDecorView());
        }
        shown.resume();
        shown.get().getWindow().getDecorView().setVisibility(View.VISIBLE);
        print(describe());
        return true;
    }

    /**
     * The tab activity whose request its TabActivity a passed on (Activity.startActivityFromChild),
     * or null when a asked itself: a request of its own marks a as having started an activity.
     */
    private Activity tabAsking(Activity a, int requestCode) {
        if (!tabs.containsKey(a) || requestCode < 0) {
            return null;
        }
        try {
            Field f = Activity.class.getDeclaredField("mStartedActivity");
            f.setAccessible(true);
            boolean own = f.getBoolean(a);
            f.setBoolean(a, false);
            if (own) {
                return null;
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        for (ActivityController<? extends Activity> c : tabs.get(a).values()) {
            if (c.get().isResumed()) {
                return c.get();
            }
        }
        return null;
    }

    /** Pauses the tab activity shown when its TabActivity is paused. */
    private void pauseTab(Activity a) {
        for (ActivityController<? extends Activity> c : tabs.getOrDefault(a, java.util.Map.of()).values()) {
            if (c.get().isResumed()) {
                c.pause();
            }
        }
    }

    /** Destroys the tab activities of a TabActivity that is destroyed. */
    private void destroyTabs(Activity a) {
        pauseTab(a);
        java.util.Map<String, ActivityController<? extends Activity>> held = tabs.remove(a);
        if (held != null) {
            for (ActivityController<? extends Activity> c : held.values()) {
                c.stop().destroy();
            }
        }
    }
}
