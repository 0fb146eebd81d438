package ru.selvinor.eve.specialview.app.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.pm.ResolveInfo;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The host's part of a device under Robolectric: the launcher, the screen, the fingers. It starts the
 * launcher activity of the manifest, starts what the app starts (activities and services), finishes
 * what it finishes, and takes the user's actions.
 */
public class Device {
    public final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Service> services = new ArrayList<>();
    private final List<Service> destroyed = new ArrayList<>();
    private int startId;
    private final Map<Activity, Integer> requestCodes = new HashMap<>();
    private String lastToast;
    private int spoken;
    private ShadowActivity.PermissionsRequest answered;
    /** What the app started outside itself (a browser, a store, a share chooser), oldest first. */
    public final List<Intent> outside = new ArrayList<>();

    public static stubserver.server server;

    /**
     * The latest time the device's clock showed. Robolectric starts the clock anew for every test while
     * the app's statics (e.g. a mailslot's last message time) live on, so a new device goes on from here.
     */
    private static long clock;

    /** The activities of the devices before this one (earlier tests): a new device ends them, as a fresh start of the app does. */
    private static final List<ActivityController<? extends Activity>> earlier = new ArrayList<>();

    /** A device with a web browser, as phones have: it takes the web links no app of its own takes. */
    public Device() {
        for (ActivityController<? extends Activity> c : earlier) {
            try {
                if (!c.get().isDestroyed()) c.pause().stop().destroy();
            } catch (RuntimeException e) {
                // an activity of an earlier test that cannot end cleanly in this one: left as it is
            }
        }
        earlier.clear();
        if (SystemClock.uptimeMillis() < clock) ShadowSystemClock.advanceBy(Duration.ofMillis(clock - SystemClock.uptimeMillis() + 1000));
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addCategory(Intent.CATEGORY_BROWSABLE);
        web.addDataScheme("https");
        web.addDataScheme("http");
        web.setPriority(-1);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
    }

    /** The server replacement on this machine, started once for the process, unless the port is taken. */
    public static void serve() throws Exception {
        if (server != null) return;
        server = new stubserver.server();
        try {
            server.start(8443);
        } catch (java.net.BindException e) {
            System.out.println("== port 8443 is taken: the app talks to what serves there");
        }
    }

    static {
        System.setProperty("robolectric.bindRealServices", "true"); // a bind reaches a real instance of the service
    }

    /** The platform's dangerous permissions among those the app asks; the system asks the user for them. */
    private static final List<String> DANGEROUS = List.of("android.permission.RECORD_AUDIO", "android.permission.READ_PHONE_STATE",
            "android.permission.BLUETOOTH_CONNECT", "android.permission.POST_NOTIFICATIONS");

    { // the platform's permissions, which Robolectric's package manager does not hold
        try {
            for (String p : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions) {
                PermissionInfo pi = new PermissionInfo();
                pi.name = p;
                pi.packageName = "android";
                pi.protectionLevel = DANGEROUS.contains(p) ? PermissionInfo.PROTECTION_DANGEROUS : PermissionInfo.PROTECTION_NORMAL;
                shadowOf(app.getPackageManager()).addPermissionInfo(pi);
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public Device launch() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo ri = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
        start(ri.activityInfo.name, launch);
        return settle();
    }

    public Device open(Intent intent) {
        ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
        start(ri.activityInfo.name, intent);
        return settle();
    }

    public Activity top() { return stack.isEmpty() ? null : stack.get(stack.size() - 1).get(); }

    /** Runs the main looper and lets background work go on for the given time. */
    public Device waitFor(double seconds) {
        for (long t = 0; t < seconds * 1000; t += 50) {
            try { Thread.sleep(50); } catch (InterruptedException e) { break; }
            settle();
            run(() -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)));
        }
        return settle();
    }

