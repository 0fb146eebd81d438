/*
 * Shows one home-page section as a header plus a body of item views. The body first holds three
 * shimmering placeholders, which are later replaced by news, collection or media items, or by an
 * error view. Data arrives either from outside through onDataReady or through selfLoad, which
 * requests the section's list from the server and passes the parsed result to the same setup
 * methods on the main thread. The section name given to setSection drives the header text, the
 * request action, the item type and the error text keys. The command queue is handed to each item
 * view so their taps go to one mailslot, and setCommandQueue updates views already shown.
 */
package ru.selvinor.eve.specialview.app.layouts;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.selvinor.eve.specialview.app.R;

import su.eldelio.eve.Config;
import su.eldelio.eve.MediaContent.MediaCollectionListerItem;
import su.eldelio.eve.MediaContent.MediaFrontLoader;
import su.eldelio.eve.MediaContent.MediaListerItem;
import su.eldelio.eve.MediaContent.newsListItem;
import su.eldelio.eve.Utils;
import su.eldelio.eve.configKeys;
import su.eldelio.eve.langDriver;
import su.eldelio.eve.network.GetJSONNetworkRequest;
import su.eldelio.eve.network.NetworkRequest;

public class swMainPageWidget extends LinearLayout {
    private String mSection;
    private swMainPageWidgetHeader mHeader;
    private ViewGroup mContainer;
    /**
     * Mailslot name given to each item view built later; setCommandQueue also pushes a new value
     * to views already in the body.
     */
    private String mCommandQueue = "main";

    private NetworkRequest mSelfRequest;
    /**
     * Highest number of items shown after selfLoad; the parsed response list is cut to this
     * length.
     */
    private int mSelfLoadItemsLen = 3;

    /**
     * Guards init_view so inflation and the initial placeholders happen only once, even if it is
     * called again.
     */
    private boolean isLayoutInitialized = false;

    public swMainPageWidget(Context context) {
        super(context);
        init_view();
    }

