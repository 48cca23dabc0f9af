/*
 * Lets the user mark a time range on a video with a two-thumb slice bar, preview that range, and
 * extract its audio to MP3 through the native applyconvert call. The video path comes from the
 * intent extra "videofilename", or from the retained Segment after a configuration change, and is
 * kept as that segment's label. Once the player is prepared, dragging the slice bar writes start
 * and end in milliseconds into the same Segment. The convert button runs ConvertTask off the UI
 * thread, which saves a thumbnail, converts, renames the result, has the media scanner index it,
 * opens VideoViewActivity and ends the process. During preview, PlaybackHandler polls the player
 * every 50 ms to move the position marker and stop at the right thumb.
 */
package daltano.mp3converter.videotomp3converter.audioconverter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;

import daltano.mp3converter.videotomp3converter.audioconverter.model.Segment;
import daltano.mp3converter.videotomp3converter.audioconverter.util.FileNames;

public class ConvertOfficeVideo extends Activity {

    static {
        // Loads the native library once, when the class is first initialised and before
        // applyconvert can be called; if the library is absent, loadLibrary throws
        // UnsatisfiedLinkError and the activity cannot start.
        System.loadLibrary("officeconvert");
    }

    protected final int mode = 1;
    boolean seekRequested = false;
    int pendingCount = 0;
    ProgressDialog progressDialog;

    ImageView screenImage;
    File imageFile;
    /**
     * Holds the input path at first, so the player shows the source video; ConvertTask later
     * replaces it with the generated output path and then the renamed one.
     */
    String outputPath = null;
    String inputPath;
    /**
     * Shared selection: the label is the input path, and start and end are slice bar positions in
     * milliseconds; this object is handed back across configuration changes.
     */
    private Segment trimModel = new Segment();

    ImageButton backButton;

    VideoView videoView;
    VideoSliceSeekBar seekBar;

    View playButton;

    private TextView leftPointer;
    private TextView rightPointer;
    ImageButton convertButton;
    AdView adView;
    LinearLayout rippleBack;
    /**
     * Keeps the screen on but dimmed while the activity is in front; it is created in onCreate,
     * acquired in onResume and released in onPause, so those two calls must stay paired.
     */
    private PowerManager.WakeLock wakeLock;

    private PowerManager powerManager;
    String currentTime = "00";
    String duration;
    /**
     * Tracks the play/pause icon rather than the player; togglePlayback checks
     * videoView.isPlaying() itself.
     */
    Boolean isPlaying = false;

    // Runs the native converter with ffmpeg-style arguments.
    public static native int applyconvert(String... command);

    private PlaybackHandler playbackHandler = new PlaybackHandler();

    /**
     * Hours come from whole hours, minutes from total minutes taken mod 60, and seconds from the
     * remainder. Example: 3725000 ms gives hrs 1, minutes 62 (shown as 2) and seconds 5, so
     * "01:02:05" with prefix and "1:2:05" without; seconds are always zero-padded.
     */
    public static String formatTime(int millis, boolean prefix) {
        int hrs = millis / 3600000;
        int minutes = millis / 60000;
        int seconds = (millis - minutes * 60 * 1000) / 1000;

        String formatted = (prefix && hrs < 10 ? "0" : "") + hrs + ":";
        formatted += (prefix && minutes % 60 < 10 ? "0" : "") + minutes % 60 + ":";
        formatted += (seconds < 10) ? "0" + seconds : seconds;

        return formatted;
    }