    public Device tap(String what) {
        View v = find(what);
        while (v != null && !v.isClickable() && v.getParent() instanceof View) {
            if (v.getParent() instanceof AdapterView) { // a row of a list (a dialog's choices): the list takes the tap
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return settle();
            }
            v = (View) v.getParent();
        }
        if (v == null) throw new IllegalArgumentException("nothing to tap: " + what);
        v.performClick();
        return settle();
    }

    /** Pulls a SwipeRefreshLayout down, as a finger does, so that it tells its listener. */
    public Device pull(String id) {
        View v = find(id);
        if (!(v instanceof SwipeRefreshLayout) || !v.isEnabled()) throw new IllegalArgumentException("nothing to pull: " + id);
        try {
            java.lang.reflect.Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
            f.setAccessible(true);
            ((SwipeRefreshLayout) v).setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) f.get(v)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return settle();
    }

    /** A finger down and up at that share of the view's width (0..100), at mid height: sliders, star bars. */
    public Device touch(String id, double percent) {
        View v = find(id);
        if (v == null) throw new IllegalArgumentException("nothing to touch: " + id);
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        float x = at[0] + (float) (v.getWidth() * percent / 100), y = at[1] + v.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            android.view.MotionEvent e = android.view.MotionEvent.obtain(now, now, action, x, y, 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
        return settle();
    }

    /**
     * Plugs a wired headset in or pulls it out: the phone's communication devices are then its
     * earpiece and speaker, and the headset while plugged; then the system's broadcast.
     */
    public Device headset(boolean plugged) {
        List<AudioDeviceInfo> devices = new ArrayList<>();
        devices.add(audioDevice(AudioDeviceInfo.TYPE_BUILTIN_EARPIECE));
        devices.add(audioDevice(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER));
        if (plugged) devices.add(audioDevice(AudioDeviceInfo.TYPE_WIRED_HEADSET));
        shadowOf(app.getSystemService(AudioManager.class)).setAvailableCommunicationDevices(devices);
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", plugged ? 1 : 0));
        return settle();
    }

    /** A device of the type, with the type as its id so that each kind is a device of its own. */
    private static AudioDeviceInfo audioDevice(int type) {
        AudioDeviceInfo info = AudioDeviceInfoBuilder.newBuilder().setType(type).build();
        ReflectionHelpers.setField(ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(info, "mPort"), "handle"), "mId", type);
        return info;
    }

