/*
 * Shows one voice translation chosen by the integer "id" intent extra, lets the user join or stop
 * it, shows its live connection state and exchanges text messages over a web socket. onCreate
 * binds the views, registers with ServiceLink and calls reload, which fetches the item JSON.
 * INetworkCallbackDone builds mItem, subscribes to the MessageBroker for that item id and hands
 * view setup to the UI thread. updateUIState is where the screen switches between the item details
 * with their join button and the playing panel; it runs after setup, in onResume and on every
 * ServiceLink state change. Joining loads a TranslationAccess first when none is held, then starts
 * RTCService with a header built from it.
 */
package ru.selvinor.eve.specialview.app.libRTC.voice;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.shimmer.ShimmerFrameLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;
import org.webrtc.PeerConnection;

import ru.selvinor.eve.specialview.app.BasicActivity;
import ru.selvinor.eve.specialview.app.R;
import ru.selvinor.eve.specialview.app.libRTC.data.RTCItem;
import ru.selvinor.eve.specialview.app.libRTC.data.TranslationAccess;
import ru.selvinor.eve.specialview.app.libRTC.data.TranslationTimeState;
import ru.selvinor.eve.specialview.app.libRTC.service.HLSService;
import ru.selvinor.eve.specialview.app.libRTC.service.RTCBroadcast.RTCService;
import ru.selvinor.eve.specialview.app.libRTC.service.RTCBroadcast.ServiceLink;
import ru.selvinor.eve.specialview.app.libRTC.voice.authorization.Auth;
import ru.selvinor.eve.specialview.app.libRTC.websocket.MessageBroker;
import ru.selvinor.eve.specialview.app.libRTC.websocket.WSCommand;
import ru.selvinor.eve.specialview.app.libRTC.websocket.WSMessageSender;

import su.eldelio.eve.Config;
import su.eldelio.eve.Utils;
import su.eldelio.eve.langDriver;
import su.eldelio.eve.network.GetJSONNetworkRequest;
import su.eldelio.eve.network.NetworkRequest;
import su.eldelio.eve.network.image.loaderService;
import su.eldelio.eve.storageDriver;
import su.eldelio.eve.tifManager.listener.PlayerService;

/**
 * Listens for the item download, the poster image loader, the playback service bridge and the
 * per-item socket broker. Each of these callbacks that touches views posts that work through
 * runOnUiThread instead of changing the views directly.
 */
