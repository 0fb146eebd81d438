/*
 * Relabels navigation menu items through langDriver and applies a set of excluded terms to them.
 * Each item's term is its original title lowercased, cached by item id the first time it is seen,
 * because the title is then overwritten with translated text. rebuild disables items whose term is
 * excluded and enables the rest; rebuildBottom instead returns the id of a matching item. Both set
 * the title from key "menu-item-<term>" and the content description from "menu-item-<term>-info".
 */
package ru.selvinor.eve.specialview.app.ui;

import android.view.Menu;
import android.view.MenuItem;

import androidx.core.view.MenuItemCompat;

import java.util.HashMap;
import java.util.Map;

import su.eldelio.eve.Utils;
import su.eldelio.eve.langDriver;

public class NavigationMenuBuilder {
    private Map<String,String> mExcludedTerms;
    private Menu mMenu;

    /**
     * Static, so the cache is shared by every builder and menu and is keyed by item id alone.
     */
    private static Map<Integer,String> oNames = new HashMap<>();

    public NavigationMenuBuilder(final Menu menu, final String[] excluded) {
        mMenu = menu;
        mExcludedTerms = new HashMap<>();

        // The array and its elements must be non-null since each is lowercased; a term is kept
        // only if Utils.NEString returns it non-null, and duplicates are stored once.
        for ( String term: excluded ) {
            term = term.toLowerCase();

            term = Utils.NEString(term, null);

            if ( term != null && !mExcludedTerms.containsKey( term ) ) {
                mExcludedTerms.put(term, term);
            }
        }
    }

    public void rebuild() {
        for( int i = 0; i < mMenu.size(); i++ ) {
            MenuItem elem = mMenu.getItem(i);

            String name;

            // The raw title is read only on first sight; a later rebuild would otherwise lowercase
            // the translated title and look up keys built from it.
            if ( !oNames.containsKey( elem.getItemId() ) ) {
                name = elem.getTitle().toString().toLowerCase();
                oNames.put( elem.getItemId(), name );
            } else {
                name = oNames.get( elem.getItemId() );
            }

            if (mExcludedTerms.containsKey(name)) {
                elem.setEnabled(false);
            } else {
                elem.setEnabled(true);
            }

            // Refresh interface string
            elem.setTitle( langDriver.F().T( String.format( "menu-item-%s", name) ) );

            // E.g. term "main" reads its description from key "menu-item-main-info".
            MenuItemCompat.setContentDescription(
                    elem,
                    langDriver.F().T( String.format("menu-item-%s-info", name) )
            );
        }
    }

    public Integer rebuildBottom() {
        // Stays null when no item's term is excluded; if several match, the last one in menu order
        // wins.
        Integer cItem = null;

        for( int i = 0; i < mMenu.size(); i++ ) {
            MenuItem elem = mMenu.getItem(i);

            String name;

            if ( !oNames.containsKey( elem.getItemId() ) ) {
                name = elem.getTitle().toString().toLowerCase();
                oNames.put( elem.getItemId(), name );
            } else {
                name = oNames.get( elem.getItemId() );
            }

            if (mExcludedTerms.containsKey(name)) {
                cItem = elem.getItemId();
            }

            // Refresh interface string
            elem.setTitle( langDriver.F().T( String.format( "menu-item-%s", name) ) );

            MenuItemCompat.setContentDescription(
                    elem,
                    langDriver.F().T( String.format("menu-item-%s-info", name) )
            );
        }

        return cItem;
    }

}
