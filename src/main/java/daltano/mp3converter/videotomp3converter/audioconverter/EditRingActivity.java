/*
 * Loads one audio file into a MediaPlayer and lets the user pick a millisecond range on a
 * two-thumb bar and preview it. On save, the range goes through ConvertOfficeVideo.applyconvert
 * into the app's ringtones folder, and a media store row is inserted. The bar's maximum and thumbs
 * are set only after asynchronous preparation reports the duration. A runnable on the main handler
 * watches playback and stops it at the right thumb. onDestroy removes that runnable and releases
 * the player.
 */
package daltano.mp3converter.videotomp3converter.audioconverter;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

import daltano.mp3converter.videotomp3converter.audioconverter.tabbar.ThumbnailHolder;
import daltano.mp3converter.videotomp3converter.audioconverter.tabbar.VideoListFragement;

/**
 * Ringtone editor: cuts the chosen range of the "filename" audio into the ringtones folder and
 * lists it in the media store as the chosen kind.
 */
public class EditRingActivity extends Activity {

    String filePath;
    VideoSliceSeekBar seekBar;
    TextView startText;
    TextView endText;
    RadioGroup kindGroup;
    /**
     * One player for the whole activity: created here, prepared in onCreate, released in
     * onDestroy.
     */
    MediaPlayer player = new MediaPlayer();
    /**
     * Created during construction on the main thread, so playbackUpdate runs there and can update
     * the bar.
     */
    Handler playbackHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_ring);
        filePath = getIntent().getStringExtra("filename");

        ((TextView) findViewById(R.id.ringTitle)).setText(new File(filePath).getName());
        ((ImageView) findViewById(R.id.ringImage)).setImageBitmap(ThumbnailHolder.thumbnail);
        startText = findViewById(R.id.ringStart);
        endText = findViewById(R.id.ringEnd);
        kindGroup = findViewById(R.id.ringKind);
        seekBar = findViewById(R.id.ringSeekBar);
        // Every thumb change, including those made in onPrepared, rewrites both time labels
        // through ConvertOfficeVideo.formatTime.
        seekBar.setSeekBarChangeListener(new VideoSliceSeekBar.SeekBarChangeListener() {
            @Override
            public void onRangeChanged(int leftProgress, int rightProgress) {
                startText.setText(ConvertOfficeVideo.formatTime(leftProgress, true));
                endText.setText(ConvertOfficeVideo.formatTime(rightProgress, true));
            }
        });

        // The range bar spans the audio once the player knows its length.
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The maximum must be set first because setRightProgress clamps to maxValue. For
                // example, a 5000 ms file against the default maximum of 100 would leave the right
                // thumb at 100.
                seekBar.setMaxValue(mp.getDuration());
                seekBar.setLeftProgress(0);
                seekBar.setRightProgress(mp.getDuration());
            }
        });
        // prepareAsync returns at once, and onPrepared fills the bar later. On IOException only a
        // toast is shown, and the bar keeps its defaults.
        try {
            player.setDataSource(filePath);
            player.prepareAsync();
        } catch (IOException e) {
            Toast.makeText(this, "Can't open " + filePath, Toast.LENGTH_SHORT).show();
        }

        findViewById(R.id.ringPlay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayback();
            }
        });
        findViewById(R.id.ringSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveRingtone();
            }
        });
    }

    /**
     * Plays from the left thumb and stops at the right one.
     */
    private void togglePlayback() {
        if (player.isPlaying()) {
            player.pause();
            seekBar.hidePlaybackPosition();
        } else {
            // Every start rewinds to the left thumb, so pausing and playing again restarts the
            // range instead of resuming.
            player.seekTo(seekBar.getLeftProgress());
            player.start();
            playbackHandler.post(playbackUpdate);
        }
    }

    private Runnable playbackUpdate = new Runnable() {
        @Override
        public void run() {
            seekBar.setPlaybackPosition(player.getCurrentPosition());
            // Polls every 50 ms. Once the position reaches the right thumb, or the player has
            // stopped by itself, it pauses and hides the marker. Nothing is reposted after that,
            // which ends the loop.
            if (player.isPlaying() && player.getCurrentPosition() < seekBar.getRightProgress()) {
                playbackHandler.postDelayed(playbackUpdate, 50);
            } else {
                if (player.isPlaying()) {
                    player.pause();
                }
                seekBar.hidePlaybackPosition();
            }
        }
    };

    /**
     * Writes the range to ringtones/<name>.<ext>, numbering the name while it is taken, and adds it
     * to the media store with the chosen kind's flag alone set.
     */
    private void saveRingtone() {
        int start = seekBar.getLeftProgress();
        int end = seekBar.getRightProgress();
        // An empty or inverted range saves nothing and leaves the editor open.
        if (end <= start) {
            return;
        }
        String name = new File(filePath).getName();
        // The name is split at the last dot: "mp3-000-clip.mp3" gives "mp3-000-clip" and ".mp3".
        String title = name.substring(0, name.lastIndexOf("."));
        String ext = name.substring(name.lastIndexOf("."));
        File folder = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.folder_name) + "/ringtones");
        File output = new File(folder, title + ext);
        // Takes the first free name. If "mp3-000-clip.mp3" exists, the save becomes
        // "mp3-000-clip-1.mp3", then "-2", and so on.
        for (int i = 1; output.exists(); i++) {
            output = new File(folder, title + "-" + i + ext);
        }
        // The audio is encoded as MP3 into an MP3 file, like the converter's own output.
        int status = ConvertOfficeVideo.applyconvert("ve", "-y", "-ss", String.valueOf(start / 1000.0),
                "-t", String.valueOf((end - start) / 1000.0), "-i", filePath, "-vn", "-acodec", "libmp3lame",
                "-f", "mp3", output.getPath());
        // A nonzero status counts as failure: the toast names the numbered file, and no media
        // store row is added.
        if (status != 0) {
            Toast.makeText(this, "Couldn't save " + output.getName(), Toast.LENGTH_SHORT).show();
            return;
        }

        // If one of the four kind buttons is checked, exactly one IS_ flag below is true. If none
        // is checked, the id is -1 and all four flags are false.
        int kind = kindGroup.getCheckedRadioButtonId();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, output.getPath());
        // TITLE is the output name without its extension, so a numbered copy keeps its suffix, for
        // example "mp3-000-clip-1".
        values.put(MediaStore.MediaColumns.TITLE, output.getName().substring(0, output.getName().lastIndexOf(".")));
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
        // DURATION is the chosen span in milliseconds: 1000 to 3000 gives 2000.
        values.put(MediaStore.Audio.Media.DURATION, end - start);
        values.put(MediaStore.Audio.Media.IS_RINGTONE, kind == R.id.kindRingtone);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, kind == R.id.kindNotification);
        values.put(MediaStore.Audio.Media.IS_ALARM, kind == R.id.kindAlarm);
        values.put(MediaStore.Audio.Media.IS_MUSIC, kind == R.id.kindMusic);
        getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);

        // From the player, which has closed, the file lists open in its place.
        if ("true".equals(getIntent().getStringExtra("was_get_content_intent"))) {
            startActivity(new Intent(this, VideoListFragement.class));
        }
        // RESULT_OK is set only after a completed save. The early returns above leave the result
        // untouched.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        // The pending callback is removed first so playbackUpdate cannot call into the released
        // player.
        playbackHandler.removeCallbacks(playbackUpdate);
        player.release();
        super.onDestroy();
    }
}
