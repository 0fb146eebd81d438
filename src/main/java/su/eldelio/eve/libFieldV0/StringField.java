/*
 * Single-line text field that inflates a label and an EditText and takes its initial text and hint
 * from the description. getValue holds the validation that EmailField, PhoneField and TextField
 * build on. collectData writes the returned value under the field id.
 */
package su.eldelio.eve.libFieldV0;

import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;

import ru.selvinor.eve.specialview.app.R;

import su.eldelio.eve.Utils;

public class StringField extends AbstractField {
    private EditText mEditor;
    private TextView mLabel;

    public StringField(JSONObject jRaw, Context context, ViewGroup parentView) {
        super(jRaw, context, parentView);
        View v=((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.lib_field_layout_string,parentView,false);
        mHandle=v;
        mEditor=v.findViewById(R.id.lib_field_edit);
        // A missing "initialValue" or "hint" is read with "" as its default.
        mEditor.setText(Utils.NEString(Utils.readJSONString(jRaw,"initialValue",""),""));
        mEditor.setHint(Utils.NEString(Utils.readJSONString(jRaw,"hint",""),""));
        mEditor.setInputType(InputType.TYPE_CLASS_TEXT);
        mLabel=v.findViewById(R.id.lib_field_label);
        mLabel.setText(label);
        applyOffsets();
    }
    public EditText getEditorView(){
        return mEditor;
    }
    public TextView getLabelView(){
        return mLabel;
    }
    public void setData(JSONObject data) {
        // Unlike BoolField, this does not fall back to initialValue when data has no entry for the
        // id.
        mEditor.setText(Utils.NEString(Utils.readJSONString(data,id,""))
                       );

    }
    /**
     * In strict mode, an empty required field throws a message such as "lib-field:field name is
     * required", and an empty optional field returns "". Non-strict mode never checks required.
     */
    protected String getValue(boolean strict) throws Exception{
        if (strict){
            String v=Utils.NEString(mEditor.getText(),null);
            if (v==null && required){
                throw new Exception(String.format("%s:field %s is required",AbstractField.LIB_PREFIX,id));
            }
            return v==null ? "":v;
        }else{
            return Utils.NEString(mEditor.getText(),"");
        }

    }
    @Override
    public void collectData(JSONObject output, boolean strict) throws Exception {
        // Any validation exception from getValue propagates out, so FormFactory.collectData stops
        // at this field.
        output.put(id,getValue(strict));
    }
}
