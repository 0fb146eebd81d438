/*
 * Keeps one tag registry per language code in a static map and loads that language's filter tags
 * when the instance is created. A good server response is saved to language storage and indexed by
 * "#<id>". A network failure falls back to the saved file. Listeners are held weakly: those added
 * while loading are queued, and those added after success or failure are called at once. A failure
 * also removes the instance from the map, so the next F call that passes storage builds a fresh
 * instance and loads again.
 */
package su.eldelio.eve;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import su.eldelio.eve.network.GetJSONNetworkRequest;
import su.eldelio.eve.network.NetworkRequest;

public class tagLangDriver {

    public interface Listener {
        public void onTagTreeLoadFail(Exception e);

        public void onTagTreeLoadSuccess(tagLangDriver tagTree);
    }

    public class LangTagLoadException extends Exception{}

    private static Map<String,tagLangDriver> instances = new HashMap<>();
    /**
     * 0 means loading, 1 means loaded and 2 means failed. The synchronized report and addCallback
     * methods decide from this value whether to queue a listener or call it directly.
     */
    private int state = 0;
    private Exception mError = null;

    private final storageDriver mStorage;
    public final String mLanguage;
    private List<WeakReference<tagLangDriver.Listener>> callbacks;
    private List<tagLangDriver.Tag> tags;
    private Map<String, Tag> mIndex;

    private tagLangDriver(String language,storageDriver storage,tagLangDriver.Listener callback) {

        mStorage = storage;

        mLanguage = language;
        callbacks = new ArrayList<>();
        if(callback!=null) callbacks.add(new WeakReference<tagLangDriver.Listener>(callback));

        tags = new ArrayList<>();
        mIndex = new HashMap<>();
        // Loading begins inside the constructor, so the listener passed here is already registered
        // when a result can arrive.
        loadRemote();
    }

    public List<Tag> getTags() {
        return tags;
    }

    public Map<String, Tag> getIndex() {
        return mIndex;
    }

    public static tagLangDriver F(String lang){
        return F(lang, null, null);
    }

    public static tagLangDriver F(String lang, storageDriver storage, tagLangDriver.Listener callback){
        // For an existing instance the storage argument is ignored, and the listener goes through
        // addCallback, which may call it right away. A new instance needs storage, so F(lang)
        // alone throws if the language has not been created yet.
        if(instances.containsKey(lang)){
            return instances.get(lang).addCallback(callback);
        }else{
            if(storage!=null){
                instances.put(lang, new tagLangDriver(lang,storage, callback));
                return instances.get(lang);
            }else{
                throw new RuntimeException("tagLang requires storage instance");
            }
        }
    }

    private void loadLocal() throws LangTagLoadException {
        // The local fallback reads "tags-<lang>.json", for example "tags-en.json". It throws if
        // the file is missing, has no non-empty "tags" array, or yields no valid tag after
        // filtering.
        String fname = String.format("tags-%s.json",mLanguage);
        JSONObject tagList = mStorage.readAsJSONObject(storageDriver.DATA_TYPE.DIR_LANGUAGE,fname);

        if (tagList==null) throw new LangTagLoadException();

        JSONArray T = tagList.optJSONArray("tags");
        if(T==null || T.length()<=0) throw new LangTagLoadException();
        tags = Tag.mkArray(T);
        if(tags == null || tags.isEmpty()) throw new LangTagLoadException();
        indexTags();
        reportSuccess();
    }

    private void indexTags(){

        // The index is rebuilt from scratch. If two tags share an id, the later one in the list
        // wins the key.
        mIndex = new HashMap<String, Tag>();
        for(Tag tag: tags){
            mIndex.put(tag.key(),tag);
        }

    }

    private void loadRemote() {

        final String langToLoad = mLanguage;
        final String url = String.format("https://%s/Tif/API?action=get_filter_tags&lang=%s", Config.F().getString("CFKEY_SERVER", configKeys.DEFAULT_CFKEY_SERVER), langToLoad);
        Logger.getGlobal().log(Level.SEVERE,url);
        GetJSONNetworkRequest requst = new GetJSONNetworkRequest(url, new NetworkRequest.INetworkCallback() {
            @Override
            public void INetworkCallbackDone(NetworkRequest source) throws LangTagLoadException {
                Logger.getGlobal().log(Level.SEVERE,"taglist load callback");
                // Only a GetJSONNetworkRequest with a JSONObject result is handled. Other cases
                // return without reporting success or failure.
                if (source instanceof GetJSONNetworkRequest) {
                    Logger.getGlobal().log(Level.SEVERE,"taglist load callback:sourceclass ok");
                    if (source.getResult() instanceof JSONObject) {
                        Logger.getGlobal().log(Level.SEVERE,"taglist load callback:result ok");
                        JSONObject tagList = (JSONObject) source.getResult();

                        JSONArray T = tagList.optJSONArray("tags");

                        if (T != null && T.length() > 0) {
                            Logger.getGlobal().log(Level.SEVERE,"taglist load callback:taglist ok");
                            // The raw list is saved before it is parsed, so it is written even if
                            // none of its tags turns out valid.
                            mStorage.writeAsJSONObject(storageDriver.DATA_TYPE.DIR_LANGUAGE, String.format("tags-%s.json", langToLoad), tagList);
                            tags = Tag.mkArray(T);
                            if (!tags.isEmpty()) {
                                indexTags();
                                reportSuccess();
                                return;
                            }
                        }
                        throw new LangTagLoadException();
                    }
                }
            }

            @Override
            public void INetworkCallbackFail(NetworkRequest source) {
                try {
                    // Failure is reported only when the saved file also cannot be used, and it
                    // carries the network exception rather than the local one.
                    loadLocal();
                } catch (LangTagLoadException e) {
                    reportFail((Exception) source.getResult());
                }
            }
        }
                );
        requst.run();
    }

