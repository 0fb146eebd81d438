/*
 * Multi-line variant of StringField. It adds the multi-line input flag, a minimum height of 96dp
 * and wrap-content height, so the editor grows with its text.
 */
package su.eldelio.eve.libFieldV0;

import android.content.Context;
import android.text.InputType;
import android.util.TypedValue;
import android.view.ViewGroup;

import org.json.JSONObject;

public class TextField extends StringField {

    public TextField(JSONObject jRaw, Context context, ViewGroup parentView) {
        super(jRaw, context, parentView);
        getEditorView().setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        // Converts 96dp to pixels, for example 288px at density 3, with the fraction truncated by
        // the int cast.
        float params=TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 96, mHandle.getContext().getResources().getDisplayMetrics());
        getEditorView().setMinimumHeight((int) params);
        ViewGroup.LayoutParams lp=getEditorView().getLayoutParams();
        lp.height=ViewGroup.LayoutParams.WRAP_CONTENT;
        getEditorView().setLayoutParams(lp);
        mHandle.requestLayout();

    }

}
