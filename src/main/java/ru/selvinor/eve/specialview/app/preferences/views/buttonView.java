/*
 * Shows one action preference as a button. A tap passes the bound preferenceInfo to that
 * preference's callback, if it has one. The constructors inflate the button_preset layout once.
 * setData supplies the button text and content description, both translated through langDriver. No
 * value is read from or written to Config.
 */
package ru.selvinor.eve.specialview.app.preferences.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import ru.selvinor.eve.specialview.app.R;
import ru.selvinor.eve.specialview.app.preferences.preferablePreferences.preferenceInfo;

import su.eldelio.eve.Utils;
import su.eldelio.eve.langDriver;

public class buttonView extends LinearLayout
{
    private Button mButton;
    /**
     * Guards init_view so the layout is inflated and the click listener set at most once.
     */
    private boolean _is_initialized=false;
    /**
     * Preference bound by setData, which the click listener reads on each tap.
     */
    private preferenceInfo mInfo;

    public buttonView(Context context)
    {
        super(context);
        init_view();
    }

    public buttonView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init_view();
    }

    public buttonView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init_view();
    }

    public buttonView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_view();
    }

    private void init_view()
    {
        if (!_is_initialized)
        {
            setOrientation(HORIZONTAL);
            ViewGroup.LayoutParams l=getLayoutParams();
            if (l==null) l=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
            l.width=LayoutParams.MATCH_PARENT;
            l.height=LayoutParams.WRAP_CONTENT;
            setLayoutParams(l);
            setBackgroundColor(Utils.getThemeAttributeValue(getContext(),R.attr.colorWindowBackground));

            setPadding(8,8,8,8);

            LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            li.inflate(R.layout.button_preset, this, true);
            mButton=(Button)findViewById(R.id.button);
            mButton.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
            // The button is the accessibility node, and the surrounding row is hidden from
            // accessibility.
            setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);

            mButton.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The callback is looked up on every tap, so a tap with no callback set does
                    // nothing.
                    if (mInfo.getCallback()!=null)
                        mInfo.getCallback().onPreferenceAction(mInfo);
                }
            });
            _is_initialized=true;
        }
    }
    /**
     * Sets the preference the click listener will use, then the translated label and content
     * description on the button itself.
     */
    public void setData(preferenceInfo data)
   {
      mInfo =data;
      mButton.setText(langDriver.F().T(data.label));
      mButton.setContentDescription(langDriver.F().T(data.contentDescription));
   }
}
