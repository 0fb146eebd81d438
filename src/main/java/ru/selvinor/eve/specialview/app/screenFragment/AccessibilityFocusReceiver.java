/*
 * Keeps one receiver per instance tag in a static map, created on first request by F and returned
 * on later calls. Each receiver stores the last tag passed to send and returns it from get only
 * while active is true; otherwise get returns null. clearTag drops the stored tag and leaves the
 * active flag unchanged.
 */
package ru.selvinor.eve.specialview.app.screenFragment;

import java.util.HashMap;
import java.util.Map;

public class AccessibilityFocusReceiver {
    private boolean active = false;
    private String tag;

    private AccessibilityFocusReceiver() {
    }

    public void setActive(Boolean active){
        this.active=active;
    }

    public void send(String tag){
       this.tag = tag;
    }

    public String get(){
        String rval = null;
        if (active){
            rval = tag;
        }
        return rval;
    }
    public void clearTag(){
        tag = null;
    };
    private static Map<String, AccessibilityFocusReceiver> instances = new HashMap<>();

    public static AccessibilityFocusReceiver F(String instanceTag) {
        if (!instances.containsKey(instanceTag)){
            instances.put(instanceTag,new AccessibilityFocusReceiver());
        }
        return instances.get(instanceTag);
    }
}
