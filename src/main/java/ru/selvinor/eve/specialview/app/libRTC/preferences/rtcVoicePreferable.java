/*
 * Builds, once when the class is first loaded, the ordered setting entries for the voice screen,
 * in the same preferablePreferences.preferenceInfo form as the rtc list. It holds theme and font
 * pickers, mute-factor and location switches, a logout button, optional help, feedback and review
 * buttons, admin-only extras and a closing version row. Unlike the rtc list it has no kiosk-mode
 * branches, and its callbacks post to the "voiceMain" mailslot. Logout stores a null token through
 * Auth before asking "voiceMain" to shut down. Optional buttons and admin extras depend on
 * translations and on the CFKEY_ADMIN_PREVIEW flag as they stand at load time.
 */
package ru.selvinor.eve.specialview.app.libRTC.preferences;

import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import ru.selvinor.eve.specialview.app.R;
import ru.selvinor.eve.specialview.app.libRTC.voice.authorization.Auth;
import ru.selvinor.eve.specialview.app.navigation.NavigationMailslot;
import ru.selvinor.eve.specialview.app.preferences.preferablePreferences;

import su.eldelio.eve.Config;
import su.eldelio.eve.Utils;
import su.eldelio.eve.langDriver;

public final class rtcVoicePreferable
{
    /**
     * Filled only by the static block below; the order of the add calls is the order of the
     * entries.
     */
    public static final List<preferablePreferences.preferenceInfo> items;

    /**
     * Runs once per class load, so translations and the admin flag are sampled only then. Later
     * changes appear only when the class loads again.
     */
    static
    {
        items = new ArrayList<>();
        {
            // Uses the same type-and-number pairs as the rtc list: 2 for INT pickers, 1 for
            // switches, 6 for buttons and 8 for the version row.
            preferablePreferences.preferenceInfo graphicTheme = new preferablePreferences.preferenceInfo("preference-theme-id-label", "CFKEY_THEME_ID", preferablePreferences.preferenceType.INT, 2, "preference-theme-id-info");
            List<preferablePreferences.namedValueInt> themes = new ArrayList<>();
            // Zero is the "auto" theme beside two style resource IDs, and it is also the default.
            themes.add(new preferablePreferences.namedValueInt("preference-theme-id-value-auto", 0));
            themes.add(new preferablePreferences.namedValueInt("preference-theme-id-value-day", R.style.Theme_SpecialView));
            themes.add(new preferablePreferences.namedValueInt("preference-theme-id-value-night", R.style.Theme_SpecialView_Inverted));
            graphicTheme.addParameter("values", themes);
            graphicTheme.addParameter("defaultValue", 0);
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
            fontTheme.addParameter("defaultValue", R.style.ThemeSpecialViewFont);
            // As in the rtc list, only the theme and font pickers ask for a restart.
            fontTheme.needRestart = true;
            items.add(fontTheme);
        }
        {
            preferablePreferences.preferenceInfo muteFactor = new preferablePreferences.preferenceInfo("preference-voice-mute-factor-enabled-label", "CFKEY_RTC_MUTE_FACTOR", preferablePreferences.preferenceType.BOOL, 1, "");
            // This is the only switch outside the admin block that defaults to false.
            muteFactor.addParameter("defaultValue", false);
            muteFactor.needRestart = false;
            items.add(muteFactor);
        }
        {
            preferablePreferences.preferenceInfo locationZone = new preferablePreferences.preferenceInfo("preference-use-location-zone-label", "CFKEY_RTC_USE_LOCATION_ZONE", preferablePreferences.preferenceType.BOOL, 1, "preference-use-location-zone-info");
            locationZone.addParameter("defaultValue", true);
            locationZone.needRestart = false;
            items.add(locationZone);
        }
        {
            // New Logout Button >>
            preferablePreferences.preferenceInfo PrefsLogoutButton = new preferablePreferences.preferenceInfo(langDriver.F().T("voice-pref-logout"), "CFKEY_CATALOG_SORTING", preferablePreferences.preferenceType.BUTTON, 6, "voice-pref-logout-info");
            // Unlike every other entry, the label passed above is the already translated text from
            // langDriver, not a key. The button is added unconditionally.
            PrefsLogoutButton.setCallback(new preferablePreferences.preferenceCallback() {
                @Override
                public void onPreferenceAction(preferablePreferences.preferenceInfo which) {
                    try {
                        // Both calls use the application context from Config. The null token is
                        // saved before the shutdown message is posted.
                        Auth.F(Config.F().getContext().getApplicationContext()).saveToken(Config.F().getContext().getApplicationContext(), null);
                        NavigationMailslot.F("voiceMain").sendMessage("shutdown");
                    } catch (final Exception e) {
                        // Because both steps share one try, a failure while saving the token is
                        // printed and the shutdown message is then never sent.
                        e.printStackTrace();
                    }
                }
            });
            items.add(PrefsLogoutButton);
            // New Logout Button <<
        }

        // New Help Navigation Button >>
        {
            langDriver L = langDriver.F();
            // A null result from Utils.NEString, or a lookup that returns its own key ignoring
            // case, means no translation, and the button is skipped.
            final String helpTitle = Utils.NEString(L.T("rtc-voice-help-navigation-button-title"), null);
            if ((helpTitle != null) && (!helpTitle.equalsIgnoreCase("rtc-voice-help-navigation-button-title"))) {
                final String helpUrl = Utils.NEString(L.T("rtc-voice-help-navigation-button-url"), null);
                if ((helpUrl != null) && helpUrl.startsWith("https://") && (!helpUrl.equalsIgnoreCase("rtc-voice-help-navigation-button-url"))) {
                    preferablePreferences.preferenceInfo PrefsHelpNavigationButton = new preferablePreferences.preferenceInfo("rtc-voice-help-navigation-button-title", "CFKEY_CATALOG_SORTING", preferablePreferences.preferenceType.BUTTON, 6, "rtc-voice-help-navigation-button-info");
                    PrefsHelpNavigationButton.setCallback(new preferablePreferences.preferenceCallback() {
                        @Override
                        public void onPreferenceAction(preferablePreferences.preferenceInfo which) {
                            try {
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse(helpUrl));
                                // FLAG_ACTIVITY_NEW_TASK allows starting the viewer from Config's
                                // context, which need not be an Activity.
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // When no app can handle the URL, resolveActivity returns null and
                                // the tap does nothing.
                                if (i.resolveActivity(Config.F().getContext().getPackageManager()) != null) {
                                    Config.F().getContext().startActivity(i);
                                }
                            } catch (final Exception exc) {
                                // Errors are only printed, so a tap never throws out of the
                                // callback.
                                exc.printStackTrace();
                            }
                        }
                    });
                    PrefsHelpNavigationButton.needRestart = false;
                    items.add(PrefsHelpNavigationButton);
                }
            }
        }
        // New Help Navigation Button <<

