/*
 * Downloads one media package over HTTPS, unpacks it into the item's DIR_ZIPTIF folder and then
 * requests the item's media info. The constructor builds the package URL and reports creation to
 * the IDownloadEvent receiver. run then reports run, progress, and finally finished or error.
 * Progress goes from 0 to 50 while bytes arrive and from 50 to 100 while the zip extracts, the
 * second half fed by the IZipProgressCallback methods. The package is written to a temporary
 * "<uid>.temp" file, and any exception ends up in getError and in the error event.
 */
package su.eldelio.eve.tifManager;

import android.content.ContextWrapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

import su.eldelio.eve.Config;
import su.eldelio.eve.MediaContent.MediaInfo;
import su.eldelio.eve.MediaContent.MediaSid;
import su.eldelio.eve.Utils;
import su.eldelio.eve.configKeys;
import su.eldelio.eve.langDriver;
import su.eldelio.eve.network.GetJSONNetworkRequest;
import su.eldelio.eve.network.NetworkRequest;
import su.eldelio.eve.storageDriver;
import su.eldelio.eve.zip.ZipUtils;

public class DownloadTask implements ZipUtils.IZipProgressCallback, Runnable {
    private static int sid = 10;

    /**
     * Built once in the constructor from the configured server, the media id, the uid and the
     * config UUID passed as subsys.
     */
    private final String url;

    private final MediaSid mSid;
    private long ltos = 0;

    /**
     * May be null, so every call site checks it before calling.
     */
    private final IDownloadEvent reciever;
    /**
     * A combined 0 to 100 figure: the download fills 0 to 50 and unpacking fills 50 to 100.
     */
    private int progress = 0;
    private final ContextWrapper service;

    private NetworkRequest infoRequest;
    /**
     * Set only when run fails; it stays null before run and after a successful run.
     */
    private Exception mError;

    /**
     * onDownloaderEventCreate fires from inside the constructor, so the receiver sees the task
     * before any code can submit it to run.
     */
    public DownloadTask(ContextWrapper context, long media_id, String uid, IDownloadEvent event_receiver) throws IOException {
        reciever = event_receiver;
        service = context;

        url = String.format(Locale.US, "https://%s/Tif/API?action=get_media_package&media_id=%d&uid=%s&sys=android&subsys=%s",
                Config.F().getString("CFKEY_SERVER", configKeys.DEFAULT_CFKEY_SERVER),
                media_id,
                uid,
                Config.F().getUUID());

        mSid = new MediaSid(media_id, uid);

        if (event_receiver != null) {
            event_receiver.onDownloaderEventCreate(this);
        }
    }

    public MediaSid getSid() {
        return mSid;
    }

    public String getSidString() {
        return mSid.toString();
    }

    public int get_progress(){
        return progress;
    }

    public Exception getError() {
        return mError;
    }

