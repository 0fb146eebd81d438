/*
 * Tracks which tags are expanded, keyed by tag id. The open ones are persisted as a
 * comma-separated id list under a Config key equal to the class's canonical name. The constructor
 * reloads that list, marks each parsed id open and skips entries that are not integers. Closed
 * tags are never written, so they read back as closed.
 */
package ru.selvinor.eve.specialview.app.adapters;

import java.util.HashMap;
import java.util.Map;

public class FilterCloseupState {
    private Map<Integer,Boolean> mStates;
    public FilterCloseupState() {
        mStates = new HashMap<>();

        String cfStates = su.eldelio.eve.Config.F().getString(getClass().getCanonicalName(), "");
        String[] values = cfStates.split(",");
        if(values.length > 0) {
            for(String v: values) {
                try {
                    this.mStates.put(Integer.valueOf(v), true);
                } catch(NumberFormatException e) {
                }
            }
        }
    }

    public boolean isOpen(Integer tagId) {
        if(mStates.containsKey(tagId)) {
            return mStates.get(tagId);
        }

        return false;
    }

    public void setOpen(Integer tagId, Boolean isOpen) {
        this.mStates.put(tagId, isOpen);
    }

    public void save() {
        su.eldelio.eve.Config.F().setString(getClass().getCanonicalName(), this.toString());
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        String s = "";

        // Order follows HashMap iteration, so the saved id order can differ between saves.
        for(Integer tagId: mStates.keySet()) {
            if(mStates.get(tagId)) {
                sb.append(s).append(tagId.toString());
                s = ",";
            }
        }

        return sb.toString();
    }
}
