/*
 * Shows a splash layout until the shared language strings are ready, then opens
 * AppSelectorActivity and closes itself. onCreate records the start time and registers this
 * activity as a language-load callback, either on the driver kept by specViewApp or on one built
 * here. onLanguageReady then schedules the hand-off, holding it back when loading finished very
 * quickly.
 */
package ru.selvinor.eve.specialview.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import java.util.logging.Level;
import java.util.logging.Logger;

import ru.selvinor.eve.specialview.app.libRTC.AppSelectorActivity;
import ru.selvinor.eve.specialview.app.ui.WindowStylerKiosk;

import su.eldelio.eve.Config;
import su.eldelio.eve.langDriver;
import su.eldelio.eve.storageDriver;

public class SplashScreenActivity extends AppCompatActivity implements langDriver.LanguageLoadEventCallback {

    /**
     * Milliseconds set in onCreate; onLanguageReady measures elapsed load time against it.
     */
    private long started = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (BuildConfig.KIOSK_MODE)
            WindowStylerKiosk.run(this);

        setContentView(R.layout.activity_splash_screen);

        started = System.currentTimeMillis();

        /*
        Загружаем текст локали
         */
        if (getApplication() instanceof specViewApp)
            ((specViewApp) getApplication()).getLang().addCallback(this);

        else {
            // Without specViewApp, the configuration and language driver are created here so that
            // onLanguageReady still gets called.
            Config.F(this);

            langDriver.F(
                    storageDriver.F(this)
            ).addCallback(this);
        }
    }

    @Override
    public void onLanguageReady(langDriver language) {
        Logger.getGlobal().log(Level.SEVERE, "lang-loaded-internal");

        /*
        Запускаем приложение
         */
        final Runnable start = new Runnable() {
            @Override
            public void run() {
                Intent startIntent = new Intent(SplashScreenActivity.this, AppSelectorActivity.class);

                SplashScreenActivity.this.startActivity(startIntent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                SplashScreenActivity.this.finish();
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        };

        // Under 200 ms the launch is posted a full 200 ms later, not the remainder: ready at 50 ms
        // opens the selector about 250 ms after onCreate. Otherwise it runs at once, still through
        // runOnUiThread, since the callback thread is not assumed.
        if (System.currentTimeMillis() - started < 200) {
            new Handler(Looper.getMainLooper()).postDelayed(
                    new Runnable() {
                        @Override
                        public void run() { SplashScreenActivity.this.runOnUiThread(start); }
                    },
                    200);
        }

        else
            runOnUiThread(start);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Kiosk styling is applied again on every resume, not only at creation.
        if (BuildConfig.KIOSK_MODE)
            WindowStylerKiosk.run(this);
    }
}
