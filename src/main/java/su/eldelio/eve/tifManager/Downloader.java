/*
 * An Android service that runs media package downloads one at a time and mirrors their state in a
 * notification and in DownloadMailslot. doDownload creates a DownloadTask with this service as its
 * event receiver and submits it to a single-thread pool. The task's callbacks move its entry from
 * the queued map to the started map and then out again, refresh the ongoing notification, and
 * forward each state change to DownloadMailslot. The service enters the foreground when a task
 * starts running and leaves it once both maps are empty. Failures get a separate, self-dismissing
 * notification for each media item, and clients reach the instance through LocalBinder.
 */
package su.eldelio.eve.tifManager;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.Build;
import android.os.Debug;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ru.selvinor.eve.specialview.app.R;
import ru.selvinor.eve.specialview.app.telemetry.Telemetry;

import su.eldelio.eve.langDriver;

public class Downloader extends Service implements DownloadTask.IDownloadEvent {
    private final String TAG = "DownloadService";

    private final String NOTIFICATION_CHANNEL_ID = String.format("_notification_channel_%s", Downloader.class.getName());
    private final String ERROR_NOTIFICATION_CHANNEL_ID = String.format("_notification_channel_%s_error", Downloader.class.getName());
    private NotificationCompat.Builder foreground_notification_builder;
    private boolean _foreground = false;
    /**
     * With a single thread, submitted tasks run one after another in submission order; shutdownNow
     * in onDestroy tries to stop the running task and discards the waiting ones.
     */
    private final ExecutorService pool = Executors.newFixedThreadPool(1);
    private final Binder binder = new LocalBinder();

    private DownloadMailslot eventor;

    /**
     * Holds tasks that are created but not yet running, keyed by sid string; its size is the
     * queued count shown in the notification.
     */
    private Map<String, DownloadTask> stack = new HashMap<>();
    /**
     * Holds running tasks keyed by sid string; together with stack it decides when the foreground
     * ends.
     */
    private Map<String, DownloadTask> started_stack = new HashMap<>();


    public Downloader() {
        eventor = DownloadMailslot.F();
    }

