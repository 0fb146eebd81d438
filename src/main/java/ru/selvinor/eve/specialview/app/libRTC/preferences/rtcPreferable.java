/*
 * Builds, once when the class is first loaded, the ordered list of setting entries for the rtc
 * settings screen: theme and font pickers, several on/off switches, optional help, feedback and
 * review buttons, admin-only extras and a closing version row. Each entry is a
 * preferablePreferences.preferenceInfo made from a label key, a config key, a type, a number and
 * an info key, with parameters, a restart flag and sometimes a callback set afterwards. Which
 * entries exist depends on BuildConfig.KIOSK_MODE, on the stored CFKEY_ADMIN_PREVIEW flag and on
 * which translations exist, all read at load time. Button callbacks either open a web page or post
 * a message to the "rtcMain" navigation mailslot.
 */
package ru.selvinor.eve.specialview.app.libRTC.preferences;

import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import ru.selvinor.eve.specialview.app.BuildConfig;
import ru.selvinor.eve.specialview.app.R;
import ru.selvinor.eve.specialview.app.navigation.NavigationMailslot;
import ru.selvinor.eve.specialview.app.preferences.preferablePreferences;

import su.eldelio.eve.Config;
import su.eldelio.eve.Utils;
import su.eldelio.eve.configKeys;
import su.eldelio.eve.langDriver;

public final class rtcPreferable
{
    /**
     * Filled only by the static block below. Being final fixes the reference, not the contents,
     * and entries sit in the order of the add calls.
     */
    public static final List<preferablePreferences.preferenceInfo> items;

