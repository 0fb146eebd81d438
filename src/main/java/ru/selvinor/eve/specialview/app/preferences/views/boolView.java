/*
 * Binds one boolean preference to a SwitchCompat and writes every checked-state change straight to
 * Config. The constructors inflate the bool_select layout once and attach the change listener.
 * setData then stores the preference, loads the saved state using the "defaultValue" parameter as
 * fallback, and sets the switch text and the row's content description. The switch is the
 * accessibility node, not the row.
 */
package ru.selvinor.eve.specialview.app.preferences.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.appcompat.widget.SwitchCompat;

import ru.selvinor.eve.specialview.app.R;
import ru.selvinor.eve.specialview.app.preferences.preferablePreferences.preferenceInfo;

import su.eldelio.eve.Config;
import su.eldelio.eve.Utils;
import su.eldelio.eve.langDriver;

public class boolView extends LinearLayout
{
    private SwitchCompat mSwitch;
    /**
     * Guards init_view so inflation and the listener are set up at most once.
     */
    private boolean _is_initialized=false;
    private preferenceInfo mInfo;

    public boolView(Context context)
    {
        super(context);
        init_view();
    }

    public boolView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init_view();
    }

    public boolView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init_view();
    }

    public boolView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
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
            li.inflate(R.layout.bool_select, this, true);
            mSwitch=(SwitchCompat)findViewById(R.id.switch1);
            // The switch is exposed to accessibility and the surrounding row is not.
            mSwitch.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
            setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);

            mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    // Reads mInfo when the state changes, so the key comes from whichever
                    // preference was bound last.
                    Config.F().setBool(mInfo.preferenceKey, isChecked);
                }
            });
            _is_initialized=true;
        }
    }

    /**
     * Reports the platform Switch class name as this view's accessibility class.
     */
    public CharSequence getAccessibilityClassName()
    {
        return Switch.class.getName();
    }

    public void setData(preferenceInfo data)
   {
      // mInfo is assigned before setChecked below, because setChecked runs the change listener
      // whenever the state differs, and that listener reads mInfo. The loaded value is then simply
      // written back.
      mInfo =data;
      
      Boolean def=false;
      // A missing key or a non-Boolean value leaves the fallback at false.
      if (data.params.containsKey("defaultValue") && data.params.get("defaultValue") instanceof Boolean)
      {
         def=(Boolean)data.params.get("defaultValue");
      }
      mSwitch.setChecked(Config.F().getBool(data.preferenceKey, def));

      mSwitch.setText(langDriver.F().T(data.label));
      setContentDescription(langDriver.F().T(mInfo.contentDescription));
   }
}
