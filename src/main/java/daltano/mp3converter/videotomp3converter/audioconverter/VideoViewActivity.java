/*
 * Plays one media file whose path comes from the launching intent, with a play/pause toggle, a
 * seek bar kept in step by a runnable that polls every 200 ms, and share, delete and
 * ringtone-editor actions. onCreate wires every view and listener, loads a banner and an
 * interstitial ad, and shows a thumbnail decoded from a .jpg with the file's base name. The
 * isPlaying flag is toggled by play clicks and cleared on share, delete and completion, and it
 * decides whether the next tap starts or pauses. Seek bar progress is in milliseconds, matching
 * getDuration, getCurrentPosition and seekTo. Leaving through back or after a delete either
 * restarts the home activity or returns the list position, depending on the "isfrommain" extra.
 */
package daltano.mp3converter.videotomp3converter.audioconverter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.concurrent.TimeUnit;

import daltano.mp3converter.videotomp3converter.audioconverter.tabbar.VideoListFragement;
import daltano.mp3converter.videotomp3converter.audioconverter.tabbar.ThumbnailHolder;

/**
 * The activity receives seek bar events itself; the click listeners and runnables below are field
 * initializers that share its state.
 */
@SuppressLint("NewApi")
public class VideoViewActivity extends Activity implements OnSeekBarChangeListener{
	VideoView videoView;
	ImageButton backButton;
	RelativeLayout videoContainer;
	ImageButton shareButton,deleteButton;
	Button playButton;
    SeekBar seekBar;
    TextView startTimeText,
    endTimeText;
    Bitmap thumbnail;
    Button makeRingButton;
    TextView listNameText;
    /**
     * Read from the "isfrommain" extra, this chooses where back and delete navigation go: the home
     * activity or a result to the caller.
     */
    boolean isFromMain = false;
    /**
     * Clip length in milliseconds, set once the player is prepared and 0 until then.
     */
    int duration = 0;
    private InterstitialAd interstitialAd;
    ImageView screenImage;
    
    
	String videoPath = "";
	/**
	 * Toggle state for the play button, kept apart from videoView.isPlaying() and cleared wherever
	 * playback is paused or ends.
	 */
	boolean isPlaying = false;
	/**
	 * List position from the launching intent, returned unchanged after a delete.
	 */
	int position = 0;
	AdView adView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on while this screen is shown; the flag is cleared again in
        // onBackPressed and onDestroy.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    	 setContentView(R.layout.lay_video_view);
    	
    	 Intent i = getIntent();
    	 // The path from "videourl" drives playback, sharing, deletion and the thumbnail lookup.
    	 videoPath = i.getStringExtra("videourl");
    	 position = i.getIntExtra("position",0);
    	 isFromMain = i.getBooleanExtra("isfrommain",false);
    	 
    	 videoView = findViewById(R.id.vvScreen);
    	 
    	 seekBar = findViewById(R.id.sbVideo);
         seekBar.setOnSeekBarChangeListener(this);
          
         startTimeText = findViewById(R.id.tvStartVideo);
         endTimeText = findViewById(R.id.tvEndVideo);
         
         shareButton = findViewById(R.id.btnShareVideo);
         shareButton.setOnClickListener(shareClickListener);
         
         deleteButton = findViewById(R.id.btnDeleteVideo);
         deleteButton.setOnClickListener(deleteClickListener);
         
         backButton = findViewById(R.id.btnBack);
         
         backButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                onBackPressed();
                
            }
        });
         
         adView = findViewById(R.id.adView);
         // Both ad requests in this activity are flagged for child-directed treatment.
         AdRequest adRequest = new AdRequest.Builder().tagForChildDirectedTreatment(true).build();
         adView.loadAd(adRequest);
         
         videoView.setVideoPath(videoPath);
         
         videoView.seekTo(100);
         Log.e("" ,"name ::"+videoPath);
         // Strips the directory and then the extension to get the base name, e.g.
         // "/sdcard/Music/song.mp3" gives "song"; the file name must contain a dot.
         String name = videoPath.substring(videoPath.lastIndexOf("/")+1);
         name = name.substring(0,name.lastIndexOf("."));
         
         
         screenImage = findViewById(R.id.ivScreen);
         // The converter saved the thumbnail under the same base name.
         File thumbFile = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                 ? new File(Environment.getExternalStorageDirectory() + "/Android/data/" + getPackageName(), name + ".jpg")
                 : new File(getFilesDir(), name + ".jpg");
         // decodeFile returns null when the image is missing or unreadable, which leaves the
         // ImageView empty; the same bitmap is reused on completion and handed to the ringtone
         // editor.
         thumbnail = BitmapFactory.decodeFile(thumbFile.getPath());
         screenImage.setImageBitmap(thumbnail);
         
         videoView.setOnErrorListener(new OnErrorListener() {
            
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Toast.makeText(getApplicationContext(), "Video Player Not Supproting", Toast.LENGTH_SHORT).show();
                
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // the completion listener.
                return true;
            }
        });
         // The interstitial loads in the background here and is shown only from
         // openRingtoneEditor, and only once it has loaded.
         interstitialAd = new InterstitialAd(this);
         interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
         AdRequest adRequest1 = new AdRequest.Builder().tagForChildDirectedTreatment(true).build();

         // Begin loading your interstitial.
         interstitialAd.loadAd(adRequest1);
         videoView.setOnPreparedListener(new OnPreparedListener() {
            
            @Override
            public void onPrepared(MediaPlayer mp) {
                duration = videoView.getDuration();
                 // Seek bar units are milliseconds, so progress values can be passed straight to
                 // seekTo and compared with getCurrentPosition.
                 seekBar.setMax(duration);
                 startTimeText.setText("00:00");
                 endTimeText.setText(""+formatDuration(duration));
                 
            }
        });
      
         videoView.setOnCompletionListener(new OnCompletionListener() {
            
            @Override
            public void onCompletion(MediaPlayer mp) {
                videoView.setVisibility(View.GONE);
                screenImage.setVisibility(View.VISIBLE);
                playButton.setBackgroundResource(R.mipmap.play);
                playButton.setVisibility(View.VISIBLE);
               
                videoView.seekTo(0);
                seekBar.setProgress(0);
                startTimeText.setText("00:00");
                progressHandler.removeCallbacks(progressRunnable);
                
            }
        });
    	 playButton = findViewById(R.id.btnPlayVideo);
    	 
    	 // VideoView keeps a single completion listener, so this one, set last, is what runs when
    	 // playback ends; it resets the position, seek bar and label and clears isPlaying so the
    	 // next tap starts from 0.
    	 videoView.setOnCompletionListener(new OnCompletionListener() {
            
            @Override
            public void onCompletion(MediaPlayer mp) {
                videoView.setVisibility(View.GONE);
                screenImage.setVisibility(View.VISIBLE);
                playButton.setBackgroundResource(R.mipmap.play);
               screenImage.setImageBitmap(thumbnail);
               
               
                
                videoView.seekTo(0);
                seekBar.setProgress(0);
                startTimeText.setText("00:00");
                progressHandler.removeCallbacks(progressRunnable);
                isPlaying = false;
                
            }
        });
    	 videoContainer = findViewById(R.id.flVideoView);
    	 playButton.setOnClickListener(playClickListener);
    	 // Tapping anywhere on the video area toggles playback the same way as the button.
    	 videoContainer.setOnClickListener(playClickListener);
    	 makeRingButton = findViewById(R.id.btn_makering);

         makeRingButton.setOnClickListener(new OnClickListener() {
             public void onClick(View v) {
                 Log.e("","Ring tone path "+videoPath);
                 openRingtoneEditor();
                 
             }
         });
    	 listNameText = findViewById(R.id.tvVideolistname);
    	 listNameText.setOnClickListener(new View.OnClickListener() {
        
            @Override
            public void onClick(View v) {
                onBackPressed();
               
            }
        });
    }
    
    /**
     * Starting resumes at the seek bar position, so a drag made while paused takes effect, and
     * schedules the first progress update 200 ms later. Pausing cancels any pending update. The
     * flag is flipped only after either branch has run.
     */
    OnClickListener playClickListener = new OnClickListener() {
        
        @Override
        public void onClick(View v) {
        	Log.e("","play status "+isPlaying);
        	if(!isPlaying){
        		videoView.seekTo(seekBar.getProgress());
        	videoView.start();
        	progressHandler.postDelayed(progressRunnable,200);
        	videoView.setVisibility(View.VISIBLE);
        	screenImage.setImageBitmap(thumbnail);
        	playButton.setVisibility(View.VISIBLE);
        	
        	playButton.setBackgroundResource(R.mipmap.pause);
        	
        	}
        	else{
        		videoView.pause();
        		progressHandler.removeCallbacks(progressRunnable);
        		playButton.setVisibility(View.VISIBLE);
        		screenImage.setVisibility(View.VISIBLE);
        		playButton.setBackgroundResource(R.mipmap.play);
        	}
        	isPlaying = !isPlaying;
            
        }
    };
    OnClickListener shareClickListener = new OnClickListener() {
        
        @Override
        public void onClick(View v) {
      
        	// Pausing first also stops progress updates and clears isPlaying, so the play button
        	// matches the player state after the user returns from the chooser.
        	if(videoView.isPlaying()){
        		videoView.pause();
        		progressHandler.removeCallbacks(progressRunnable);
        		playButton.setBackgroundResource(R.mipmap.play);
        		isPlaying = false;
        	}
        	Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        	shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
        	shareIntent.setType("video/*");
        	shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri
                    .fromFile(new File(videoPath)));
        	shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
        	startActivity(Intent.createChooser(shareIntent, "Where to Share?"));
            
        }
    };
    
    /**
     * Formats milliseconds as minutes:seconds with two-digit fields, and minutes are not wrapped
     * into hours. Example: 125000 ms gives 2 minutes and 125 - 120 = 5 seconds, so "02:05";
     * 3700000 ms gives "61:40".
     */
    public static String formatDuration(long milliseconds) {

	    return String.format("%02d:%02d", 
	    TimeUnit.MILLISECONDS.toMinutes(milliseconds),
	    TimeUnit.MILLISECONDS.toSeconds(milliseconds) - 
	            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliseconds)));

	}
    /**
     * While the player runs, this moves the seek bar and elapsed-time label every 200 ms. It stops
     * rescheduling itself when the position equals the duration or the player is no longer
     * playing; in the second case it sets the bar to full length.
     */
    Runnable progressRunnable =  new Runnable() {
		
		@Override
		public void run() {
			if(videoView.isPlaying()){
				int currentPosition = videoView.getCurrentPosition();
				seekBar.setProgress(currentPosition);
				startTimeText.setText(""+formatDuration(currentPosition));
				// Only an exact match with duration resets here; if playback stops first, the next
				// run takes the else branch instead.
				if (currentPosition == duration) {
					seekBar.setProgress(0);
					startTimeText.setText("00:00");
					
					progressHandler.removeCallbacks(progressRunnable);
				} else {
					progressHandler.postDelayed(progressRunnable, 200);
				}
			}else{
				
				seekBar.setProgress(duration);
				startTimeText.setText(""+formatDuration(duration));
				progressHandler.removeCallbacks(progressRunnable);
				
			}
			
			
			
		}
	};
	/**
	 * Created while the activity is constructed on the main thread, so the runnables posted to it
	 * run there and may touch views.
	 */
	Handler progressHandler = new Handler();
	/**
	 * Assigned only when a delete is confirmed; dismissRunnable is posted only after that, so the
	 * dialog exists when it is dismissed.
	 */
	ProgressDialog progressDialog = null;
	/**
	 * Pauses playback, then asks for confirmation. On Yes the file is deleted at once and a
	 * progress dialog stays up for 2000 ms before dismissRunnable navigates away; No does nothing.
	 */
	OnClickListener deleteClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(videoView.isPlaying()){
        		videoView.pause();
        		progressHandler.removeCallbacks(progressRunnable);
        		playButton.setBackgroundResource(R.mipmap.play);
        		isPlaying = false;
        	}
			
			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			    @Override
			    public void onClick(DialogInterface dialog, int which) {
			        switch (which){
			        case DialogInterface.BUTTON_POSITIVE:
			            //Yes button clicked
			        	
			        	deleteAudioFile(videoPath);
			        	progressDialog = new ProgressDialog(VideoViewActivity.this,R.style.AppDialogTheme);
	            		progressDialog.setMessage("Deleting...");
	            		progressDialog.show();
	            		progressHandler.postDelayed(dismissRunnable, 2000);
			            break;

			        case DialogInterface.BUTTON_NEGATIVE:
			            //No button clicked
			            break;
			        }
			    }
			};

			AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
			builder.setMessage("Delete this MP3?").setPositiveButton("Yes", dialogClickListener)
			    .setNegativeButton("No", dialogClickListener).show();
			
			
			
		}
	};
	
	/**
	 * Ends the delete flow by closing the dialog. It then either restarts the home activity on a
	 * cleared task stack, or returns the original list position with RESULT_OK and finishes.
	 */
	Runnable dismissRunnable = new Runnable() {
		
		@Override
		public void run() {
			progressDialog.dismiss();
			progressHandler.removeCallbacks(dismissRunnable);
			if(isFromMain){
				finish();
				Intent startHomeActivity = new Intent(VideoViewActivity.this,
	                    ConverterHomeLuncher.class);
				startHomeActivity
	                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
	                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(startHomeActivity);
			}
			else{
				 Intent intent = new Intent();
			        intent.putExtra("position", position);
			        setResult(RESULT_OK, intent);
			        finish();
			}
			
			
			
		}
	};
	
	/**
	 * Passes the thumbnail to the editor through the static ThumbnailHolder field and opens
	 * EditRingActivity with the path as "filename" and "was_get_content_intent" set to the string
	 * "true". It shows the interstitial only if loading finished, then closes this screen; a
	 * failure to start is logged and not rethrown.
	 */
	private void openRingtoneEditor() {
		
		 try {
	            ThumbnailHolder.thumbnail = thumbnail;
			} catch (Exception e) {
			}
        try {
            Intent editorIntent = new Intent(getApplicationContext(),
                    EditRingActivity.class);
            editorIntent.putExtra("filename", Uri.parse(videoPath).toString());
            editorIntent.putExtra("was_get_content_intent", "true");
            startActivity(editorIntent);
           
            if(interstitialAd.isLoaded()){
                interstitialAd.show();
            }
            finish();
            
        } catch (Exception e) {
            Log.e("RingtoneMaker", "Couldn't start editor");
        }
    }
	
	 /**
	  * Removes the file from disk, then removes its row from the external audio MediaStore table,
	  * matched where the DATA column equals the path; if the file does not exist, neither step
	  * runs.
	  */
	 public void deleteAudioFile(String path) {

	        File file = new File(path);

	        if (file.exists()) {
	            file.delete();
	            Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
	            getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + " =?",
	                    new String[]{path});
	        }
	    }
	 
	 @Override
	public void onBackPressed() {
		 if (videoView != null) {
	            if (videoView.isPlaying()) {
	                videoView.pause();
	            }
	        }
		 getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	if(isFromMain){
		 finish();
			Intent startHomeActivity = new Intent(this,
                ConverterHomeLuncher.class);
			startHomeActivity
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(startHomeActivity);
	}
	else{
		startActivity(new Intent(this,VideoListFragement.class));
		finish();
	}
		
	}
	@Override
		protected void onDestroy() {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			super.onDestroy();
		}
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Only user drags seek the player; the setProgress calls made by progressRunnable arrive
		// with fromUser false, so they do not trigger a seek back into the video.
		if(fromUser){
		videoView.seekTo(progress);
		startTimeText.setText(""+formatDuration(progress));
		}
		
	}

	/**
	 * Required by OnSeekBarChangeListener; seeking happens in onProgressChanged, so the start and
	 * end of a drag need no handling.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}
}
