/*
 * Base for HTTP requests made with OkHttp: subclasses supply the body, headers and response
 * parsing, and this class keeps the result and a list of listeners. createRequest builds a GET or
 * POST. execute sends it on the calling thread and run sends it on a new thread, and both pass the
 * reply to onResponse. The parsed value or an Exception ends up in result. notifySuccess or
 * notifyFail then calls the listeners and empties the list. A listener added after the result is
 * set is called at once instead of being stored.
 */
package su.eldelio.eve.network;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Основной класс для запросов
 */

public abstract class NetworkRequest {
  /**
   * Format string that takes the HTTP status code, so 500 becomes BAD_HTTP_RESPONSE_STATUS_500.
   */
  public static final String BAD_HTTP_RESPONSE_STATUS = "BAD_HTTP_RESPONSE_STATUS_%d";
  public static final String MALFORMED_SERVER_RESPONSE = "malformed server response";

  public enum RequestMethod {
    GET("GET"),
    POST("POST");

    private final String method;
    RequestMethod(String method) {
      this.method = method;
    }

    public String getMethod() {
      return method;
    }
  };

  public final String url;
  public final RequestMethod method;
  /**
   * Null while the request is pending; afterwards it holds either the subclass's parsed value or
   * the Exception from onRequestError, which addCallback tells apart with instanceof.
   */
  protected Object result;
  private Response mResponseObject;

  private HashMap<String, String> extraHeaders = null;

  /**
   * Mixes strong INetworkCallback entries (hold true) with WeakReferences to them (hold false), so
   * a listener with no other references can be collected and is then skipped.
   */
  private List<Object> callbacks;

  private String mTag = null;

  protected NetworkRequest(String url, RequestMethod method, INetworkCallback callback, boolean hold) {
    this.url = url;
    this.method = method;
    callbacks = new ArrayList<>();
    if(callback != null)
      if(hold)
        callbacks.add(callback);
      else
        callbacks.add(new WeakReference<>(callback));
  }

  public Response getResponseObject() {
    return mResponseObject;
  }

  public NetworkRequest setTag(String tag) {
    mTag = tag;
    return this;
  }

  public String getTag() {
    return mTag;
  }

  /**
   * Returns 0 before a response arrives or when the call failed without one.
   */
  public int getResponseCode() {
    if(mResponseObject != null)
      return mResponseObject.code();

    return 0;
  }

  protected NetworkRequest(String url, RequestMethod method, INetworkCallback callback) {
    this(url, method, callback, false);
  }

  protected NetworkRequest(String url, RequestMethod method) {
    this(url, method, null, false);
  }

  protected NetworkRequest(String url) {
    this(url, RequestMethod.GET);
  }

  protected NetworkRequest(String url, INetworkCallback callback) {
    this(url, RequestMethod.GET, callback, false);
  }

  protected NetworkRequest(String url, INetworkCallback callback, boolean hold) {
    this(url, RequestMethod.GET, callback, hold);
  }

  public Object getResult() {
    return result;
  }

  public synchronized NetworkRequest addCallback(INetworkCallback callback) {
    return addCallback(callback, false);
  }

  public synchronized NetworkRequest addCallback(INetworkCallback callback, boolean hold) {
    // After completion the new callback is invoked immediately rather than stored; an exception
    // from its Done goes to onRequestError, which replaces the result with that exception and
    // notifies the remaining list.
    if (result != null) {
      if (result instanceof Exception) {
        callback.INetworkCallbackFail(this);
      } else {
        try {
          callback.INetworkCallbackDone(this);
        } catch (Exception e) {
          onRequestError(e);
        }
      }
    } else
      if(callback != null) {
        // Removing first prevents double registration: adding the same listener with hold true and
        // then false leaves a single weak entry.
        removeCallback(callback);
        if (hold)
          callbacks.add(callback);
        else
          callbacks.add(new WeakReference<>(callback));
      }
    return this;
  }

