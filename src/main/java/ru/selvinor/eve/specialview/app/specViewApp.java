/*
 * Application object that creates the Config and the shared language driver when the process
 * starts. It registers itself to log the test string once the driver is ready. In kiosk builds it
 * also reads the "mode" entry from the manifest meta-data and logs it.
 */
package ru.selvinor.eve.specialview.app;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.logging.Level;
import java.util.logging.Logger;

import su.eldelio.eve.Config;
import su.eldelio.eve.langDriver;
import su.eldelio.eve.storageDriver;

public class specViewApp extends Application
        implements langDriver.LanguageLoadEventCallback {

    /**
     * This is the driver SplashScreenActivity and TutorialActivity read through getLang. It is set
     * in onCreate, so it is null before then.
     */
    private langDriver lang;
    private Config config;

    public langDriver getLang() { return lang; }
    public Config getConfig() { return config; }

    @Override
    public void onCreate() {
        super.onCreate();

        config = Config.F(this);
        lang = langDriver.F(storageDriver.F(this), this);

        if (BuildConfig.KIOSK_MODE)
            tryKioskLockTasksSettings();
    }

    /**
     * It only logs the meta-data "mode" value and changes nothing. If the package lookup fails,
     * the stack trace is printed.
     */
    private void tryKioskLockTasksSettings() {
        ApplicationInfo ai;

        try {
            ai = getApplicationContext().getPackageManager().getApplicationInfo(
                    getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);

            Bundle aBundle = ai.metaData;

            Object mode = aBundle.get("mode");

            if (mode instanceof String) {
                Logger.getGlobal().log(Level.SEVERE, "XEXEM:" + (String) mode);
            }

            else {
                Logger.getGlobal().log(Level.SEVERE, "XEXEM: something");
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLanguageReady(langDriver language) {
        // This logs the readiness and the translation of "test-input-string".
        Logger.getGlobal().log(Level.SEVERE, "lang loaded");
        Logger.getGlobal().log(Level.SEVERE, language.T("test-input-string"));
    }
}
