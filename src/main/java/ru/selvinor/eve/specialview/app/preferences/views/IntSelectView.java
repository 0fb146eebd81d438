/*
 * Shows one integer preference as a label plus a spinner of named values and stores the chosen
 * value in Config. The constructors inflate the row once. setData binds a preferenceInfo, builds
 * the adapter from its "values" parameter, selects the entry whose value equals the stored
 * integer, and then attaches the selection listener. The adapter's item id is the item's value,
 * and the listener reads the chosen value back from that id. The row acts as the single
 * accessibility node, and its tag is exchanged with the "preferences" AccessibilityFocusReceiver
 * to send a focus event to this row again after it is attached.
 */
package ru.selvinor.eve.specialview.app.preferences.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import java.util.ArrayList;
import java.util.List;

import ru.selvinor.eve.specialview.app.R;
import ru.selvinor.eve.specialview.app.preferences.preferablePreferences.namedValueInt;
import ru.selvinor.eve.specialview.app.preferences.preferablePreferences.preferenceInfo;
import ru.selvinor.eve.specialview.app.screenFragment.AccessibilityFocusReceiver;

import su.eldelio.eve.Config;
import su.eldelio.eve.Utils;
import su.eldelio.eve.langDriver;

public class IntSelectView extends LinearLayout
{
    /**
     * Guards init_view so the row is inflated and wired at most once per instance.
     */
    private boolean _is_initialized=false;
    private TextView label;

    /**
     * Preference bound by setData. It is null before that, which keeps
     * overrideAccessibilityDelegate from installing a delegate.
     */
    private preferenceInfo mInfo;
    private Spinner spinner;
    /**
     * Null until setData, and replaced by a fresh adapter on every setData call.
     */
    private IntValueSpinnerAdapter mAdapter;

    public IntSelectView(Context context)
    {
        super(context);
        init_view();
    }

