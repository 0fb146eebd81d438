/*
 * Catalog sort options, each holding an id, a field name, a direction flag and whether it may be
 * offered. toString renders "field-direction", e.g. SORT_YEAR_DESC gives "year-1", and this string
 * is what the adapter compares against. createAdapter builds a fixed list of the enabled entries,
 * currently the six published, year and name options, reads the configured default once, and
 * exposes lookups by formatted string or by entry plus views that mark the default as selected.
 */
package ru.selvinor.eve.specialview.app.ui;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

import ru.selvinor.eve.specialview.app.preferences.views.selectDropDown;

import su.eldelio.eve.Config;
import su.eldelio.eve.langDriver;

public enum CatalogSorting {
    /**
     * Direction 0 goes with the ASC constants and 1 with DESC; the id becomes the adapter's item
     * id.
     */
    SORT_PUBLISHED_ASC(1, "published", 0),
    SORT_PUBLISHED_DESC(2, "published", 1),
    SORT_YEAR_ASC(3, "year", 0),
    SORT_YEAR_DESC(4, "year", 1),
    SORT_NAME_ASC(5, "name", 0),
    SORT_NAME_DESC(6, "name", 1),
    /**
     * Created through the four-argument constructor with false, so createAdapter leaves it out.
     */
    SORT_POP_ASC(7, "popular", 0, false),
    SORT_POP_DESC(8, "popular", 1, false),
    SORT_NAT_ASC(9, "natural", 0, false),
    SORT_NAT_DESC(10, "natural", 1, false);

    private String value;
    private int direction;
    private boolean enabled;
    private int id;

    /**
     * Three-argument form marks the option as enabled.
     */
    CatalogSorting(int sID, String ssValue, int sDir) {
        this(sID, ssValue, sDir, true);
    }

    CatalogSorting(int sID, String ssValue, int sDir, boolean isEnabled) {
        id = sID;
        value = ssValue;
        direction = sDir;
        enabled = isEnabled;
    }

    String getValue() {
        return value;
    }

    int getDirection() {
        return direction;
    }

    boolean getEnabled() { return enabled; }

    public String toString() {
        return String.format("%s-%d", value, direction);
    }

    public interface SortingAdapter extends ListAdapter {
        int getIndexOfString(String fmtVal);

        int getIndexOf(CatalogSorting val);
    }

    /**
     * The list and the default are captured when the adapter is built; a later change to the
     * configured sorting shows only in a newly created adapter.
     */
    public static SortingAdapter createAdapter() {
        final List<CatalogSorting> inList = new ArrayList<CatalogSorting>();

        for ( CatalogSorting entry : values() ) {
            if (entry.enabled) {
                inList.add(entry);
            }
        }

        // Must not be null, because getView calls toString on it for every row.
        final CatalogSorting def = Config.F().getCatalogSorting();

        return new SortingAdapter() {
            private DataSetObserver mObserver;

            @Override
            public int getIndexOfString(String fmtVal) {
                // Returns the position in the filtered list, not the enum ordinal; e.g. "NAME-0"
                // matches case-insensitively at position 4, while "popular-1" returns -1 because
                // that option is disabled.
                for (int i = 0; i < inList.size(); i++) {
                    if (inList.get(i).toString().equalsIgnoreCase(fmtVal)) {
                        return i;
                    }
                }

                return -1;
            }

            @Override
            public int getIndexOf(CatalogSorting val) {
                // Compares by identity; disabled entries are absent from the list and return -1.
                for (int i = 0; i < inList.size(); i++) {
                    if (inList.get(i) == val) {
                        return i;
                    }
                }

                return -1;
            }

            @Override
            public void registerDataSetObserver(DataSetObserver observer) {
                // Only the last registered observer is held, and unregister clears it whatever
                // observer is passed.
                mObserver = observer;
            }

            @Override
            public void unregisterDataSetObserver(DataSetObserver observer) {
                mObserver = null;
            }

            @Override
            public int getCount() {
                return inList.size();
            }

            @Override
            public Object getItem(int position) {
                return inList.get(position);
            }

            @Override
            public long getItemId(int position) {
                // Enum ids never change, which is why hasStableIds reports true.
                return inList.get(position).id;
            }

            @Override
            public boolean hasStableIds() {
                return true;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled views are cast to selectDropDown, which holds because every view is
                // created here.
                if (convertView == null) {
                    convertView = new selectDropDown(parent.getContext());
                }

                CatalogSorting entry = inList.get(position);
                // The selected row is found by comparing string forms with the configured default.
                boolean isSelect = entry.toString().equalsIgnoreCase(def.toString());

                selectDropDown view = (selectDropDown) convertView;
                // The label key is the constant name, e.g. "SORT_YEAR_DESC"; the accessibility key
                // adds "-info-selected" or "-info" to it.
                view.setData(langDriver.F().T(entry.name()), isSelect);

                if (isSelect) {
                    view.setContentDescription(langDriver.F().T(entry.name().concat("-info-selected")));
                } else {
                    view.setContentDescription(langDriver.F().T(entry.name().concat("-info")));
                }

                return convertView;
            }

            @Override
            public int getViewTypeCount() {
                return 1;
            }

            @Override
            public boolean isEmpty() {
                return inList.isEmpty();
            }

            @Override
            public boolean areAllItemsEnabled() {
                return true;
            }

            @Override
            public boolean isEnabled(int position) {
                return true;
            }

            @Override
            public int getItemViewType(int position) {
                return 0;
            }
        };
    }
}
