/*
 * Keeps a left..right range in integer progress units on 0..maxValue. It maps progress to
 * horizontal pixels, inset by one thumb radius on each side, and draws the bar, the selected
 * segment, two round thumbs and an optional red playback line. A touch-down selects the nearer
 * thumb, a move drags it, and any other action releases it. Both setters clamp their value and
 * notify, so dragged and programmatic changes reach the listener the same way.
 */
package daltano.mp3converter.videotomp3converter.audioconverter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Range bar with two thumbs. The thumbs bound the chosen range within 0..max, keep at least the
 * minimum gap, and every change of the range is reported to the listener. A marker shows the
 * playback position while a range plays.
 */
public class VideoSliceSeekBar extends View {
    public static final int SELECT_THUMB_NONE = 0;
    public static final int SELECT_THUMB_LEFT = 1;
    public static final int SELECT_THUMB_RIGHT = 2;

    private Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint playbackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float thumbRadius;

    /**
     * The default span is 0..100 until setMaxValue is called. Because the right thumb starts at 0,
     * a fresh bar has an empty range.
     */
    private int maxValue = 100;
    private int leftProgress = 0;
    private int rightProgress = 0;
    /**
     * The minimum gap between the thumbs. At 0, the two thumbs may meet and give an empty range.
     */
    private int progressMinDiff = 0;
    /**
     * -1 means no marker; onDraw draws the line only for values of 0 or more.
     */
    private int playbackPosition = -1;
    private int selectedThumb = SELECT_THUMB_NONE;
    /**
     * When true, onTouchEvent consumes every event without moving a thumb.
     */
    private boolean sliceBlocked = false;
    private SeekBarChangeListener listener;

    public interface SeekBarChangeListener {
        void onRangeChanged(int leftProgress, int rightProgress);
    }

    public VideoSliceSeekBar(Context context) {
        super(context);
        init(context);
    }

    public VideoSliceSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // 12 dp in pixels. It also sets the bar and range stroke (half a radius), the marker
        // stroke (a quarter of a radius) and the view height (three radii).
        thumbRadius = 12 * context.getResources().getDisplayMetrics().density;
        barPaint.setColor(Color.LTGRAY);
        barPaint.setStrokeWidth(thumbRadius / 2);
        rangePaint.setColor(0xFF1565C0);
        rangePaint.setStrokeWidth(thumbRadius / 2);
        thumbPaint.setColor(0xFF0D47A1);
        playbackPaint.setColor(Color.RED);
        playbackPaint.setStrokeWidth(thumbRadius / 4);
    }

    public void setSeekBarChangeListener(SeekBarChangeListener listener) {
        this.listener = listener;
    }

    public int getSelectedThumb() {
        return selectedThumb;
    }

    public int getLeftProgress() {
        return leftProgress;
    }

    public int getRightProgress() {
        return rightProgress;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public void setProgressMinDiff(int progressMinDiff) {
        this.progressMinDiff = progressMinDiff;
    }

    public void setSliceBlocked(boolean sliceBlocked) {
        this.sliceBlocked = sliceBlocked;
    }

    /**
     * The left thumb stays within 0 and the right thumb less the minimum gap.
     */
    public void setLeftProgress(int progress) {
        // The upper bound is applied before the floor at 0. With right 3000 and gap 500, a request
        // of 2800 gives 2500 and -40 gives 0. If right minus gap is negative, the result is still
        // 0.
        leftProgress = Math.max(0, Math.min(progress, rightProgress - progressMinDiff));
        notifyRangeChanged();
    }

    /**
     * The right thumb stays within the left thumb plus the minimum gap and the maximum.
     */
    public void setRightProgress(int progress) {
        // The maximum wins over the gap. With left 1000, gap 500 and max 1200, a request of 1100
        // becomes max(1100, 1500) = 1500, then min(1200, 1500) = 1200. setMaxValue does not
        // re-clamp thumbs already set.
        rightProgress = Math.min(maxValue, Math.max(progress, leftProgress + progressMinDiff));
        notifyRangeChanged();
    }

    public void setPlaybackPosition(int position) {
        playbackPosition = position;
        invalidate();
    }

    public void hidePlaybackPosition() {
        playbackPosition = -1;
        invalidate();
    }

    private void notifyRangeChanged() {
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(leftProgress, rightProgress);
        }
    }

    private float toX(int progress) {
        // Linear map from progress to x. With width 240, radius 12 and max 1000, progress 500
        // lands at 12 + 216 × 0.5 = 120. Math.max(1, …) keeps a max of 0 from dividing by zero.
        return thumbRadius + (getWidth() - 2 * thumbRadius) * progress / (float) Math.max(1, maxValue);
    }

    private int toProgress(float x) {
        // Inverse of toX, rounded: with the same numbers, x 120 gives 500. Values outside 0..max
        // are left to the setters' clamps.
        return Math.round((x - thumbRadius) * maxValue / Math.max(1, getWidth() - 2 * thumbRadius));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (sliceBlocked) {
            return true;
        }
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer thumb is taken, if the touch lands within two radii of it.
                float toLeft = Math.abs(x - toX(leftProgress));
                float toRight = Math.abs(x - toX(rightProgress));
                // A thumb is taken only if the touch is within two radii of the nearer one. On a
                // tie the right thumb wins. A touch farther away leaves selectedThumb unchanged.
                if (Math.min(toLeft, toRight) <= 2 * thumbRadius) {
                    selectedThumb = toLeft < toRight ? SELECT_THUMB_LEFT : SELECT_THUMB_RIGHT;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (selectedThumb == SELECT_THUMB_LEFT) {
                    setLeftProgress(toProgress(x));
                } else if (selectedThumb == SELECT_THUMB_RIGHT) {
                    setRightProgress(toProgress(x));
                }
                break;
            // UP, CANCEL and any other action release the thumb, so later moves do nothing until a
            // new touch-down.
            default:
                selectedThumb = SELECT_THUMB_NONE;
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = getHeight() / 2f;
        canvas.drawLine(thumbRadius, cy, getWidth() - thumbRadius, cy, barPaint);
        // Drawn after the full bar so the selected segment covers it. The thumbs come next and the
        // marker last, on top.
        canvas.drawLine(toX(leftProgress), cy, toX(rightProgress), cy, rangePaint);
        canvas.drawCircle(toX(leftProgress), cy, thumbRadius, thumbPaint);
        canvas.drawCircle(toX(rightProgress), cy, thumbRadius, thumbPaint);
        if (playbackPosition >= 0) {
            canvas.drawLine(toX(playbackPosition), 0, toX(playbackPosition), getHeight(), playbackPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is whatever the parent offers. Height is fixed at three thumb radii, which leaves
        // room for a thumb's diameter.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), (int) (thumbRadius * 3));
    }
}