    public IntSelectView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init_view();
    }

    public IntSelectView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init_view();
    }

    public IntSelectView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_view();
    }

    /**
     * Sets full-width, wrap-content layout params, the theme background and raw-pixel padding,
     * inflates int_select into this view, and routes row taps to the spinner.
     */
    private void init_view()
    {
        if (!_is_initialized)
        {
            mAdapter = null;
            setOrientation(HORIZONTAL);
            // Reuses an existing params object when present, otherwise creates one. Both
            // dimensions are then forced.
            ViewGroup.LayoutParams l=getLayoutParams();
            if (l==null) l=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
            l.width=LayoutParams.MATCH_PARENT;
            l.height=LayoutParams.WRAP_CONTENT;
            setLayoutParams(l);
            setBackgroundColor(Utils.getThemeAttributeValue(getContext(),R.attr.colorWindowBackground));

            setPadding(8,8,8,8);

            LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            li.inflate(R.layout.int_select, this, true);

            label=(TextView)findViewById(R.id.preferenceLabel);
            spinner=(Spinner)findViewById(R.id.spinner);
            // mAdapter is null here, so the spinner stays empty until setData runs.
            spinner.setAdapter(mAdapter);

            // Only the row is exposed to accessibility, announced through the content description
            // set in setData.
            label.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
            spinner.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
            setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
            // The spinner ignores direct taps. The row's click listener opens it through
            // performClick instead.
            spinner.setClickable(false);
            setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    spinner.performClick();
                }
            });
            _is_initialized=true;
        }
    }

    /**
     * Does nothing until mInfo is set. Each call installs a new delegate in place of the previous
     * one.
     */
    private void overrideAccessibilityDelegate()
    {
        if (mInfo!=null)
        {
            ViewCompat.setAccessibilityDelegate(this, new AccessibilityDelegateCompat()
            {
                @Override
                public void sendAccessibilityEvent(View host, int eventType)
                {
                    super.sendAccessibilityEvent(host, eventType);
                    // On accessibility focus, the row's tag (the untranslated label) is recorded
                    // in the "preferences" receiver for onAttachedToWindow to compare against.
                    if (eventType==AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED)
                    {
                        AccessibilityFocusReceiver.F("preferences").send((String)getTag());
                    }
                }

                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info)
                {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    // Presents the row to accessibility services as a clickable Spinner.
                    info.setClickable(true);
                    info.setClassName(Spinner.class.getName());
                }
            });
        }
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        Object tg=getTag();

        // Only a String tag, as set by setData, is checked. It must also yield non-null from
        // Utils.NEString.
        if (tg instanceof String)
        {
            tg = Utils.NEString((String) tg, null);
            if (tg != null)
            {
                String focused = AccessibilityFocusReceiver.F("preferences").get();
                // A case-insensitive match deactivates the receiver first. The focus event is then
                // posted to the main looper with a 1200 ms delay.
                if (focused != null && focused.equalsIgnoreCase((String) tg))
                {
                    AccessibilityFocusReceiver.F("preferences").setActive(false);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                        }
                    }, 1200);
                }
            }
        }
    }
    /**
     * Binds a preference. The listener is removed before the adapter and selection change and a
     * new one is added afterwards.
     */
    public void setData(preferenceInfo data)
   {
      // The tag is the raw label key, which the focus tracking uses to identify this row.
      setTag(data.label);
      spinner.setOnItemSelectedListener(null);
      label.setText(langDriver.F().T(data.label));
      setContentDescription(langDriver.F().T(data.contentDescription));
      // The prompt text uses the label key with a fixed suffix.
      spinner.setPrompt(langDriver.F().T(data.label+"-propmt"));
      mInfo =data;
       // Must follow the mInfo assignment, since the delegate is installed only for a non-null
       // mInfo.
       overrideAccessibilityDelegate();
      // The "values" parameter is cast unchecked to a list of namedValueInt, whose elements the
      // adapter copies.
      mAdapter=new IntValueSpinnerAdapter((List<namedValueInt>) data.getParameter("values"));
      spinner.setAdapter(mAdapter);
      // The matching index, or 0 when the stored value is not in the list, goes both to the
      // spinner (no animation) and to the adapter's marker.
      int selected=mAdapter.getSelectedIndex(mInfo);
      spinner.setSelection(selected,false);
      mAdapter.setSelected(selected);
      spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
      {
          @Override
          public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
          {
              mAdapter.setSelected(position);
              // The id equals the item's value (see getItemId), so casting it back recovers the
              // chosen integer. For values 1, 2 and 5, picking position 2 gives id 5 and new_value
              // 5.
              int new_value=(int)id;
              // The old value is read before being overwritten. Its fallback is the value of the
              // entry that getSelectedIndex finds for the stored setting.
              int old_value=Config.F().getInt(mInfo.preferenceKey, (int)mAdapter.getItemId(mAdapter.getSelectedIndex(mInfo)));
              Config.F().setInteger(mInfo.preferenceKey, new_value);
              // Integers are compared exactly. Only a changed value on a restart-requiring
              // preference reactivates the focus receiver and notifies Config listeners.
              if (mInfo.needRestart && new_value!=old_value)
              {
                  AccessibilityFocusReceiver.F("preferences").setActive(true);
                  Config.F().notifyListenersAboutChanges();
              }
          }

          @Override
          public void onNothingSelected(AdapterView<?> parent)
          {

          }
      });
   }
   /**
    * Holds a copy of the named integer values plus the index marked as selected in the drop-down
    * list.
    */
   private class IntValueSpinnerAdapter extends BaseAdapter
   {
      private List<namedValueInt> items=new ArrayList<namedValueInt>();
      /**
       * Starts at 0 and is changed only through setSelected, which also refreshes attached views.
       */
      private int selected=0;

       public IntValueSpinnerAdapter(List<namedValueInt> data)
       {
           super();
           items.addAll(data);
       }
      public void setSelected(int select_id)
      {
         selected=select_id;
         this.notifyDataSetChanged();
      }
       /**
        * Returns the position of the first entry equal to the stored integer. The fallback is the
        * Integer "defaultValue" parameter, or -1 if it is absent or not an Integer. With values 1,
        * 2 and 5, a stored 5 gives 2, and a stored 3 gives 0.
        */
       public Integer getSelectedIndex(preferenceInfo data)
       {
           int nd;
           if (data.getParameter("defaultValue") instanceof Integer)
           {
               nd=(int)data.getParameter("defaultValue");
           }
           else
           {
               nd=-1;
           }
           int new_value = Config.F().getInt(data.preferenceKey, nd);
           for (int i=0;i<items.size();i++)
           {
               if (items.get(i).value==new_value) return i;
           }
           return 0;
       }
      @Override
      public int getCount()
      {
         return items.size();
      }

      @Override
      public Object getItem(int i)
      {
         return items.get(i);
      }

      @Override
      public long getItemId(int i)
      {
         // The id is the item's value widened to long, which lets onItemSelected read the value
         // straight from the id.
         return (long)items.get(i).value;
      }

      /**
       * Inflates simple_spinner_item only without a recycled view. Text and colour are reset on
       * every call, because the view may be reused for another item.
       */
      @Override
      public View getView(int i, View view, ViewGroup viewGroup)
      {
         if (view==null)
         {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService (Context.LAYOUT_INFLATER_SERVICE);
            view=inflater.inflate (android.R.layout.simple_spinner_item, viewGroup, false);
         }
         ((TextView)view.findViewById(android.R.id.text1)).setText(langDriver.F().T(items.get(i).name));
         ((TextView)view.findViewById(android.R.id.text1)).setTextColor(Utils.getThemeAttributeValue(getContext(),R.attr.colorTextForeground));
         return view;
      }

      /**
       * Each drop-down row is a selectDropDown given the item's name and whether its index equals
       * the selected index.
       */
      @Override
      public View getDropDownView(int i, View view, ViewGroup viewGroup)
      {
         if (view==null)
         {
            view=new selectDropDown(getContext());
         }
         ((selectDropDown)view).setData(items.get(i).name,i==selected);
         return view;
      }
   }
}