    public swMainPageWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_view();
    }

    public swMainPageWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_view();
    }

    public swMainPageWidget(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_view();
    }

    /**
     * setSection must follow init_view because it writes to the header that is found during
     * inflation.
     */
    public swMainPageWidget(Context context, String sectionName) {
        super(context);
        init_view();
        setSection(sectionName);
    }

    public void setSection(String sectionName) {
        mSection = sectionName;

        mHeader.setHeader(sectionName);
    }

    private void init_view() {
        if(isLayoutInitialized)
            return;

        Context ctx = getContext();
        LayoutInflater li = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout's children directly to this view, which
        // is where the header, body and shimmer lookups below find them.
        li.inflate(R.layout.layout_sw_widget_main, this);

        mHeader = findViewById(R.id.swMainWidgetHeader);
        mContainer = findViewById(R.id.swMainWidgetBody);

        setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        setWillNotDraw(false);

        LinearLayout.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // The 15 dp gap below each widget is converted to pixels for the current screen density.
        params.bottomMargin = (int)Utils.convertDpToPixel(15f, ctx);
        setLayoutParams(params);

        // Width and height are set again on the params object the view now holds, and
        // requestLayout makes the change take effect.
        getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        requestLayout();

        isLayoutInitialized = true;

        // Placeholders go in at construction so the widget shows a loading state before any data
        // exists.
        flood_fill();
    }

    public void flood_fill() {
        ((ViewGroup)findViewById(R.id.swMainWidgetBody)).removeAllViews();
        // Three placeholders are added whatever mSelfLoadItemsLen is.
        for(int i = 0; i < 3; i++) {
            swMainWidgetItemPlaceholder pp = new swMainWidgetItemPlaceholder(getContext());
            ((ViewGroup)findViewById(R.id.swMainWidgetBody)).addView(pp);
        }

        ShimmerFrameLayout sfl = findViewById(R.id.swMainWidgetShimmer);
        // The shimmer keeps running until stopShimmer, which setupInvalidView and the selfLoad
        // success path call.
        sfl.showShimmer(true);
        sfl.startShimmer();
    }

    protected View init_item_view(MediaListerItem item) {
        swMainPageWidgetMediaItem mi = new swMainPageWidgetMediaItem(getContext(), item);
        mi.setClickMailslot(mCommandQueue);

        return mi;
    }

    protected View init_news_view(newsListItem item) {
        swNewsItemListView nil = new swNewsItemListView(getContext(), item);
        nil.setClickMailslot(mCommandQueue);

        return nil;
    }

    protected View init_collection_view(MediaCollectionListerItem item) {
        LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with the body as parent but attachToRoot false gives the element layout params
        // for that parent, while adding it is left to the caller.
        swMainPageWidgetCollectionItem ci = (swMainPageWidgetCollectionItem) li.inflate(R.layout.sw_collection_item_element, mContainer, false);

        ci.setData(item);
        ci.setClickMailslot(mCommandQueue);

        return ci;
    }

    protected View init_invalid_view() {
        swMainPageWidgetLikeDisplay errorView = new swMainPageWidgetLikeDisplay(getContext());

        langDriver text = langDriver.F();
        // Text keys are built from the section name, so section "news" uses "news-error-title",
        // "news-error-message" and "news-error-description".
        errorView.setData(text.T(String.format("%s-error-title", mSection)),
                text.T(String.format("%s-error-message", mSection)),
                text.T(String.format("%s-error-description", mSection)));

        return errorView;
    }

    public void stopShimmer() {
        ShimmerFrameLayout sfl = findViewById(R.id.swMainWidgetShimmer);
        sfl.stopShimmer();
        sfl.hideShimmer();
    }

    /**
     * An empty list hides the whole widget (GONE) instead of showing an empty body. A non-empty
     * news, collection or media list sets it visible again.
     */
    private void setupNewsList(List<newsListItem> newsItems) {
        ((ViewGroup)findViewById(R.id.swMainWidgetBody)).removeAllViews();
        if(newsItems.isEmpty()) {
            setVisibility(View.GONE);
            return;
        }
        for(newsListItem item : newsItems) {
            View nvi = init_news_view(item);
            ((ViewGroup)findViewById(R.id.swMainWidgetBody)).addView(nvi);
        }
        setVisibility(View.VISIBLE);
    }

    private void setupCollectionList(List<MediaCollectionListerItem> items) {
        ((ViewGroup)findViewById(R.id.swMainWidgetBody)).removeAllViews();
        if(items.isEmpty()) {
            setVisibility(View.GONE);
            return;
        }
        for(MediaCollectionListerItem i : items) {
            View li = init_collection_view(i);
            ((ViewGroup)findViewById(R.id.swMainWidgetBody)).addView(li);
        }
        setVisibility(View.VISIBLE);
    }

    private void setupMediaList(List<MediaListerItem> items) {
        ((ViewGroup)findViewById(R.id.swMainWidgetBody)).removeAllViews();
        if(items.isEmpty()) {
            setVisibility(View.GONE);
            return;
        }

        for(MediaListerItem item : items) {
            View li = init_item_view(item);
            ((ViewGroup)findViewById(R.id.swMainWidgetBody)).addView(li);
        }
        setVisibility(View.VISIBLE);
    }

    private void setupInvalidView() {
        ((ViewGroup)findViewById(R.id.swMainWidgetBody)).removeAllViews();
        View li = init_invalid_view();
        ((ViewGroup)findViewById(R.id.swMainWidgetBody)).addView(li);

        stopShimmer();
    }

    /**
     * A null loader shows the error view. Otherwise the section picks the list, ignoring case:
     * "news" and "collections" get their own lists, and any other section shows media, from
     * getPopa for "popa" and from getNova for all the rest.
     */
    public void onDataReady(MediaFrontLoader data) {
        // remove all child views
        ((ViewGroup)findViewById(R.id.swMainWidgetBody)).removeAllViews();

        if (data != null) {
            if ("news".equalsIgnoreCase(mSection)) {
                setupNewsList(data.getNews());
            }
            else if ("collections".equalsIgnoreCase(mSection)) {
                setupCollectionList(data.getCollections());
            }
            else {
                setupMediaList(mSection.equalsIgnoreCase("popa") ?
                        data.getPopa() : data.getNova());
            }
        } else {
            setupInvalidView();
        }
    }

    public void setCommandQueue(String queue) {
        mCommandQueue = queue;
        mHeader.setCommandQueue(queue);

        ViewGroup vg = findViewById(R.id.swMainWidgetBody);
        int cc = vg.getChildCount();
        // Only news, collection and media item views are updated; placeholders and the error view
        // have no mailslot and are passed over.
        for(int i = 0; i < cc; i++) {
            View v = vg.getChildAt(i);
            if(v instanceof swNewsItemListView)
                ((swNewsItemListView)v).setClickMailslot(mCommandQueue);
            else if (v instanceof swMainPageWidgetCollectionItem)
                ((swMainPageWidgetCollectionItem)v).setClickMailslot(mCommandQueue);
            else if (v instanceof swMainPageWidgetMediaItem)
                ((swMainPageWidgetMediaItem)v).setClickMailslot(mCommandQueue);
        }
    }

    public void selfLoad() {
        selfLoad(3);
    }

    /**
     * Does nothing for any section other than news, collections, popa or nova (case ignored),
     * since then no action is chosen. Otherwise it refills the placeholders and sends the request.
     */
    public void selfLoad(int itemsLen) {
        mSelfLoadItemsLen = itemsLen;
        String action = null;
        if("news".equalsIgnoreCase(mSection))
            action = "list_news";
        else if ("collections".equalsIgnoreCase(mSection))
            action = "listCollections";
        else if ("popa".equalsIgnoreCase(mSection))
            action = "list_popa";
        else if ("nova".equalsIgnoreCase(mSection))
            action = "list_nova";

        if(action != null) {
            flood_fill();

            String url = String.format(Locale.US, "https://%s/Tif/API?action=%s&len=%d%s%s",
                    Config.F().getString("CFKEY_SERVER", configKeys.DEFAULT_CFKEY_SERVER),
                    action, mSelfLoadItemsLen,
                    Config.F().getBool("CFKEY_ADMIN_PREVIEW", false) ? "&adminpreview=1" : "",
                    Config.F().getBool("CFKEY_DISPLAY_ADULT_CONTENT", true) ? "&displayAdultContent=1" : "");

            mSelfRequest = new GetJSONNetworkRequest(url, new NetworkRequest.INetworkCallback() {
                @Override
                public void INetworkCallbackDone(NetworkRequest req) throws Exception {
                    // The result is cast to JSONObject, and a response without an "items" array is
                    // rejected before any parsing.
                    JSONObject result = (JSONObject)req.getResult();
                    JSONArray items = result.optJSONArray("items");
                    if(items == null)
                        throw new Exception("malformed server response");

                    List resultList = null;

                    // The parser matches the action chosen in selfLoad: news and collections have
                    // their own list types, while popa and nova both parse as media items.
                    if("news".equalsIgnoreCase(mSection))
                        resultList = newsListItem.mkArray(items);
                    else if ("collections".equalsIgnoreCase(mSection))
                        resultList = MediaCollectionListerItem.fromJSONArray(items);
                    else if ("popa".equalsIgnoreCase(mSection))
                        resultList = MediaListerItem.mkArray(items);
                    else if ("nova".equalsIgnoreCase(mSection))
                        resultList = MediaListerItem.mkArray(items);

                    if(resultList == null)
                        throw new Exception("malformed server response");

                    // With 5 parsed items and a length of 3, subList keeps items 0 to 2; a list of
                    // 3 or fewer is used as it is.
                    final List itemsToSet = (
                            resultList.size() > mSelfLoadItemsLen) ?
                            resultList.subList(0, mSelfLoadItemsLen) :
                            resultList;

                    // The view setup is posted to the main looper because Android views may only
                    // be changed on the main thread, whichever thread runs this callback.
                    Handler uiThread = new Handler(Looper.getMainLooper());
                    uiThread.post(new Runnable() {
                        @Override
                        public void run() {
                            if("news".equalsIgnoreCase(mSection))
                                setupNewsList(itemsToSet);
                            else if ("collections".equalsIgnoreCase(mSection))
                                setupCollectionList(itemsToSet);
                            else if ("popa".equalsIgnoreCase(mSection))
                                setupMediaList(itemsToSet);
                            else if ("nova".equalsIgnoreCase(mSection))
                                setupMediaList(itemsToSet);

                            // The shimmer stops only after the new items are in place, so the
                            // loading state stays visible until then.
                            stopShimmer();
                        }
                    });
                }

                @Override
                public void INetworkCallbackFail(NetworkRequest req) {
                    // On failure the error view replaces the placeholders, also on the main
                    // thread; setupInvalidView stops the shimmer itself.
                    Handler uiThread=new Handler(Looper.getMainLooper());
                    uiThread.post(() -> {
                        setupInvalidView();
                    });
                }
            }, true);

            // run starts the request; results come back only through the callback above.
            mSelfRequest.run();
        }
    }
}
