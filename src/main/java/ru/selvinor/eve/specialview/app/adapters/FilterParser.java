/*
 * Parses, edits and serialises the set of checked filter values per tag, in the form
 * tagId:valueId,valueId;tagId:... . The default constructor reads this string from Config under
 * CFKEY_CATALOG_FILTERS, and save writes it back there. Each tag id maps to a valueCollection of
 * value id to checked flag. Only ids above zero are accepted, and only true flags are written out.
 */
package ru.selvinor.eve.specialview.app.adapters;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FilterParser {
    private Map<Integer, valueCollection> mFilters;

    public class valueCollection {
        private Map<Integer, Boolean> mValues;

        public valueCollection() {
            super();

            mValues = new HashMap<>();
            appendValuesFromString(null);
        }

        public valueCollection(String valuesCSV) {
            super();

            mValues = new HashMap<>();
            appendValuesFromString(valuesCSV);
        }

        public void appendValuesFromString(String valuesCSV) {
            if(valuesCSV != null) {
                String[] valuesStr = valuesCSV.split(",");
                for (String s : valuesStr) {
                    Integer valueId;
                    try {
                        valueId = Integer.valueOf(s.trim());
                        // Zero, negative and non-numeric ids are dropped silently; surrounding
                        // spaces are trimmed first, so " 4" is kept as 4.
                        if(valueId > 0) {
                            this.mValues.put(valueId, true);
                        }
                    } catch (NumberFormatException e) {
                    }
                }
            }
        }

        public boolean isSet(Integer valueId) {
            if (this.mValues.containsKey(valueId)) {
                return this.mValues.get(valueId);
            }

            return false;
        }

        public void setValue(Integer valueId, boolean setValue) {
            // Unchecking a value that was never stored does nothing, so clearing values does not
            // grow the map. An existing entry is kept with false and is left out of toString.
            if(setValue || mValues.containsKey(valueId)) {
                this.mValues.put(valueId, setValue);
            }
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();

            String comma = "";
            for(Integer valueId: this.mValues.keySet()) {
                if(this.mValues.get(valueId)) {
                    sb.append(comma).append(valueId.toString());
                    comma = ",";
                }
            }

            return sb.toString();
        }
    }

    public FilterParser() {
        this(su.eldelio.eve.Config.F().getString(
                "CFKEY_CATALOG_FILTERS",
                su.eldelio.eve.configKeys.DEFAULT_CFKEY_CATALOG_FILTERS));
    }

    public FilterParser(String filterString) {
        super();

        mFilters = new HashMap<>();
        if(filterString != null) {
            String[] entries = filterString.split(";");
            for(String entry: entries) {
                // Entries without exactly one colon are skipped, for example "3" or "3:1:2".
                String[] s = entry.split(":");
                if(s.length == 2) {
                    try {
                        Integer tagId = Integer.valueOf(s[0].trim());
                        if(tagId > 0) {
                            valueCollection collection = new valueCollection(s[1]);
                            // A repeated tag merges into the existing collection: "3:1,2;3:5"
                            // yields tag 3 with values 1, 2 and 5.
                            if(mFilters.containsKey(tagId)) {
                                this.mFilters.get(tagId).appendValuesFromString(s[1]);
                            } else {
                                this.mFilters.put(tagId, collection);
                            }
                        }
                    } catch (NumberFormatException e) {
                    }
                }
            }
        }
    }

    public boolean isSet(Integer tagId, Integer valueId) {
        if(this.mFilters.containsKey(tagId)) {
            return this.mFilters.get(tagId).isSet(valueId);
        }

        return false;
    }

    public void setValue(Integer tagId, Integer valueId, boolean isSet) {
        // A collection is created only when setting a value to true; unchecking for an unknown tag
        // does nothing.
        if(isSet && ! this.mFilters.containsKey(tagId)) {
            this.mFilters.put(tagId, new valueCollection());
        }

        if(this.mFilters.containsKey(tagId)) {
            this.mFilters.get(tagId).setValue(valueId, isSet);
        }
    }

    public void clear() {
        // Replaces the map rather than emptying it; the change is persisted only by a later save.
        this.mFilters = new HashMap<Integer, valueCollection>();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        String colon = "";
        for(Integer tagId: mFilters.keySet()) {
            // Tags whose value string NEString turns into null are left out of the result.
            String s = su.eldelio.eve.Utils.NEString( mFilters.get(tagId).toString(), null);
            if(s != null) {
                sb.append(colon).append( String.format(Locale.US, "%d:%s",  tagId, s));
                colon = ";";
            }
        }

        return sb.toString();
    }

    public void save() {
        save("CFKEY_CATALOG_FILTERS");
    }

    public void save(String configKey) {
        su.eldelio.eve.Config.F().setString(configKey, this.toString());
    }
}
