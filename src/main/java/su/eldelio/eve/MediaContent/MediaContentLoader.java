/*
 * Loads MediaInfo for one media id on a thread that the constructor starts. It tries three sources
 * in order: a per-media storage folder, the cache file, and the server API. A valid storage copy
 * is reported at once and then refreshed from the network, and the refresh can report success a
 * second time. A valid cache copy is reported once. A network load writes the cache, and the
 * storage folder if it already exists, before reporting. The listener is held weakly, and result
 * and error are set on the worker or request callbacks and then read back through the getters.
 */
package su.eldelio.eve.MediaContent;

import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

import su.eldelio.eve.Config;
import su.eldelio.eve.cacheDriver;
import su.eldelio.eve.configKeys;
import su.eldelio.eve.langDriver;
import su.eldelio.eve.network.GetJSONNetworkRequest;
import su.eldelio.eve.network.NetworkRequest;
import su.eldelio.eve.storageDriver;

public class MediaContentLoader implements Runnable {

    public interface IMediaContentLoaderCallback{
        void IMediaContentLoaderCallbackDone(MediaContentLoader source);
        void IMediaContentLoaderCallbackFail(MediaContentLoader source);
    }

    private WeakReference<IMediaContentLoaderCallback> mCallback;
    private final int mediaId;
    private MediaInfo result;
    private Exception error;
    private GetJSONNetworkRequest request;
    private final boolean mIgnoreCache;

    public MediaContentLoader(int mediaId, IMediaContentLoaderCallback callBack){
        this(mediaId,callBack,false);
    }

    public MediaContentLoader(int mediaId, IMediaContentLoaderCallback callBack, boolean ignoreCache){
        this.mediaId = mediaId;
        this.mCallback = new WeakReference<>(callBack);
        this.mIgnoreCache=ignoreCache;
        // The thread starts before the constructor returns, so the listener may be called before
        // the caller has stored this loader.
        new Thread(this).start();
    }

    public Exception getError() {
        return error;
    }

    public MediaInfo getResult() {
        return result;
    }

    private void notifySuccess(){
        // If the listener has already been garbage-collected, the notification is skipped and
        // nothing else is told.
        IMediaContentLoaderCallback cb = mCallback.get();
        if(cb!=null) cb.IMediaContentLoaderCallbackDone(this);
    }

    private void notifyFail() {
        IMediaContentLoaderCallback cb = mCallback.get();
        if(cb!=null) cb.IMediaContentLoaderCallbackFail(this);
    }

