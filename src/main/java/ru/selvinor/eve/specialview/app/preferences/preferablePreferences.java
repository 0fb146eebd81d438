/*
 * Builds, once when the class is initialised, the ordered list of settings rows that the settings
 * screen shows, describing each row only as data: a label key, a stored config key, a value type,
 * a view-type code, a description and a parameter map holding entries such as "values" and
 * "defaultValue". Views receive these descriptions; BUTTON rows carry a preferenceCallback instead
 * of a stored value. Some rows appear only when a config flag or a language lookup allows it, and
 * those checks run only once, in the static block. Insertion order is display order, because the
 * adapter indexes items by position.
 */
package ru.selvinor.eve.specialview.app.preferences;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.selvinor.eve.specialview.app.R;
import ru.selvinor.eve.specialview.app.navigation.NavigationMailslot;

import su.eldelio.eve.Config;
import su.eldelio.eve.Utils;
import su.eldelio.eve.langDriver;

/**
 * Класс, в котором описаны все настройки и функционал менюшек настроек.
 * <p>
 * Суть в том, что бы не существовало нигде кода интерфейса, а только функционал и данные.
 * Все нужно здесь описывать, а вьюхи, пускай сами парсят.
 */

public final class preferablePreferences {

    /**
     * Value kind of a row. Each row's "defaultValue" is boxed to match it: Integer for INT,
     * Boolean for BOOL, Float for FLOAT. BUTTON rows get no default.
     */
    public enum preferenceType {
        INT,
        DOUBLE,
        BOOL,
        STRING,
        BUTTON, FLOAT
    }

    /**
     * Pairs a label key with the Integer that is stored when that choice is picked. Every INT row
     * here puts a list of these under "values".
     */
    public static class namedValueInt {
        public final String name;
        public final Integer value;


        public namedValueInt(String Name, Integer Value) {
            name = Name;
            value = Value;
        }
    }


    /**
     * Float counterpart of the pair, used for the FLOAT row's "values". Its value is a primitive
     * float.
     */
    public static class namedValueFloat {
        public final String name;
        public final float value;


        public namedValueFloat(String Name, float Value) {
            name = Name;
            value = Value;
        }
    }


    public static class namedValueString {
        public final String name;
        public final String value;


        public namedValueString(String Name, String Value) {
            name = Name;
            value = Value;
        }
    }


    /**
     * Action attached to a row, taking the row acted on as which. Here only BUTTON rows get one,
     * and none of them reads which.
     */
    static public interface preferenceCallback {
        void onPreferenceAction(preferenceInfo which);

    }

    /**
     * One settings row. All fields except needRestart and callback are final, so a row's key, type
     * and view code are fixed once built, while params stays open to addParameter.
     */
    static public class preferenceInfo {
        public final int viewType;
        public final preferenceType type;
        public final String preferenceKey;
        public final String label;
        public final Map<String, Object> params;
        public final String contentDescription;
        /**
         * Set true here only for the theme and font size rows, both of which store style resource
         * ids.
         */
        public boolean needRestart = false;
        private preferenceCallback callback = null;

        public preferenceCallback getCallback() {
            return callback;
        }

        /**
         * A later call replaces the earlier callback. Returns this so calls can be chained.
         */
        public preferenceInfo setCallback(preferenceCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Overwrites any earlier value stored under the same name, and returns this for chaining.
         */
        public preferenceInfo addParameter(String name, Object value) {
            this.params.put(name, value);
            return this;
        }

        /**
         * Returns null both when name was never added and when it was added with a null value.
         * Callers cast the Object to what they expect, such as the List of namedValueInt under
         * "values".
         */
        public Object getParameter(String name) {
            if (params.containsKey(name)) {
                return params.get(name);
            }
            return null;
        }

        /**
         * Copies Params into a fresh HashMap, so later edits to the passed map do not reach the
         * row. Null Params leaves the map empty.
         */
        preferenceInfo(String Label,
                       String PreferenceKey,
                       preferenceType Type,
                       int ViewType,
                       String ContentDescription,
                       Map<String, Object> Params) {
            preferenceKey = PreferenceKey;
            type = Type;
            viewType = ViewType;
            params = new HashMap<>();
            label = Label;
            contentDescription = ContentDescription;
            if (Params != null) params.putAll(Params);


        }

        /**
         * Form used throughout the static block below; the row starts with an empty parameter map.
         */
        public preferenceInfo(String Label,
                              String PreferenceKey,
                              preferenceType Type,
                              int ViewType,
                              String ContentDescription) {
            this(Label, PreferenceKey, Type, ViewType, ContentDescription, null);
        }
    }