    @Override
    public void onCreate() {
        super.onCreate();


        if (Debug.isDebuggerConnected()) {
            Debug.waitForDebugger();
        }

        mk_foreground_builder();
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "service destroyed");
        pool.shutdownNow();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "Service Command");

        if (intent != null && intent.hasExtra("download_id")) {
            String download_id = intent.getStringExtra("download_id");
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Ids of zero or below are ignored. Constructing the task already registers it as queued
     * through onDownloaderEventCreate, before submit; if the constructor throws, the error is
     * printed and nothing is submitted.
     */
    public void doDownload(long item_id, String media_uid) {
        if (item_id > 0) {
            DownloadTask task = null;

            try {
                task = new DownloadTask(this, item_id, media_uid, this);

                pool.submit(task);


            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The _foreground guard makes startForeground run once per foreground period; it uses
     * notification id 1, the same id that update_fg_notification posts to.
     */
    private synchronized void begin_foreground(){
        if (!_foreground) {
            startForeground(1, (foreground_notification_builder.build()));
            _foreground = true;
        }
    }


    private synchronized void end_foreground(){
        if (_foreground) {
            stopForeground(true);
            _foreground = false;
        }
    }

    /**
     * On Android O and later a notification needs a channel, so a low-importance one is created
     * here; the builder is created once and reused for every progress update.
     */
    private void mk_foreground_builder () {
        if (foreground_notification_builder == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel =
                        new NotificationChannel(NOTIFICATION_CHANNEL_ID, "service", NotificationManager.IMPORTANCE_LOW);

                ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
            }

            foreground_notification_builder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);

            foreground_notification_builder
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                    .setContentTitle(langDriver.F().T("tidDownloadNotificationTitle"))
                    .setContentText(langDriver.F().T("tifDownloaderNoActiveDownloads"))
                    .setOngoing(true);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public class LocalBinder extends Binder {
        public Downloader getService() {
            return Downloader.this;
        }
    }

    /**
     * Fills the localized template; for example, progress 40 with 2 tasks waiting replaces
     * %completed% with "40" and %queued% with "2".
     */
    private String get_fg_notification_text (int progress) {
        String text = "";

        text += langDriver.F().T("tifDownloaderNotificationTemplate%completed%%queued%")
                .replace("%completed%", Integer.toString(progress))
                .replace("%queued%", Integer.toString(stack.size()));

        return text;
    }

    private long lastNotificationUpdateTime;

    /**
     * Re-posting id 1 updates the foreground notification in place, and setOnlyAlertOnce keeps
     * these updates from alerting again; the service leaves the foreground once no task is queued
     * or running.
     */
    private void update_fg_notification(int progress) {
        foreground_notification_builder.setContentText(get_fg_notification_text(progress));

        foreground_notification_builder.setProgress(100, progress, false);
        foreground_notification_builder.setOnlyAlertOnce(true);

        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(1, foreground_notification_builder.build());

        if (started_stack.size() == 0 && stack.size() == 0)
            end_foreground();
    }

    @Override
    public synchronized void onDownloaderEventCreate(DownloadTask task) {
        // Runs on the thread that constructs the task, before the task is submitted to the pool.
        stack.put(task.getSidString(), task);

        update_fg_notification(task.get_progress());

        eventor.onDownloadQueued(task.getSid());

    }

    @Override
    public synchronized void onDownloaderEventRun(DownloadTask task) {
        if (!_foreground) {
            begin_foreground();
        }

        // The task moves from queued to started before the refresh, so the queued count in the
        // text already excludes it.
        stack.remove(task.getSidString());
        started_stack.put(task.getSidString(), task);

        update_fg_notification(task.get_progress());

        eventor.onDownloadStart(task.getSid());
    }

    @Override
    public synchronized void onDownloaderEventProgress(DownloadTask task) {
        // Limit the notification updates to a rate of 1/second
        long now = System.currentTimeMillis();

        if (now > lastNotificationUpdateTime + 1000) {
            update_fg_notification(task.get_progress());
            lastNotificationUpdateTime = now;
        }
    }

    @Override
    public synchronized void onDownloaderEventFinished(DownloadTask task) {
        // The task is removed before the update, so when nothing else is waiting,
        // update_fg_notification ends the foreground.
        started_stack.remove(task.getSidString());

        update_fg_notification(100);

        eventor.onDownloadFinish(task.getSid());

        Telemetry.F(this).sendEvent("tif", "downloadComplete", task.getSid().mediaId);
    }

    @Override
    public synchronized void onDownloaderEventError(DownloadTask task, Exception e) {
        NotificationCompat.Builder notb;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel =
                    new NotificationChannel(ERROR_NOTIFICATION_CHANNEL_ID, "service", NotificationManager.IMPORTANCE_DEFAULT);

            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }

        notb = new NotificationCompat.Builder(this, ERROR_NOTIFICATION_CHANNEL_ID);

        // Falls back to toString when the exception has no message, so there is always text to
        // check and show.
        String message = e.getMessage() == null ? e.toString() : e.getMessage();
        // A message starting with "T:" is treated as a translation key; for example, "T:x" is
        // looked up as "error:T:x", while any other message is shown as it is.
        String error_msg = message.startsWith("T:") ? langDriver.F().T(String.format("error:%s", message)) : message;

        // The notification cancels itself on tap and times out after 1000 * 60 * 5 = 300000 ms; it
        // is posted with the channel tag and the media id, so each item has its own error
        // notification.
        notb
                .setOngoing(false)
                .setContentText(
                        langDriver.F().T("downloader-error-notification-wrapper-%error%").replace("%error%", error_msg)
                )
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(langDriver.F().T("downloader-error-notification-title"))
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setAutoCancel(true)
                .setTimeoutAfter(1000 * 60 * 5);


        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(ERROR_NOTIFICATION_CHANNEL_ID, (int) task.getSid().mediaId, notb.build());

        // Removing the task before update_fg_notification(0) lets the service leave the foreground
        // when this was the last task.
        started_stack.remove(task.getSidString());

        update_fg_notification(0);

        eventor.onDownloadError(task.getSid());
    }
}
