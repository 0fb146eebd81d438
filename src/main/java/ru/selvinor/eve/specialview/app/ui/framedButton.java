/*
 * Button with a transparent background that draws a pill-shaped outline and text in the theme's
 * framed button colour. The outline path is built lazily in draw and dropped in onSizeChanged, so
 * it always matches the current size. Each draw clips the canvas to that shape, strokes the frame,
 * then lets the button draw its text inside the clip.
 */
package ru.selvinor.eve.specialview.app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import ru.selvinor.eve.specialview.app.R;

import su.eldelio.eve.Utils;

public class framedButton extends AppCompatButton {
    private Path drawPath;
    private Paint drawPaint;
    private int mDrawColor;

    public framedButton(Context context) {
        super(context);
        init_view();
    }

    public framedButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init_view();
    }

    public framedButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_view();
    }

    protected void init_view() {
        setBackgroundColor( Color.TRANSPARENT );

        // The layout editor preview uses a fixed red instead of the theme attribute lookup.
        if (isInEditMode()) {
            mDrawColor = Color.RED;
        } else {
            mDrawColor = Utils.getThemeAttributeValue(getContext(), R.attr.colorFramedButton);
        }

        setTextColor(mDrawColor);
        setElevation(0f);
        // Makes sure draw is called even though the background is transparent.
        setWillNotDraw(false);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Dropping the path makes the next draw rebuild it for the new width and height.
        drawPath = null;

        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public void draw(Canvas canvas) {
        // The corner radius is half the height, so the ends are full semicircles; e.g. a 100 px
        // tall button uses a 50 px radius.
        if (drawPath == null) {
            drawPath = new Path();

            // Закругляем края
            drawPath.addRoundRect(0f, 0f,
                    canvas.getWidth(), canvas.getHeight(),
                    canvas.getHeight()/2, canvas.getHeight()/2,
                    Path.Direction.CW
            );
        }

        if (drawPaint == null) {
            // Создаём ручку
            drawPaint = new Paint();
            // The stroke is centred on the rounded edge, so after the clip only its inner half
            // stays visible.
            drawPaint.setStrokeWidth(4);
            drawPaint.setColor(mDrawColor);
            drawPaint.setStyle(Paint.Style.STROKE);
        }

        // Обрезаем по рамке
        canvas.clipPath(drawPath);

        // Рисуем рамку
        canvas.drawRoundRect(0f, 0f,
                canvas.getWidth(), canvas.getHeight(),
                canvas.getHeight()/2, canvas.getHeight()/2,
                drawPaint
        );

        // Called last, so the button's own drawing lands on top of the frame and is clipped to the
        // same shape.
        super.draw(canvas);
    }
}
