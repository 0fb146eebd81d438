/*
 * Sends chat messages and the finish-translation action to the RTC server's voice message API over
 * HTTP instead of the websocket, and reports the outcome to an optional callback. Both send
 * methods build a form POST with the translation id, a device marker and the caller's identity
 * token, and accept only a JSON reply whose status is "ok". Each call replaces the request that
 * getRequestObject returns.
 */
package ru.selvinor.eve.specialview.app.libRTC.websocket;

import java.util.Locale;

import okhttp3.FormBody;

import org.json.JSONObject;

import su.eldelio.eve.Config;
import su.eldelio.eve.Utils;
import su.eldelio.eve.configKeys;
import su.eldelio.eve.network.GetJSONNetworkRequest;
import su.eldelio.eve.network.NetworkRequest;

public class WSMessageSender {
    private final String mUrl;
    private NetworkRequest mMessageRequest;

    public NetworkRequest getRequestObject(){
        return mMessageRequest;
    }

    public interface WSMessageSenderCallback {
        void WSMessageSenderDone(Throwable error);
    }

    public WSMessageSender(){
        // The host comes from config key CFKEY_RTC_SERVER with a default and is read once here, so
        // a later config change needs a new sender.
        mUrl = String.format(Locale.US, "https://%s/voice/Message/API?evefw-force-ajax=1&evefw-force-http-statuses=1", Config.F().getString("CFKEY_RTC_SERVER", configKeys.DEFAULT_CFKEY_RTC_SERVER));
    }

    public void sendClose(
            final long translationId, String token, final WSMessageSenderCallback CB
    ){
        mMessageRequest = new GetJSONNetworkRequest(mUrl, new NetworkRequest.INetworkCallback() {
            @Override
            public void INetworkCallbackDone(NetworkRequest request) throws Exception {

                // Success needs a JSON object reply with status "ok" in any case; a non-JSON
                // result or any other status throws instead of reporting success.
                if(request.getResult() instanceof JSONObject){
                    String status = Utils.NEString(((JSONObject) request.getResult()).optString("status", ""), null);
                    if(!"ok".equalsIgnoreCase(status)){
                        throw new Exception("T:socket-send-error");
                    }
                }
                else
                    throw new Exception("T:socket-send-error");

                // CB may be null; success is reported as a null error.
                if(CB != null) CB.WSMessageSenderDone(null);
            }

            @Override
            public void INetworkCallbackFail(NetworkRequest request) {
                if(CB != null) {
                    // An exception stored as the request's result is passed on as is; otherwise a
                    // generic send error is built.
                    if (request.getResult() instanceof Exception)
                        CB.WSMessageSenderDone( (Exception) request.getResult() );
                    else
                        CB.WSMessageSenderDone(new Exception("T:Socket-Send-Error"));
                }
            }
        }, true, NetworkRequest.RequestMethod.POST)
                .setBody(new FormBody.Builder()
                        .add("action", "finishTranslation")
                        .add("translationId", Long.toString(translationId))
                        .add("device", "android")
                        .build()
                )
                .addHeader("x-device-type", Config.F().getUUID())
                .addHeader("x-identity", token)
                .run();
    }

    public void sendMessage(
            final long translationId, String message, String token, final WSMessageSenderCallback CB
    ){
        mMessageRequest = new GetJSONNetworkRequest(mUrl, new NetworkRequest.INetworkCallback() {
                    @Override
                    public void INetworkCallbackDone(NetworkRequest request) throws Exception {

                        // Same reply check as sendClose.
                        if(request.getResult() instanceof JSONObject){
                            String status = Utils.NEString(((JSONObject) request.getResult()).optString("status", ""), null);
                            if(!"ok".equalsIgnoreCase(status)){
                                throw new Exception("T:socket-send-error");
                            }
                        }
                        else
                            throw new Exception("T:socket-send-error");

                        if(CB != null) CB.WSMessageSenderDone(null);
                    }

                    @Override
                    public void INetworkCallbackFail(NetworkRequest request) {
                        if(CB != null) {
                            if (request.getResult() instanceof Exception)
                                CB.WSMessageSenderDone( (Exception) request.getResult() );
                            else
                                CB.WSMessageSenderDone(new Exception("T:Socket-Send-Error"));
                        }
                    }
                }, true, NetworkRequest.RequestMethod.POST)
                .setBody(new FormBody.Builder()
                    .add("message", message)
                    .add("action", "sendMessage")
                    .add("translationId", Long.toString(translationId))
                    .add("device", "android")
                    .build()
                )
                .addHeader("x-device-type", Config.F().getUUID())
                .addHeader("x-identity", token)
                .run();
    }
}