public class voiceTranslationActivity extends BasicActivity implements
        NetworkRequest.INetworkCallback,
        loaderService.ILoaderServiceCallback,
        ServiceLink.Callback,
        MessageBroker.listener
{
    /**
     * Set from the intent in onCreate. A missing extra reads as 0, and 0 makes onCreate call
     * finish.
     */
    private int translationId = 0 ;
    private ShimmerFrameLayout mLoader = null ;
    private ViewGroup mContent = null ;
    private ViewGroup mInfoBlock = null ;
    private TextView mDateLabel = null ;
    private TextView mTitleLabel = null ;
    private TextView mProviderLabel = null ;
    private TextView mLocationAddressLabel = null ;
    private TextView mInfoLabel = null ;
    private TextView mInfoText = null ;
    /**
     * Stays null until INetworkCallbackDone parses a valid response. This is why onResume,
     * onPause, onRestart and finish check it before they use MessageBroker.
     */
    private RTCItem mItem = null ;
    private NetworkRequest mRequest = null ;
    private Drawable mPosterImage = null ;
    /**
     * The URL of the latest poster request. loaderServiceSuccess compares incoming results against
     * it, so a result for an older URL is dropped.
     */
    private String mImageUrl = null ;
    private ViewGroup mTagsBlock = null ;
    private Button mCommandButton = null ;
    private View mImagePlacehoder = null ;
    private SwipeRefreshLayout mSwipeRefresh = null ;
    private ViewGroup mButtonPanel = null ;
    private ViewGroup mTranslationDisplay = null ;
    private TextView mCurrentDisplayTitle = null ;
    private Button mCurrentViewCommandButton = null ;
    /**
     * The poster copy shown inside the playing panel. loaderServiceSuccess gives it a separate
     * drawable instance from mImagePlacehoder.
     */
    private View mCurrentImagePlaceholder = null ;
    private ImageView rtcHeadsetState = null ;
    private ImageView peerConnectionState = null ;

    private ImageButton micMuteButton = null ;
    private TextView micMuteText = null ;

    private ViewGroup mScrollableContent = null ;
    private ImageButton mSendMessageButton = null ;
    private TextView mMessageOutField = null ;
    private WSMessageSender mSocketSender = null ;
    /**
     * Creates the sender on first use and reuses it afterwards, both for user messages and for the
     * close request sent when playback is stopped.
     */
    private WSMessageSender getSocketSender()
    {
        if( null == mSocketSender )
        {
            mSocketSender = new WSMessageSender() ;
        }
        return mSocketSender ;
    }

    /**
     * The last state drawn in the playing panel. updateUIState redraws the mute, headset and
     * connection views only when ServiceLink reports a value that differs from these fields. A
     * first report that equals a default (false, 0, NEW) leaves those views as the layout set
     * them.
     */
    private boolean mMicMutedPrev = false ;

    private int mPrevHeadsetState = 0 ;
    private PeerConnection.PeerConnectionState mPrevConnectionState = PeerConnection.PeerConnectionState.NEW;

    @Override
    protected void onCreate( @Nullable Bundle saveInstanceState )
    {
        super.onCreate( saveInstanceState );
        // Config and the language driver, which is given the storage instance, are set up before
        // the first langDriver.F().T lookup below.
        Config.F( this );
        {
            final storageDriver sto = storageDriver.F( this );
            langDriver.F( sto );
        }
        setContentView( R.layout.activity_translation_voice );
        setSupportActionBar( (Toolbar) findViewById( R.id.toolbar ) );
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled( true );
        actionBar.setDisplayShowHomeEnabled( true );

        mImagePlacehoder = findViewById( R.id.libRTCTileImagePleceholder );
        mLoader = findViewById( R.id.placeholder );
        mContent = findViewById( R.id.libRTCContent );
        mSwipeRefresh = findViewById( R.id.swipe_refresh );
        mInfoBlock = findViewById( R.id.libRTCInfoText );
        mDateLabel = findViewById( R.id.libRTCDate );
        mTitleLabel = findViewById( R.id.libRTCTitle );
        mProviderLabel = findViewById( R.id.libRTCProvider );
        mLocationAddressLabel = findViewById( R.id.libRTCLocationaddress );
        mTagsBlock = findViewById( R.id.libRTCTagsBlock );
        mInfoLabel = findViewById( R.id.libRTCInfoHeader );
        mInfoText = findViewById( R.id.libRTCInfo );
        mButtonPanel = findViewById( R.id.libRTCButtonPanel );
        mCommandButton = findViewById( R.id.libRTCButton );

        mScrollableContent = findViewById( R.id.scrollable_content );

        mSendMessageButton = findViewById( R.id.libRTCMessageButton );
        mMessageOutField = findViewById( R.id.libRTCSocketDisplay );
        // Starts with the message field empty and hidden from accessibility until a "print"
        // command arrives.
        setSocketMessage( null );

        mMessageOutField.setOnClickListener( view -> sendSocketMessage() );
        mSendMessageButton.setOnClickListener( view -> sendSocketMessage() );

        setTitle( "" );
        {
            // A missing extra gives 0, which closes the activity.
            translationId = getIntent().getIntExtra( "id", 0 );
            if( 0 == translationId )
            {
                finish();
            }
        }
        mSwipeRefresh.setOnRefreshListener( this::reload );
        // Keeps the scrolling content clear of the bottom button panel. On each layout of the
        // panel, its height (bottom - top) becomes the content's bottom padding. For example, a
        // panel laid out from 1700 to 1900 gives 200 px of padding.
        mButtonPanel.addOnLayoutChangeListener( (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) ->
        {
            int paddingLeft = mScrollableContent.getPaddingLeft();
            int paddingTop = mScrollableContent.getPaddingTop();
            int paddingRight = mScrollableContent.getPaddingRight();
            mScrollableContent.setPadding( paddingLeft, paddingTop, paddingRight, bottom - top );
        } );

        mTranslationDisplay = (ViewGroup) findViewById( R.id.currentTranslationLayout );
        mCurrentDisplayTitle = mTranslationDisplay.findViewById( R.id.media_view_media_title_2 );
        mCurrentViewCommandButton = mTranslationDisplay.findViewById( R.id.media_view_stop_button );

        rtcHeadsetState = mTranslationDisplay.findViewById( R.id.rtcHeadsetState );
        peerConnectionState = mTranslationDisplay.findViewById( R.id.rtcConnectionState );

        micMuteButton = mTranslationDisplay.findViewById( R.id.micMuteButton );
        micMuteText = mTranslationDisplay.findViewById( R.id.voiceMicStateText );
        micMuteText.setText( langDriver.F().T( "mic-state-text-normal" ) );

        mTranslationDisplay.setVisibility( View.GONE );
        // Consumes every touch, so taps on the playing panel never reach the views under it.
        mTranslationDisplay.setOnTouchListener((v, event) -> true);
        {
            mCurrentViewCommandButton.setOnClickListener
                    (
                            new View.OnClickListener()
                            {
                                @Override
                                public void onClick( View view )
                                {
                                    // Stopping asks for confirmation in a dialog that cannot be
                                    // dismissed by tapping outside or by back. OK broadcasts the
                                    // stop action to PlayerService, HLSService and RTCService,
                                    // then sends a close for the item over the socket with the
                                    // current auth token. Cancel only closes the dialog.
                                    AlertDialog.Builder builder = new AlertDialog.Builder(voiceTranslationActivity.this);

                                    builder.setTitle(langDriver.F().T("rtc-voice-stop-alert-title"))
                                            .setMessage(langDriver.F().T("rtc-voice-stop-alert-message"))
                                            .setNegativeButton(
                                                    langDriver.F().T("rtc-voice-stop-alert-cancel"),
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int id) {
                                                            dialog.cancel();
                                                        }
                                                    })
                                            .setPositiveButton(
                                                    langDriver.F().T("rtc-voice-stop-alert-ok"),
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int id) {
                                                            dialog.cancel();

                                                            // The stop intent goes to all three services,
                                                            // whichever one is playing.
                                                            voiceTranslationActivity.this.sendBroadcast(new Intent(PlayerService.SA_STOP_ACTION));
                                                            voiceTranslationActivity.this.sendBroadcast(new Intent(HLSService.SA_STOP_ACTION));
                                                            voiceTranslationActivity.this.sendBroadcast( new Intent( RTCService.SA_STOP_ACTION ) );

                                                            voiceTranslationActivity.this.getSocketSender().sendClose( mItem.id, Auth.F().getToken(), null );
                                                        }
                                                    });

                                    builder.setCancelable( false );
                                    builder.show();
                                }
                            }
                    );
            mCurrentViewCommandButton.setText( langDriver.F().T( "rtc-translation-stop-button-title" ) );
            mCurrentViewCommandButton.setContentDescription( langDriver.F().T( "rtc-translation-stop-button-cdesc" ) );

            mCurrentImagePlaceholder = mTranslationDisplay.findViewById( R.id.libRTCTileImagePlaceholderCurrent );
        }
        // The icon and label are not changed here. updateUIState redraws them from ServiceLink's
        // muted flag the next time it runs.
        micMuteButton.setOnClickListener( (view) -> ServiceLink.F().toggleHeadsetMute() );

        initToolbarVars();
        // Registered before the first load; onDestroy removes it.
        ServiceLink.F().addListener( this );
        reload();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Panel state may have changed while the activity was paused, so it is redrawn. The item's
        // broker subscription is renewed because onPause dropped it.
        updateUIState();
        if( null != mItem )
        {
            MessageBroker.F( mItem.id ).on( this );
        }
    }

    /**
     * Opened by tapping either the message field or the send button. It asks for a line of text
     * and sends it for the current item with the auth token. If the send callback gets an error, a
     * toast appears on the UI thread; success shows nothing.
     */
    private void sendSocketMessage()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle( langDriver.F().T( "socket-send-title" ) );

        ViewGroup group = (ViewGroup) ((LayoutInflater) getSystemService( Context.LAYOUT_INFLATER_SERVICE ))
                .inflate( R.layout.socket_message_input, null, false );
        final EditText input = group.findViewById( R.id.socketMessageInputRTC );
        builder.setView( group );

        // Set up the buttons
        builder.setPositiveButton( langDriver.F().T( "socket-send-ok-button" ), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick( DialogInterface dialog, int which )
            {
                String message = input.getText().toString();
                String at = Auth.F().getToken();
                getSocketSender()
                        .sendMessage( mItem.id, message, at, (e) ->
                        {
                            if( null != e )
                            {
                                runOnUiThread( () ->
                                {
                                    Toast.makeText( voiceTranslationActivity.this, langDriver.F().T( "socket-send-error" ), Toast.LENGTH_SHORT ).show();
                                } );
                            }
                        } );
            }
        });
        builder.setNegativeButton( langDriver.F().T( "socket-send-cancel-button" ), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick( DialogInterface dialog, int which )
            {
                dialog.cancel();
            }
        });

        // The dialog is created before it is shown so its window can be told to open the soft
        // keyboard. Focus then moves to the input.
        AlertDialog dialog = builder.create();
        Window window = dialog.getWindow();
        if( null != window )
        {
            window.setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE );
        }
        dialog.show();
        input.requestFocus();
    }

    /**
     * Hides the content behind the shimmer and disables pull-to-refresh, so pulling cannot start
     * another request until setupItemView turns it back on. The result arrives in
     * INetworkCallbackDone or INetworkCallbackFail.
     */
    private void reload()
    {
        mSwipeRefresh.setRefreshing( false );
        mSwipeRefresh.setEnabled( false );
        mContent.setVisibility( View.GONE );
        mLoader.setVisibility( View.VISIBLE );
        mLoader.showShimmer( true );
        mLoader.startShimmer();
        String requestUrl = RTCItem.getDownloadURL( this, translationId );
        mRequest = new GetJSONNetworkRequest( requestUrl, this ).run();
    }

    /**
     * Runs on the UI thread after a valid item is parsed. It stops the shimmer, fills the labels
     * and tags, requests the poster, shows the content and finally applies the playback state
     * through updateUIState.
     */
    private void setupItemView()
    {
        mSwipeRefresh.setRefreshing( false     );
        mSwipeRefresh.setEnabled( true        );
        mLoader.stopShimmer();
        mLoader.hideShimmer();
        mLoader.setVisibility(View.GONE);

        setTitle( mItem.name );
        mTitleLabel.setText( mItem.name );
        mProviderLabel.setText( mItem.providerName );
        mLocationAddressLabel.setText(mItem.getLocationText() );

        mInfoLabel.setText( langDriver.F().T("lib-rtc-translation-display-info-caption") );
        mInfoText.setText( mItem.info );

        {
            // The date row is hidden when the start time is missing or cannot be parsed.
            String date = reformatDate();
            if( null != date )
            {
                mDateLabel.setText( date );
                mDateLabel.setVisibility( View.VISIBLE );
            }
            else
            {
                mDateLabel.setText( "" );
                mDateLabel.setVisibility( View.GONE );
            }
        }

        // The info block is read aloud as one sentence built from the localized template.
        mInfoBlock.setContentDescription( createBasicInfoDescription() );

        renderTags();

        {
            // The poster height follows the screen width. For example, 1080 px wide gives 1080 /
            // 1.3678161 ≈ 789.6, which truncates to 789 px. The URL is also passed as the request
            // key, so loaderServiceSuccess can match the result to this request.
            final int width = Config.F().getContext().getResources().getDisplayMetrics().widthPixels;
            final int height = (int)(((float) width ) / 1.3678161f);
            mImageUrl = mItem.getImageUrl( width, height );
            Logger.getGlobal().log( Level.SEVERE, mImageUrl );
            loaderService.F().load( mImageUrl, this, mImageUrl );
        }

        mContent.setVisibility( View.VISIBLE );

        {
            // The playing panel title is filled now, so it is ready whenever updateUIState makes
            // the panel visible.
            mCurrentDisplayTitle.setText( mItem.name );
        }

        updateUIState();
    }

    /**
     * Rebuilds the tag rows from scratch: old rows are removed, one inflated rtc_tag_line row is
     * added per text, and an empty list hides the block. The spoken description comes from
     * createTagsPronounce, separately from the visible lines.
     */
    private void renderTags()
    {
        mTagsBlock.setImportantForAccessibility( View.IMPORTANT_FOR_ACCESSIBILITY_YES );
        List<String> tagLines = mItem.createTagsTexts();
        mTagsBlock.removeAllViews();
        if( tagLines.isEmpty() )
        {
            mTagsBlock.setVisibility( View.GONE );
        }
        else
        {
            LayoutInflater inflator = (LayoutInflater) getSystemService( Context.LAYOUT_INFLATER_SERVICE );
            LinearLayout tagLineNode = null;
            for( int i = 0; i < tagLines.size(); i++ )
            {
                tagLineNode = (LinearLayout) inflator.inflate( R.layout.rtc_tag_line, mTagsBlock, false );
                TextView tagLineView = tagLineNode.findViewById( R.id.text );
                tagLineView.setText( tagLines.get( i ) );
                mTagsBlock.addView( tagLineNode );
            }
            mTagsBlock.setVisibility( View.VISIBLE );
        }
        mTagsBlock.setContentDescription( mItem.createTagsPronounce() );
    }

    /**
     * Fills the localized template by plain placeholder replacement. Null location name and
     * address, and a missing date, become empty strings. %lock-warning% becomes a warning text
     * only when the item has an access code. A placeholder that is absent from the template is
     * simply left out.
     */
    private String createBasicInfoDescription()
    {
        String template = langDriver.F().T( "lib-rtc-translation-basic-info-template-" +
                "%name%-%providerName%-" +
                "%date%-" +
                "%genreList%-%voiceName%-" +
                "%locationName%-%address%-%location-address%" );
        String date = reformatDate();
        return template
                .replace( "%name%", mItem.name )
                .replace( "%providerName%", mItem.providerName )
                .replace( "%date%", null == date ? "" : date )
                .replace( "%genreList%", mItem.genresAsString() )
                .replace( "%voiceName%", mItem.voiceName )
                .replace( "%locationName%", null == mItem.locationName ? "" : mItem.locationName )
                .replace( "%address%", null == mItem.address ? "" : mItem.address )
                .replace( "%location-address%", mItem.getLocationText() )
                .replace( "%lock-warning%", mItem.accessCode == null? "": langDriver.F().T( "lib-rtc-translation-lock-warning"  ) )
                ;
    }

    /**
     * Parses startUTC as "yyyy-MM-dd HH:mm:ss" in UTC. It returns null when there is no item, no
     * start time, or a parse failure, and parse failures are swallowed. DateFormat.parse(String)
     * reads from the start and tolerates unread trailing text, so the appended "+0" does not
     * change the result.
     */
    private Date getItemDateUTC()
    {
        Date date = null;
        if( null != mItem )
        {
            SimpleDateFormat format = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss", Locale.ENGLISH );
            format.setTimeZone( TimeZone.getTimeZone( "UTC" ) );
            if( null != mItem.startUTC )
            {
                try
                {
                    date = format.parse( mItem.startUTC + "+0" );
                }
                catch( ParseException e )
                {
                }
            }
        }
        return date;
    }

    /**
     * Needs mItem to be non-null. It uses the localized pattern, falling back to dd.MM.yyyy HH:mm
     * when the lookup returns the key itself unchanged. The zone is the item's timeZoneId unless
     * the config flag is false, in which case the device zone is used. TimeZone.getTimeZone yields
     * GMT for an id it does not know. Returns null whenever getItemDateUTC does.
     */
    private String reformatDate()
    {
        String expectedPattern = langDriver.F().T( "lib-rtc-item-date-format" );
        if( "lib-rtc-item-date-format".equalsIgnoreCase( expectedPattern ) )
        {
            expectedPattern = "dd.MM.yyyy HH:mm";
        }

        SimpleDateFormat formatter = new SimpleDateFormat( expectedPattern, Locale.getDefault() );
        formatter.setTimeZone
                (
                        Config.F().getBool( "CFKEY_RTC_USE_LOCATION_ZONE", true )?
                                TimeZone.getTimeZone( mItem.timeZoneId ):
                                TimeZone.getDefault()
                );
        Date dtObj = getItemDateUTC();

        String result = null;
        if( null != dtObj )
        {
            result = formatter.format( dtObj );
        }

        return result;
    }
    // =================================================================================================
    // --- Network I/O
    @Override
    public void INetworkCallbackDone( NetworkRequest request ) throws Exception
    {
        // Reads the "translation" object from the response and signals a bad or invalid item by
        // throwing out of the callback. The broker subscription is made here because this is the
        // first point where the item id is known. View setup is posted to the UI thread.
        JSONObject obj = (JSONObject) request.getResult();
        obj = obj.getJSONObject( "translation" );
        if( null == obj )
        {
            throw new RuntimeException( "cant load / bad response" );
        }
        mItem = new RTCItem( obj );
        if( mItem.valid )
        {
            MessageBroker.F( mItem.id ).on( this );
            runOnUiThread( this::setupItemView );
        }
        else
        {
            throw new RuntimeException( "cant load / invalid item" );
        }
    }

    @Override
    public void INetworkCallbackFail( NetworkRequest request )
    {
        // Shows the load error and closes the activity. There is no retry from this path.
        mRequest = null;
        runOnUiThread( () ->
        {
            Toast.makeText( voiceTranslationActivity.this, langDriver.F().T("lib-rtc-translation-info-load-error" ), Toast.LENGTH_SHORT ).show();
            finish();
        } );
    }

    @Override
    public void loaderServiceSuccess( Drawable d, String url )
    {
        // Ignores a result whose URL is not the latest one requested. The playing panel gets a
        // fresh drawable from the constant state, so the two views do not share one Drawable
        // instance.
        if( null != url )
        {
            if( url.equalsIgnoreCase( mImageUrl ) )
            {
                mPosterImage = d;
                runOnUiThread( () ->
                {
                    mImagePlacehoder.setBackground( d );
                    mCurrentImagePlaceholder.setBackground( d.getConstantState().newDrawable() );
                } );
            }
        }
    }

    // =================================================================================================
    // --- Socket messaging ---
    public void setSocketMessage( String message )
    {
        // A message is shown only when NEString returns non-null for it; it is then also exposed
        // to accessibility. Null, or text that NEString maps to null, clears the field and hides
        // it from accessibility.
        boolean emptyMessage = true;

        if( null != message )
        {
            String processedMessage = Utils.NEString( (message), null );
            if
            (
                    (null != processedMessage)
            )
            {
                emptyMessage = false;

                mMessageOutField.setText( processedMessage );
                mMessageOutField.setContentDescription( processedMessage );
                mMessageOutField.setImportantForAccessibility( View.IMPORTANT_FOR_ACCESSIBILITY_YES );
            }
        }

        if( emptyMessage )
        {
            mMessageOutField.setText( "" );
            mMessageOutField.setContentDescription( "" );
            mMessageOutField.setImportantForAccessibility( View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS );
        }
    }

    // =================================================================================================
    // --- Navigation ---
    @Override
    public void onBackPressed()
    {
        // When this activity is the root of its task, it finishes directly with a slide animation
        // instead of using the default back handling.
        if( this.isTaskRoot() )
        {
            finish();
            overridePendingTransition( R.anim.slide_in_right, R.anim.slide_in_right );
        }
        else
        {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item )
    {
        int id = item.getItemId();
        switch( id )
        {
            // The toolbar home arrow goes through the same path as the back button.
            case android.R.id.home:
            {
                onBackPressed();
                return true;
            }
        }

        return super.onOptionsItemSelected( item );
    }

    /**
     * Maps the last reported headset type to an icon. Values 3 and 22 select the headset icon, 7
     * and 26 select the Bluetooth icon, and any other value selects the speaker icon.
     */
    private void setupHeadsetIcon()
    {
        switch( mPrevHeadsetState )
        {
            case 3:
            case 22:
                rtcHeadsetState.setImageDrawable( getResources().getDrawable( R.drawable.ic_v2_micmode_headset ) );
                break;

            case 7:
            case 26:
                rtcHeadsetState.setImageDrawable( getResources().getDrawable( R.drawable.ic_v2_micmode_bt ) );
                break;

            default:
                rtcHeadsetState.setImageDrawable( getResources().getDrawable( R.drawable.ic_v2_micmode_speaker ) );
                break;
        }
    }

    /**
     * CONNECTING sets an icon that is then started as an animation, so that drawable resource must
     * be an AnimationDrawable or the cast fails. States without a case of their own, such as
     * DISCONNECTED or CLOSED, fall back to the initial icon.
     */
    private void setupPeerIcon()
    {
        switch( mPrevConnectionState )
        {
            case NEW:
                peerConnectionState.setImageDrawable( getResources().getDrawable( R.drawable.ic_v2_state_initial ) );
                break;

            case CONNECTED:
                peerConnectionState.setImageDrawable( getResources().getDrawable( R.drawable.ic_v2_state_connected ) );
                break;

            case CONNECTING:
                peerConnectionState.setImageDrawable( getResources().getDrawable( R.drawable.ic_v2_state_connecting ) );
                ( (AnimationDrawable) peerConnectionState.getDrawable() ).start();
                break;

            case FAILED:
                peerConnectionState.setImageDrawable( getResources().getDrawable( R.drawable.ic_v2_state_not_connected ) );
                break;

            default:
                peerConnectionState.setImageDrawable( getResources().getDrawable( R.drawable.ic_v2_state_initial ) );
                break;
        }
    }

    /**
     * When the service is playing this item, the playing panel replaces the details and the button
     * panel, and its icons are refreshed from ServiceLink. Otherwise the details and the button
     * panel come back. Each icon is redrawn only on change, compared against the m...Prev fields.
     */
    private void updateUIState()
    {
        Date translationStartUTCTime = getItemDateUTC();

        if
        (
                null != mItem
                &&
                ServiceLink.F().isPlayingNow( mItem.mkHeader() )
        )
        {
            mTranslationDisplay.setVisibility( View.VISIBLE );
            mSwipeRefresh.setVisibility( View.GONE );
            mButtonPanel.setVisibility( View.GONE );
            mButtonPanel.setImportantForAccessibility( View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS );

            {
                int newHeadsetState = ServiceLink.F().getHeadsetType();
                if( newHeadsetState != mPrevHeadsetState )
                {
                    mPrevHeadsetState = newHeadsetState;
                    setupHeadsetIcon();
                }

                PeerConnection.PeerConnectionState newConnectionState =  ServiceLink.F().getConnectionState();
                if( newConnectionState != mPrevConnectionState )
                {
                    mPrevConnectionState = newConnectionState;
                    setupPeerIcon();
                    // The mute controls show only while connected. Because this branch runs only
                    // on a state change, the controls keep their visibility between changes.
                    if( PeerConnection.PeerConnectionState.CONNECTED == mPrevConnectionState )
                    {
                        micMuteButton.setVisibility( View.VISIBLE );
                        micMuteText.setVisibility( View.VISIBLE );
                    }
                    else
                    {
                        micMuteButton.setVisibility( View.GONE );
                        micMuteText.setVisibility( View.GONE );
                    }
                }

                // The mute icon and label follow the flag ServiceLink reports, which micMuteButton
                // toggles.
                boolean newMutedState = ServiceLink.F().getHeadsetMuted();
                if( newMutedState != mMicMutedPrev )
                {
                    mMicMutedPrev = newMutedState;
                    if( newMutedState )
                    {
                        micMuteButton.setImageDrawable( ResourcesCompat.getDrawable( getResources(), R.drawable.ic_v2_mic_disabled, null ) );
                        micMuteText.setText( langDriver.F().T( "mic-state-text-muted" ) );
                    }
                    else
                    {
                        micMuteButton.setImageDrawable( ResourcesCompat.getDrawable( getResources(), R.drawable.ic_v2_mic_enabled, null ) );
                        micMuteText.setText( langDriver.F().T( "mic-state-text-normal" ) );
                    }
                }
            }
        }
        else
        {
            mTranslationDisplay.setVisibility( View.GONE );
            mSwipeRefresh.setVisibility( View.VISIBLE );
            mButtonPanel.setVisibility( View.VISIBLE );
            mButtonPanel.setImportantForAccessibility( View.IMPORTANT_FOR_ACCESSIBILITY_NO );
        }

        // Without a parsable start time there is nothing to join, so the panel is hidden and the
        // click handler is dropped. While this item is on air the panel stays hidden under the
        // playing panel.
        if( null == translationStartUTCTime )
        {
            mButtonPanel.setVisibility( View.GONE );
            mCommandButton.setOnClickListener( null );
        }
        else if( View.VISIBLE != mTranslationDisplay.getVisibility() )
        {
            mButtonPanel.setVisibility( View.VISIBLE );
            // STATE_TOO_LATE removes the join button and its click handler entirely. Every other
            // time state shows the button enabled, with the connect label and the start handler.
            TranslationTimeState.state translationTimeState = TranslationTimeState.getStateForNow( translationStartUTCTime );
            if( TranslationTimeState.state.STATE_TOO_LATE == translationTimeState )
            {
                mCommandButton.setVisibility( View.GONE );
                mCommandButton.setImportantForAccessibility( View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS );
                mCommandButton.setEnabled( false );
                mCommandButton.setOnClickListener( null );
            }
            else
            {
                mCommandButton.setEnabled( true );
                mCommandButton.setVisibility( View.VISIBLE );
                // Joining goes through startAudioCaptureService, which loads access data first
                // when none is held.
                mCommandButton.setOnClickListener( (v) ->
                {
                    startAudioCaptureService();
                } );
                mCommandButton.setText( langDriver.F().T( "rtc-command-button-state-ready-connect" ) );
                mCommandButton.setContentDescription( langDriver.F().T( "rtc-command-button-state-ready-connect-desc" ) );
                mCommandButton.setImportantForAccessibility( View.IMPORTANT_FOR_ACCESSIBILITY_YES );
            }
        }
    }

    /**
     * access keeps the first successful load, so later joins skip the loader and start the service
     * directly.
     */
    private TranslationAccess.Loader mTranslationAccessLoader = null;
    private TranslationAccess access;

    /**
     * Loads access data for the item. The loader's dialog is shown on the start callback and
     * hidden on the finish callback, both on the UI thread. On success the result is stored and
     * startAudioCaptureService runs again, this time taking the start path. On failure only a
     * toast is shown. Each override calls the interface's default method first.
     */
    private void getAccessLink()
    {
        mTranslationAccessLoader = new TranslationAccess.Loader( mItem.id, null, new TranslationAccess.Loader.Callback()
        {
            @Override
            public void translationAccessLoaderCallbackStart( TranslationAccess.Loader loader )
            {
                TranslationAccess.Loader.Callback.super.translationAccessLoaderCallbackStart( loader );
                runOnUiThread( () ->
                {
                    loader.showAlertDialog( voiceTranslationActivity.this );
                } );
            }

            @Override
            public void translationAccessLoaderCallbackFinished( TranslationAccess.Loader loader )
            {
                TranslationAccess.Loader.Callback.super.translationAccessLoaderCallbackFinished( loader );
                runOnUiThread( () ->
                {
                    loader.hideAlertDialog();
                } );
            }

            @Override
            public void translationAccessLoaderCallbackSuccess( TranslationAccess access )
            {
                TranslationAccess.Loader.Callback.super.translationAccessLoaderCallbackSuccess( access );
                voiceTranslationActivity.this.access = access;
                runOnUiThread( () ->
                {
                    voiceTranslationActivity
                            .this
                            .startAudioCaptureService();
                } );
            }

            @Override
            public void translationAccessLoaderCallbackFail( Exception e )
            {
                TranslationAccess.Loader.Callback.super.translationAccessLoaderCallbackFail( e );
                runOnUiThread( () ->
                {
                    Toast.makeText( voiceTranslationActivity.this, langDriver.F().T( "lib-btc-rtc-access-data-load-fail" ), Toast.LENGTH_SHORT ).show();
                } );
            }
        }, true );

        mTranslationAccessLoader.run();
    }

    private void startAudioCaptureService()
    {
        // This works in two steps: without access it delegates to getAccessLink, whose success
        // calls back here. With access, the intent carries the header built by mkHeader(access).
        // From Android O onward the service is started with startForegroundService, which requires
        // the service to call startForeground shortly after it starts.
        if( null != access )
        {
            Intent serviceIntent = new Intent( this, RTCService.class );
            serviceIntent.putExtra( "header", mItem.mkHeader( access ) );

            if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O )
            {
                startForegroundService( serviceIntent );
            }
            else
            {
                startService( serviceIntent );
            }
        }
        else
        {
            getAccessLink();
        }
    }

    @Override
    public void onServiceStateChanged( ServiceLink bridge )
    {
        // Service state changes arrive through ServiceLink, so the redraw is posted to the UI
        // thread.
        runOnUiThread( this::updateUIState );
    }

    @Override
    public void onServiceError( Exception e, ServiceLink bridge )
    {
        // Errors are only logged; the screen is not changed and nothing is shown to the user.
        Logger.getGlobal().log( Level.SEVERE, "RTCBC error:", e );
    }

    @Override
    public void finish()
    {
        // Drops the broker listener on every finish, including the load-failure and
        // back-navigation paths.
        if( null != mItem )
        {
            MessageBroker.F( mItem.id ).off( this );
        }
        super.finish();
    }

    @Override
    protected void onPause()
    {
        // Stops receiving socket messages while the activity is not in front; onResume subscribes
        // again.
        super.onPause();
        if( null != mItem )
        {
            MessageBroker.F( mItem.id ).off( this );
        }
    }

    @Override
    public void socketConnectionOnMessage( WSCommand command )
    {
        // Only "print" commands are handled. Their "message" is shown when it is non-empty after
        // NEString, and other commands are ignored.
        if( "print".equalsIgnoreCase( command.command ) )
        {
            final String message = Utils.NEString( command.data.optString( "message", "" ), null );
            if( null != message )
            {
                runOnUiThread( () -> setSocketMessage( message ) );
            }
        }
    }

    @Override
    protected void onDestroy()
    {
        // Pairs with addListener in onCreate, so the service bridge stops calling back into a
        // destroyed activity.
        ServiceLink.F().removeListener( this );
        super.onDestroy();
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        // Subscribes again after the activity returns from being stopped; onResume also subscribes
        // right after this.
        if( null != mItem )
        {
            MessageBroker.F( mItem.id ).on( this );
        }
    }
}
