/*
 * Text field with an email keyboard that, in strict mode, rejects any non-empty value that
 * Utils.isEmail does not accept.
 */
package su.eldelio.eve.libFieldV0;

import android.content.Context;
import android.text.InputType;
import android.view.ViewGroup;

import org.json.JSONObject;

import su.eldelio.eve.Utils;

public class EmailField extends StringField {

    public EmailField(JSONObject jRaw, Context context, ViewGroup parentView) {
        super(jRaw, context, parentView);
        getEditorView().setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

    }

    @Override
    protected String getValue(boolean strict) throws Exception {
        String v=super.getValue(strict);
        if (strict) {
            // The empty string passes this check, because the required check has already run in
            // super.getValue, which returns "" for an empty optional field.
            if (!"".equals(v) && !Utils.isEmail(v)) {
                throw new Exception(String.format("%s:field %s is not valid email", AbstractField.LIB_PREFIX, id));
            }
        }
        return v;

    }
}