    /**
     * Points the player at outputPath, which must already be set. The slice bar and play button
     * are only wired once the player reports it is prepared, because the range limits need the
     * real duration.
     */
    private void setupVideoPlayer () {
        videoView.setVideoPath(outputPath);
        try {
            videoView.seekTo(200);
        } catch (Exception exc) {

        }
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Toast.makeText(getApplicationContext(), "Video Player Not Supproting", Toast.LENGTH_SHORT).show();
                return true;
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // At the end of the file playback just pauses; the next handler poll then sees it
                // is not playing and hides the marker.
                videoView.pause();
            }
        });

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                seekBar.setSeekBarChangeListener(new VideoSliceSeekBar.SeekBarChangeListener() {
                    @Override
                    public void onRangeChanged(int leftProgress, int rightProgress) {
                        // the left thumb is being dragged
                        if (seekBar.getSelectedThumb() == VideoSliceSeekBar.SELECT_THUMB_LEFT)
                            videoView.seekTo(seekBar.getLeftProgress());

                        leftPointer.setText(formatTime(leftProgress, true));
                        rightPointer.setText(formatTime(rightProgress, true));

                        currentTime = formatTime(leftProgress, true);
                        // Start and end are written on every drag, so the segment always matches
                        // the thumbs the user last left.
                        trimModel.setStart(leftProgress);
                        duration = formatTime(rightProgress, true);
                        trimModel.setEnd(rightProgress);
                    }
                });
                // Sets the slice bar range in milliseconds, from 0 to the full length, with both
                // thumbs at the ends; a minimum difference of 0 lets the thumbs meet.
                int videoLength = mp.getDuration();
                duration = formatTime(videoLength, true);
                seekBar.setMaxValue(videoLength);
                seekBar.setLeftProgress(0);
                seekBar.setRightProgress(videoLength);
                seekBar.setProgressMinDiff(0);

                playButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The icon and overlay change first; togglePlayback then decides from the
                        // player's actual state whether to pause or start.
                        if (isPlaying == false) {
                            screenImage.setVisibility(View.GONE);
                            playButton.setBackgroundResource(R.mipmap.pause);
                            isPlaying = true;
                        } else {
                            screenImage.setVisibility(View.VISIBLE);
                            playButton.setBackgroundResource(R.mipmap.play);
                            isPlaying = false;
                        } togglePlayback();
                    }
                });
            }
        });
        // This runs before preparation finishes; onPrepared later overwrites duration with the
        // real length.
        duration = formatTime(videoView.getDuration(), true);
    }

    private void saveThumbnail(Bitmap thumb, String name) {
        String state = Environment.getExternalStorageState();
        String file = name + ".jpg";
        // Uses the app's folder on external storage when it is mounted, otherwise the internal
        // files directory.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            imageFile = new File(Environment.getExternalStorageDirectory()+"/Android/data/"+getPackageName(), file);
        } else {
            imageFile = new File(getFilesDir(), file);
        }
        // A file with the same name is removed first, so each call replaces the previous
        // thumbnail.
        if (imageFile.exists()) {
            imageFile.delete();
        }
        imageFile.getParentFile().mkdirs();
        try {
            Log.e("", ":::: File name ::::" + imageFile);
            FileOutputStream out = new FileOutputStream(imageFile);
            // Writes a JPEG at quality 90. Any exception is printed and swallowed, so callers get
            // no signal that saving failed.
            thumb.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void togglePlayback() {
        if (videoView.isPlaying()) {
            videoView.pause();
            seekBar.setSliceBlocked(false);
            seekBar.hidePlaybackPosition();
        } else {
            // Playback always restarts from the left thumb, not from where it paused, and the
            // marker is placed there before the first poll.
            videoView.seekTo(seekBar.getLeftProgress());
            videoView.start();

            seekBar.setPlaybackPosition(seekBar.getLeftProgress());
            // Starts the poll loop; the handler's queued flag stops a quick second start from
            // queueing a second loop.
            playbackHandler.scheduleUpdate();
        }
    }

    private View.OnClickListener createConvertClickListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Pausing here also ends the handler loop on its next poll, since it stops once
                // the player is no longer playing.
                if (videoView.isPlaying()) {
                    videoView.pause();
                    playButton.setBackgroundResource(R.mipmap.play);
                    isPlaying = false;
                }

                // Conversion only starts when the segment reports a range; otherwise the click
                // only pauses.
                if (trimModel.hasRange()) {
                    ConvertTask convertTask = new ConvertTask();
                    convertTask.execute();
                }
            }
        };
    }

    public void loadThumbnails(Context context, String path) {
        Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID};
        // The LIKE pattern with % on both sides matches every indexed video whose stored path
        // contains the given path, with the newest _ID first.
        Cursor cursor = managedQuery(videoUri, projection, MediaStore.Video.Media.DATA + "  like ?", new String[]{"%" + path + "%"}, " " + MediaStore.Video.Media._ID + " DESC");

        int count = cursor.getCount();
        Log.e("", "count" + count);
        if (count > 0) {
            cursor.moveToFirst();
            for (int i = 0; i < count; i++) {
                Long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));

                Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(getContentResolver(), id, MediaStore.Video.Thumbnails.MINI_KIND, null);
                Log.e("", "Bitmap" + bitmap);
                // Each row overwrites the image, so the last row, the one with the smallest _ID,
                // is left showing.
                screenImage.setImageBitmap(bitmap);
                cursor.moveToNext();
            }
        }
    }

    public void saveThumbnails(Context context, String path, String name) {
        Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID};
        Cursor cursor = managedQuery(videoUri, projection, MediaStore.Video.Media.DATA + "  like ?", new String[]{"%" + path + "%"}, " " + MediaStore.Video.Media._ID + " DESC");

        int count = cursor.getCount();
        Log.e("", "count" + count);
        if (count > 0) {
            cursor.moveToFirst();
            for (int i = 0; i < count; i++) {
                Long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));

                Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(getContentResolver(), id, MediaStore.Video.Thumbnails.MINI_KIND, null);
                Log.e("", "Bitmap" + bitmap);
                // Every match writes to the same name, and saveThumbnail deletes the previous
                // file, so the last row's thumbnail is the one kept.
                saveThumbnail(bitmap, name);
                cursor.moveToNext();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After this activity finishes, the video picker is brought back; CLEAR_TOP drops any
        // activities above an existing instance of it.
        Intent intent = new Intent(ConvertOfficeVideo.this, SelectVideoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        Log.i("VideoView", "In on create");
        setContentView(R.layout.cut_view);
        leftPointer = findViewById(R.id.left_pointer);
        rightPointer = findViewById(R.id.right_pointer);

         backButton=findViewById(R.id.ivBtnBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().tagForChildDirectedTreatment(true).build();
        // Start loading the ad in the background.
        adView.loadAd(adRequest);

        rippleBack=findViewById(R.id.ripple_back);
        rippleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
         playButton=  findViewById(R.id.buttonply);
        screenImage=findViewById(R.id.ivScreen);


        seekBar = findViewById(R.id.seek_bar);



        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock     = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");

        Object data = getLastNonConfigurationInstance();
        videoView = findViewById(R.id.videoView);
        // After a configuration change the segment is restored, and its label gives both paths again.
        if (data != null) {
            trimModel = (Segment) data;
            // After a restore, both paths go back to the label, so the preview shows the source
            // again.
            outputPath = inputPath = trimModel.getLabel();
        } else {
            Bundle bundle = getIntent().getExtras();
            trimModel.setLabel(bundle.getString("videofilename"));
            outputPath = bundle.getString("videofilename");
            inputPath = bundle.getString("videofilename");
        }

        try {
            // Thumbnail lookup failures are ignored, so the screen still opens without a preview
            // image.
            loadThumbnails(getApplicationContext(), inputPath);

        } catch (Exception e) {

        }


        // Must come after the path assignment above, because it loads outputPath into the player.
        setupVideoPlayer();

        convertButton = findViewById(R.id.btnBack_toolbar);
        convertButton.setOnClickListener(createConvertClickListener());
    }
    @Override protected void onPause() {

        wakeLock.release();
        super.onPause();
        Log.i("VideoView", "In on pause");
    }
    @Override
    protected void onResume() {



        super.onResume();

        wakeLock.acquire();


        Log.i("VideoView", "In on resume");
    }

    @Override
    protected void onDestroy() {
        // A conversion can outlast this screen; its dialog must not outlive the window.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        Log.i("VideoView", "In on retain");
        // The same Segment instance comes back through getLastNonConfigurationInstance in the next
        // onCreate, keeping the label and range.
        return trimModel;
    }

    class ConvertTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(ConvertOfficeVideo.this,R.style.AppDialogTheme);
            progressDialog.setMessage("Please wait...");
            // Not cancelable, so the user cannot dismiss the dialog while the native call runs.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            String inputFileName = trimModel.getLabel();
            outputPath = FileNames.createUniqueOutputPath(inputFileName);
            String outputName = outputPath.substring(outputPath.lastIndexOf("/") + 1);
            // The base name, without its extension, names the thumbnail JPEG; this expects the
            // generated name to contain a dot.
            String outputRingtonename = outputName.substring(0, outputName.lastIndexOf("."));
            Log.e("", "Output File name " + outputPath);
            Log.e("", "Output Ringtonename" + outputRingtonename);

            try {
                saveThumbnails(getApplicationContext(), inputPath, outputRingtonename);
            } catch (Exception e) {

            }
            Log.e("", "========**** inputFileName *****"+ inputFileName);
            Log.e("", "========**** Output *****"+ outputPath);
            Log.e("", "========**** start *****"+ trimModel.getStart()/1000);
            Log.e("", "========**** duration *****"+ trimModel.getLength()/1000);
            // Both values are truncated to whole seconds, so a start of 12500 ms becomes "-ss 12"
            // and a length of 7900 ms becomes "-t 7".
            int startIntSec=trimModel.getStart()/1000;
            int durIntSec=trimModel.getLength()/1000;

            // "-vn" drops the video stream and the audio is encoded as MP3 into an MP3 file, which
            // is renamed to .mp3 afterwards. A non-zero status is a failed conversion.
            return applyconvert("ve","-y","-ss",String.valueOf(startIntSec),"-t",String.valueOf(durIntSec),"-i",inputFileName, "-vn", "-acodec","libmp3lame","-f","mp3","-preset","ultrafast",outputPath) == 0;
        }


        @Override
        protected void onPostExecute(Boolean result) {
            onConvertFinished(result);

        }

        protected void onConvertFinished(Boolean result) {
            // The dialog is dismissed first on both outcomes; on failure the user stays on this
            // screen with the same selection.
            progressDialog.dismiss();
            if (!result) {
                Toast.makeText(ConvertOfficeVideo.this, "Conversion failed", Toast.LENGTH_SHORT).show();
                return;
            }
            String MP3folderName = "/MP3Converterandroid" + File.separator + "music/";
            File mP3RootDirectoryPath = new File(Environment.getExternalStorageDirectory().getPath() + MP3folderName);
            String outputname = outputPath.substring(outputPath.lastIndexOf("/") + 1);
            // Strips only the last extension, so an output named "a.b.x" becomes "a.b.mp3".
            String mp3OutputName = outputname.substring(0, outputname.lastIndexOf("."));
            if (mP3RootDirectoryPath.exists()) {
                File from = new File(mP3RootDirectoryPath, outputname);
                File to = new File(mP3RootDirectoryPath, mp3OutputName + ".mp3");
                if (from.exists())
                    from.renameTo(to);
                // When the music folder exists, outputPath points to the .mp3 name even if the
                // source file was not there to rename. When the folder is missing, outputPath
                // stays as generated.
                outputPath = to.getPath();

            }


            // Asks for indexing twice, by broadcast and through MediaScannerConnection, so the new
            // file shows up in media apps.
            Intent i = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            i.setData(Uri.fromFile(new File(outputPath)));
            sendBroadcast(i);
            MediaScannerConnection.scanFile(ConvertOfficeVideo.this, new String[] {outputPath}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            Log.e("","update ...........image..path"+ path);
                        }
                    });


            Intent intent = new Intent(ConvertOfficeVideo.this, VideoViewActivity.class);
            intent.putExtra("videourl", outputPath);
            intent.putExtra("isfrommain",true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            // The process ends right after the next activity is launched, which also discards this
            // activity's state.
            System.exit(0);
        }
    }


    /**
     * Runs on the UI thread's looper and drives the preview marker while the player is playing.
     */
    private class PlaybackHandler extends Handler {
        /**
         * True while an update message is pending, so that at most one is in the queue at a time.
         */
        private boolean queued = false;
        private Runnable updateRunnable = new Runnable() {
            @Override
            public void run() {
                scheduleUpdate();
            }
        };

        private void scheduleUpdate() {
            if (!queued) {
                queued = true;
                sendEmptyMessage(0);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // The flag is cleared first so that the repost below can queue the next update.
            queued = false;

            seekBar.setPlaybackPosition(videoView.getCurrentPosition());

            // stop once playback ends or passes the right thumb
            if (!videoView.isPlaying() || videoView.getCurrentPosition() >= seekBar.getRightProgress()) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                    isPlaying = false;
                    playButton.setBackgroundResource(R.mipmap.play);
                }
                seekBar.setSliceBlocked(false);
                seekBar.hidePlaybackPosition();
            } else {
                // Repeats roughly 20 times a second; the runnable goes back through
                // scheduleUpdate, so it respects the queued flag.
                postDelayed(updateRunnable, 50);
            }
        }
    }




}
