/*
 * Header field that only shows its label. It ignores setData, writes nothing in collectData and
 * reports itself as a non-output field.
 */
package su.eldelio.eve.libFieldV0;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;

import ru.selvinor.eve.specialview.app.R;

public class StaticTextField extends AbstractField {
    private TextView mText;

    public StaticTextField(JSONObject jRaw, Context context, ViewGroup parentView) {
        super(jRaw, context, parentView);
        mHandle=((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.lib_field_layout_static,parentView,false);
         mText=getHandle().findViewById(R.id.lib_field_label);
         mText.setText(label);
        applyOffsets();
    }
    public TextView getLabelView(){return mText;}
    @Override
    public void setData(JSONObject data) {
    }

    @Override
    public void collectData(JSONObject output, boolean strict) throws Exception {
    }
    /**
     * Makes FormFactory.collectData skip this field.
     */
    public boolean isOutputField(){return false;}
}
