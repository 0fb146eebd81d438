/*
 * Shows one line of text as a themed list row, either as a plain message or in an error colour.
 * The static F factories inflate the row layout, switch to the error colour when asked, and then
 * set both the visible text and the accessibility description. Theme values are read once in
 * init_view during construction. The text view is only looked up and styled in onFinishInflate, so
 * setAlert and setMessage need an instance that was inflated from the layout, not one built by a
 * bare constructor.
 */
package ru.selvinor.eve.specialview.app.libRTC.layouts;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import ru.selvinor.eve.specialview.app.R;

import su.eldelio.eve.Utils;

public class commonAdapterMessage extends ConstraintLayout {
    public final static int MODE_MESSAGE = 0;
    public final static int MODE_ERROR = 1;

    /**
     * Makes init_view a one-shot per instance, whichever constructor ran.
     */
    private boolean _isViewInitComplete = false;

    private int mBackgroundColor;
    private int mErrorTextColor;
    private TextView mInfoView;
    private float mRadius;
    private int mInfoAppearance;

    public commonAdapterMessage(Context context) { super(context); init_view(); }

    public commonAdapterMessage(Context context, @Nullable AttributeSet attrs) { super(context, attrs); init_view(); }

    public commonAdapterMessage(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr); init_view();
    }

    public commonAdapterMessage(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes); init_view();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // In the layout editor the child lookup is skipped, so mInfoView stays null there.
        if (!isInEditMode()) {
            mInfoView = findViewById(R.id.libRTCTileInfoDisplay);
            mInfoView.setTextAppearance(getContext(), mInfoAppearance);
        }
    }

    private void init_view () {
        if(_isViewInitComplete) { return; }
        _isViewInitComplete = true;

        // In edit mode all theme reading and focus setup is skipped, and the fields keep their
        // Java defaults.
        if (!isInEditMode()) {
            setWillNotDraw(false);

            int widgetPlaceholderStyle = Utils.getThemeAttributeValue(getContext(), R.attr.sw_MainPageWidget_Placeholder_Style);
            // A theme attribute that resolves to 0 means the theme sets no placeholder style, so
            // the base style is used instead.
            if (widgetPlaceholderStyle == 0) widgetPlaceholderStyle = R.style.Base_swMainPageWidget_Placeholder;

            // Values are read by styleable index; the array is recycled in the finally block even
            // if a lookup throws.
            final TypedArray a = getContext().obtainStyledAttributes(widgetPlaceholderStyle, R.styleable.swMainPageWidgetPlaceholder);
            try {
                mBackgroundColor = a.getColor(0, -1);
                // The error colour comes from a fixed colour resource, not from the style, so
                // themes cannot change it here.
                mErrorTextColor = getContext().getColor(R.color.splashGradientStart);
                mRadius = a.getDimension(9, 0);
                setBackground(a.getDrawable(10));

                mInfoAppearance = a.getResourceId(14, R.style.Base_swMainPageWidget_Item_Info_Appearance);
            } finally { a.recycle(); }

            setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            setClickable(true);
            // The row is clickable but not focusable; screen readers read it through the content
            // description set in setMessage.
            setFocusable(false);
            setFocusableInTouchMode(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                setScreenReaderFocusable(false);
            }
        }
    }

    private void setAlert() {
        mInfoView.setTextColor(mErrorTextColor);
    }

    public void setMessage(String messageText) {
        mInfoView.setText(messageText);
        this.setContentDescription(messageText);
    }

    /**
     * Uses MODE_MESSAGE, so the text keeps the colour from the info appearance.
     */
    public static commonAdapterMessage F(@NonNull Context ctx, @Nullable ViewGroup inflateRoot, @Nullable String messageText) {
        return F(ctx, inflateRoot, messageText, MODE_MESSAGE);
    }

    public static commonAdapterMessage F(@NonNull Context ctx, @Nullable ViewGroup inflateRoot, @Nullable String messageText, int nMode) {
        LayoutInflater inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        commonAdapterMessage vListItem = (commonAdapterMessage) inflater.inflate(R.layout.lib_rtc_adapter_message, inflateRoot, false);

        // Only MODE_ERROR changes the colour; any other nMode value, unknown ones included, gives
        // the plain message look.
        if(MODE_ERROR == nMode) { vListItem.setAlert(); }

        vListItem.setMessage(messageText);
        return vListItem;
    }
}
