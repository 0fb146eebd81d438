/*
 * Checkbox field that shows the label as the checkbox text and starts checked only if
 * "initialValue" is true. collectData writes the checked state as a JSON boolean under the field
 * id.
 */
package su.eldelio.eve.libFieldV0;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckBox;

import org.json.JSONObject;

import ru.selvinor.eve.specialview.app.R;

import su.eldelio.eve.Utils;

public class BoolField extends AbstractField {
    private CheckBox mCheckBox;

    public BoolField(JSONObject jRaw, Context context, ViewGroup parentView) {
        super(jRaw, context, parentView);
        // Inflates without attaching, so the parent only supplies layout params. The view is added
        // later by mountTo.
        mHandle=((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.lib_field_layout_bool,parentView,false);
        mCheckBox=mHandle.findViewById(R.id.lib_field_checkbox);
        mCheckBox.setText(label);
        mCheckBox.setChecked(Utils.readJSONBool(jRaw,"initialValue",false));
        applyOffsets();
    }
    public CheckBox getCheckbox(){
        return mCheckBox;
    }
    @Override
    public void setData(JSONObject data) {
        // If data has no entry for this id, the state falls back to the description's initialValue
        // rather than to unchecked.
        mCheckBox.setChecked(Utils.readJSONBool(data,id,
                Utils.readJSONBool(getFieldDescription(),"initialValue",false)));
    }

    @Override
    public void collectData(JSONObject output, boolean strict) throws Exception {
        output.put(id,mCheckBox.isChecked());
    }
}
