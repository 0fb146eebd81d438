/*
 * Holds the access data for a translation (id, name, server name, signature) and converts it
 * between JSON, strings and Android parcels. An instance is valid only when it has a positive id
 * and all three strings are present. The nested Loader fetches this data over the network by id.
 * run picks a video or voice request, and on a reply INetworkCallbackDone builds an instance from
 * the clientConnectionData object and reports it through the Callback, while failures go to
 * INetworkCallbackFail. Start fires before each request, and Finished fires after a delivered
 * success or after any failure.
 */
package ru.selvinor.eve.specialview.app.libRTC.data;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import ru.selvinor.eve.specialview.app.R;
import ru.selvinor.eve.specialview.app.libRTC.voice.authorization.Auth;

import su.eldelio.eve.Config;
import su.eldelio.eve.Utils;
import su.eldelio.eve.configKeys;
import su.eldelio.eve.langDriver;
import su.eldelio.eve.network.GetJSONNetworkRequest;
import su.eldelio.eve.network.NetworkRequest;

public class TranslationAccess implements Parcelable {
    /**
     * JSON keys shared by the JSON constructor and toJSON, so reading and writing use the same
     * names.
     */
    public static final String
            KEY_ID            = "id",
            KEY_NAME          = "name",
            KEY_SERVER_NAME   = "serverName",
            KEY_SIGNATURE = "signature";

    public final long id;
    public final String name, serverName, signature;
    /**
     * Computed in each constructor: true only when id is positive and name, serverName and
     * signature are all non-null. F leaves the check to callers, while FStrict and the Loader
     * reject instances where it is false.
     */
    public final boolean valid;

