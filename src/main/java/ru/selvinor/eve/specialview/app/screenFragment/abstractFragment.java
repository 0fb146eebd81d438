/*
 * Base for the app's screen fragments: subclasses supply a menu term and a title term, and callers
 * configure a fragment through chained setters for a command queue string and a navigation point,
 * each returning the same fragment. setParams ignores its bundle here and returns this. runUI runs
 * work on the host activity's UI thread and drops it when there is no host activity.
 */
package ru.selvinor.eve.specialview.app.screenFragment;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public abstract class abstractFragment extends Fragment {

    private String mCommandQueue;

    private String navigationPoint;

    public String getNavigationPoint() {
        return this.navigationPoint;
    }

    public abstract String getMenuTerm();
    public abstract String getTitleTerm();

    public boolean selfTitleTranslation(){
        return false;
    }

    protected FragmentActivity getLifecycleActivity() {
        return getActivity();
    }

    public String getCommandQueue() {
        return mCommandQueue;
    }

    public abstractFragment setParams(Bundle args) {
        return this;
    }

    public abstractFragment setCommandQueue(String commandQueue) {
        mCommandQueue = commandQueue;
        return this;
    }

    public abstractFragment setNavigationPoint(String navigationPoint) {
        this.navigationPoint = navigationPoint;
        return this;
    }

    protected void runUI(Runnable r) {
        Activity a = getLifecycleActivity();
        if (a != null) a.runOnUiThread(r);
    }
}