    private synchronized void reportSuccess() {
        // The callback list is kept after success. Later listeners are served directly by
        // addCallback because state is no longer 0.
        state = 1;

        for(WeakReference<tagLangDriver.Listener> r : callbacks){
            tagLangDriver.Listener l = r.get();
            if(l!=null) l.onTagTreeLoadSuccess(this);
        }
    }

    public synchronized tagLangDriver addCallback(tagLangDriver.Listener cListener){
       if(cListener!=null){

           if(state == 0){
               // still loading: register once, replacing any earlier registration
               removeCallback(cListener);
               callbacks.add(new WeakReference<tagLangDriver.Listener>(cListener));
           }else if(state == 1){
               // After loading has finished, the listener is called at once on the caller's thread
               // and is not stored.
               cListener.onTagTreeLoadSuccess(this);
           }else if(state == 2){
               cListener.onTagTreeLoadFail(mError);
           }

       }
        return this;
    }

    public synchronized void removeCallback(tagLangDriver.Listener c){
        if(c!=null) {
            List<WeakReference<tagLangDriver.Listener>> newList = new ArrayList<>();
            for(WeakReference<tagLangDriver.Listener> l : callbacks){
                tagLangDriver.Listener realObj = l.get();
                // Rebuilding the list also drops references whose listeners have been collected.
                if(realObj!=null &&  c != realObj){
                    newList.add(l);
                }
            }

            callbacks.clear();
            callbacks.addAll(newList);

        }
    }

    private synchronized void reportFail(Exception e) {
        state = 2;
        mError=e;
        for(WeakReference<tagLangDriver.Listener> r : callbacks){
            tagLangDriver.Listener l = r.get();
            if(l!=null) l.onTagTreeLoadFail(e);
        }
        // The instance is dropped from the map after the listeners are told, so only holders of
        // this object still see the failed state.
        instances.remove(mLanguage);
    }

    public static class TagValue {
        public final int id;
        public final String name;
        public final String pron;
        private boolean isSelected = false;

        public final boolean valid;

        public TagValue(JSONObject rawData){
            id = rawData.optInt("i",0);
            name = Utils.NEString(rawData.optString("n",""), null);
            // A pronunciation is read only when "p" exists and is not JSON null. An empty string
            // there becomes null through NEString.
            pron = rawData.has("p") && !rawData.isNull("p") ? Utils.NEString(rawData.optString("p", ""), null):null;
            valid = id>0 && name!=null;


        }

        public static List<tagLangDriver.TagValue> mkList(JSONArray rawData){
            List<tagLangDriver.TagValue> rt = new ArrayList<>();
            if(rawData != null) {
                for (int i = 0; i < rawData.length(); i++) {
                    JSONObject rawTV = rawData.optJSONObject(i);
                    if (rawTV != null) {
                        tagLangDriver.TagValue tv = new tagLangDriver.TagValue(rawTV);
                        if (tv.valid) rt.add(tv);
                    }
                }
            }
            return rt;
        }
    }

    public static class Tag {
        public final int id;
        public final String name;
        public final int flags;
        public final String pron;
        public final List<tagLangDriver.TagValue> values;
        private boolean mHasSelection = false;

        public final boolean valid;

        public Tag(JSONObject rawData){
            id = rawData.optInt("i",0);
            name = Utils.NEString(rawData.optString("n", ""), null);
            flags = rawData.optInt("f",0);
            pron = rawData.has("p") && !rawData.isNull("p") ? Utils.NEString(rawData.optString("p", ""), null):null;
            values = tagLangDriver.TagValue.mkList(rawData.optJSONArray("v"));

            // A tag counts as valid only if at least one of its values parsed as valid. Tags
            // without values never reach the list or the index.
            valid = this.id>0 && this.name != null && !this.values.isEmpty();
        }

        public static List<tagLangDriver.Tag> mkArray(JSONArray  rawData){
            List<tagLangDriver.Tag> rT = new ArrayList<>();

            if(rawData!=null) {
                for (int i = 0; i < rawData.length(); i++) {
                    JSONObject rawTag = rawData.optJSONObject(i);
                    if (rawTag != null) {
                        tagLangDriver.Tag tag = new tagLangDriver.Tag(rawTag);
                        if (tag.valid) rT.add(tag);
                    }
                }
            }
            return rT;
        }

        public String key(){
            // The key is "#" plus the id, for example id 7 gives "#7". It is null for ids of zero
            // or less, but only valid tags, whose ids are positive, reach indexTags.
            return id>0 ? String.format("#%d",id) : null;
        }

    }

}
