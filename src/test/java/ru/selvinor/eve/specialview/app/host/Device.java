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
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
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
    private final List<ServiceController<? extends Service>> services = new ArrayList<>();
    private final Map<Activity, Integer> requestCodes = new HashMap<>();
    private String lastToast;
    private int spoken;
    /** The last intent the app started that no activity of its own answers (a chooser, a browser). */
    public Intent outside;

    public static stubserver.server server;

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
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return settle();
    }

    public Device tap(String what) {
        View v = find(what);
        while (v != null && !v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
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

    /** Moves a scrolling view (a list, a scroll box) on by its own height, as a finger's swipe up does. */
    public Device scroll(String id) {
        View v = find(id);
        if (v == null || !v.canScrollVertically(1)) throw new IllegalArgumentException("nothing to scroll: " + id);
        v.scrollBy(0, v.getHeight());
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

    /** Taps one of the app's notifications by its title, or the action of that title on one. */
    public Device notification(String what) {
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            PendingIntent tap = what.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE))) ? n.contentIntent : null;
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

    public Device back() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) d.onBackPressed();
        else if (top() instanceof androidx.activity.ComponentActivity)
            ((androidx.activity.ComponentActivity) top()).getOnBackPressedDispatcher().onBackPressed();
        else if (top() != null) top().onBackPressed();
        return settle();
    }

    /**
     * What the microphone hears from now on: the 16-bit PCM of a wav file at its own pace (rate from
     * its header), then silence.
     */
    public Device mic(String wav) throws IOException {
        ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(Paths.get(wav))).order(ByteOrder.LITTLE_ENDIAN);
        int bytesPerSecond = b.getInt(28);
        int pos = 12;
        while (b.getInt(pos) != 0x61746164) pos += 8 + b.getInt(pos + 4); // the "data" chunk
        ByteBuffer pcm = ByteBuffer.wrap(b.array(), pos + 8, b.getInt(pos + 4)).slice();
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
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            sb.append("== notification: ").append(n.extras.getCharSequence(Notification.EXTRA_TITLE))
                    .append(" / ").append(n.extras.getCharSequence(Notification.EXTRA_TEXT));
            if (n.actions != null) for (Notification.Action act : n.actions) sb.append(" [").append(act.title).append(']');
            sb.append('\n');
        }
        List<AccessibilityEvent> said = shadowOf((AccessibilityManager) app.getSystemService(Context.ACCESSIBILITY_SERVICE)).getSentAccessibilityEvents();
        for (; spoken < said.size(); spoken++)
            if (said.get(spoken).getEventType() == AccessibilityEvent.TYPE_ANNOUNCEMENT) sb.append("== spoken: ").append(said.get(spoken).getText()).append('\n');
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

    /** A visible view by id name, its text or a field's hint, in the dialog first, then in the current activity. */
    public View find(String what) {
        Dialog d = ShadowDialog.getLatestDialog();
        View v = null;
        if (d != null && d.isShowing() && d.getWindow() != null) v = find(d.getWindow().getDecorView(), what);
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
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts what the app asked to start and drops what it finished, until nothing changes. */
    @SuppressWarnings("unchecked")
    private Device settle() {
        shadowOf(Looper.getMainLooper()).idle();
        for (boolean changed = true; changed; ) {
            changed = false;
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                ResolveInfo ri = app.getPackageManager().resolveActivity(next, 0);
                if (ri == null || !app.getPackageName().equals(ri.activityInfo.packageName)) {
                    System.out.println("== started outside the app: " + next);
                    outside = next;
                }
                else start(ri.activityInfo.name, next);
                changed = true;
            }
            // A service that stopped itself, or that the app stopped, is destroyed.
            while ((next = shadowOf(app).getNextStoppedService()) != null)
                for (ServiceController<? extends Service> c : services)
                    if (c.get().getClass().getName().equals(next.getComponent().getClassName())) c.get().stopSelf();
            for (int i = services.size() - 1; i >= 0; i--)
                if (shadowOf(services.get(i).get()).isStoppedBySelf()) {
                    services.remove(i).destroy();
                    changed = true;
                }
            while ((next = shadowOf(app).getNextStartedService()) != null) {
                ServiceController<? extends Service> running = null;
                for (ServiceController<? extends Service> c : services)
                    if (c.get().getClass().getName().equals(next.getComponent().getClassName())) running = c;
                try {
                    // A running service gets the new start; otherwise one is created.
                    if (running == null) {
                        running = Robolectric.buildService((Class<? extends Service>) Class.forName(next.getComponent().getClassName()), next).create();
                        services.add(running);
                    }
                    running.withIntent(next).startCommand(0, services.size());
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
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
            shadowOf(Looper.getMainLooper()).idle();
        }
        return this;
    }
}
