/*
 * Process-wide helper that posts signed JSON telemetry events to a URL built from config.
 * sendEvent takes a sequence number under the instance lock, merges caller data with fixed fields,
 * signs the body with a key chosen by keys, records the request in queries under its tag, then
 * runs it. The done and fail callbacks remove the request by tag, so queries holds only requests
 * still in flight. The counter and the map are only touched while synchronized on the instance.
 */
package ru.selvinor.eve.specialview.app.telemetry;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import ru.selvinor.eve.specialview.app.BuildConfig;

import su.eldelio.eve.Config;
import su.eldelio.eve.configKeys;
import su.eldelio.eve.network.GetJSONNetworkRequest;
import su.eldelio.eve.network.NetworkRequest;

public class Telemetry implements NetworkRequest.INetworkCallback {
    private String mUrl;
    private String deviceId;
    private int mCounter = 0;

    /**
     * Set by the constructor; once any instance exists, F returns it and ignores the config passed
     * later.
     */
    private static Telemetry instance;

    /**
     * In-flight requests keyed by their "#n" tag.
     */
    private Map<String, NetworkRequest> queries = new HashMap<>();

    private Telemetry(Config config) {
        // The host comes from config key CFKEY_RTC_SERVER, falling back to the library default.
        mUrl = String.format("https://%s/Helpers/Telemetry/API?action=sendEvent&evefw-force-ajax=1&evefw-force-http-statuses=1", config.getString("CFKEY_RTC_SERVER", configKeys.DEFAULT_CFKEY_RTC_SERVER));
        deviceId = config.getUUID();
        instance = this;
    }

    public void sendEvent( String app, String event, Long action) {
        sendEvent( app, event, action, null );
    }

    public void sendEvent( String app, String event, Long action, Map<String,String> data) {
        Integer seq = 0;

        // Each call advances the counter by two, so successive tags are #1, #3, #5 and so on.
        synchronized (this) {
            seq = ++mCounter;
            mCounter++;
        }

        // In kiosk builds the app name gets a prefix, e.g. "player" becomes "kiosk_player".
        if ( BuildConfig.KIOSK_MODE ) {
            app = String.format( "kiosk_%s", app );
        }

        JSONObject obj = new JSONObject();

        // Any exception while building, signing or sending is swallowed, so that event is dropped
        // silently.
        try {
            if ( data != null ) {
                // Caller data is written first, so the fixed keys below overwrite any caller entry
                // with the same name.
                for (String key : data.keySet()) {
                    obj.put(key, data.get(key));
                }
            }

            obj.put("app", app);
            obj.put("device_id", deviceId);
            obj.put("device_type", "android");
            obj.put("event", event);
            obj.put("argument", action);

            String body = obj.toString();

            GetJSONNetworkRequest request = new GetJSONNetworkRequest(mUrl, this, false, NetworkRequest.RequestMethod.POST);

            request.setTag(String.format("#%d", seq));
            request.setBody(RequestBody.create(body, MediaType.parse("application/json")));

            // One key id is chosen and used both in the kid header and for the signature, so the
            // receiver can verify with the matching key.
            int keyid =keys.selectKey();

            request.addHeader("x-json-sign-keyset", "telemetry");
            request.addHeader("x-json-sign-kid", String.valueOf(keyid));
            request.addHeader("x-json-sign", keys.signMessage(body, keyid));

            // Registered before run so a completion callback can find and remove it.
            synchronized (this) {
                queries.put(request.getTag(), request);
            }

            request.run();
        } catch (Exception ignored) {
        }
    }

    public static Telemetry F(Config config) {
        if ( instance != null ) {
            return instance;
        }

        return new Telemetry(config);
    }

    public static Telemetry F(Context context) {
        return F( Config.F(context) );
    }

    @Override
    public void INetworkCallbackDone(NetworkRequest req) throws Exception {
        // Untagged requests are ignored; every request sent by sendEvent has a tag.
        if ( req.getTag() != null ) {
            synchronized (this) {
                queries.remove(req.getTag());
            }
        }
    }

    @Override
    public void INetworkCallbackFail(NetworkRequest req) {
        if ( req.getTag() != null ) {
            synchronized (this) {
                queries.remove(req.getTag());
            }
        }
    }
}
