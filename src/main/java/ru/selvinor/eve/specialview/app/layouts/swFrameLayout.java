/*
 * A FrameLayout that, after each measure, stretches the content of its ScrollView children to at
 * least its own height. It also pads that content horizontally in proportion to its own width.
 * Only LinearLayout children of direct ScrollView children are changed.
 */
package ru.selvinor.eve.specialview.app.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class swFrameLayout extends FrameLayout {
    public swFrameLayout(@NonNull Context context) {
        super(context);
    }

    public swFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public swFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public swFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measuring first makes getMeasuredWidth and getMeasuredHeight valid for the changes
        // below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for(int i = 0; i < getChildCount(); ++i) {
            View child = getChildAt(i);
            if (child instanceof ScrollView) {
                for(int j = 0; j < ((ScrollView) child).getChildCount(); ++j) {
                    View inner = ((ScrollView) child).getChildAt(j);
                    if (inner instanceof LinearLayout) {
                        // Lets short content fill the whole frame height inside the scroll view.
                        inner.setMinimumHeight(this.getMeasuredHeight());
                        int nme = this.getMeasuredWidth();
                        // By default each side gets one sixth of the width: 1080 gives 180. Low
                        // density uses one twentieth (240 gives 12), and medium uses one tenth
                        // (320 gives 32). All other densities keep one sixth.
                        int padding = (int) (nme / 3.f / 2.);
                        int dpi = this.getResources().getDisplayMetrics().densityDpi;
                        if (dpi == DisplayMetrics.DENSITY_LOW)
                            padding = (int) (nme / 20.f);
                        else if (dpi == DisplayMetrics.DENSITY_MEDIUM)
                            padding = (int) (nme / 10.f);

                        ((LinearLayout) inner).setPadding(padding, 0, padding, 0);
                    }
                }
            }
        }
    }
}