    /**
     * Runs once per class load, so the config flags and translations read here are sampled only at
     * that moment. A later change to CFKEY_ADMIN_PREVIEW or to the language strings shows up only
     * when the class is loaded again, for example in a new process.
     */
    static
    {
        items = new ArrayList<>();
        {
            // In this file INT pickers are built with the number 2, plain switches with 1, buttons
            // with 6 and the version row with 8. A new entry should copy the number of a matching
            // existing one.
            preferablePreferences.preferenceInfo graphicTheme = new preferablePreferences.preferenceInfo("preference-theme-id-label", "CFKEY_THEME_ID", preferablePreferences.preferenceType.INT, 2, "preference-theme-id-info");
            List<preferablePreferences.namedValueInt> themes = new ArrayList<>();
            // Zero is the "auto" choice and sits beside two real style resource IDs, so the stored
            // value is either 0 or one of the two theme styles. The default of 0 selects auto.
            themes.add(new preferablePreferences.namedValueInt("preference-theme-id-value-auto", 0));
            themes.add(new preferablePreferences.namedValueInt("preference-theme-id-value-day", R.style.Theme_SpecialView));
            themes.add(new preferablePreferences.namedValueInt("preference-theme-id-value-night", R.style.Theme_SpecialView_Inverted));
            graphicTheme.addParameter("values", themes);
            graphicTheme.addParameter("defaultValue", 0);
            // Only the theme and font pickers are marked as needing a restart; every other entry
            // in this file sets needRestart to false.
            graphicTheme.needRestart = true;
            items.add(graphicTheme);
        }
        {
            preferablePreferences.preferenceInfo fontTheme = new preferablePreferences.preferenceInfo("preference-font-size-label", "CFKEY_FONT_THEME_ID", preferablePreferences.preferenceType.INT, 2, "preference-font-size-info");
            List<preferablePreferences.namedValueInt> fontSizes = new ArrayList<>();
            fontSizes.add(new preferablePreferences.namedValueInt("preference-font-size-small", R.style.ThemeSpecialViewFontSmall));
            fontSizes.add(new preferablePreferences.namedValueInt("preference-font-size-normal", R.style.ThemeSpecialViewFont));
            fontSizes.add(new preferablePreferences.namedValueInt("preference-font-size-big", R.style.ThemeSpecialViewFontBig));
            fontSizes.add(new preferablePreferences.namedValueInt("preference-font-size-large", R.style.ThemeSpecialViewFontLarge));
            fontTheme.addParameter("values", fontSizes);
            // The default is the normal-size style, the second of the four choices.
            fontTheme.addParameter("defaultValue", R.style.ThemeSpecialViewFont);
            fontTheme.needRestart = true;
            items.add(fontTheme);
        }
        {
            preferablePreferences.preferenceInfo adultContent = new preferablePreferences.preferenceInfo("preference-adult-content-label", "CFKEY_DISPLAY_ADULT_CONTENT", preferablePreferences.preferenceType.BOOL, 1, "preference-adult-content-info");
            // The default is read from the value already stored under the same key at load time,
            // with true passed to getBool as the fallback. The shown default therefore follows the
            // saved value and is not a fixed constant.
            adultContent.addParameter("defaultValue", Config.F().getBool("CFKEY_DISPLAY_ADULT_CONTENT", true));
            adultContent.needRestart = false;
            items.add(adultContent);
        }
        {
            preferablePreferences.preferenceInfo earphones = new preferablePreferences.preferenceInfo("preference-headphones-only-label", "CFKEY_MUTE_HEADSET", preferablePreferences.preferenceType.BOOL, 1, "preference-headphones-only-info");
            earphones.addParameter("defaultValue", false);
            earphones.needRestart = false;
            items.add(earphones);
        }
        {
            preferablePreferences.preferenceInfo locationZone = new preferablePreferences.preferenceInfo("preference-use-location-zone-label", "CFKEY_RTC_USE_LOCATION_ZONE", preferablePreferences.preferenceType.BOOL, 1, "preference-use-location-zone-info");
            locationZone.addParameter("defaultValue", true);
            locationZone.needRestart = false;
            items.add(locationZone);
        }
        {
            preferablePreferences.preferenceInfo voiceMessages = new preferablePreferences.preferenceInfo("preference-speak-voice-messages", "CFKEY_SPEAK_VOICE_MESSAGES", preferablePreferences.preferenceType.BOOL, 1, "preference-speak-voice-messages-info");
            // Same pattern as the adult-content switch: the default comes from the stored value,
            // with configKeys.DEFAULT_CFKEY_SPEAK_VOICE_MESSAGES as the fallback.
            voiceMessages.addParameter("defaultValue", Config.F().getBool("CFKEY_SPEAK_VOICE_MESSAGES", configKeys.DEFAULT_CFKEY_SPEAK_VOICE_MESSAGES));
            voiceMessages.needRestart = false;
            items.add(voiceMessages);
        }

        // Kiosk builds get none of the three translated buttons below; they get the Wi-Fi button
        // further down instead.
        if(!BuildConfig.KIOSK_MODE) {
            // New Help Navigation Button >>
            langDriver L = langDriver.F();
            // The title is looked up through the language driver and passed through Utils.NEString
            // with null as the second argument. A null result means no button.
            final String helpTitle = Utils.NEString(L.T("rtc-help-navigation-button-title"), null);
            // A lookup that returns its own key, compared ignoring case, counts as a missing
            // translation. The button therefore appears only in languages that define this string.
            if ((helpTitle != null) && (!helpTitle.equalsIgnoreCase("rtc-help-navigation-button-title"))) {
                final String helpUrl = Utils.NEString(L.T("rtc-help-navigation-button-url"), null);
                if ((helpUrl != null) && helpUrl.startsWith("https://") && (!helpUrl.equalsIgnoreCase("rtc-help-navigation-button-url"))) {
                    preferablePreferences.preferenceInfo PrefsHelpNavigationButton = new preferablePreferences.preferenceInfo("rtc-help-navigation-button-title", "CFKEY_CATALOG_SORTING", preferablePreferences.preferenceType.BUTTON, 6, "rtc-help-navigation-button-info");
                    // helpUrl is final so the anonymous callback can capture it, and every tap
                    // opens that same address.
                    PrefsHelpNavigationButton.setCallback(new preferablePreferences.preferenceCallback() {
                        @Override
                        public void onPreferenceAction(preferablePreferences.preferenceInfo which) {
                            try {
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse(helpUrl));
                                // FLAG_ACTIVITY_NEW_TASK lets startActivity run from the context
                                // Config returns, which need not be an Activity.
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // resolveActivity returns null when no installed app handles the
                                // URL. The tap then does nothing instead of raising
                                // ActivityNotFoundException.
                                if (i.resolveActivity(Config.F().getContext().getPackageManager()) != null) {
                                    Config.F().getContext().startActivity(i);
                                }
                            } catch (final Exception exc) {
                                // Any failure while building or starting the intent is only
                                // printed, so no exception leaves the callback.
                                exc.printStackTrace();
                            }
                        }
                    });
                    PrefsHelpNavigationButton.needRestart = false;
                    items.add(PrefsHelpNavigationButton);
                }
            }
            // New Help Navigation Button <<
        }

