/*
 * Keeps one Centrifuge websocket client on a translation's "rtc:t<id>" channel and feeds its valid
 * publications into that translation's MessageBroker. The constructor starts a WSOptions load, and
 * its first result creates and connects the client with the delivered base URL and token. When the
 * client later asks for a connection token, the same loader is reused and wsOptionsCallbackDone
 * hands the new token to the waiting callback instead of building another client. stop may come at
 * any time and is checked again right after the client is created.
 */
package ru.selvinor.eve.specialview.app.libRTC.websocket;

import io.github.centrifugal.centrifuge.Client;
import io.github.centrifugal.centrifuge.ConnectedEvent;
import io.github.centrifugal.centrifuge.ConnectingEvent;
import io.github.centrifugal.centrifuge.ConnectionTokenEvent;
import io.github.centrifugal.centrifuge.ConnectionTokenGetter;
import io.github.centrifugal.centrifuge.DisconnectedEvent;
import io.github.centrifugal.centrifuge.ErrorEvent;
import io.github.centrifugal.centrifuge.EventListener;
import io.github.centrifugal.centrifuge.HistoryOptions;
import io.github.centrifugal.centrifuge.HistoryResult;
import io.github.centrifugal.centrifuge.MessageEvent;
import io.github.centrifugal.centrifuge.Options;
import io.github.centrifugal.centrifuge.Publication;
import io.github.centrifugal.centrifuge.ResultCallback;
import io.github.centrifugal.centrifuge.ServerJoinEvent;
import io.github.centrifugal.centrifuge.ServerLeaveEvent;
import io.github.centrifugal.centrifuge.ServerPublicationEvent;
import io.github.centrifugal.centrifuge.ServerSubscribedEvent;
import io.github.centrifugal.centrifuge.TokenCallback;

import java.util.List;
import java.util.Locale;

import su.eldelio.eve.Config;

public class Connection implements WSOptions.WSOptionsCallback {
    private final int mTranslationId;
    private final String mChannelName;
    private final WSOptions.loader mOptionsLoader;
    private TokenCallback mTokenCallback;
    private Client mClient;
    private EventListener mListener;
    private WSOptions mOptions;
    private MessageBroker mMessageBroker;
    /**
     * Set only by stop and never cleared, so a stopped connection never builds a client again.
     */
    private volatile boolean mStopped;

    /**
     * Brokers are shared per translation id, so listeners registered elsewhere receive this
     * connection's commands.
     */
    protected MessageBroker getMessageBroker(){
        if(mMessageBroker == null)
            mMessageBroker = MessageBroker.F(mTranslationId);

        return mMessageBroker;
    }

    public int getTranslationId() {
        return mTranslationId;
    }

    public void stop(){
        mStopped = true;
        if(mClient != null){
            mClient.disconnect();
            mClient = null;
        }
    }

    public String getChannelName() {
        return mChannelName;
    }

    private void initEventListener(){
        mListener = new EventListener() {
            @Override
            public void onConnected(Client client, ConnectedEvent event) {
                super.onConnected(client, event);

                getMessageBroker();

                /****  Get history after every connect/reconnect ****/
                HistoryOptions options = (new HistoryOptions.Builder())
                        .withLimit(10)
                        .withReverse(true)
                        .build();

                client.history(mChannelName, options, new ResultCallback<HistoryResult>() {
                    @Override
                    public void onDone(Throwable error, HistoryResult response) {
                        // A failed history request arrives with a null response and is ignored.
                        if (response == null) return;
                        List<Publication> publications = response.getPublications();
                        if (!publications.isEmpty()) {
                            WSCommand ws1 = new WSCommand(publications.get(0));
                            if(ws1.valid) getMessageBroker().trigger(ws1);
                        }
                    }
                });
            }

            @Override
            public void onDisconnected(Client client, DisconnectedEvent event) {
                super.onDisconnected(client, event);
            }

            @Override
            public void onConnecting(Client client, ConnectingEvent event) {
                super.onConnecting(client, event);
            }

            @Override
            public void onError(Client client, ErrorEvent event) {
                super.onError(client, event);
                Config.F();
            }

            @Override
            public void onMessage(Client client, MessageEvent event) {
                super.onMessage(client, event);
            }

            @Override
            public void onSubscribed(Client client, ServerSubscribedEvent event) {
                super.onSubscribed(client, event);
            }

            @Override
            public void onPublication(Client client, ServerPublicationEvent event) {
                super.onPublication(client, event);

                WSCommand ws = new WSCommand(event);

                if(ws.valid)
                    getMessageBroker().trigger(ws);
            }

            @Override
            public void onJoin(Client client, ServerJoinEvent event) {
                super.onJoin(client, event);
            }

            @Override
            public void onLeave(Client client, ServerLeaveEvent event) {
                super.onLeave(client, event);
            }
        };
    }

    public Connection(int translationId){
        mTranslationId = translationId;
        // Translation 42 gives channel "rtc:t42"; Locale.US keeps the digits ASCII.
        mChannelName = String.format(Locale.US, "rtc:t%d", translationId);

        mOptionsLoader = new WSOptions.loader(mTranslationId, this);
        mOptionsLoader.load();
    }

    private void initSocket() {
        initEventListener();

        // Instantiate Options object.
        Options centrifugeOptions = new Options();
        centrifugeOptions.setMaxReconnectDelay(10000); // Maximum reconnect delay in milliseconds.
        centrifugeOptions.setMinReconnectDelay(500); // Minimum reconnect delay in milliseconds.

        // When the client asks for a connection token its callback is kept and a new options load
        // starts; if a load is already running, load returns at once and that running load answers
        // the stored callback.
        centrifugeOptions.setTokenGetter(new ConnectionTokenGetter() {
            @Override
            public void getConnectionToken(ConnectionTokenEvent event, TokenCallback cb) {
                mTokenCallback = cb;
                mOptionsLoader.load();
            }
        });

        // The first loaded token is set directly, so the first connect does not go through the
        // token getter.
        mClient = new Client(mOptions.baseURL, centrifugeOptions, mListener);
        mClient.setToken(mOptions.token);
        mClient.connect();
    }

    /**
     * mTokenCallback stays null until the client first asks for a token, so the first branch is
     * the initial setup and the second serves token refreshes.
     */
    public void wsOptionsCallbackDone(Exception error, WSOptions options) {
        if (mTokenCallback == null) {
            if(options != null && !mStopped) {
                mOptions = options;
                initSocket();
                // stop may have run while initSocket was connecting; calling it again disconnects
                // the client just created.
                if (mStopped) stop();
            }
        }

        else {
            // A failed reload clears the options and passes the error to the client; a success
            // passes only the new token.
            if (error != null) {
                mOptions = null;
                mTokenCallback.Done(error, null);
            } else if(options != null){
                mOptions = options;
                mTokenCallback.Done(null, mOptions.token);
            }
        }
    }
}