    /**
     * Filled only by the static block below, in display order. The adapter reads its size and its
     * entries by position.
     */
    public static final List<preferenceInfo> items = new ArrayList<>();

    static {
        /**
         * Выбор темы
         */
        preferenceInfo theme_id = new preferenceInfo("preference-theme-id-label",
                "CFKEY_THEME_ID",
                preferenceType.INT,
                preferenceViewHolder.VIEW_TYPE_INT_SELECT,
                "preference-theme-id-info");

        // Theme choices: 0 for auto, and two style resource ids for day and night. The default, 0,
        // is the auto entry.
        List<namedValueInt> theme_ids = new ArrayList<>();
        theme_ids.add(new namedValueInt("preference-theme-id-value-auto", 0));
        theme_ids.add(new namedValueInt("preference-theme-id-value-day", R.style.Theme_SpecialView));
        theme_ids.add(new namedValueInt("preference-theme-id-value-night", R.style.Theme_SpecialView_Inverted));
        theme_id.addParameter("values", theme_ids);
        theme_id.addParameter("defaultValue", 0);

        theme_id.needRestart = true;

        items.add(theme_id);


        /**
         * Размер шрифта
         */
        preferenceInfo font_theme_id = new preferenceInfo("preference-font-size-label",
                "CFKEY_FONT_THEME_ID",
                preferenceType.INT,
                preferenceViewHolder.VIEW_TYPE_INT_SELECT,
                "preference-font-size-info");
        // Font size choices store style ids directly. The default is the normal font style, the
        // second of the four entries.
        List<namedValueInt> ftheme_ids = new ArrayList<>();
        ftheme_ids.add(new namedValueInt("preference-font-size-small", R.style.ThemeSpecialViewFontSmall));
        ftheme_ids.add(new namedValueInt("preference-font-size-normal", R.style.ThemeSpecialViewFont));
        ftheme_ids.add(new namedValueInt("preference-font-size-big", R.style.ThemeSpecialViewFontBig));
        ftheme_ids.add(new namedValueInt("preference-font-size-large", R.style.ThemeSpecialViewFontLarge));
        font_theme_id.addParameter("values", ftheme_ids);
        font_theme_id.addParameter("defaultValue", R.style.ThemeSpecialViewFont);
        font_theme_id.needRestart = true;

        items.add(font_theme_id);


        /**
         * Показ контента для взрослых
         */

        preferenceInfo adult_content = new preferenceInfo("preference-adult-content-label",
                "CFKEY_DISPLAY_ADULT_CONTENT",
                preferenceType.BOOL,
                preferenceViewHolder.VIEW_TYPE_BOOL,
                "preference-adult-content-info");
        adult_content.addParameter("defaultValue",true);

        adult_content.needRestart = false;
        items.add(adult_content);

        /**
         * Только наушники...
         **/

        preferenceInfo headphones_only = new preferenceInfo("preference-headphones-only-label",
                "CFKEY_MUTE_HEADSET",
                preferenceType.BOOL,
                preferenceViewHolder.VIEW_TYPE_BOOL,
                "preference-headphones-only-info");
        headphones_only.addParameter("defaultValue", false);
        headphones_only.needRestart = false;
        items.add(headphones_only);

        /**
         * Какие наушники слушаем..
         **/

        preferenceInfo headset_channel = new preferenceInfo("preference-headphones-channel-label",
                "CFKEY_HEADSET_CHANNEL",
                preferenceType.INT,
                preferenceViewHolder.VIEW_TYPE_INT_SELECT,
                "preference-headphones-channel-info");
        // Channel numbers are kept exactly as given. The default, 17, is the first entry, BOTH.
        List<namedValueInt> headset_channel_ids = new ArrayList<>();
        headset_channel_ids.add(new namedValueInt("preference-headphones-channel-BOTH", 17));
        headset_channel_ids.add(new namedValueInt("preference-headphones-channel-LEFT", 1));
        headset_channel_ids.add(new namedValueInt("preference-headphones-channel-RIGHT", 16));
        headset_channel.addParameter("values", headset_channel_ids);
        headset_channel.addParameter("defaultValue", 17);
        headset_channel.needRestart = false;
        items.add(headset_channel);


        /***
         * Автовыключение
         */

        if (Config.F().getBool("CFKEY_ADMIN_PREVIEW", false)) {
            // The two auto-stop rows exist only if CFKEY_ADMIN_PREVIEW read true (false as
            // fallback) when this class was initialised. Changing the flag later neither adds nor
            // removes them.
            preferenceInfo auto_stop_after = new preferenceInfo("preference-autostop-label",
                    "CFKEY_AUTO_STOP_AFTER_V2",
                    preferenceType.INT,
                    preferenceViewHolder.VIEW_TYPE_INT_SELECT,
                    "preference-autostop-info");
            List<namedValueInt> autostop_values = new ArrayList<>();

            // Values are seconds, as the labels show: 30 for 30sec up to 600 for 10min. 0 is the
            // never entry and also the default.
            autostop_values.add(new namedValueInt("preference-autostop-value-NEVER", 0));
            autostop_values.add(new namedValueInt("preference-autostop-value-30sec", 30));
            autostop_values.add(new namedValueInt("preference-autostop-value-1min", 60));
            autostop_values.add(new namedValueInt("preference-autostop-value-2min", 120));
            autostop_values.add(new namedValueInt("preference-autostop-value-5min", 300));
            autostop_values.add(new namedValueInt("preference-autostop-value-10min", 600));

            auto_stop_after.addParameter("values", autostop_values);
            auto_stop_after.addParameter("defaultValue", 0);
            auto_stop_after.needRestart = false;

            items.add(auto_stop_after);


            /**
             * Не автовыключать при запуске
             */

            preferenceInfo disable_autostop_on_start = new preferenceInfo(
                    "preference-disable-auto-stop-on-start-label",
                    "CFKEY_DISABLE_AUTO_STOP_ON_START_V2",
                    preferenceType.BOOL,
                    preferenceViewHolder.VIEW_TYPE_BOOL,
                    "preference-disable-auto-stop-on-start-info");
            // Defaults to true, boxed as Boolean to match the BOOL type.
            disable_autostop_on_start.addParameter("defaultValue", true);
            disable_autostop_on_start.needRestart = false;

            items.add(disable_autostop_on_start);
        }
        /**
         * сдвиг назад в промотке
         */
        preferenceInfo no_jump_back = new preferenceInfo("preference-no-jump-back-label",
                "CFKEY_NO_JUMP_BACK_",
                preferenceType.BOOL,
                preferenceViewHolder.VIEW_TYPE_BOOL,
                "preference-no-jump-back-info");

        // The config key ends with a trailing underscore, so anything reading this setting must
        // use that exact spelling.
        no_jump_back.addParameter("defaultValue", false);
        no_jump_back.needRestart = false;

        items.add(no_jump_back);

        /**
         * Ограничение промотки вперед
         */
        preferenceInfo no_jump_forward_more_than = new preferenceInfo("preference-no-jump-forward-label",
                "CFKEY_NO_JUMP_FORWARD_MORE_THAN",
                preferenceType.INT,
                preferenceViewHolder.VIEW_TYPE_INT_SELECT,
                "preference-no-jump-forward-info");
        // Same seconds scale as auto-stop, with 900 for 15min added. The default, 0, is the
        // DISABLED entry.
        List<namedValueInt> nojumpfwd_values = new ArrayList<>();

        nojumpfwd_values.add(new namedValueInt("preference-no-jump-fwd-value-DISABLED", 0));
        nojumpfwd_values.add(new namedValueInt("preference-no-jump-fwd-value-10sec", 10));
        nojumpfwd_values.add(new namedValueInt("preference-no-jump-fwd-value-30sec", 30));
        nojumpfwd_values.add(new namedValueInt("preference-no-jump-fwd-value-1min", 60));
        nojumpfwd_values.add(new namedValueInt("preference-no-jump-fwd-value-2min", 120));
        nojumpfwd_values.add(new namedValueInt("preference-no-jump-fwd-value-5min", 300));
        nojumpfwd_values.add(new namedValueInt("preference-no-jump-fwd-value-10min", 600));
        nojumpfwd_values.add(new namedValueInt("preference-no-jump-fwd-value-15min", 900));

        no_jump_forward_more_than.addParameter("values", nojumpfwd_values);
        no_jump_forward_more_than.addParameter("defaultValue", 0);
        no_jump_forward_more_than.needRestart = false;

        items.add(no_jump_forward_more_than);

        /**
         * Ссылка на сайт - помощь
         */
        String help_title = Utils.NEString(langDriver.F().T("help-navigation-button-title"), null);
        if ((help_title != null) && (!"help-navigation-button-title".equalsIgnoreCase(help_title))) {
            String url = Utils.NEString(langDriver.F().T("help-navigation-button-url"), null);
            if ((url != null) && (url.startsWith("https://")) && (!"help-navigation-button-url".equalsIgnoreCase(url))) {
                // Button rows reuse CFKEY_CATALOG_SORTING as their key, and several rows below
                // share it. preferenceKey therefore cannot tell them apart; each one's behaviour
                // comes from its callback.
                preferenceInfo help_page = new preferenceInfo("help-navigation-button-title", "CFKEY_CATALOG_SORTING",
                        preferenceType.BUTTON, preferenceViewHolder.VIEW_TYPE_BUTTON, "help-navigation-button-info");
                help_page.setCallback(new preferenceCallback() {
                    @Override
                    public void onPreferenceAction(preferenceInfo which) {
                        try {
                            // Opens url in whichever app handles ACTION_VIEW.
                            // FLAG_ACTIVITY_NEW_TASK is needed because startActivity is called on
                            // a Context that need not be an Activity. If no app resolves the
                            // intent, the tap does nothing, and any exception is printed and
                            // swallowed.
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(url));
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            if (i.resolveActivity(Config.F().getContext().getPackageManager()) != null) {
                                Config.F().getContext().startActivity(i);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                help_page.needRestart = false;
                items.add(help_page);
            }
        }


        /**
         * Ссылка на сайт - Обратная связь
         */
        String feedback_title = Utils.NEString(langDriver.F().T("help-feedback-button-title"), null);
        // Same checks as the help row, applied to the feedback keys. This url is a separate local
        // in its own block, captured by the callback below.
        if ((feedback_title != null) && (!"help-feedback-button-title".equalsIgnoreCase(feedback_title))) {
            String url = Utils.NEString(langDriver.F().T("help-feedback-button-url"), null);
            if ((url != null) && (url.startsWith("https://")) && (!"help-feedback-button-url".equalsIgnoreCase(url))) {
                preferenceInfo feedback_page = new preferenceInfo("help-feedback-button-title", "CFKEY_CATALOG_SORTING",
                        preferenceType.BUTTON, preferenceViewHolder.VIEW_TYPE_BUTTON, "help-feedback-button-info");
                feedback_page.setCallback(new preferenceCallback() {
                    @Override
                    public void onPreferenceAction(preferenceInfo which) {
                        try {
                            // Same launch steps as the help button: a view intent with the
                            // new-task flag, started only when some app resolves it.
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(url));
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            if (i.resolveActivity(Config.F().getContext().getPackageManager()) != null) {
                                Config.F().getContext().startActivity(i);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                feedback_page.needRestart = false;
                items.add(feedback_page);
            }
        }

        /**
         * Поставить оценку в магазине
         */
        String Store_title = Utils.NEString(langDriver.F().T("run-review-forced"), null);
        // The review row depends only on the title lookup; no url is involved.
        if ((Store_title != null) && (!"run-review-forced".equalsIgnoreCase(Store_title))) {
            preferenceInfo store_page = new preferenceInfo("run-review-forced", "CFKEY_CATALOG_SORTING",
                    preferenceType.BUTTON, preferenceViewHolder.VIEW_TYPE_BUTTON, "run-review-forced");
            store_page.setCallback(new preferenceCallback() {
                @Override
                public void onPreferenceAction(preferenceInfo which) {
                    // Posts force-review with location id 0 to the main channel's single listener.
                    // Like any send, it is dropped if another message went through in the last 600
                    // ms.
                    NavigationMailslot.F("main").sendMessage("force-review");
                }
            });
            store_page.needRestart = false;
            items.add(store_page);
        }


        /**
         * Отключение оптимизации батареи
         */
        langDriver battery_driver = langDriver.F();
        // Only a non-null lookup is required here; unlike the rows above, the result is not
        // compared against the key. The description passed in is the looked-up text, not a key.
        if (Utils.NEString(battery_driver.T("disable-battery-optimisation-request"), null) != null) {
            preferenceInfo battery_page = new preferenceInfo("disable-battery-optimisation-request", "CFKEY_CATALOG_SORTING",
                    preferenceType.BUTTON, preferenceViewHolder.VIEW_TYPE_BUTTON,
                    battery_driver.T("disable-battery-optimisation-request-description"));
            battery_page.setCallback(new preferenceCallback() {
                @Override
                public void onPreferenceAction(preferenceInfo which) {

                    Context c = Config.F().getContext();


                    // isIgnoringBatteryOptimizations and the request action exist only from API 23
                    // (M), so older systems get just a toast.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                        String packageName = c.getPackageName();
                        PowerManager pm = (PowerManager) c.getSystemService(Context.POWER_SERVICE);
                        // If the app is not yet exempt, opens the system request screen for this
                        // package through a package: URI. If it already is exempt, shows a toast
                        // instead.
                        if (!pm.isIgnoringBatteryOptimizations(packageName)) {
                            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                            intent.setData(Uri.parse("package:" + packageName));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            c.startActivity(intent);
                        } else {
                            Toast.makeText(c, langDriver.F().T("battery-saving-permission-granted"), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(c, langDriver.F().T("battery-saving-permission-not-supported"), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            battery_page.needRestart = false;
            items.add(battery_page);
        }


        if (Config.F().getBool("CFKEY_ADMIN_PREVIEW", false)) {
            // Rows in this block also need CFKEY_ADMIN_PREVIEW to read true at class
            // initialisation. The toggle for that flag therefore appears only while it is already
            // on, and its default true matches that state.
            preferenceInfo enable_admin_preview = new preferenceInfo(
                    "preference-adminpreview-enabled-label",
                    "CFKEY_ADMIN_PREVIEW",
                    preferenceType.BOOL,
                    preferenceViewHolder.VIEW_TYPE_BOOL,
                    "preference-adminpreview-enabled-info");
            enable_admin_preview.addParameter("defaultValue", true);
            enable_admin_preview.needRestart = false;

            items.add(enable_admin_preview);


            /**
             * Степень фильтра
             */

            preferenceInfo filter_hardness = new preferenceInfo("preference-filter-hardness-label",
                    "CFKEY_FILTER_HARDNESS",
                    preferenceType.INT,
                    preferenceViewHolder.VIEW_TYPE_INT_SELECT,
                    "preference-filter-hardness-info");
            // Hardness choices run from 2 to 6. The default, 4, is the middle entry.
            List<namedValueInt> hardness_values = new ArrayList<>();

            hardness_values.add(new namedValueInt("preference-hardness-value-ULTRASOFT", 2));
            hardness_values.add(new namedValueInt("preference-hardness-value-SOFT", 3));
            hardness_values.add(new namedValueInt("preference-hardness-value-DEFAULT", 4));
            hardness_values.add(new namedValueInt("preference-hardness-value-HARD", 5));
            hardness_values.add(new namedValueInt("preference-hardness-value-PARANOIC", 6));


            filter_hardness.addParameter("values", hardness_values);
            filter_hardness.addParameter("defaultValue", 4);
            filter_hardness.needRestart = false;

            items.add(filter_hardness);

            /**
             * Выбираем какая скорость воспроизведения
             */

            preferenceInfo max_speed_rate_multiplier = new preferenceInfo("preference-max-speed-rate-multiplier-label",
                    "CFKEY_MAX_SPEED_CORRECTION_RATE",
                    preferenceType.FLOAT,
                    preferenceViewHolder.VIEW_TYPE_FLOAT_SELECT,
                    "preference-max-speed-rate-multiplier-info");
            // Multipliers run from 0.1 to 0.5, stored as floats. The default, 0.2f, is the third
            // entry and stays a Float to match the FLOAT type.
            List<namedValueFloat> speedrate_values = new ArrayList<>();

            speedrate_values.add(new namedValueFloat("preference-speedrate-value-largo", 0.1f));
            speedrate_values.add(new namedValueFloat("preference-speedrate-value-andante", 0.15f));
            speedrate_values.add(new namedValueFloat("preference-speedrate-value-moderate", 0.2f));
            speedrate_values.add(new namedValueFloat("preference-speedrate-value-presto", 0.25f));
            speedrate_values.add(new namedValueFloat("preference-speedrate-value-presto-allegro", 0.3f));
            speedrate_values.add(new namedValueFloat("preference-speedrate-value-as-old-man-ferentz-list", .5f));


            max_speed_rate_multiplier.addParameter("values", speedrate_values);
            max_speed_rate_multiplier.addParameter("defaultValue", 0.2f);

            max_speed_rate_multiplier.needRestart = false;

            items.add(max_speed_rate_multiplier);


            /**
             * меняем настройку расширения окна коррекции
             */
            preferenceInfo speed_correction_window = new preferenceInfo(
                    "preference-speed-correction-window-label",
                    "CFKEY_SPEED_CORRECTION_DMAX",
                    preferenceType.INT,
                    preferenceViewHolder.VIEW_TYPE_INT_SELECT,
                    "preference-speed-correction-window-info");

            // Window sizes are kept as given, from 3000 to 30000. The default, 10000, is the
            // fourth entry.
            List<namedValueInt> speed_correction_window_values = new ArrayList<>();

            speed_correction_window_values.add(new namedValueInt("preference-scw-value-small", 3000));
            speed_correction_window_values.add(new namedValueInt("preference-scw-value-normal", 5000));
            speed_correction_window_values.add(new namedValueInt("preference-scw-value-big", 7500));
            speed_correction_window_values.add(new namedValueInt("preference-scw-value-large", 10000));
            speed_correction_window_values.add(new namedValueInt("preference-scw-value-gigant", 15000));
            speed_correction_window_values.add(new namedValueInt("preference-scw-value-ultimate", 30000));


            speed_correction_window.addParameter("values", speed_correction_window_values);
            speed_correction_window.addParameter("defaultValue", 10000);
            speed_correction_window.needRestart = false;

            items.add(speed_correction_window);


            /**
             * Админские кнопкОчки...
             **/
            preferenceInfo tutorial_reset = new preferenceInfo(
                    "button-tutorial-reset",
                    "CFKEY_CATALOG_SORTING",
                    preferenceType.BUTTON,
                    preferenceViewHolder.VIEW_TYPE_BUTTON,
                    "button-tutorial-reset-info");
            // Only sets CFKEY_TUTORIAL_SHOWN to false; it stores nothing else and shows no
            // confirmation.
            tutorial_reset.setCallback(new preferenceCallback() {
                @Override
                public void onPreferenceAction(preferenceInfo which) {
                    Config.F().setBool("CFKEY_TUTORIAL_SHOWN", false);
                }
            });
            tutorial_reset.needRestart = false;
            items.add(tutorial_reset);

        }

        /**
         * Версия
         */
        preferenceInfo version_label = new preferenceInfo(
                "preference-version-label",
                "CFKEY_THEME_ID",
                preferenceType.BOOL,
                preferenceViewHolder.VIEW_TYPE_VERSION_LABEL,
                "preference-version-label");
        // Always the last row. Its BOOL type and CFKEY_THEME_ID key repeat those of other rows.
        // The adapter binds no data to the version-label view, so only the view type matters for
        // display.
        version_label.addParameter("defaultValue", true);
        version_label.needRestart = false;

        items.add(version_label);
    }
}
