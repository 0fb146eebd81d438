/*
 * Shows a centred row with the app's version name and code, read from PackageManager, in small
 * themed text. A longer translated version is used as the row's accessibility description. The
 * lookup is cached in mVersionInfo, so both texts share one PackageManager call. Each text fills a
 * translated template's %name% and %code% placeholders, or uses a separate "invalid" key when the
 * version data is unusable. Both texts are set once during construction; setData only stores the
 * preference info.
 */
package ru.selvinor.eve.specialview.app.preferences.views;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.selvinor.eve.specialview.app.R;
import ru.selvinor.eve.specialview.app.preferences.preferablePreferences;

import su.eldelio.eve.Utils;
import su.eldelio.eve.langDriver;

public class versionLabelView extends LinearLayout {
	private TextView mTextView;
	private preferablePreferences.preferenceInfo mInfo;
	private versionInfo mVersionInfo;
	public versionLabelView(Context context) {super(context);init_view();}
	public versionLabelView(Context context, AttributeSet attrs) {super(context, attrs);init_view();}
	public versionLabelView(Context context, AttributeSet attrs,int defStyleAttr) {super(context, attrs, defStyleAttr);init_view();}
	public versionLabelView(Context context, AttributeSet attrs,int defStyleAttr, int defStyleRes) {super(context, attrs, defStyleAttr, defStyleRes);init_view();}

	private boolean _is_initialized = false;

	private void init_view() {
		if (_is_initialized) return;
		setOrientation(HORIZONTAL);
		ViewGroup.LayoutParams lp = getLayoutParams();
		if (lp == null)
			lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.width = LayoutParams.MATCH_PARENT;
		lp.height = LayoutParams.WRAP_CONTENT;
		setLayoutParams(lp);
		setGravity(Gravity.CENTER);
		// The same theme background colour is reused for the text view below so the two blend.
		int props = Utils.getThemeAttributeValue(getContext(), R.attr.colorWindowBackground);
		setBackgroundColor(props);
		setPadding(8, 8, 8, 8);
		mTextView = new TextView(getContext());
		mTextView.setBackgroundColor(props);
		mTextView.setTextColor(Utils.getThemeAttributeValue(getContext(), R.attr.colorTextForeground));
		addView(mTextView);
		setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
		// The text view is hidden from accessibility, so the row's full description is read
		// instead of the shorter visible text.
		mTextView.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
		this.setContentDescription(getVersionTextFull());
		mTextView.setText(getVersionText());
		// The theme dimension is used as a raw pixel value, hence COMPLEX_UNIT_PX.
		mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,Utils.getThemeAttributeValueDimension(getContext(),R.attr.attrTextSizeNANO));
		_is_initialized = true;
	}

	/**
	 * Returns the cached record after the first call. If the package lookup throws
	 * NameNotFoundException, an invalid record is cached, so the lookup is not retried.
	 */
	private versionInfo getVersionMark(){
		if (mVersionInfo!=null) return mVersionInfo;
		try {
			PackageInfo pi = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(),0);
			String vName = pi.versionName;
			int vCode = pi.versionCode;
			mVersionInfo = new versionInfo(vName,vCode);
		} catch (PackageManager.NameNotFoundException e) {
			mVersionInfo = new versionInfo(null,null);
		}
		return mVersionInfo;
	}
	private String getVersionText(){
		versionInfo vInfo = getVersionMark();
		// For a version named "1.2" with code 12, both placeholders in the translated template are
		// replaced with those values.
		if (vInfo.valid){
			return langDriver.F().T("version-info-text-%name%-%code%")
					.replace("%name%",vInfo.name)
					.replace("%code%",String.valueOf(vInfo.code));
		} else {
			return langDriver.F().T("version-label-invalid");
		}
	}
	private String getVersionTextFull(){
		versionInfo vInfo = getVersionMark();
		if (vInfo.valid){
			return langDriver.F().T("version-info-full-text-%name%-%code%")
					.replace("%name%",vInfo.name)
					.replace("%code%",String.valueOf(vInfo.code));
		} else {
			return langDriver.F().T("version-full-label-invalid");
		}
	}
	static class versionInfo{
		public final String name;
		public final int code;
		public final boolean valid;
		/**
		 * The name passes through Utils.NEString with a null fallback, and a null code becomes -1.
		 * The record is valid only when the name is non-null and the code is at least 0.
		 */
		public versionInfo(String name, Integer code){
			this.name = Utils.NEString(name,null);
			this.code = (code==null?-1:code);
			this.valid = (this.name!=null && this.code>=0);
		}
	}
	/**
	 * Only stores the info; it is not read anywhere in this view, and the displayed text does not
	 * change.
	 */
	public void setData(preferablePreferences.preferenceInfo info) {
		mInfo = info;

	}
}
