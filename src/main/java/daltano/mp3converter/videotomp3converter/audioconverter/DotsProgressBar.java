/*
 * A view that draws a row of filled circles centred across its width and animates one bright dot
 * bouncing end to end along the row. Each constructor calls init, which sets the radius and the
 * two paints and starts the ticker. The ticker is a Handler runnable that moves activeDot,
 * invalidates and reposts itself. onMeasure stores the width and height that onDraw reads to place
 * the circles, and detaching from the window stops the ticker.
 */
package daltano.mp3converter.videotomp3converter.audioconverter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

public class DotsProgressBar extends View {
    private float dotRadius;

    private int width;
    private int height;

    private Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Handler handler = new Handler();

    private int activeDot = 0;
    private int dotSpacing = 7;

    private int dotsCount=6;
    /**
     * Step added to activeDot on each tick: 1 moves right, -1 moves left.
     */
    private int direction=1;

    // Moves the highlighted dot back and forth every 300 ms
    private Runnable animationTicker = new Runnable() {
        @Override
        public void run() {
            activeDot += direction;

            // Going left from index 0 gives -1, which bounces to 1 rather than 0 because 0 was
            // shown on the previous tick.
            if (activeDot < 0) {
                activeDot = 1;
                direction = 1;
            }
            else if (activeDot > dotsCount-1) {
                // With 6 dots, a step to 6 bounces to 4. With 1 or 0 dots there is no index to
                // bounce to, so it stays at 0.
                if (dotsCount-2 >= 0) {
                    activeDot = dotsCount-2;
                    direction = -1;
                }
                else {
                    activeDot = 0;
                    direction = 1;
                }
            }

            invalidate();
            // Reposts itself, so the loop runs until removeCallbacks is called.
            handler.postDelayed(animationTicker, 300);
        }
    };

    public DotsProgressBar(Context context) {
        super(context);
        init(context);
    }

    public DotsProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DotsProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {

        dotRadius = 8;

        activePaint.setStyle(Paint.Style.FILL);
        activePaint.setColor(Color.WHITE);

        inactivePaint.setStyle(Paint.Style.FILL);
        // White at alpha 0x33, about 20% opaque, so the inactive dots show faintly.
        inactivePaint.setColor(0x33FFFFFF);

        startAnimation();
    }

    public void startAnimation() {
        // Starting at -1 makes the next tick land on 0 when direction is 1. If direction is -1,
        // the tick goes below 0 and the bounce rule resets it to 1.
        activeDot = -1;
        // Clearing any queued tick first stops two chains from running at once and doubling the
        // speed.
        handler.removeCallbacks(animationTicker);
        handler.post(animationTicker);
    }


    @Override
    protected void onDetachedFromWindow() {
        // The ticker would otherwise run on, and hold this view, after its screen has gone.
        handler.removeCallbacks(animationTicker);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Centre of the first dot, one radius in from the row's start. With width 300, 6 dots,
        // radius 8 and spacing 7, the row spans 96 + 35 = 131 from (300 - 131) / 2 = 84.5, so 92.5.
        float cx = (width - dotRadius * 2 * dotsCount - (dotsCount-1) * dotSpacing) / 2 + dotRadius;
        // Integer division: a height of 16 gives a centre of 8.
        float cy = height / 2;

        for (int i = 0; i < dotsCount; i++) {
            if (i == activeDot) {
                canvas.drawCircle(cx, cy, dotRadius, activePaint);
            }
            else {
                canvas.drawCircle(cx, cy, dotRadius, inactivePaint);
            }
            cx += dotRadius * 2 + dotSpacing;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        width = MeasureSpec.getSize(widthMeasureSpec);
        // Only the dots and the vertical padding set the height: radius 8 with no padding gives
        // 16. The width is the spec size whatever the mode.
        height = (int) dotRadius * 2 + getPaddingBottom() + getPaddingTop();
        setMeasuredDimension(width, height);
    }

    /**
     * Does not invalidate or remeasure, so the new count appears at the next draw. The ticker's
     * bound check pulls activeDot back into range.
     */
    public void setDotsCount(int count) {
        dotsCount=count;
    }
}
