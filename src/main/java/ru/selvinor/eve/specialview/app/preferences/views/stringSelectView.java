/*
 * Shows a preference row with a translated label and a Spinner of named string options. The chosen
 * option's value is stored in Config under the preference key. The spinner has no adapter until
 * setData supplies one from the preference's "values" list and selects the stored or default
 * value. The row, not the spinner, takes clicks and accessibility focus, and clicks are forwarded
 * to the spinner. The inner adapter remembers the selected index so drop-down rows drawn with
 * selectDropDown can mark it.
 */
package ru.selvinor.eve.specialview.app.preferences.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import ru.selvinor.eve.specialview.app.preferences.preferablePreferences;

import su.eldelio.eve.Config;
import su.eldelio.eve.Utils;
import su.eldelio.eve.langDriver;

public class stringSelectView extends LinearLayout {
	private TextView label;
	private Spinner spinner;
	private preferablePreferences.preferenceInfo mInfo;
    private StringValueSpinnerAdapter mAdapter;
	public stringSelectView(Context context) {super(context);init_view();}
	public stringSelectView(Context context, AttributeSet attrs) {super(context, attrs);init_view();}
	public stringSelectView(Context context, AttributeSet attrs,int defStyleAttr) {super(context, attrs, defStyleAttr);init_view();}
	public stringSelectView(Context context, AttributeSet attrs,int defStyleAttr, int defStyleRes) {super(context, attrs, defStyleAttr, defStyleRes);init_view();}

	private boolean _is_initialized = false;
	private void init_view(){
		if(_is_initialized) return;
		mAdapter = null;
		setOrientation(HORIZONTAL);
		ViewGroup.LayoutParams lp = getLayoutParams();
		if (lp==null) lp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		lp.width = LayoutParams.MATCH_PARENT;
		lp.height = LayoutParams.WRAP_CONTENT;
		setLayoutParams(lp);
		setBackgroundColor(Utils.getThemeAttributeValue(getContext(),R.attr.colorWindowBackground));
		setPadding(8, 8, 8, 8);
		((LayoutInflater)getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE )).inflate(R.layout.int_select,this,true);
		label = (TextView)findViewById(R.id.preferenceLabel);
		spinner = (Spinner)findViewById(R.id.spinner);
        // mAdapter is still null here, so the spinner shows nothing until setData runs.
        spinner.setAdapter(mAdapter);
		label.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
		spinner.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
		setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
		// The spinner ignores direct taps; the row's listener opens it with performClick instead.
		spinner.setClickable(false);
		this.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				spinner.performClick();
			}
		});
		_is_initialized = true;
	}

	/**
	 * Does nothing until setData has stored mInfo. The delegate reports the row as a clickable
	 * Spinner and adds click and set-selection actions, both labelled with the same translated key
	 * built from the preference label.
	 */
	private void overrideAccessibilityDelegate() {
		if (mInfo==null) return;
		ViewCompat.setAccessibilityDelegate(this,
				new AccessibilityDelegateCompat(){
					@Override
					public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
						super.onInitializeAccessibilityNodeInfo(host, info);
						info.setClickable(true);
						info.setClassName(Spinner.class.getName());
						info.addAction(new AccessibilityNodeInfoCompat.AccessibilityActionCompat(
                                AccessibilityNodeInfoCompat.ACTION_CLICK,
								langDriver.F().T(String.format("preferences-accessibility-action-click-%s",mInfo.label))));
						info.addAction(new AccessibilityNodeInfoCompat.AccessibilityActionCompat(
                                AccessibilityNodeInfoCompat.ACTION_SET_SELECTION,
								langDriver.F().T(String.format("preferences-accessibility-action-click-%s",mInfo.label))));
					}
				}
		);
	}
	public void setData(preferablePreferences.preferenceInfo info){
		// Detaching the listener first means the adapter swap and selection below are not reported
		// to a listener bound to the previous preference.
		spinner.setOnItemSelectedListener(null);
		label.setText(langDriver.F().T(info.label));
		this.setContentDescription(info.contentDescription);
		mInfo=info;
		overrideAccessibilityDelegate();
        // The "values" parameter is cast unchecked to a list of namedValueString; the adapter
        // copies it into its own list.
        mAdapter = new StringValueSpinnerAdapter((List<preferablePreferences.namedValueString>)info.getParameter("values"));
		spinner.setAdapter(mAdapter);
        // The index found from the stored or default value sets both the spinner and the adapter's
        // marked row.
        int selected = mAdapter.getSelectedIndex(mInfo);
        spinner.setSelection(selected, false);
        mAdapter.setSelected(selected);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mAdapter.setSelected(position);
                // The item's string value is stored, as getSelectedIndex reads it back.
                String newValue = mAdapter.items.get(position).value;
                // This is read before setString below, so it gives the previously stored value. If
                // the stored value matches no item, getSelectedIndex falls back to 0 and this
                // becomes item 0's value.
                String oldValue  = mAdapter.items.get(mAdapter.getSelectedIndex(mInfo)).value;
                // The value is written on every selection, even an unchanged one.
                Config.F().setString(mInfo.preferenceKey,newValue);
                // Listeners are notified only for preferences that need a restart, and only when
                // the value really changed; picking the same item again notifies nobody.
                if (mInfo.needRestart){
                    if (!newValue.equals(oldValue)){
                        Config.F().notifyListenersAboutChanges();
                    }
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
	}
    private class StringValueSpinnerAdapter extends BaseAdapter {
        private List<preferablePreferences.namedValueString> items;
        /**
         * Used only to mark one drop-down row as selected; it does not drive the spinner's own
         * selection.
         */
        private int selected = 0;
        public StringValueSpinnerAdapter(List<preferablePreferences.namedValueString> items){
            this.items = new ArrayList<>();
            this.items.addAll(items);
        }

        public void setSelected(int position) {
            selected = position;
            notifyDataSetChanged();
        }
        /**
         * Starts from the "defaultValue" parameter when it is a String, otherwise an empty string.
         * A stored Config value then overrides it. Matching is case-insensitive, so a stored
         * "DARK" finds an item whose value is "dark". If no item matches, it returns 0.
         */
        public Integer getSelectedIndex(preferablePreferences.preferenceInfo mInfo){
            String selected = "";
            if (mInfo.getParameter("defaultValue") instanceof String )
                selected = (String)mInfo.getParameter("defaultValue");
            selected = Config.F().getString(mInfo.preferenceKey,selected);

            for(int i=0;i<items.size();i++){
                if (items.get(i).value.equalsIgnoreCase(selected)) return i;
            }
            return 0;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView==null){
                // The collapsed spinner uses the platform simple_spinner_item layout and reuses
                // convertView when it is given one.
                convertView = ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(android.R.layout.simple_spinner_item,parent,false);
            }
            ((TextView)convertView.findViewById(android.R.id.text1)).setText(items.get(position).name);
            ((TextView)convertView.findViewById(android.R.id.text1)).setTextColor(Utils.getThemeAttributeValue(getContext(),R.attr.colorTextForeground));
            return convertView;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            if (convertView==null){
                // Drop-down rows are selectDropDown views. A recycled convertView is cast to
                // selectDropDown, so it must come from this method.
                convertView = new selectDropDown(getContext());
            }
            ((selectDropDown)convertView).setData(items.get(position).name,position==selected);
            return convertView;
        }
    }
}
