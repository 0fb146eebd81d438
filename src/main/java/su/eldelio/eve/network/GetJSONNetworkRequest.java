/*
 * Sends a request that expects JSON and parses a 200 reply into a JSONObject. The object becomes
 * the result and reaches the callbacks only when its "status" field equals "ok", ignoring case.
 * Any other outcome is turned into an Exception and passed to onRequestError, so listeners get
 * either the parsed object or the exception.
 */
package su.eldelio.eve.network;

import java.util.Locale;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

import su.eldelio.eve.Utils;

/**
 * Получает JSON с url и возвращает объект JSON
 */

public class GetJSONNetworkRequest extends NetworkRequest {
  /**
   * Read by the base class through getRequestBody when the method is POST; it stays null unless
   * setBody is called.
   */
  private RequestBody mBody;

  public GetJSONNetworkRequest(String url) {
    super(url, RequestMethod.GET);
  }

  public GetJSONNetworkRequest(String url, INetworkCallback callback) {
    this(url, callback, false);
  }

  public GetJSONNetworkRequest(String url, INetworkCallback callback, boolean hold) {
    super(url, RequestMethod.GET, callback, hold);
  }

  public GetJSONNetworkRequest(String url, INetworkCallback callback, boolean hold, RequestMethod method) {
    super(url, method, callback, hold);
  }

  public NetworkRequest setBody(RequestBody body) {
    mBody = body;
    return this;
  }

  @Override
  protected RequestBody getRequestBody() {
    return mBody;
  }

  /**
   * The result is stored before notifying, so callbacks that call getResult see the JSONObject; an
   * exception thrown by a callback escapes to the catch in onResponse and is reported as a
   * failure.
   */
  protected void onSuccess(JSONObject result) throws Exception {
    this.result = result;
    notifySuccess();
  }

  @Override
  protected void onRequestHeaders(Request.Builder builder) {
    super.onRequestHeaders(builder);
    // Removing first makes this the only Accept header, replacing any Accept value that an extra
    // header set in the base class.
    builder.removeHeader("Accept");
    builder.addHeader("Accept", "application/json");
  }

  @Override
  protected void onResponse(Response response) {
    super.onResponse(response);

    if(200 == response.code()) {
      try {
        if(response.body() != null) {
          final String body = response.body().string();
          final JSONObject retval = new JSONObject(body);
          if ("ok".equalsIgnoreCase(retval.optString("status", ""))) {
            onSuccess(retval);
            return;
          } else {
            if (retval.has("error_info")) {
              final JSONObject error = retval.optJSONObject("error_info");
              if ((error != null) && (error.has("message"))) {
                // When this yields null, nothing is thrown here and control falls through to the
                // generic malformed-response exception below.
                final String message = Utils.NEString(error.optString("message", ""), null);
                if (message != null) {
                  throw new Exception(message);
                }
              }
            }
          }
        }
        throw new Exception(MALFORMED_SERVER_RESPONSE);
      } catch (Exception e) {
        onRequestError(e);
      }
    } else {
      // A 404, for example, becomes the message BAD_HTTP_RESPONSE_STATUS_404.
      onRequestError(new Exception(String.format(Locale.US, BAD_HTTP_RESPONSE_STATUS, response.code())));
    }
  }
}
