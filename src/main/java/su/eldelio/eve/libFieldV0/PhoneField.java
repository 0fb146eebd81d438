/*
 * Phone-number field that shows a phone keyboard and reformats its text with Utils.formatPhone
 * when it loses focus. In strict mode it rejects non-empty values that Utils.isPhone does not
 * accept, and it always returns the formatted form.
 */
package su.eldelio.eve.libFieldV0;

import android.content.Context;
import android.text.InputType;
import android.view.ViewGroup;

import org.json.JSONObject;

import su.eldelio.eve.Utils;

public class  PhoneField extends StringField {
    public PhoneField(JSONObject jRaw, Context context, ViewGroup parentView) {
        super(jRaw, context, parentView);
        // The text is replaced only when the formatted version differs beyond letter case. Any
        // exception from formatting is swallowed, leaving the text as typed.
        getEditorView().setOnFocusChangeListener((view,b)->{
            if (!b){
                try {
                    String v=Utils.NEString(getEditorView().getText(),null);
                    if (v!=null) {
                        String phone = Utils.formatPhone(v);
                        if (!v.equalsIgnoreCase(phone)) {
                            getEditorView().setText(phone);
                        }
                    }
                }catch (Exception e){};
            }
        });
        getEditorView().setInputType(InputType.TYPE_CLASS_PHONE);

    }
    @Override
    protected String getValue(boolean strict) throws Exception {
        String v=super.getValue(strict);
        if (strict){
            if (!"".equals(v) && !Utils.isPhone(v)){
                throw new Exception(String.format("%s:field %s is not valid phone number",LIB_PREFIX,id));
            }
        }
        // Formatting also applies in non-strict mode and to the empty string.
        return Utils.formatPhone(v);
    }
}