        // Same title, URL and https checks and the same tap behaviour as the help button above,
        // using the feedback strings.
        if(!BuildConfig.KIOSK_MODE) {
            // New Help Feedback Button >>
            langDriver L = langDriver.F();
            final String helpTitle = Utils.NEString(L.T("rtc-help-feedback-button-title"), null);
            if ((helpTitle != null) && (!helpTitle.equalsIgnoreCase("rtc-help-feedback-button-title"))) {
                final String helpUrl = Utils.NEString(L.T("rtc-help-feedback-button-url"), null);
                if ((helpUrl != null) && helpUrl.startsWith("https://") && (!helpUrl.equalsIgnoreCase("rtc-help-feedback-button-url"))) {
                    preferablePreferences.preferenceInfo PrefsHelpFeedbackButton = new preferablePreferences.preferenceInfo("rtc-help-feedback-button-title", "CFKEY_CATALOG_SORTING", preferablePreferences.preferenceType.BUTTON, 6, "rtc-help-feedback-button-info");
                    PrefsHelpFeedbackButton.setCallback(new preferablePreferences.preferenceCallback() {
                        @Override
                        public void onPreferenceAction(preferablePreferences.preferenceInfo which) {
                            try {
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse(helpUrl));
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                if (i.resolveActivity(Config.F().getContext().getPackageManager()) != null) {
                                    Config.F().getContext().startActivity(i);
                                }
                            } catch (final Exception exc) {
                                exc.printStackTrace();
                            }
                        }
                    });
                    PrefsHelpFeedbackButton.needRestart = false;
                    items.add(PrefsHelpFeedbackButton);
                }
            }
            // New Help Feedback Button <<

        }
        if(!BuildConfig.KIOSK_MODE) {
            // New Run Tutorial >>
            langDriver L = langDriver.F();
            final String runReviewForcedTitle = Utils.NEString(L.T("rtc-run-review-forced"), null);
            // Added only when "rtc-run-review-forced" has a translation other than its own key.
            // That same key serves as both the label and the info.
            if ((runReviewForcedTitle != null) && (!runReviewForcedTitle.equalsIgnoreCase("rtc-run-review-forced"))) {
                preferablePreferences.preferenceInfo rtcRunReviewForced = new preferablePreferences.preferenceInfo("rtc-run-review-forced", "CFKEY_CATALOG_SORTING", preferablePreferences.preferenceType.BUTTON, 6, "rtc-run-review-forced");
                rtcRunReviewForced.setCallback(new preferablePreferences.preferenceCallback() {
                    @Override
                    public void onPreferenceAction(preferablePreferences.preferenceInfo which) {
                        // The tap only posts "force-review" to the "rtcMain" mailslot; the
                        // listener on that mailslot does the actual work.
                        NavigationMailslot.F("rtcMain").sendMessage("force-review");
                    }
                });
                rtcRunReviewForced.needRestart = false;
                items.add(rtcRunReviewForced);
            }
            // New Run Tutorial <<
        }

        // Admin entries are added only if the flag was true when this class loaded. One of them is
        // the switch for that same flag, so turning it off removes these rows only once the list
        // is built again.
        if(Config.F().getBool("CFKEY_ADMIN_PREVIEW", false))
        {
            {
                preferablePreferences.preferenceInfo forceRtcRelayMode = new preferablePreferences.preferenceInfo("preference-rtc-force-relay-enabled-label", "CFKEY_CLIENT_RTC_RELAY_ONLY", preferablePreferences.preferenceType.BOOL, 1, "preference-rtc-force-relay-enabled-info");
                forceRtcRelayMode.addParameter("defaultValue", true);
                forceRtcRelayMode.needRestart = false;
                items.add(forceRtcRelayMode);
            }
            {
                preferablePreferences.preferenceInfo adminPreview = new preferablePreferences.preferenceInfo("preference-adminpreview-enabled-label", "CFKEY_ADMIN_PREVIEW", preferablePreferences.preferenceType.BOOL, 1, "preference-adminpreview-enabled-info");
                adminPreview.addParameter("defaultValue", true);
                adminPreview.needRestart = false;
                items.add(adminPreview);
            }
            {
                preferablePreferences.preferenceInfo resetTutorial = new preferablePreferences.preferenceInfo("button-tutorial-reset", "CFKEY_CATALOG_SORTING", preferablePreferences.preferenceType.BUTTON, 6, "button-tutorial-reset-info");
                resetTutorial.setCallback(new preferablePreferences.preferenceCallback() {
                    @Override
                    public void onPreferenceAction(preferablePreferences.preferenceInfo which) {
                        // Writes false under the CFKEY_TUTORIAL_SHOWN prefix joined to
                        // "rtc-tutorial", the flag for this screen's tutorial; the voice screen
                        // resets its own key.
                        Config.F().setBool("CFKEY_TUTORIAL_SHOWNrtc-tutorial", false);
                    }
                });
                resetTutorial.needRestart = false;
                items.add(resetTutorial);
            }
        }
        // Kiosk builds swap the help, feedback and review buttons for a button that posts "WiFi"
        // to the "rtcMain" mailslot.
        if(BuildConfig.KIOSK_MODE) {
            preferablePreferences.preferenceInfo resetTutorial = new preferablePreferences.preferenceInfo("button-wifi-setting", "CFKEY_CATALOG_SORTING", preferablePreferences.preferenceType.BUTTON, 6, "button-wifi-settings-info");
            resetTutorial.setCallback(new preferablePreferences.preferenceCallback() {
                @Override
                public void onPreferenceAction(preferablePreferences.preferenceInfo which) {
                    NavigationMailslot.F("rtcMain").sendMessage("WiFi");
                }
            });
            resetTutorial.needRestart = false;
            items.add(resetTutorial);
        }
        {
            // Added last and unconditionally, so the version row ends the list in every build and
            // admin state.
            preferablePreferences.preferenceInfo versionInfo = new preferablePreferences.preferenceInfo("preference-version-label", "CFKEY_THEME_ID", preferablePreferences.preferenceType.BOOL, 8, "preference-version-label");
            versionInfo.addParameter("defaultValue", true);
            versionInfo.needRestart = false;
            items.add(versionInfo);
        }
    }
}