    @Override
    public void run() {
        // The cache and storage file name combines the id and the current language. For example,
        // id 42 and language "en" give "42.en.json".
        final String cfn = String.format(Locale.US, "%d.%s.json",mediaId, langDriver.F().language);
        Logger.getGlobal().log(Level.SEVERE, String.format("runnung load task: checking filename %s",cfn));
        final storageDriver mStorage = storageDriver.F(Config.F().getContext());
        // first search in storage
        if(!mIgnoreCache) {
            // Storage is used only when the folder named after the id exists and holds that file,
            // for example "42/42.en.json".
            if (mStorage.dirExists(storageDriver.DATA_TYPE.DIR_ZIPTIF, String.format(Locale.US, "%d", mediaId))) {
                if (mStorage.fileExists(storageDriver.DATA_TYPE.DIR_ZIPTIF, String.format(Locale.US, "%d/%s", mediaId, cfn))) {
                    Logger.getGlobal().log(Level.SEVERE, String.format(" %s found in folder %d. trying", cfn, mediaId));

                    JSONObject wfCache = mStorage.readAsJSONObject(storageDriver.DATA_TYPE.DIR_ZIPTIF, String.format(Locale.US, "%d/%s", mediaId, cfn));
                    if (wfCache != null) {
                        MediaInfo tmpMI = new MediaInfo(wfCache);
                        result = tmpMI;
                        if (tmpMI.valid) {
                            Logger.getGlobal().log(Level.SEVERE, "sending success on folder loading");
                            // Success comes from the stored copy before the refresh request is
                            // made, so the listener gets data without waiting for the network.
                            notifySuccess();

                            Logger.getGlobal().log(Level.SEVERE, "refresh data in storage");
                            // The failure callback of this refresh is empty, so a network error
                            // after a storage hit is never reported, and the listener keeps the
                            // stored result.
                            request = new GetJSONNetworkRequest(String.format(Locale.US, "https://%s/Tif/API?action=media_item&id=%d&lang=%s", Config.F().getString("CFKEY_SERVER", configKeys.DEFAULT_CFKEY_SERVER), mediaId, langDriver.F().language), new NetworkRequest.INetworkCallback() {
                                @Override
                                public void INetworkCallbackDone(NetworkRequest source) throws Exception {
                                    Logger.getGlobal().log(Level.SEVERE, "refresh data in storage - rsponse received");
                                    if (source.getResult() instanceof JSONObject) {
                                        Logger.getGlobal().log(Level.SEVERE, "refresh data in storage-response is json");
                                        JSONObject wf = ((JSONObject) source.getResult()).optJSONObject("mediaInfo");
                                        // Only a valid refreshed mediaInfo replaces the stored
                                        // copy. It is written under two names, for example
                                        // "42/42.en.json" and "42/en.json".
                                        if (wf != null && new MediaInfo(wf).valid) {
                                            Logger.getGlobal().log(Level.SEVERE, "refresh data in storage - saving");
                                            mStorage.writeAsJSONObject(storageDriver.DATA_TYPE.DIR_ZIPTIF, String.format(Locale.US, "%d/%s", mediaId, cfn), wf);
                                            mStorage.writeAsJSONObject(storageDriver.DATA_TYPE.DIR_ZIPTIF, String.format(Locale.US, "%d/%s", mediaId, String.format("%s.json", langDriver.F().language)), wf);
                                            result = new MediaInfo(wf);
                                            Logger.getGlobal().log(Level.SEVERE, "notify-success-again");
                                            notifySuccess();
                                        }
                                    }

                                }

                                @Override
                                public void INetworkCallbackFail(NetworkRequest source) {

                                }
                            }, true);
                            request.execute();
                            // Returning here skips both the cache and the main network path. This
                            // path never calls notifyFail.
                            return;
                        }
                    }
                }
            }
        }

        final cacheDriver mCache = cacheDriver.F(Config.F().getContext());
        Logger.getGlobal().log(Level.SEVERE, "searching in cache");
        // Search in cache
        if(!mIgnoreCache && mCache.fileExists(cfn,24*3600*1000)){
            Logger.getGlobal().log(Level.SEVERE,"cache found");
            JSONObject wfCache = mCache.readAsJSONObject(cfn);
            if(wfCache!=null){
                Logger.getGlobal().log(Level.SEVERE,"cahed is JSON object");
                MediaInfo tmpMI = new MediaInfo(wfCache);
                // An invalid cached copy falls through to the network request.
                if(tmpMI.valid) {
                    result = tmpMI;
                    Logger.getGlobal().log(Level.SEVERE, "notify success load from cache");
                    notifySuccess();
                    return;
                }
            }
        }

        Logger.getGlobal().log(Level.SEVERE, "loading from network");
        // Do requst
        request = new GetJSONNetworkRequest(
                String.format(Locale.US, "https://%s/Tif/API?action=media_item&id=%d&lang=%s", Config.F().getString("CFKEY_SERVER", configKeys.DEFAULT_CFKEY_SERVER), mediaId, langDriver.F().language),
                new NetworkRequest.INetworkCallback() {
                    @Override
                    public void INetworkCallbackDone(NetworkRequest source) throws Exception {
                        Logger.getGlobal().log(Level.SEVERE,"network success");
                        if(source.getResult() instanceof JSONObject) {
                            Logger.getGlobal().log(Level.SEVERE, "resul is JSON");
                            JSONObject wf = ((JSONObject) source.getResult()).optJSONObject("mediaInfo");
                            if (wf != null) {
                                MediaInfo tmpMI = new MediaInfo(wf);
                                if (tmpMI.valid) {
                                    Logger.getGlobal().log(Level.SEVERE, "network: caching");
                                    // The cache is always refreshed, but storage is written only
                                    // if the id folder already exists, so a network load never
                                    // creates that folder.
                                    mCache.writeAsString(cfn, wf.toString());
                                    if (mStorage.dirExists(storageDriver.DATA_TYPE.DIR_ZIPTIF, String.format(Locale.US, "%d", mediaId))) {
                                        Logger.getGlobal().log(Level.SEVERE, "network:saving in storage");
                                        mStorage.writeAsJSONObject(storageDriver.DATA_TYPE.DIR_ZIPTIF, String.format(Locale.US, "%d/%s", mediaId, cfn), wf);
                                    }
                                    result = tmpMI;
                                    Logger.getGlobal().log(Level.SEVERE, "network:sending success");
                                    notifySuccess();
                                    return;
                                }
                            }
                        }
                        // This is reached when the result is not a JSONObject, has no mediaInfo,
                        // or fails validity.
                        throw new Exception("malformed server response");
                    }

                    @Override
                    public void INetworkCallbackFail(NetworkRequest source) {
                        Logger.getGlobal().log(Level.SEVERE, "network-main:error");
                        // On failure the request result is cast to Exception, and it is kept for
                        // getError before the listener is told.
                        error = (Exception) source.getResult();
                        error.printStackTrace();
                        notifyFail();
                    }
                }
                , true
        );
        request.execute();
    }
}
