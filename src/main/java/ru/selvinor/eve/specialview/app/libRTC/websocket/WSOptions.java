/*
 * Fetches websocket connection settings, a token and a base URL, for a translation from the RTC
 * server's information API and parses them into an immutable WSOptions. A loader runs at most one
 * request at a time and reports parsed replies and request failures through its WSOptionsCallback.
 * loadJSON accepts the settings at the top level or nested under "wso".
 */
package ru.selvinor.eve.specialview.app.libRTC.websocket;

import java.util.Locale;

import org.json.JSONObject;

import su.eldelio.eve.Config;
import su.eldelio.eve.Utils;
import su.eldelio.eve.configKeys;
import su.eldelio.eve.network.GetJSONNetworkRequest;
import su.eldelio.eve.network.NetworkRequest;

@SuppressWarnings("WeakerAccess")
public class WSOptions {
    public interface WSOptionsCallback{
        void wsOptionsCallbackDone(Exception error, WSOptions options);
    }

    public static class loader {
        private GetJSONNetworkRequest mRequest;
        private WSOptionsCallback mCallback;
        private WSOptions options;
        private final int mTranslationId;
        private boolean loading = false;

        public loader(int pTranslationId, WSOptionsCallback callback){
            mTranslationId = pTranslationId;
            mCallback = callback;
        }

        public synchronized void load() {

            // A load requested while one is running is dropped; the shared callback still gets the
            // running request's result.
            if(loading) return;

            loading = true;
            String server = Config.F().getString("CFKEY_RTC_SERVER", configKeys.DEFAULT_CFKEY_RTC_SERVER);
            String getOptionsWS = String.format(Locale.US, "https://%s/Helpers/Information/API?action=getWSOptions&translationid=%d", server, mTranslationId);
            mRequest = new GetJSONNetworkRequest(getOptionsWS, new NetworkRequest.INetworkCallback() {
                        @Override
                        public void INetworkCallbackDone(NetworkRequest request) throws Exception {

                            // loading is cleared before any check can throw, so a rejected reply
                            // does not block later loads.
                            loading = false;
                            JSONObject data = (JSONObject) request.getResult();

                            if (data == null) {
                                throw new Exception("bad server response");
                            }

                            String status = Utils.NEString(data.optString("status", ""), "");
                            if (!"ok".equalsIgnoreCase(status)) {
                                throw new Exception("bad server response status");
                            }

                            // loadJSON returns null for an "ok" reply without usable t and b, and
                            // that null reaches the callback with no error.
                            options = WSOptions.loadJSON(data);

                            mCallback.wsOptionsCallbackDone(null, options);
                            mRequest = null;
                        }

                        @Override
                        public void INetworkCallbackFail(NetworkRequest request) {
                            loading = false;
                            mCallback.wsOptionsCallbackDone((Exception) request.getResult(), null);
                            mRequest = null;
                        }
                    }, true
            );

            mRequest.addHeader("x-device-uid", Config.F().getUUID());
            mRequest.run();
        }
    }

    public final String token;
    public final String baseURL;

    private WSOptions(String pToken, String pBaseURL) {
        token = pToken;
        baseURL = pBaseURL;
    }

    /**
     * Example: {"status":"ok","wso":{"t":"abc","b":"example"}} has no top-level t and b, so the
     * "wso" object is parsed, giving token "abc" and base URL "example".
     */
    public static WSOptions loadJSON(JSONObject o)
    {
        if (o!=null)
        {
            // When both t and b keys exist, a failed value check returns null without looking at
            // "wso".
            if (o.has("t") && o.has("b"))
            {
                String t = Utils.NEString(o.optString("t", ""),null);
                String b = Utils.NEString(o.optString("b", ""),null);

                if (t!=null && b!=null)
                {
                    return new WSOptions(t,b);
                }
            }

            else if (o.has("wso"))
            {
                return loadJSON(o.optJSONObject("wso"));
            }
        }

        return null;
    }
}