  public synchronized NetworkRequest removeCallback(INetworkCallback callback) {
    if(callback != null) {
      // Rebuilds the list with every entry except the given callback; weak entries whose target
      // was already collected are dropped along the way.
      ArrayList<Object> r = new ArrayList<>();
      for(Object cb: this.callbacks) {
        if(cb instanceof WeakReference) {
          if(((WeakReference) cb).get() instanceof INetworkCallback) {
            INetworkCallback current = (INetworkCallback) ((WeakReference)cb).get();
            if (current != null)
              if (current != callback)
                r.add(cb);
          }
        } else {
          if(cb instanceof INetworkCallback) {
            if (cb != callback) {
              r.add(cb);
            }
          }
        }
      }
      callbacks = r;
    }
    return this;
  }

  protected void onRequestHeaders(Request.Builder builder) {
    if(extraHeaders != null) {
      for(String key: extraHeaders.keySet()) {
        // Remove then add makes each extra header replace, rather than add to, a header of the
        // same name already on the builder.
        builder.removeHeader(key);
        builder.addHeader(key, extraHeaders.get(key));
      }
    }
  }

  public NetworkRequest addHeader(String key, String value) {
    if(extraHeaders == null)
      extraHeaders = new HashMap<>();
    extraHeaders.put(key, value);
    return this;
  }

  protected Request createRequest() {
    Request.Builder builder;
    if(RequestMethod.GET == method) {
      builder = new Request.Builder()
              .url(url)
              .get();
      onRequestHeaders(builder);
      return builder.build();
    }
    // POST takes its body from getRequestBody, which is null here, so POST subclasses override it.
    if(RequestMethod.POST == method) {
      builder = new Request.Builder()
              .url(url)
              .post(getRequestBody());
      onRequestHeaders(builder);
      return builder.build();
    }
    return null;
  }

  protected RequestBody getRequestBody() {
    return null;
  }

  protected void onRequestError(Exception e) {
    // Overwrites any result stored earlier, so getResult returns this exception after a failure.
    result = e;
    notifyFail();
  }

  protected void onResponse(Response response) {

  }

  protected synchronized void notifySuccess() throws Exception {
    // Works on the head of the list rather than a for-each, removing each entry as soon as it has
    // been served.
    while(!callbacks.isEmpty()) {
      Object cb = callbacks.get(0);
      if(cb instanceof WeakReference) {
        if(((WeakReference) cb).get() instanceof INetworkCallback) {
          INetworkCallback current = (INetworkCallback)((WeakReference) cb).get();
          if(current != null)
            current.INetworkCallbackDone(this);
        }
      } else {
        if(cb instanceof INetworkCallback) {
          ((INetworkCallback) cb).INetworkCallbackDone(this);
        }
      }
      // Removed once its Done has returned: one that throws stays listed and gets the failure.
      callbacks.remove(cb);
    }
    callbacks.clear();
  }

  protected synchronized void notifyFail() {
    // Every remaining listener, strong or weak with a live target, gets Fail once, and the list is
    // then cleared.
    for(Object cb: callbacks) {
      if(cb instanceof WeakReference) {
        if(((WeakReference) cb).get() instanceof INetworkCallback)
          ((INetworkCallback)((WeakReference) cb).get()).INetworkCallbackFail(this);
      } else {
        if(cb instanceof INetworkCallback)
          ((INetworkCallback) cb).INetworkCallbackFail(this);
      }
    }
    callbacks.clear();
  }

  public void execute() {
    // Blocks the calling thread; try-with-resources closes the Response after onResponse returns,
    // so subclasses must read the body inside onResponse.
    try (Response response = new OkHttpClient().newCall(createRequest()).execute()) {
      mResponseObject = response;
      onResponse(response);
    } catch (Exception e) {
      onRequestError(e);
    }
  }

  public NetworkRequest run() {
    // Same steps as execute on a fresh thread; the method returns at once, so outcomes arrive only
    // through callbacks or a later getResult.
    new Thread(() -> {
      try(Response response = new OkHttpClient().newCall(createRequest()).execute()) {
        mResponseObject = response;
        onResponse(response);
      } catch (Exception e) {
        onRequestError(e);
      }
    }).start();
    return this;
  }

  /**
   * Done may throw; in notifySuccess the exception propagates to the caller of onResponse, which
   * in the JSON subclass turns it into a failure.
   */
  public interface INetworkCallback {
    void INetworkCallbackDone(NetworkRequest mNetworkRequest) throws Exception;
    void INetworkCallbackFail(NetworkRequest mNetworkRequest);
  }
}
