/*
 * Fetches the main-page data for the current language and splits it into popular, new, news and
 * collection lists for a weakly held listener. The URL is built from config flags, and the request
 * is started by calling run() inside the constructor. The lists stay null until
 * INetworkCallbackDone has filled them.
 */
package su.eldelio.eve.MediaContent;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import su.eldelio.eve.Config;
import su.eldelio.eve.configKeys;
import su.eldelio.eve.langDriver;
import su.eldelio.eve.network.GetJSONNetworkRequest;
import su.eldelio.eve.network.NetworkRequest;

public class MediaFrontLoader implements NetworkRequest.INetworkCallback {
    public interface IMediaFrontLoaderListener{
        void IMediaFrontLoaderListenerDone(MediaFrontLoader text);
        void IMediaFrontLoaderListenerFail(Exception e);
    }

    private List<MediaListerItem> popa;
    private List<MediaListerItem> nova;
    private List<newsListItem> news;
    private List<MediaCollectionListerItem> collections;
    private WeakReference<IMediaFrontLoaderListener> callback;
    private NetworkRequest request;
    private Exception error;
    private final String url;

    public List<MediaListerItem> getPopa() {
        return popa;
    }

    public List<MediaListerItem> getNova() {
        return nova;
    }

    public List<newsListItem> getNews() {
        return news;
    }

    public List<MediaCollectionListerItem> getCollections() {
        return collections;
    }

    public Exception getError() {
        return error;
    }

    public MediaFrontLoader(IMediaFrontLoaderListener callback_in){
        callback = new WeakReference<>(callback_in);
        boolean adminpreview = Config.F().getBool("CFKEY_ADMIN_PREVIEW",false);
        boolean displayAdultConent = Config.F().getBool("CFKEY_DISPLAY_ADULT_CONTENT",true);
        // The admin flag adds "&adminpreview=1" before the adult-content flag. Adult content
        // defaults to on. For example, with language "en", admin preview on and adult content off,
        // the URL ends "main_page&lang=en&adminpreview=1&displayAdultContent=0".
        url = String.format("https://%s/Tif/API?action=main_page&lang=%s"+((adminpreview)?"&adminpreview=1":"")+"&displayAdultContent=%s",Config.F().getString("CFKEY_SERVER",configKeys.DEFAULT_CFKEY_SERVER),langDriver.F().language,displayAdultConent?"1":"0");
        Logger.getGlobal().log(Level.SEVERE, url);
        request = new GetJSONNetworkRequest(url,this);
        request.run();
    }

    public void INetworkCallbackDone(NetworkRequest source) throws Exception {
        JSONObject rt = ((JSONObject) source.getResult()).optJSONObject("mainPage");
        // A response without a mainPage object is rejected before any list is set.
        if(rt==null) throw new Exception("malformed server response");

        JSONArray popaJ = rt.optJSONArray("popa");
        JSONArray novaJ = rt.optJSONArray("nova");

        // If only one of popa or nova is present, both lists are built from it. If both are
        // missing, the next check throws.
        if(popaJ==null && novaJ!=null) popaJ = novaJ;
        if(novaJ==null && popaJ!=null) novaJ = popaJ;

        if(popaJ == null) throw new Exception("malformed server response");

        popa = MediaListerItem.mkArray(popaJ,3);
        nova = MediaListerItem.mkArray(novaJ,3);
        news = newsListItem.mkArray(rt.optJSONArray("news"));
        collections = MediaCollectionListerItem.fromJSONArray(rt.optJSONArray("collections"));
        // The listener is told only after all four lists are assigned, so the getters are filled
        // by then.
        IMediaFrontLoaderListener IMF = callback.get();
        if(IMF!=null) IMF.IMediaFrontLoaderListenerDone(this);
    }
    public void INetworkCallbackFail(NetworkRequest source) {
        IMediaFrontLoaderListener IMF = callback.get();
        // The listener gets the request's result cast to Exception, and the same object's message
        // is then logged.
        if(IMF!=null) IMF.IMediaFrontLoaderListenerFail((Exception)source.getResult());
        Logger.getGlobal().log(Level.SEVERE,((Exception) source.getResult()).getMessage());
    }

}
