/*
 * Holds one category's filter state in memory and persists it through Config under keys made of
 * the "RTC-FILTER" prefix, the category id and a suffix: C for opened sections, G for genres, T
 * for tag values, L for location. loadCategory reads the four stored values and the private
 * constructor parses them into maps. Setters update a map and, when asked, rewrite only that map's
 * key, while save() rewrites all four. Sections and genres are stored as comma lists, tag values
 * as "tag:v1,v2;tag:v3", and the location as a single int where 0 means none.
 */
package ru.selvinor.eve.specialview.app.libRTC.data.MD;

import java.util.HashMap;
import java.util.Map;

import su.eldelio.eve.Config;
import su.eldelio.eve.Utils;

// класс для хранения настроечек фильтров
public class Storage {
    /**
     * Prefix of every key written here; the static getters spell the same text literally, so both
     * must stay equal or loads and saves hit different entries.
     */
    private final String KEY = "RTC-FILTER";

    private int categoryId;
    /**
     * Entries may hold false after unchecking; only keys mapped to true count as selected, and
     * only those are written out.
     */
    private Map<String,Boolean> openedSections;
    private Map<Integer,Boolean> selectedGenres;
    private Map<Integer,Boolean> selectedLocations;
    /**
     * Maps a tag id to its value ids and their checked flags; a tag may map to an empty inner map.
     */
    private Map<Integer,Map<Integer,Boolean>> selectedValues;

    /**
     * Malformed pieces of the stored strings are dropped silently, so a damaged preference yields
     * a partial selection instead of a failed load.
     */
    private Storage(int CategoryId, String OpenedSections, String Genres, String Values, Integer selectedLocation)
    {
        categoryId = CategoryId;

        openedSections = new HashMap<String, Boolean>();
        for (String k : OpenedSections.split(",")) {
            String kk = Utils.NEString(k, null);
            if (kk != null)
                openedSections.put(kk, true);
        }

        selectedLocations = new HashMap<Integer, Boolean>();
        // A stored 0, the default when nothing was saved, leaves no location selected.
        if (selectedLocation > 0)
            selectedLocations.put(selectedLocation, true);

        selectedGenres = new HashMap<Integer, Boolean>();
        for (String k : Genres.split(",")) {
            try {
                // Non-numeric pieces throw NumberFormatException and are skipped; ids of zero or
                // below are ignored.
                int id = Integer.valueOf(Utils.NEString(k,""));
                if (id > 0)
                    selectedGenres.put(id, true);
            } catch (NumberFormatException ex) {
            }
        }

        selectedValues = new HashMap<Integer, Map<Integer,Boolean>>();
        for (String kv : Values.split(";")) {
            String kkv = Utils.NEString(kv, null);
            if (kkv != null) {
                // Only "tag:ids" pairs are used: for "5:1,2;8" tag 5 gets {1,2}, and "8" splits
                // into one part and is skipped.
                String[] a = kkv.split(":");
                if (a.length == 2) {
                    try {
                        int tagId = Integer.valueOf(a[0].trim());
                        if (tagId > 0) {
                            String vids[] = a[1].trim().split(",");
                            // The inner map is created before its ids are parsed, so "7:x" leaves
                            // tag 7 with an empty map.
                            if (!selectedValues.containsKey(tagId))
                                selectedValues.put(tagId, new HashMap<Integer, Boolean>());
                            for (String id : vids) {
                                try {
                                    // The piece is not trimmed, so " 2" fails to parse and is
                                    // skipped.
                                    int vid = Integer.valueOf(id);
                                    if (vid > 0)
                                        selectedValues.get(tagId).put(vid, true);
                                } catch (NumberFormatException ex) {
                                }
                            }
                        }
                    } catch (NumberFormatException ex) {
                    }
                }
            }
        }
    }

    public boolean isOpened(String SectionKey)
    {
        // The containsKey check keeps an unknown key from unboxing a null Boolean.
        return openedSections.containsKey(SectionKey) && openedSections.get(SectionKey);
    }

    public void setOpened(String SectionKey, boolean Opened, boolean Save)
    {
        openedSections.put(SectionKey, Opened);
        if (Save)
            saveOpened();
    }

    private void saveOpened()
    {
        StringBuilder sb = new StringBuilder();
        String c = "";
        // HashMap order is unspecified, so {a:true, b:false, c:true} may save as "a,c" or "c,a";
        // the parser does not depend on order.
        for (String k : openedSections.keySet())
            if (openedSections.get(k)) {
                sb.append(c); c = ",";
                sb.append(k);
            }
        Config.F().setString(String.format("%s%dC", KEY, categoryId), sb.toString());
    }

    public boolean isCheckedGenre(int genreId)
    {
        return selectedGenres.containsKey(genreId) && selectedGenres.get(genreId);
    }

