/*
 * Holds a single process-wide wrapper around a private SharedPreferences file named after the
 * class. It offers typed getters and setters, a device id created once and persisted, the stored
 * catalog sorting, and a list of weakly held change listeners. F(ctx) has to be called with a
 * context before F() can be used. The setters write synchronously with commit and do not notify
 * listeners; callers decide when to call notifyListenersAboutChanges.
 */
package su.eldelio.eve;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import ru.selvinor.eve.specialview.app.ui.CatalogSorting;

// Config interface
// provides operations with persistent data
public class Config {
    private static Config instance;
    private final String uuid;
    private final Context mContext;
    private final SharedPreferences mConfig;
    /**
     * Weak references keep registration from holding listeners alive. Each change replaces the
     * list with a new one instead of editing it in place.
     */
    private List<WeakReference<configChangedListener>> listeners;

    public static interface configChangedListener  {
        public void onConfigChangedNotification();
    }

    public synchronized void addChangeNotificationListener(configChangedListener x){
        if(null == x) return;
        // Removing first means a listener registered twice appears only once.
        removeChangeNotificationListener(x);
        listeners.add( new WeakReference<configChangedListener>(x) );
    }

    public synchronized void removeChangeNotificationListener(configChangedListener x){
        List<WeakReference<configChangedListener>> newlisteners = new ArrayList<>();
        for(WeakReference<configChangedListener> l : listeners){
            configChangedListener lx = l.get();
            // Keeps entries that are still alive and are not x, so cleared references are dropped
            // here as well.
            if(null != lx && x != lx) newlisteners.add(l);
        }
        listeners = newlisteners;
    }

    public synchronized void notifyListenersAboutChanges(){
        List<WeakReference<configChangedListener>> newlisteners = new ArrayList<>();
        for(WeakReference<configChangedListener> l : listeners){
            configChangedListener lx = l.get();
            // Live listeners are called in list order and kept; cleared entries are dropped.
            if(null != lx) { lx.onConfigChangedNotification(); newlisteners.add(l); }
        }
        listeners = newlisteners;
    }

    private Config(Context ctx){
        mContext = ctx;
        mConfig = ctx.getSharedPreferences(getClass().getName(),
                            ctx.MODE_PRIVATE);
        listeners = new ArrayList<>();

        // When the lookup yields null, a random UUID is generated and stored, so later launches
        // read back the same id.
        String uuid = Utils.NEString(getString("DEVICE_UNIQUE_ID", ""), null);
        if(null == uuid){
            uuid = UUID.randomUUID().toString();
            setString("DEVICE_UNIQUE_ID", uuid);
        }

        this.uuid = uuid;
    }

    public static Config F(Context ctx){
        if(null == instance){
            // The first call must supply a context; later calls return the same instance and
            // ignore ctx.
            if(null == ctx) throw new RuntimeException("config requires context on first call");
            instance = new Config(ctx);
        }
        return instance;
    }

    /**
     * Throws unless F(ctx) has already created the instance.
     */
    public static Config F(){
        return F(null);
    }

    public String getUUID(){ return this.uuid; }

    public String getString(String name, String defvalue){ return mConfig.getString(name, defvalue); }

    public int getInt(String name, int defvalue){ return mConfig.getInt(name, defvalue); }

    public long getLong(String name, long defvalue){ return mConfig.getLong(name, defvalue); }

    public boolean getBool(String name, boolean defvalue){ return mConfig.getBoolean(name, defvalue); }

    public float getFloat(String name, float defvalue){ return mConfig.getFloat(name, defvalue); }

    /**
     * commit writes to disk before returning, which blocks the calling thread.
     */
    public void setFloat(String name, float val){
        mConfig.edit().putFloat(name, val).commit();
    }

    public void setBool(String name, boolean val){
        mConfig.edit().putBoolean(name, val).commit();
    }

    public void setString(String name, String val){
        mConfig.edit().putString(name, val).commit();
    }

    public void setInteger(String name, Integer val) { mConfig.edit().putInt(name, val).commit(); }

    public void setLong(String name, long val){
        mConfig.edit().putLong(name, val).commit();
    }

    public Context getContext(){ return mContext; }


    public CatalogSorting getCatalogSorting(){
        CatalogSorting result = null;
        // Reads the stored enum name, falling back to the default from configKeys when the key is
        // missing.
        String value = mConfig.getString("CFKEY_CATALOG_SORTING",
                configKeys.DEFAULT_CFKEY_CATALOG_SORTING
        );
        result = CatalogSorting.valueOf(value);
        if(result != null) return result;
        return CatalogSorting.SORT_NAME_ASC;
    }

    public void setCatalogSorting(CatalogSorting x){
        // Stores the constant's name, which getCatalogSorting turns back into the enum with
        // valueOf.
        mConfig.edit().putString(
                "CFKEY_CATALOG_SORTING",
                x.name()
        ).commit();
    }
}
