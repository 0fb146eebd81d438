/*
 * Turns a JSON array of field descriptions into fields in array order, mounts their views into a
 * parent, and passes setData and collectData to each field. An optional Delegate can observe each
 * step or skip it. Array entries that are not JSON objects are ignored silently. Objects that give
 * no field, or a field failing isValidField, are reported through onFieldCreationFail. When a
 * parent is given, the constructor mounts the fields, which clears the parent first.
 */
package su.eldelio.eve.libFieldV0;

import android.content.Context;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FormFactory {
    private List<AbstractField> mFields;
    private Delegate mDelegate;
    public static final String LIB_PREFIX="lib-field";
    public FormFactory(JSONArray fieldDescriptions,Delegate delegate,Context context, ViewGroup parentView){
        mFields=new ArrayList<>();
        mDelegate=delegate;
        for(int i=0;i<fieldDescriptions.length();++i){
            JSONObject jRaw=fieldDescriptions.optJSONObject(i);
            if (jRaw!=null) {
                AbstractField f=AbstractField.createWithDescription(jRaw, context, parentView);
                // A rejected field is discarded together with its inflated view, which is never
                // added to any parent.
                if (f!=null && f.isValidField()) {
                    mFields.add(f);
                    if (mDelegate!=null){
                        mDelegate.onFieldCreated(f);
                    }
                }else{
                    if (mDelegate!=null){
                        mDelegate.onFieldCreationFail(jRaw);
                    }
                }
            }
        }
        // With a null parent, mounting waits for an explicit mountTo call.
        if (parentView!=null){
            mountTo(parentView);
        }
    }
    public boolean isEmpty(){return mFields.isEmpty();}
    public void mountTo(ViewGroup parentView){
        mountTo(parentView,true);
    }
    /**
     * Pass false for cleanParent to add the fields after any views the parent already holds.
     */
    public void mountTo(ViewGroup parentView,boolean cleanParent){
        if (cleanParent) {
            parentView.removeAllViews();
        }
        for(AbstractField f : mFields) {
            if (mDelegate!=null){
                mDelegate.onBeforeFieldMount(f,parentView);
            }
            f.mountTo(parentView);
            if (mDelegate!=null){
                mDelegate.onAfterMount(f,parentView);
            }
        }
    }
    /**
     * A delegate that returns false from onSetData leaves that field unchanged.
     */
    public void setData(JSONObject data){
        for(AbstractField f : mFields) {
            if (mDelegate!=null) {
                if (mDelegate.onSetData(f,data)){
                    f.setData(data);
                }
            }else{
                f.setData(data);
            }
        }
    }
    public void collectData(JSONObject output) throws Exception{
        collectData(output,true);
    }
    /**
     * Fields are collected in order, and the first exception stops the loop. Values already
     * written by earlier fields stay in output.
     */
    public void collectData(JSONObject output,boolean strict) throws Exception{
        for(AbstractField f : mFields) {
            if (f.isOutputField()) {
                if (mDelegate == null) {
                    f.collectData(output,strict);
                } else {
                    if (mDelegate.onCollectData(f, output,strict)) {
                        f.collectData(output,strict);
                    }
                }
            }
        }
    }
    /**
     * Every method has a no-op or returning-true default, so implementers override only the hooks
     * they need.
     */
    public  interface Delegate {
        default void onFieldCreated(AbstractField f){}
        default void onFieldCreationFail(JSONObject fieldData){}
        default void onBeforeFieldMount(AbstractField f,ViewGroup parentView){}
        default void onAfterMount(AbstractField f,ViewGroup parentView){}
        default boolean onSetData(AbstractField f,JSONObject output){return true;}
        default boolean onCollectData(AbstractField f,JSONObject output, boolean strict){return true;}
    }
}