    @Override
    public void run() {
        // Exceptions from the receiver are caught and printed, so a failing listener cannot stop
        // the download itself.
        if (reciever != null) {
            try {
                reciever.onDownloaderEventRun(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        File tif_item_data_dir = null, downloaded_file = null;
        try {
            // The final argument asks storage to create the "<mediaId>" folder; a null result
            // aborts the task through the catch below.
            tif_item_data_dir = storageDriver.F(Config.F().getContext()).getDir(storageDriver.DATA_TYPE.DIR_ZIPTIF, String.format(Locale.US, "%d", mSid.mediaId), true);

            if (tif_item_data_dir == null)
                throw new Exception("cant create target dir");

            downloaded_file = storageDriver.F(Config.F().getContext()).getFile(storageDriver.DATA_TYPE.DIR_ZIPTIF, String.format(Locale.US, "%d/%s.temp", mSid.mediaId, mSid.mediaUid));

            // Removes a stale temp file left by an earlier attempt, so the new download starts
            // from an empty file.
            if (downloaded_file.exists() && downloaded_file.isFile())
                downloaded_file.delete();

            downloaded_file.createNewFile();

            downloaded_file.deleteOnExit();

            byte[] data = new byte[1024];
            int count;
            long total = 0;

            // Each task gets its own client; the try-with-resources below closes the file stream
            // and the response even when an exception is thrown.
            OkHttpClient client = new OkHttpClient();

            Request request = new Request.Builder()
                    .url(url)
                    .get()
                    .build();

            try (OutputStream os_downloaded_file = new FileOutputStream(downloaded_file);
                 Response response = client.newCall(request).execute()) {
                // Any status other than 200 fails the task with a generic message.
                if (200 != response.code()) {
                    throw new Exception("malformed server response");
                }

                // A JSON body instead of a package means the server is reporting a problem. If
                // status is "error" and error_info yields a message through Utils.NEString, that
                // message is thrown; otherwise the generic message is thrown.
                if (response.body().contentType().type().equalsIgnoreCase("application")
                        && response.body().contentType().subtype().equalsIgnoreCase("json")) {
                    JSONObject server_response = new JSONObject(response.body().string());

                    if ("error".equalsIgnoreCase(server_response.optString("status", ""))) {
                        JSONObject error_info = server_response.optJSONObject("error_info");

                        if (error_info != null) {
                            String error_msg = Utils.NEString(error_info.optString("message", ""), null);

                            if (error_msg != null) {
                                throw new Exception(error_msg);
                            }
                        }
                    }

                    throw new Exception("malformed server response");
                }

                // Can be -1 when the server sends no length; progress then stays unchanged during
                // the download.
                long fileLength = response.body().contentLength();
                InputStream input = response.body().byteStream();

                // Reads in 1 KB chunks, updating progress and notifying the receiver after each
                // one; for example, with fileLength 2000 and total 1000, 1000 / 20.0 / 2 gives 25.
                while ((count = input.read(data)) != -1) {
                    os_downloaded_file.write(data, 0, count);

                    total += count;

                    // download takes the first half of the progress, unpacking the second
                    if (fileLength > 0)
                        progress = (int) ((total / (fileLength / 100.0)) / 2);

                    if (reciever != null)
                        reciever.onDownloaderEventProgress(this);
                }

                os_downloaded_file.close();
                input.close();
            }

            // The temp file is deleted once unpacked; on failure the catch below removes it.
            unpackFile(downloaded_file, tif_item_data_dir);

            downloaded_file.delete();

            // Runs after extraction, so the item folder exists when the info reply is handled.
            downloadMediaInfo();

            if (reciever != null)
                reciever.onDownloaderEventFinished(this);
        } catch (Exception e) {
            // Stored before the error event, so the receiver can read it through getError.
            mError = e;

            // A failed download leaves no temp file, and no folder that held nothing else.
            if (downloaded_file != null)
                downloaded_file.delete();
            if (tif_item_data_dir != null)
                tif_item_data_dir.delete();

            if (reciever != null)
                reciever.onDownloaderEventError(this, e);
        }
    }

    /**
     * Requests the item's media info in the current app language. On a valid reply it stores the
     * "mediaInfo" object twice, as "<id>/<id>.<lang>.json" and as "<id>/<lang>.json"; for example,
     * id 7 with lang "en" writes "7/7.en.json" and "7/en.json".
     */
    private void downloadMediaInfo() {
        String url = String.format(Locale.US, "https://%s/Tif/API?action=media_item&id=%d&lang=%s",
                Config.F(service).getString("CFKEY_SERVER", configKeys.DEFAULT_CFKEY_SERVER),
                mSid.mediaId,
                langDriver.F(storageDriver.F(service)).language);

        infoRequest = new GetJSONNetworkRequest(url, new NetworkRequest.INetworkCallback() {
            @Override
            public void INetworkCallbackDone(NetworkRequest req) throws Exception {
                Logger.getGlobal().log(Level.SEVERE, "network success");
                if (req.getResult() instanceof JSONObject) {
                    Logger.getGlobal().log(Level.SEVERE, "result is JSON");
                    JSONObject jsonResult = ((JSONObject) req.getResult()).optJSONObject("mediaInfo");

                    // Writes nothing unless MediaInfo accepts the object as valid.
                    if (jsonResult != null && new MediaInfo(jsonResult).valid) {
                        storageDriver storage = storageDriver.F(service);

                        // Skips writing when the item folder no longer exists, for example after
                        // DownloadMailslot.remove has deleted it.
                        if (storage.dirExists(storageDriver.DATA_TYPE.DIR_ZIPTIF, String.format(Locale.US, "%d", mSid.mediaId))) {
                            Logger.getGlobal().log(Level.SEVERE, "network:saving in storage");

                            storage.writeAsJSONObject(storageDriver.DATA_TYPE.DIR_ZIPTIF,
                                    String.format(Locale.US, "%d/%s", mSid.mediaId, String.format(Locale.US, "%d.%s.json", mSid.mediaId, langDriver.F(storage).language)),
                                    jsonResult);

                            storage.writeAsJSONObject(storageDriver.DATA_TYPE.DIR_ZIPTIF,
                                    String.format(Locale.US, "%d/%s", mSid.mediaId, String.format(Locale.US, "%s.json", langDriver.F(storage).language)),
                                    jsonResult);
                        }
                    }
                }
            }

            @Override
            public void INetworkCallbackFail(NetworkRequest req) {

            }
        }, true);

        infoRequest.execute();
    }

    /**
     * Callbacks fire in the order create, run, any number of progress, and then finished or error.
     */
    public interface IDownloadEvent {
        void onDownloaderEventCreate(DownloadTask source);

        void onDownloaderEventRun(DownloadTask source);

        void onDownloaderEventProgress(DownloadTask source);

        void onDownloaderEventFinished(DownloadTask source);

        void onDownloaderEventError(DownloadTask source, Exception e);
    }

    /**
     * The map pairs fixed archive entry names with target names built from the media uid; for
     * example, "_index.ti" becomes "<uid>.ti", which is the file DownloadMailslot.isItemDownloaded
     * checks for.
     */
    private void unpackFile(File file_to_unpack, File dir_to_target) throws IOException {
        Map<String, String> fmap = new HashMap<>();
        fmap.put("_seal.md", String.format("%s.md", mSid.mediaUid));
        fmap.put("_data.tt", String.format("%s.tt", mSid.mediaUid));
        fmap.put("_index.ti", String.format("%s.ti", mSid.mediaUid));
        fmap.put("_track.ogg", String.format("%s.ogg", mSid.mediaUid));

        (new ZipUtils(file_to_unpack, dir_to_target, this)).extract_map(fmap);
    }

    @Override
    public void IZipProgressCallbackProgress(int progress) {
        // Maps the extraction percentage into the upper half, so 60 becomes 60 / 2 + 50 = 80.
        this.progress = progress / 2 + 50;

        if (reciever != null)
            reciever.onDownloaderEventProgress(this);
    }

    @Override
    public void IZipProgressCallbackProgress(double progress) {
        // Truncates the fraction and then takes the int path.
        IZipProgressCallbackProgress((int) progress);
    }
}