    public TranslationAccess(JSONObject data){
        this.id = data.optLong(KEY_ID, 0);
        this.name = Utils.readJSONString(data, KEY_NAME, null);
        this.serverName = Utils.readJSONString(data, KEY_SERVER_NAME, null);
        this.signature = Utils.readJSONString(data, KEY_SIGNATURE, null);
        valid = this.id > 0 && this.name != null && this.serverName != null && this.signature != null;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them (long id, then name, serverName,
     * signature); changing one side without the other shifts every later field.
     */
    protected TranslationAccess(Parcel in){
        this.id = in.readLong();
        this.name = in.readString();
        this.serverName = in.readString();
        this.signature = in.readString();
        valid = this.id > 0 && this.name != null && this.serverName != null && this.signature != null;
    }

    /**
     * Writes the four fields under the same keys the JSON constructor reads, so the output can be
     * parsed back by F or FStrict.
     */
    public JSONObject toJSON() throws JSONException {
        JSONObject out = new JSONObject();
        out.put(KEY_ID, this.id);
        out.put(KEY_NAME, this.name);
        out.put(KEY_SERVER_NAME, this.serverName);
        out.put(KEY_SIGNATURE, this.signature);
        return out;
    }

    /**
     * Returns null instead of throwing when toJSON fails, so callers must handle a null string.
     */
    public String toJSONString(){
        try {
            return toJSON().toString();
        } catch (JSONException ignore) {
        }
        return null;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(this.id);
        parcel.writeString(this.name);
        parcel.writeString(this.serverName);
        parcel.writeString(this.signature);
    }

    /**
     * Parcel creator required by Parcelable; it delegates to the Parcel constructor.
     */
    public static final Parcelable.Creator<TranslationAccess> CREATOR = new Parcelable.Creator<TranslationAccess>() {
        public TranslationAccess createFromParcel(Parcel in) {
            return new TranslationAccess(in);
        }

        public TranslationAccess[] newArray(int size) {
            return new TranslationAccess[size];
        }
    };

   /**
    * Parses a JSON string without checking valid. Null input or malformed JSON gives null, but a
    * well-formed object with missing fields still yields an instance whose valid is false.
    */
   public static TranslationAccess F(String data){
        if(data != null) {
            try {
                JSONObject json = new JSONObject(data);
                return new TranslationAccess(json);
            } catch (JSONException ignore) {
            }
        }
        return null;
    }

    /**
     * Same as F, but it also returns null when the parsed instance is not valid, so a non-null
     * result has a positive id and all three strings.
     */
    public static TranslationAccess FStrict(String data){
        if(data != null) {
            try {
                JSONObject json = new JSONObject(data);
                TranslationAccess out = new TranslationAccess(json);
                if(out.valid)
                    return out;
            } catch (JSONException ignore) {
            }
        }
        return null;
    }

    /*
    Загружает данные доступа к трансляции с сервера по её id.
    Ответ содержит объект clientConnectionData, из которого и создаётся этот класс.
     */
    public static class Loader implements NetworkRequest.INetworkCallback {

        // TODO: Удалить AlertDialog. обрабатывать. Const в файлы контфигурации. Или Constants

        public interface Callback{
            /**
             * All four methods default to no-ops, so a listener overrides only what it needs.
             * Start receives the loader before the request runs, Success the parsed access, Fail
             * the error, and Finished the loader after success or failure.
             */
            default void translationAccessLoaderCallbackStart(Loader loader) {
            }

            default void translationAccessLoaderCallbackSuccess(TranslationAccess loaded) {
            }

            default void translationAccessLoaderCallbackFail(Exception e) {
            }

            default void translationAccessLoaderCallbackFinished(Loader loader) {
            }
        }
        private final long mId;
        private final String mPin;
        private Callback mCallback;
        /**
         * Replaced on every run call; it holds the request started last.
         */
        private NetworkRequest mRequest = null;
        /**
         * Set only after a reply passes the valid check; it stays null before that and after
         * failures.
         */
        private TranslationAccess mLoaded = null;
        /**
         * Makes run choose runVoice instead of runCommon; it is fixed at construction.
         */
        private boolean mVoice = false;

        /*
         * Конструктор для Вдео
         */
        public Loader(long ragId, String pin, Callback callback){
            this(ragId, pin, callback,false);
        }

        /*
        * Единый конструктор для видео и для голоса.
        * */
        public Loader(long ragId, String pin, Callback callback, boolean voice){
            mId = ragId;
            mPin = pin;
            mCallback = callback;
            mVoice = voice;
        }

        /**
         * Returns null until a reply has been handled successfully.
         */
        public TranslationAccess getLoaded(){
            return mLoaded;
        }

        /**
         * Запускаем получение данных для видео трансляции
         *
         * @return self
         */
        private Loader runCommon(){

            // The device UUID and server host come from Config, with
            // configKeys.DEFAULT_CFKEY_RTC_SERVER passed as the default host.
            String uuid = Config.F().getUUID();
            String url  = Config.F().getString("CFKEY_RTC_SERVER", configKeys.DEFAULT_CFKEY_RTC_SERVER);

            // Example: with mId 42 the path is
            // /Helpers/Information/API?action=getClientAccessData&id=42 on the configured host;
            // Locale.US keeps the id in plain ASCII digits.
            String u = String.format(Locale.US, "https://%s/Helpers/Information/API?action=%s&id=%d",  url, "getClientAccessData", mId);    /*/'action': 'getClientAccessData'  метод.*/
            Logger.getGlobal().log(Level.SEVERE, u);
            mRequest = new GetJSONNetworkRequest(u, this);
            mRequest.addHeader("x-device-uuid", uuid);
            // The pin header is sent only when a pin was given; a null pin means no x-pin header.
            if(mPin != null)
                mRequest.addHeader("x-pin", mPin);
            // Start is called before the request runs, so the listener sees the loader before any
            // result callback.
            mCallback.translationAccessLoaderCallbackStart(this);
            mRequest.run();
            return this;
        }

        /**
         * Запускаем получение данных для голосовой трансляции.
         *
         * @return self
         */
        private Loader runVoice()
        {
            String uuid = Config.F().getUUID();
            String url  = Config.F().getString("CFKEY_RTC_SERVER", configKeys.DEFAULT_CFKEY_RTC_SERVER);

            // Same host as runCommon, but a voice endpoint with action requestPermission; example
            // with mId 42: /voice/Content/API?action=requestPermission&id=42.
            String u = String.format(Locale.US, "https://%s/voice/Content/API?action=%s&id=%d", url, "requestPermission", mId);

            //TODO: Отключить отладочный лог.
            Logger.getGlobal().log(Level.SEVERE, u);

            mRequest = new GetJSONNetworkRequest(u, this);
            mRequest.addHeader("x-device-type", uuid);                              // Передаём в заголовке данные идентификации клиента
            mRequest.addHeader("x-identity",Auth.F().getToken());         // Передаём в заголовке данные авторизации клиента
            mCallback.translationAccessLoaderCallbackStart(this);
            mRequest.run();
            return this;
        }

        /**
         * Dispatches on the voice flag chosen at construction and returns this for chaining; each
         * call starts a new request.
         */
        public Loader run(){
            if(mVoice)
                runVoice();
            else
                runCommon();
            return this;
        }

        private AlertDialog mDialog;

        /*
        * Простой спиннер ожидания. Потом убрать. обработка ошибочных ситуаций возлагается на весм приложение.
        *
        * */
        public void showAlertDialog(Context context) {
            LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = li.inflate(R.layout.access_loader_view, null, false);
            ((TextView)view.findViewById(R.id.textView)).setText(langDriver.F().T("lib-rtc-access-data-dialog-text"));

            // The dialog cannot be cancelled by the user, so it stays until hideAlertDialog is
            // called; a second show call replaces the stored reference to the first dialog.
            mDialog = new AlertDialog.Builder(context)
                    .setTitle(langDriver.F().T("lib-rtc-access-data-dialog-title"))
                    .setView(view)
                    .setCancelable(false)
                    .create();
            mDialog.show();
        }

        /**
         * Can be called when no dialog is shown, and clearing the field makes later calls do
         * nothing.
         */
        public void hideAlertDialog(){
            if(mDialog != null)
                mDialog.dismiss();
            mDialog = null;
        }

        public void INetworkCallbackDone(NetworkRequest request) throws Exception {
            // The result is cast to JSONObject; the access fields sit under clientConnectionData,
            // not at the top level.
            JSONObject answer = (JSONObject)request.getResult();
            JSONObject tacJSON = answer.optJSONObject("clientConnectionData");
                // A missing or invalid object throws before mLoaded is set, so neither Success nor
                // Finished is called from this method; the exception message carries the T: key.
                if (tacJSON == null)
                    throw new RuntimeException("T:rtc-link-is-bad");

                TranslationAccess a = new TranslationAccess(tacJSON);
                if (!a.valid)
                    throw new RuntimeException("T:rtc-link-is-bad");
                mLoaded = a;
                mCallback.translationAccessLoaderCallbackSuccess(a);
            mCallback.translationAccessLoaderCallbackFinished(this);
        }

        public void INetworkCallbackFail(NetworkRequest request) {
            // Forwards the request's result when it is an Exception and otherwise creates a
            // generic one, so Fail always receives a non-null exception; Finished follows in both
            // cases.
            if(request.getResult() instanceof Exception)
                mCallback.translationAccessLoaderCallbackFail((Exception) request.getResult());
            else
                mCallback.translationAccessLoaderCallbackFail(new Exception("unknown error"));
            mCallback.translationAccessLoaderCallbackFinished(this);
        }
    }
}