    public boolean isCheckedLocation(int locationId)
    {
        return selectedLocations.containsKey(locationId) && selectedLocations.get(locationId);
    }

    public void setGenre(int genreId, boolean checked, boolean save)
    {
        selectedGenres.put(genreId, checked);
        if (save) saveGenres();
    }

    public void setLocation(int locationId, boolean checked, boolean save)
    {
        // Checking a location first removes all others, so at most one entry is true; unchecking
        // only stores false.
        if (checked) selectedLocations.clear();
        selectedLocations.put(locationId, checked);
        if (save) saveLocations();
    }

    private void saveGenres()
    {
        StringBuilder sb = new StringBuilder();
        String c = "";
        for (Integer k : selectedGenres.keySet())
            if (selectedGenres.get(k)) {
                sb.append(c); c = ",";
                sb.append(k);
            }
        Config.F().setString(String.format("%s%dG", KEY, categoryId), sb.toString());
    }

    private void saveLocations()
    {
        // Takes the first true entry, and setLocation keeps at most one; if none is true it stores
        // 0, which the constructor reads as no location.
        Integer k = null;
        for (Integer kk : selectedLocations.keySet())
            if (selectedLocations.get(kk)) {
                k = kk;
                break;
            }
        Config.F().setInteger(String.format("%s%dL", KEY, categoryId), k == null ? 0 : k);
    }

    public boolean isCheckedValue(int tagId, int valueId)
    {
        return selectedValues.containsKey(tagId)
                && selectedValues.get(tagId).containsKey(valueId)
                && selectedValues.get(tagId).get(valueId);
    }

    public void setValueChecked(int tagId, int valueId, boolean checked, boolean save)
    {
        if (!selectedValues.containsKey(tagId))
            selectedValues.put(tagId, new HashMap<Integer, Boolean>());
        selectedValues.get(tagId).put(valueId, checked);
        if (save)
            saveTags();
    }

    private String saveTagValues(int tagId, Map<Integer, Boolean> values)
    {
        StringBuilder sb = new StringBuilder();
        String c = "";
        for (Integer k : values.keySet())
            if (values.get(k)) {
                sb.append(c); c = ",";
                sb.append(k);
            }
        String s = sb.toString().trim();
        // Returns null when nothing is checked so saveTags leaves the tag out; tag 5 with {1:true,
        // 2:false} gives "5:1".
        return !s.isEmpty() ? String.format("%d:%s", tagId, s) : null;
    }

    private void saveTags()
    {
        StringBuilder sb = new StringBuilder();
        String c = "";
        // Pairs are joined with ';' to match the constructor's split; tags {5:{1:true},
        // 7:{3:false}} save as "5:1".
        for (Integer k : selectedValues.keySet()) {
            String s = saveTagValues(k, selectedValues.get(k));
            if (s != null) {
                sb.append(c); c = ";";
                sb.append(s);
            }
        }
        Config.F().setString(String.format("%s%dT", KEY, categoryId), sb.toString());
    }

    /**
     * Writes every key, which is the way to persist the clear methods below, since they only
     * change memory.
     */
    public void save()
    {
        saveOpened();
        saveGenres();
        saveTags();
        saveLocations();
    }

    public void clearTagsAndGenres()
    {
        // Also empties the location selection.
        selectedGenres.clear();
        selectedValues.clear();
        selectedLocations.clear();
    }

    public void clearOpened()
    {
        openedSections.clear();
    }

    public void clearAll()
    {
        clearTagsAndGenres();
        clearOpened();
    }

    /**
     * Reads all four preferences for the category and builds the state in one step.
     */
    static public Storage loadCategory(int categoryId)
    {
        return new Storage(categoryId,
            getOpenedPreference(categoryId),
            getGenresPreference(categoryId),
            getTagsPreference(categoryId),
            getLocationPreference(categoryId)
        );
    }

    static public String getOpenedPreference(int categoryId)
    {
        return Config.F().getString(String.format("%s%dC", "RTC-FILTER", categoryId), "");
    }

    static public int getLocationPreference(int categoryId)
    {
        return Config.F().getInt(String.format("%s%dL", "RTC-FILTER", categoryId), 0);
    }

    static public String getLocationPreferenceStr(int categoryId)
    {
        int v = getLocationPreference(categoryId);
        // Zero or a negative stored value becomes an empty string.
        return v > 0 ? String.valueOf(v) : "";
    }

    static public String getGenresPreference(int categoryId)
    {
        return Config.F().getString(String.format("%s%dG", "RTC-FILTER", categoryId), "");
    }

    static public String getTagsPreference(int categoryId)
    {
        return Config.F().getString(String.format("%s%dT", "RTC-FILTER", categoryId), "");
    }
}
