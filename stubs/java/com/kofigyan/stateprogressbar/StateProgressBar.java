// Stand-in for the StateProgressBar library (com.kofigyan:stateprogressbar): a row of numbered
// state circles joined by a line, with each state's description underneath. States up to the
// current one are filled and the current one is ringed. One state is drawn per description
// (at least up to the current state). No XML attributes are read, and there is no animation.
package com.kofigyan.stateprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class StateProgressBar extends View {

    private static final int DONE_COLOR = Color.rgb(0x1e, 0x88, 0xe5);
    private static final int TODO_COLOR = Color.rgb(0xbd, 0xbd, 0xbd);
    private static final int TEXT_COLOR = Color.rgb(0x61, 0x61, 0x61);

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint numberPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint descriptionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float ringGap;
    private final float textGap;

    private String[] descriptions = new String[0];
    private int currentState = StateNumber.ONE.getValue();

    public StateProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = dp(11);
        ringGap = dp(3);
        textGap = dp(4);
        linePaint.setStrokeWidth(dp(3));
        numberPaint.setTextAlign(Paint.Align.CENTER);
        numberPaint.setTextSize(sp(11));
        numberPaint.setTypeface(Typeface.DEFAULT_BOLD);
        descriptionPaint.setTextAlign(Paint.Align.CENTER);
        descriptionPaint.setTextSize(sp(11));
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }

    public void setStateDescriptionData(String[] stateDescriptionData) {
        descriptions = stateDescriptionData.clone();
        requestLayout();
        invalidate();
    }

    /**
     * The library throws IllegalStateException when the state is above its maximum state number;
     * this stub has no such check and just draws more circles.
     */
    public void setCurrentStateNumber(StateNumber stateNumber) {
        currentState = stateNumber.getValue();
        invalidate();
    }

    public int getCurrentStateNumber() {
        return currentState;
    }

    /** Accepted for the callers' sake; the stand-in draws the current state at once. */
    public void enableAnimationToCurrentState(boolean animate) {
    }

    /** Height of the circles and the descriptions, without padding. */
    private float contentHeight() {
        Paint.FontMetrics metrics = descriptionPaint.getFontMetrics();
        return 2 * (radius + ringGap) + textGap + (metrics.descent - metrics.ascent);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) Math.ceil(getPaddingTop() + contentHeight() + getPaddingBottom());
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = Math.max(descriptions.length, currentState);
        float cellWidth = (float) (getWidth() - getPaddingLeft() - getPaddingRight()) / count;
        // The content is centred vertically when the view is taller than it needs.
        float spare = getHeight() - getPaddingTop() - getPaddingBottom() - contentHeight();
        float centerY = getPaddingTop() + Math.max(0, spare / 2) + radius + ringGap;

        for (int i = 0; i < count - 1; i++) {
            linePaint.setColor(i + 1 < currentState ? DONE_COLOR : TODO_COLOR);
            canvas.drawLine(centerX(i, cellWidth) + radius, centerY, centerX(i + 1, cellWidth) - radius, centerY, linePaint);
        }

        Paint.FontMetrics numberMetrics = numberPaint.getFontMetrics();
        float numberBaseline = centerY - (numberMetrics.ascent + numberMetrics.descent) / 2;
        float descriptionBaseline = centerY + radius + ringGap + textGap - descriptionPaint.getFontMetrics().ascent;
        for (int i = 0; i < count; i++) {
            float x = centerX(i, cellWidth);
            boolean done = i < currentState;
            boolean current = i == currentState - 1;

            circlePaint.setStyle(Paint.Style.FILL);
            circlePaint.setColor(done ? DONE_COLOR : TODO_COLOR);
            canvas.drawCircle(x, centerY, radius, circlePaint);
            if (current) {
                circlePaint.setStyle(Paint.Style.STROKE);
                circlePaint.setStrokeWidth(dp(1.5f));
                canvas.drawCircle(x, centerY, radius + ringGap, circlePaint);
            }

            numberPaint.setColor(Color.WHITE);
            canvas.drawText(String.valueOf(i + 1), x, numberBaseline, numberPaint);

            if (i < descriptions.length) {
                descriptionPaint.setColor(current ? DONE_COLOR : TEXT_COLOR);
                descriptionPaint.setTypeface(current ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
                canvas.drawText(descriptions[i], x, descriptionBaseline, descriptionPaint);
            }
        }
    }

    private float centerX(int index, float cellWidth) {
        return getPaddingLeft() + cellWidth * (index + 0.5f);
    }

    public enum StateNumber {
        /**
         * The library's enum also has FIVE; this stub stops at FOUR.
         */
        ONE(1), TWO(2), THREE(3), FOUR(4);

        private final int value;

        StateNumber(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
