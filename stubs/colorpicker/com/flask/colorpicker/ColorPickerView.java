// Stand-in written for this app in place of the colour-picker library (com.flask.colorpicker)
// that no reachable registry serves; written only from the app's own calls.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.view.MotionEvent;
import android.view.View;

/**
 * A square view drawing an HSV colour wheel: the angle around the centre is the hue and the
 * distance from the centre is the saturation. The value (lightness) is set from outside, by the
 * slider of the dialog. Touching the wheel picks the colour under the finger.
 */
public class ColorPickerView extends View {

    /** Shape of the wheel. Only the circle is drawn. */
    public enum WHEEL_TYPE {
        /**
         * This stub has only CIRCLE; the library's WHEEL_TYPE also offers FLOWER.
         */
        CIRCLE
    }

    private static final int DEFAULT_SIZE_DP = 250;

    private final Paint wheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint darkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markerFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markerStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float markerRadius;

    private float hue = 0f;
    private float saturation = 0f;
    private float lightness = 1f;
    private int selectedColor = Color.WHITE;
    private OnColorSelectedListener listener;

    public ColorPickerView(Context context) {
        super(context);
        markerRadius = 8 * getResources().getDisplayMetrics().density;
        darkPaint.setColor(Color.BLACK);
        markerStroke.setStyle(Paint.Style.STROKE);
        markerStroke.setStrokeWidth(markerRadius / 3f);
        setClickable(true);
    }

    /** Moves the selection to this colour (its alpha is dropped), without telling the listener. */
    public void setInitialColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hue = hsv[0];
        saturation = hsv[1];
        lightness = hsv[2];
        selectedColor = Color.HSVToColor(255, hsv);
        invalidate();
    }

    /** Sets the HSV value, from 0 (black) to 1 (full brightness). */
    public void setLightness(float value) {
        lightness = Math.max(0f, Math.min(1f, value));
        updateColor();
    }

    public float getLightness() {
        return lightness;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wanted = (int) (DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density);
        int size = Math.min(resolveSize(wanted, widthMeasureSpec), resolveSize(wanted, heightMeasureSpec));
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float cx = w / 2f;
        float cy = h / 2f;
        float radius = Math.max(1f, radius(w, h));
        int[] hues = new int[7];
        for (int i = 0; i < hues.length; i++) {
            hues[i] = Color.HSVToColor(new float[]{i * 60f % 360f, 1f, 1f});
        }
        wheelPaint.setShader(new SweepGradient(cx, cy, hues, null));
        shadePaint.setShader(new RadialGradient(cx, cy, radius, Color.WHITE, 0x00FFFFFF, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        float cx = w / 2f;
        float cy = h / 2f;
        float radius = radius(w, h);
        if (radius <= 0) {
            return;
        }
        canvas.drawCircle(cx, cy, radius, wheelPaint);
        canvas.drawCircle(cx, cy, radius, shadePaint);
        darkPaint.setAlpha((int) ((1f - lightness) * 255));
        canvas.drawCircle(cx, cy, radius, darkPaint);

        double angle = Math.toRadians(hue);
        float mx = cx + (float) Math.cos(angle) * saturation * radius;
        float my = cy + (float) Math.sin(angle) * saturation * radius;
        markerFill.setColor(selectedColor);
        markerStroke.setColor(lightness > 0.5f ? Color.BLACK : Color.WHITE);
        canvas.drawCircle(mx, my, markerRadius, markerFill);
        canvas.drawCircle(mx, my, markerRadius, markerStroke);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                pickAt(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                pickAt(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
                pickAt(event.getX(), event.getY());
                performClick();
                return true;
            case MotionEvent.ACTION_CANCEL:
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** Chooses hue and saturation from a point; points outside the wheel go to its edge. */
    private void pickAt(float x, float y) {
        int w = getWidth() > 0 ? getWidth() : getMeasuredWidth();
        int h = getHeight() > 0 ? getHeight() : getMeasuredHeight();
        if (w <= 0 || h <= 0) {
            w = h = (int) (DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density);
        }
        float radius = Math.max(1f, radius(w, h));
        float dx = x - w / 2f;
        float dy = y - h / 2f;
        float degrees = (float) Math.toDegrees(Math.atan2(dy, dx));
        hue = degrees < 0 ? degrees + 360f : degrees;
        saturation = Math.min(1f, (float) Math.hypot(dx, dy) / radius);
        updateColor();
    }

    private float radius(int w, int h) {
        return Math.min(w, h) / 2f - markerRadius;
    }

    private void updateColor() {
        int color = Color.HSVToColor(255, new float[]{hue, saturation, lightness});
        invalidate();
        if (color != selectedColor) {
            selectedColor = color;
            if (listener != null) {
                listener.onColorSelected(color);
            }
        }
    }
}
