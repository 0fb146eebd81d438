/*
 * Shows a list of localized tutorial items and a done button that either closes the screen or
 * moves on to another activity. The intent extras choose the string prefix, the next class, a
 * parcelable passed on to it, and whether to skip the launch. loadItems turns numbered language
 * strings into swTutorialItem widgets, and onCreate puts them under the translated layout. A
 * permission request is started at creation and its results are forwarded back to it.
 */
package ru.selvinor.eve.specialview.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import ru.selvinor.eve.specialview.app.layouts.swTutorialItem;

import su.eldelio.eve.PermissionRequest;
import su.eldelio.eve.Utils;
import su.eldelio.eve.langDriver;
import su.eldelio.eve.storageDriver;

public class TutorialActivity extends BasicActivity {

    /**
     * Created in onCreate; onRequestPermissionsResult forwards to it, so it must exist before any
     * result arrives.
     */
    private PermissionRequest mPermissionRequest;

    /*
    Метод создает набор виджетов, используя строки локализации {prefix}-max-item-int, {prefix}-text-{0..n}
     */
    protected List<swTutorialItem> loadItems(langDriver lang, String prefix) {
        // Items are read in order from index 0. The first index whose plain text is null or
        // "--none--" (any case) ends the list, and each item also gets the text stored under the
        // "--html--:" form of the same key.
        if (prefix == null)
            prefix = "tutorial";

        List<swTutorialItem> result = new ArrayList<>();

        /*
        Определяем перечень элементов в структуре
         */
        int maxItem = 2;

        // maxItem stays 2 when the string is missing or not an integer, since parseInt throws
        // NumberFormatException on null as well.
        try { maxItem = Integer.parseInt(lang.T(String.format(Locale.US, "%s-max-item-int", prefix))); }
        catch (NumberFormatException e) {};

        int i = 0;
        boolean proceed = true;
        while (proceed) {
            String itemHtml = Utils.NEString(lang.T(String.format(Locale.US, "--html--:%s-text-%d", prefix, i)));
            String itemTxt = Utils.NEString(lang.T(String.format(Locale.US, "%s-text-%d", prefix, i)));

            if (itemTxt != null && !"--none--".equalsIgnoreCase(itemTxt)) {
                swTutorialItem widget = new swTutorialItem(this);
                widget.setData(itemHtml, itemTxt);
                result.add(widget);
            }

            else
                proceed = false;

            // The index runs up to and including maxItem, so at most maxItem + 1 items appear.
            // With maxItem 2, indices 0, 1 and 2 are read, and the loop ends when i reaches 3.
            proceed = proceed && ++i <= maxItem;
        }

        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);

        /*
        Получаем локаль
         */
        langDriver lang;

        // The driver shared by specViewApp is reused when available; otherwise one is built from
        // storage.
        if (getApplication() instanceof specViewApp)
            lang = ((specViewApp) getApplication()).getLang();

        else
            lang = langDriver.F(storageDriver.F(this));

        /*
        Извлекаем имя класса для перехода после завершения обучения
         */
        String prefix = getIntent().getStringExtra("prefix");

        if (prefix == null)
            prefix = "tutorial";

        // This is the class the done button starts unless the manual extra is set; it defaults to
        // PrimaryActivity.
        String className = getIntent().getStringExtra("className");

        if (className == null)
            className = PrimaryActivity.class.getName();

        /*
        Создаем элементы списка
         */
        List<swTutorialItem> wItems = loadItems(lang, prefix);

        LinearLayout tutHtmlLayout = findViewById(R.id.tutorial_html_layout);
        tutHtmlLayout.removeAllViews();

        // Translation runs before the items are added, so only the layout's own views are in the
        // tree passed to translateView.
        lang.translateView((ViewGroup) findViewById(android.R.id.content));

        for (swTutorialItem item : wItems)
            tutHtmlLayout.addView(item);

        /*
        Настраиваем кнопку для перехода к приложению
         */
        final String finalClassName = className;
        final Parcelable launcherArg = getIntent().getParcelableExtra("launcher-arg");

        findViewById(R.id.tutorial_done_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // With manual true the button only finishes this activity. Otherwise the
                        // target class is resolved by name and started first, and an unknown name
                        // ends in a RuntimeException.
                        boolean singleIntent = getIntent().getBooleanExtra("manual", false);

                        if (!singleIntent)
                            try {
                                /*
                                Переходим к телу приложения.
                                 */
                                Class launchClass = Class.forName(finalClassName);

                                Intent tutorialIntent = new Intent(TutorialActivity.this, launchClass);

                                // The launcher-arg parcelable is passed on under the same key.
                                if (launcherArg != null)
                                    tutorialIntent.putExtra("launcher-arg", launcherArg);

                                TutorialActivity.this.startActivity(tutorialIntent);
                                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                            }

                            catch (ClassNotFoundException e) {
                                throw new RuntimeException(e);
                            }
                        finish();

                        if (singleIntent)
                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                });

        /*
        Устанавливаем заголовок окна
         */
        String title = langDriver.F().T(String.format(Locale.US, "%s-activity-title", prefix));

        setTitle(title);

        mPermissionRequest = new PermissionRequest(this);
        // Permissions are requested on every creation of this activity.
        mPermissionRequest.requestRequiredPermissions();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mPermissionRequest.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
