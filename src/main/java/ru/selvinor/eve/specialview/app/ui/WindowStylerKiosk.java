/*
 * Static window helpers for kiosk builds. fixupInsetsV15 pads the decor view by the system bar
 * insets and picks the status bar icon tone from the stored theme or night mode. run hides the
 * system bars, using the insets controller on API 30 and later and the old system UI flags below
 * that.
 */
package ru.selvinor.eve.specialview.app.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;
import android.view.View;
import android.view.Window;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import ru.selvinor.eve.specialview.app.R;

import su.eldelio.eve.Config;

public class WindowStylerKiosk {
    /**
     * Padding the decor view keeps content clear of the bars; returning CONSUMED stops the insets
     * reaching child views, so they are not applied twice.
     */
    public static void fixupInsetsV15(Activity act ) {
        ViewCompat.setOnApplyWindowInsetsListener(act.getWindow().getDecorView(), new OnApplyWindowInsetsListener() {
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat windowInsets) {
                Insets systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());

                v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);

                return WindowInsetsCompat.CONSUMED;
            }
        });

        // A stored theme id of 0 is treated as unset, and then night mode decides:
        // isNightModeActive on API 30+, the uiMode night mask before that.
        int theme = Config.F().getInt("CFKEY_THEME_ID", 0);
        if (theme == 0 && (Build.VERSION.SDK_INT >= 30 ? act.getResources().getConfiguration().isNightModeActive() : ((act.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES))) {
            theme = R.style.Theme_SpecialView_Inverted;
        }

        // Light icons are requested for every theme except the inverted one, including the one
        // chosen for night mode above.
        WindowInsetsControllerCompat insetsController = new WindowInsetsControllerCompat(act.getWindow(), act.getWindow().getDecorView());

        // Light status bar icons only when the inverted (dark) theme is not in effect
        insetsController.setAppearanceLightStatusBars(R.style.Theme_SpecialView_Inverted != theme);
    }

    public static void run(Activity act) {
        setImmersiveMode(act);
    }

    // Включаем иммерсив-режим
    public static void setImmersiveMode(Activity act) {
        // Marks the activity as immersive before the bars are hidden below.
        act.setImmersive(true);

        if (Build.VERSION.SDK_INT >= 30) {
            final Window loWindow = act.getWindow();

            if (loWindow != null) {
                // Lets the window draw behind the system bars instead of being inset by them.
                loWindow.setDecorFitsSystemWindows(false);

                WindowInsetsControllerCompat loWC = WindowCompat.getInsetsController(act.getWindow(), loWindow.getDecorView());

                loWC.hide(WindowInsetsCompat.Type.statusBars() | WindowInsetsCompat.Type.navigationBars() | WindowInsetsCompat.Type.displayCutout());
                // Hidden bars come back briefly on a swipe from the edge and hide again on their
                // own.
                loWC.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            }
        } else {
            setImmersiveModeLegacy(act);
        }
    }

    @SuppressWarnings("deprecation")
    private static void setImmersiveModeLegacy(Activity act) {
        // IMMERSIVE_STICKY gives older versions the same swipe-to-peek behaviour as the newer
        // branch.
        int flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        act.getWindow().getDecorView().setSystemUiVisibility(flags);
    }
}
