package su.eldelio.eve;

// Defaults of the Config keys, used where a key has never been stored
public class configKeys {
    // content API host (Tif/API, images, packages); may carry a port
    public static final String DEFAULT_CFKEY_SERVER = "localhost:8443";
    // translations, login, voice and telemetry host
    public static final String DEFAULT_CFKEY_RTC_SERVER = "localhost:8443";
    // host of the shared links, the one BasicActivity's deep links name
    public static final String DEFAULT_CFKEY_SHARE_SERVER = "links.example";
    public static final boolean DEFAULT_CFKEY_SPEAK_VOICE_MESSAGES = true;
    public static final boolean DEFAULT_CFKEY_LIVE_SEARCH = false;
    // name of a ru.selvinor.eve.specialview.app.ui.CatalogSorting constant
    public static final String DEFAULT_CFKEY_CATALOG_SORTING = "SORT_NAME_ASC";
    // FilterParser format "tagId:vid,vid;tagId:vid"; empty means no filter
    public static final String DEFAULT_CFKEY_CATALOG_FILTERS = "";
}
