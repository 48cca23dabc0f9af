/*
 * Drives VideoSliceSeekBar with raw touch events. Its listener and getters then show that progress
 * is clamped to the maximum, the thumbs keep the minimum gap, and a blocked slice holds.
 */
package daltano.mp3converter.videotomp3converter.audioconverter;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class VideoSliceSeekBarTest {

    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        // Calls onTouchEvent directly at a fixed y of 10, skipping dispatch.
        view.onTouchEvent(MotionEvent.obtain(now, now, action, x, 10, 0));
    }

    @Test
    public void thumbsStayInRangeKeepTheGapAndHoldWhileBlocked() {
        VideoSliceSeekBar bar = new VideoSliceSeekBar(RuntimeEnvironment.getApplication());
        bar.layout(0, 0, 1024, 36);
        List<String> reported = new ArrayList<>();
        bar.setSeekBarChangeListener((left, right) -> reported.add(bar.getSelectedThumb() + ":" + left + "-" + right));
        bar.setMaxValue(1000);
        // 5000 is over the max of 1000, so it is clamped to 1000.
        bar.setRightProgress(5000);
        bar.setProgressMinDiff(100);
        assertEquals(1000, bar.getRightProgress());

        // A bar 1024 px wide with 12 px thumbs maps progress p to x = 12 + p.
        touch(bar, MotionEvent.ACTION_DOWN, 14);
        // The left thumb, reported as 1, drags from progress 2 toward 1000 and stops at 1000 minus
        // the gap of 100, which is 900.
        touch(bar, MotionEvent.ACTION_MOVE, 1012);
        touch(bar, MotionEvent.ACTION_UP, 1012);
        assertEquals(900, bar.getLeftProgress());
        assertEquals("1:900-1000", reported.get(reported.size() - 1));
        assertEquals(VideoSliceSeekBar.SELECT_THUMB_NONE, bar.getSelectedThumb());

        touch(bar, MotionEvent.ACTION_DOWN, 1012);
        // The right thumb at 1000, dragged to 488, would close the gap, so it stays.
        touch(bar, MotionEvent.ACTION_MOVE, 500);
        assertEquals("2:900-1000", reported.get(reported.size() - 1));
        touch(bar, MotionEvent.ACTION_UP, 500);

        bar.setSliceBlocked(true);
        // While blocked, the left thumb at 900 ignores a drag to 88.
        touch(bar, MotionEvent.ACTION_DOWN, 912);
        touch(bar, MotionEvent.ACTION_MOVE, 100);
        assertEquals(900, bar.getLeftProgress());
    }
}