    /** Taps one of the app's notifications by its title or text, or the action of that title on one. */
    public Device notification(String what) {
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            PendingIntent tap = what.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))
                    || what.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT))) ? n.contentIntent : null;
            if (n.actions != null)
                for (Notification.Action a : n.actions) if (what.equals(String.valueOf(a.title))) tap = a.actionIntent;
            if (tap == null) continue;
            try {
                tap.send();
            } catch (PendingIntent.CanceledException e) {
                throw new IllegalStateException(e);
            }
            return settle();
        }
        throw new IllegalArgumentException("no notification or action: " + what);
    }

    public Device type(String id, String text) {
        View v = find(id);
        if (!(v instanceof EditText)) throw new IllegalArgumentException("no text field: " + id);
        v.requestFocus();
        ((EditText) v).setText(text);
        return settle();
    }

    /** Presses Enter on the keyboard while the field has the focus (a key down, then up). */
    public Device enter(String id) {
        View v = find(id);
        if (v == null) throw new IllegalArgumentException("nothing to press enter on: " + id);
        v.requestFocus();
        v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        return settle();
    }

    /** Scrolls a list or scroll view down by its own height, as a finger's swipe up does. */
    public Device scroll(String id) {
        View v = find(id);
        if (v == null) throw new IllegalArgumentException("nothing to scroll: " + id);
        v.scrollBy(0, v.getHeight());
        return settle();
    }

    public Device back() {
        Dialog d = ShadowDialog.getLatestDialog();
        PopupWindow p = shadowOf(app).getLatestPopupWindow();
        if (p != null && p.isShowing()) p.dismiss();
        else if (d != null && d.isShowing()) d.onBackPressed();
        else if (top() instanceof androidx.activity.ComponentActivity)
            ((androidx.activity.ComponentActivity) top()).getOnBackPressedDispatcher().onBackPressed();
        else if (top() != null) top().onBackPressed();
        return settle();
    }

    public Device mic(String wav) throws IOException {
        return mic(wav, 0);
    }

    /**
     * What the microphone hears from now on: the 16-bit PCM of a wav file from the given second at
     * its own pace (rate from its header), then silence.
     */
    public Device mic(String wav, double fromSecond) throws IOException {
        ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(Paths.get(wav))).order(ByteOrder.LITTLE_ENDIAN);
        int bytesPerSecond = b.getInt(28);
        int pos = 12;
        while (b.getInt(pos) != 0x61746164) pos += 8 + b.getInt(pos + 4); // the "data" chunk
        ByteBuffer pcm = ByteBuffer.wrap(b.array(), pos + 8, b.getInt(pos + 4)).slice();
        pcm.position(Math.min(pcm.limit(), (int) (fromSecond * bytesPerSecond) & ~1));
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int off, int size, boolean blocking) {
                try { Thread.sleep(size * 1000L / bytesPerSecond); } catch (InterruptedException e) { return 0; }
                int n = Math.min(size, pcm.remaining());
                pcm.get(data, off, n);
                java.util.Arrays.fill(data, off + n, off + size, (byte) 0);
                return size;
            }
        });
        return this;
    }

    /** The system's permission dialog: grants (or denies) what the current activity asked last and tells it so. */
    public Device permissions(boolean grant) {
        ShadowActivity.PermissionsRequest r = top() == null ? null : shadowOf(top()).getLastRequestedPermission();
        if (r == null || r == answered) throw new IllegalArgumentException("no permission request");
        answered = r;
        int[] results = new int[r.requestedPermissions.length];
        if (grant) shadowOf(app).grantPermissions(r.requestedPermissions);
        else for (String p : r.requestedPermissions) shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(p, true);
        java.util.Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, r.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        shadowOf(top()).internalCallDispatchActivityResult("@android:requestPermissions:", r.requestCode, Activity.RESULT_OK, answer);
        return settle();
    }

    /** The current activity and its visible views: id name, class, text, state. */
    public String screen() {
        StringBuilder sb = new StringBuilder();
        Activity a = top();
        sb.append("== ").append(a == null ? "(no activity)" : a.getClass().getSimpleName()).append('\n');
        if (a != null) dump(a.getWindow().getDecorView(), 0, sb);
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing() && d.getWindow() != null) {
            sb.append("== dialog\n");
            dump(d.getWindow().getDecorView(), 0, sb);
        }
        ShadowActivity.PermissionsRequest r = a == null ? null : shadowOf(a).getLastRequestedPermission();
        if (r != null && r != answered && java.util.Arrays.stream(r.requestedPermissions).anyMatch(p -> app.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED))
            sb.append("== permission request: ").append(String.join(", ", r.requestedPermissions)).append('\n');
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            sb.append("== notification: ").append(n.extras.getCharSequence(Notification.EXTRA_TITLE))
                    .append(" / ").append(n.extras.getCharSequence(Notification.EXTRA_TEXT));
            if (n.extras.getInt(Notification.EXTRA_PROGRESS_MAX) > 0)
                sb.append(" [").append(n.extras.getInt(Notification.EXTRA_PROGRESS)).append('/').append(n.extras.getInt(Notification.EXTRA_PROGRESS_MAX)).append(']');
            if (n.actions != null) for (Notification.Action act : n.actions) sb.append(" [").append(act.title).append(']');
            sb.append('\n');
        }
        List<AccessibilityEvent> said = shadowOf((AccessibilityManager) app.getSystemService(Context.ACCESSIBILITY_SERVICE)).getSentAccessibilityEvents();
        for (; spoken < said.size(); spoken++)
            if (said.get(spoken).getEventType() == AccessibilityEvent.TYPE_ANNOUNCEMENT) sb.append("== spoken: ").append(said.get(spoken).getText()).append('\n');
        PopupWindow p = shadowOf(app).getLatestPopupWindow();
        if (p != null && p.isShowing() && p.getContentView() != null) {
            sb.append("== popup\n");
            dump(p.getContentView(), 0, sb);
        }
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) sb.append("== toast: ").append(toast).append('\n');
        lastToast = toast;
        return sb.toString();
    }

    private void dump(View v, int depth, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = v.getId() > 0 && (v.getId() >>> 24) == 0x7f ? app.getResources().getResourceEntryName(v.getId()) : null;
        CharSequence text = v instanceof TextView ? ((TextView) v).getText() : v.getContentDescription();
        if (id != null || (text != null && text.length() > 0)) {
            sb.append("  ".repeat(depth)).append(id == null ? "-" : id).append(' ').append(v.getClass().getSimpleName());
            if (text != null && text.length() > 0) sb.append(" \"").append(text.toString().replace('\n', ' ')).append('"');
            else if (v instanceof EditText && ((EditText) v).getHint() != null && ((EditText) v).getHint().length() > 0)
                sb.append(" hint \"").append(((EditText) v).getHint()).append('"');
            if (v instanceof ImageView && image((ImageView) v) != null) sb.append(" [").append(image((ImageView) v)).append(']');
            CharSequence state = v instanceof Checkable ? null : v.createAccessibilityNodeInfo().getStateDescription(); // what a screen reader says of its state
            if (state != null && state.length() > 0) sb.append(" [").append(state).append(']');
            if (!v.isEnabled()) sb.append(" disabled");
            if (v instanceof Checkable && ((Checkable) v).isChecked()) sb.append(" checked");
            if (v.isSelected()) sb.append(" selected");
            sb.append('\n');
            depth++;
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), depth, sb);
    }

    /** The name of the drawable resource an image shows, or null. */
    private String image(ImageView v) {
        int res = v.getDrawable() == null ? 0 : shadowOf(v.getDrawable()).getCreatedFromResId();
        return res > 0 && (res >>> 24) == 0x7f ? app.getResources().getResourceEntryName(res) : null;
    }

    /** A visible view by id name, its text or a field's hint, in a popup (a spinner's list) or the dialog first, then in the current activity. */
    public View find(String what) {
        Dialog d = ShadowDialog.getLatestDialog();
        View v = null;
        PopupWindow p = shadowOf(app).getLatestPopupWindow();
        if (p != null && p.isShowing() && p.getContentView() != null) v = find(p.getContentView(), what);
        if (v == null && d != null && d.isShowing() && d.getWindow() != null) v = find(d.getWindow().getDecorView(), what);
        if (v == null && top() != null) v = find(top().getWindow().getDecorView(), what);
        return v;
    }

    private View find(View v, String what) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v.getId() > 0 && (v.getId() >>> 24) == 0x7f && what.equals(app.getResources().getResourceEntryName(v.getId()))) return v;
        CharSequence text = v instanceof TextView ? ((TextView) v).getText() : v.getContentDescription();
        if (text != null && what.equals(text.toString().trim())) return v;
        if (v instanceof EditText && ((EditText) v).getHint() != null && what.equals(((EditText) v).getHint().toString().trim())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), what);
                if (f != null) return f;
            }
        return null;
    }

    @SuppressWarnings("unchecked")
    private void start(String className, Intent intent) {
        try {
            Activity caller = top();
            // Started for a result: the request code, to answer the caller when this one finishes. Taken
            // before the new one starts, since what that one starts comes after it.
            ShadowActivity.IntentForResult r = caller == null ? null : shadowOf(caller).getNextStartedActivityForResult();
            if (caller != null) stack.get(stack.size() - 1).pause().stop();
            stack.add(Robolectric.buildActivity((Class<? extends Activity>) Class.forName(className), intent).setup());
            if (r != null) requestCodes.put(top(), r.requestCode);
            earlier.add(stack.get(stack.size() - 1));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The running instance of the service: the host's, or the one Robolectric made when the app bound it. */
    private Service running(ComponentName cn) {
        for (Service s : services) if (s.getClass().getName().equals(cn.getClassName())) return s;
        try {
            Object bound = field(Shadow.extract(((android.app.ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation()), "realBoundServices");
            Object record = ((java.util.Map<?, ?>) field(bound, "records")).get(cn);
            Service s = record == null ? null : (Service) field(record, "service");
            if (s == null || destroyed.contains(s)) return null;
            services.add(s);
            return s;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object field(Object o, String name) throws ReflectiveOperationException {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /**
     * Runs the main looper. A recreate() of an activity already destroyed is dropped, as a device drops the
     * relaunch of an activity it no longer holds (Robolectric throws instead); the looper then goes on.
     */
    private static void run(Runnable looper) {
        while (true) {
            try {
                looper.run();
                return;
            } catch (IllegalStateException e) {
                if (!String.valueOf(e.getMessage()).startsWith("Cannot recreate activity since it's destroyed")) throw e;
            }
        }
    }

    /** Starts what the app asked to start and drops what it finished, until nothing changes. */
    @SuppressWarnings("unchecked")
    private Device settle() {
        clock = Math.max(clock, SystemClock.uptimeMillis());
        run(() -> shadowOf(Looper.getMainLooper()).idle());
        for (boolean changed = true; changed; ) {
            changed = false;
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                ResolveInfo ri = app.getPackageManager().resolveActivity(next, 0);
                if (ri == null || !app.getPackageName().equals(ri.activityInfo.packageName))
                {
                    outside.add(next);
                    Intent shared = next.getParcelableExtra(Intent.EXTRA_INTENT); // a chooser's: what is shared
                    System.out.println("== started outside the app: " + next + (next.getData() == null ? "" : " " + next.getDataString())
                            + (shared == null ? "" : " sharing " + shared.getType() + " \"" + shared.getStringExtra(Intent.EXTRA_TEXT) + "\""));
                }
                else start(ri.activityInfo.name, next);
                changed = true;
            }
            // A service that the app stopped is told so; one that stopped itself is destroyed below.
            while ((next = shadowOf(app).getNextStoppedService()) != null) {
                Service s = running(next.getComponent());
                if (s != null) s.stopSelf();
            }
            // One instance a service: a start reaches the running one (Robolectric lists a bind among the starts too).
            while ((next = shadowOf(app).getNextStartedService()) != null) {
                try {
                    Service s = running(next.getComponent());
                    if (s == null) services.add(s = Robolectric.buildService((Class<? extends Service>) Class.forName(next.getComponent().getClassName()), next).create().get());
                    s.onStartCommand(next, 0, ++startId);
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                changed = true;
            }
            for (Service s : new ArrayList<>(services))
                if (shadowOf(s).isStoppedBySelf()) {
                    services.remove(s);
                    destroyed.add(s);
                    s.onDestroy();
                    changed = true;
                }
            for (int i = stack.size() - 1; i >= 0; i--)
                if (stack.get(i).get().isFinishing()) {
                    boolean wasTop = i == stack.size() - 1;
                    Activity gone = stack.remove(i).pause().stop().destroy().get();
                    Integer requestCode = requestCodes.remove(gone);
                    if (wasTop && !stack.isEmpty()) {
                        ActivityController<? extends Activity> caller = stack.get(stack.size() - 1).restart();
                        if (requestCode != null)
                            shadowOf(caller.get()).callOnActivityResult(requestCode, shadowOf(gone).getResultCode(), shadowOf(gone).getResultIntent());
                        caller.resume();
                    }
                    changed = true;
                }
            run(() -> shadowOf(Looper.getMainLooper()).idle());
        }
        return this;
    }
}
