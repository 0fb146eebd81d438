/*
 * Keeps one process-wide voice login token, read from Config when first created and written back
 * on every save, and derives a numeric user id from the token's middle dot-separated part. F
 * creates the single instance and needs a Context only the first time. saveToken updates the token
 * and the id together and sends a login or logout telemetry event when the id changes.
 */
package ru.selvinor.eve.specialview.app.libRTC.voice.authorization;

import android.content.Context;
import android.util.Base64;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import ru.selvinor.eve.specialview.app.telemetry.Telemetry;

import su.eldelio.eve.Config;

@SuppressWarnings("WeakerAccess")
public class Auth {
    private static final String KEY = "VOICE_AUTH_KEY192FE709EC484B569B780F3816DABD57";
    private int userId = 0;
    private String mToken;
    private static Auth instance;
    private Auth(Context c)
    {
        instance = this;
        mToken = Config.F(c).getString(KEY,null);
        onTokenChanged();
    }

    public int getUserId() {
        return userId;
    }

    public String getToken() {
        if (mToken == null)
            return "--nope--";
        return mToken;
    }

    public void saveToken(Context c, String token)
    {
        int oldUserId = userId;

        mToken = token;
        Config.F(c).setString(KEY, getToken());
        onTokenChanged();

        // Only a change of user id sends an event: a move to 0 is a logout carrying the old id,
        // and any other change is a login, e.g. 0 to 17 sends "login" with 17.
        if(oldUserId!=userId)
        {
            if(userId==0)
                Telemetry.F(c).sendEvent("voice", "logout", (long)oldUserId);
            else
                Telemetry.F(c).sendEvent("voice", "login", (long)userId);
        }
    }

    public static Auth F()
    {
        return F(null);
    }

    /**
     * The constructor stores itself in instance, so a context is required only before the first
     * instance exists.
     */
    public static Auth F(Context c)
    {
        if (instance!=null)
            return instance;
        if (c==null)
            throw new RuntimeException(String.format("%s: context required",Auth.class.getName()));

        return new Auth(c);
    }

    private void onTokenChanged()
    {

        try {

            //JWT Parsing if present
            if (mToken != null) {
                // A token with exactly three dot-separated parts has its second part URL-safe
                // Base64-decoded and read as UTF-8 JSON, and its "id" becomes the user id; any
                // other shape, bad Base64 or bad JSON falls through to user id 0.
                String[] parts = mToken.split("\\.");
                if (parts.length == 3) {
                    byte[] data = Base64.decode(parts[1], Base64.URL_SAFE);
                    JSONObject bodyObject = new JSONObject(new String(data, "UTF-8"));
                    userId = bodyObject.optInt("id", 0);
                    return;
                }
            }

        }

        catch (UnsupportedEncodingException | JSONException | IllegalArgumentException e) {
            //Do nothing
        }

        //Else nope
        userId=0;
    }
}
