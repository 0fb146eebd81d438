/*
 * Base for form fields described by JSON. The constructor reads the shared keys (type, id, label,
 * required, offsets, filters) and then calls the onCreate hook. Subclass constructors inflate
 * their own view into mHandle after that. createWithDescription picks a subclass from the type
 * string without regard to case. mountTo adds the view to a parent and then calls onAttach.
 * Subclasses fill the view from JSON in setData and write its value back in collectData.
 */
package su.eldelio.eve.libFieldV0;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import su.eldelio.eve.Utils;

public abstract class AbstractField {
    public final String type;
    public final String id;
    public final String label;
    public final boolean required;
    /**
     * The full description is kept for getFieldDescription and the preference lookups.
     */
    protected JSONObject mDescription;
    /**
     * Filter strings, lowercased. Entries for which readJSONString returns null are skipped.
     */
    protected List<String> mFilters;
    /**
     * Root view of the field. It stays null until a subclass constructor assigns it.
     */
    protected View mHandle;
    /**
     * Offsets are in dp and become pixel padding in applyOffsets.
     */
    protected int mTopOffset;
    protected int mBottomOffset;
    public static final String LIB_PREFIX="lib-field";
    public JSONObject getFieldDescription(){
        return mDescription;
    }
    public int getIntPreference(String pref, int defaultV) {
        return mDescription.optInt(pref,defaultV);
    }
    public String getStringPreference(String pref, String defVal) {
        return mDescription.optString(pref,defVal);
    }
    /**
     * Replaces only the top and bottom padding and keeps left and right. For example, 8dp at
     * density 2 becomes 16px, with fractions truncated by the int cast.
     */
    protected void applyOffsets(){
        if (mHandle!=null && mHandle instanceof ViewGroup) {
            float offsetTop = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mTopOffset, mHandle.getContext().getResources().getDisplayMetrics());
            float offsetBottom = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mBottomOffset, mHandle.getContext().getResources().getDisplayMetrics());
            ((ViewGroup) mHandle).setPadding(mHandle.getPaddingLeft(),(int) offsetTop,mHandle.getPaddingRight(),(int)offsetBottom);
        }
    }
    public AbstractField(JSONObject jRaw, Context context, ViewGroup parentView){
        mDescription=jRaw;
        type=Utils.readJSONString(jRaw,"type",null);
        id=Utils.readJSONString(jRaw,"id",null);
        label=Utils.readJSONString(jRaw,"label",null);
        // A field is required unless its description says otherwise.
        required=Utils.readJSONBool(jRaw,"required",true);
        mTopOffset=jRaw.optInt("offsetTop",0);
        mBottomOffset=jRaw.optInt("offsetBottom",0);
        mFilters=new ArrayList<>();
        JSONArray filters=jRaw.optJSONArray("filters");
        if (filters!=null) {
            for (int i = 0; i < filters.length(); ++i) {
                String val=Utils.readJSONString(filters,i,null);
                if (val!=null) {
                    mFilters.add(val.toLowerCase());
                }
            }
        }
        // onCreate runs inside this constructor, before any subclass constructor body, so subclass
        // fields such as mHandle are still unset when it runs.
        onCreate(jRaw,context,parentView);
    }

    public void onCreate(JSONObject jRaw, Context context, ViewGroup parentView){
    }
    public View getHandle(){
        return mHandle;
    }
    /**
     * FormFactory drops any field that fails this check, so id, type, label and an inflated handle
     * must all be present.
     */
    public boolean isValidField(){
        return id!=null && mHandle!=null && type!=null && label!=null;
    }
    public void onAttach(ViewGroup parentView){

    }
    public abstract void setData(JSONObject data);
    public abstract void collectData(JSONObject output,boolean strict) throws Exception;
    /**
     * Returning false makes FormFactory.collectData skip the field.
     */
    public boolean isOutputField(){return true;}
    /**
     * Matches the type without regard to case, and both "bool" and "boolean" give a BoolField. A
     * missing or unrecognised type returns null.
     */
    public static final AbstractField createWithDescription(JSONObject jRaw,Context context, ViewGroup parentView){
        AbstractField result=null;
        String type=Utils.readJSONString(jRaw,"type",null);
        if (type!=null) {
            switch (type.toLowerCase()) {
                case "string":
                    result=new StringField(jRaw,context,parentView);
                    break;
                case "text":
                    result=new TextField(jRaw,context,parentView);
                    break;
                case "email":
                    result=new EmailField(jRaw,context,parentView);
                    break;
                case "phone":
                    result=new PhoneField(jRaw,context,parentView);
                    break;
                case "bool":
                case "boolean":
                    result=new BoolField(jRaw,context,parentView);
                    break;
                case "header":
                    result=new StaticTextField(jRaw,context,parentView);
                    break;
            }
        }
        return result;
    }

    /**
     * The handle must be non-null and have no parent yet, because Android's addView throws for a
     * child that is already attached.
     */
    public void mountTo(ViewGroup parentView) {
        parentView.addView(getHandle());
        onAttach(parentView);
    }
}