        // New Help Feedback Button >>
        {

            langDriver L = langDriver.F();
            // Same checks and tap behaviour as the help button, using the voice feedback strings.
            final String helpTitle = Utils.NEString(L.T("rtc-voice-help-feedback-button-title"), null);
            if ((helpTitle != null) && (!helpTitle.equalsIgnoreCase("rtc-voice-help-feedback-button-title"))) {
                final String helpUrl = Utils.NEString(L.T("rtc-voice-help-feedback-button-url"), null);
                if ((helpUrl != null) && helpUrl.startsWith("https://") && (!helpUrl.equalsIgnoreCase("rtc-voice-help-feedback-button-url"))) {
                    preferablePreferences.preferenceInfo PrefsHelpFeedbackButton = new preferablePreferences.preferenceInfo("rtc-voice-help-feedback-button-title", "CFKEY_CATALOG_SORTING", preferablePreferences.preferenceType.BUTTON, 6, "rtc-voice-help-feedback-button-info");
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
        }
        // New Help Feedback Button <<

        {
            // New Run Tutorial >>
            langDriver L = langDriver.F();
            final String runReviewForcedTitle = Utils.NEString(L.T("rtc-run-review-forced"), null);
            // Shown only when the review string is translated; the key doubles as label and info.
            if ((runReviewForcedTitle != null) && (!runReviewForcedTitle.equalsIgnoreCase("rtc-run-review-forced"))) {
                preferablePreferences.preferenceInfo rtcRunReviewForced = new preferablePreferences.preferenceInfo("rtc-run-review-forced", "CFKEY_CATALOG_SORTING", preferablePreferences.preferenceType.BUTTON, 6, "rtc-run-review-forced");
                rtcRunReviewForced.setCallback(new preferablePreferences.preferenceCallback() {
                    @Override
                    public void onPreferenceAction(preferablePreferences.preferenceInfo which) {
                        // Posts "force-review" to "voiceMain" instead of "rtcMain", so the voice
                        // screen's listener handles it.
                        NavigationMailslot.F("voiceMain").sendMessage("force-review");
                    }
                });
                rtcRunReviewForced.needRestart = false;
                items.add(rtcRunReviewForced);
            }
            // New Run Tutorial <<
        }

        // Admin rows depend on the flag's value at class load. Switching it off here hides them
        // only once the list is rebuilt.
        if(Config.F().getBool("CFKEY_ADMIN_PREVIEW", false))
        {
            {
                // This relay switch stores under CFKEY_RTC_RELAY_ONLY, a different key from the
                // CFKEY_CLIENT_RTC_RELAY_ONLY switch on the rtc screen, so the two screens keep
                // separate values.
                preferablePreferences.preferenceInfo forceRtcRelayMode = new preferablePreferences.preferenceInfo("preference-voice-force-relay-enabled-label", "CFKEY_RTC_RELAY_ONLY", preferablePreferences.preferenceType.BOOL, 1, "");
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
                preferablePreferences.preferenceInfo resetTutorial = new preferablePreferences.preferenceInfo("button-tutorial-reset",
                        "CFKEY_CATALOG_SORTING", preferablePreferences.preferenceType.BUTTON, 6, "button-tutorial-reset-info");
                resetTutorial.setCallback(new preferablePreferences.preferenceCallback() {
                    @Override
                    public void onPreferenceAction(preferablePreferences.preferenceInfo which) {
                        // Writes false under the CFKEY_TUTORIAL_SHOWN prefix joined to
                        // "voice-tutorial", leaving the rtc tutorial flag untouched.
                        Config.F().setBool("CFKEY_TUTORIAL_SHOWNvoice-tutorial", false);
                    }
                });
                resetTutorial.needRestart = false;
                items.add(resetTutorial);
            }
        }
        {
            // Added last and unconditionally, so the version row always closes the list.
            preferablePreferences.preferenceInfo versionInfo = new preferablePreferences.preferenceInfo("preference-version-label", "CFKEY_THEME_ID", preferablePreferences.preferenceType.BOOL, 8, "preference-version-label");
            versionInfo.addParameter("defaultValue", true);
            versionInfo.needRestart = false;
            items.add(versionInfo);
        }
    }
}
