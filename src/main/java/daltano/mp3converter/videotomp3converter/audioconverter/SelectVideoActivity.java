/*
 * A screen that lists the device's videos in a grid so the user can pick one to convert. onCreate
 * binds the views and sets up the image loader. It then starts LoadVideosTask, which queries
 * MediaStore on a background thread into the videos list and binds VideoListAdapter on the UI
 * thread when done. openConverter passes the chosen video's path and position to
 * ConvertOfficeVideo, shows the interstitial if it is ready, and closes this screen. A dim-screen
 * wake lock is held from onResume to onPause.
 */
package daltano.mp3converter.videotomp3converter.audioconverter;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

import daltano.mp3converter.videotomp3converter.audioconverter.adapter.VideoListAdapter;
import daltano.mp3converter.videotomp3converter.audioconverter.model.VideoItem;
import daltano.mp3converter.videotomp3converter.audioconverter.util.CursorUtils;

public class SelectVideoActivity extends FragmentActivity {

    GridView videoGrid;
    ImageLoader imageLoader;
    ImageButton backButton;

    final Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    final String idColumn = BaseColumns._ID;
    final String dataColumn = MediaStore.Video.Media.DATA;
    final String displayNameColumn = MediaStore.Video.Media.DISPLAY_NAME;
    /**
     * Filled by the background load. openConverter indexes it by grid position, so its order must
     * match the adapter's.
     */
    ArrayList<VideoItem> videos = new ArrayList<VideoItem>();
    String label = "a";

    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;
    InterstitialAd interstitialAd;
    AdView adView;
    LinearLayout rippleBackLayout;

    private void initImageLoader() {
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(400)).build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                getApplicationContext())
                .memoryCache(new WeakMemoryCache()).defaultDisplayImageOptions(defaultOptions)
                .memoryCacheSize(100 * 1024 * 1024).build();
        imageLoader = ImageLoader.getInstance();
        // ImageLoader keeps the first configuration it receives, and a later init only takes
        // effect after destroy, which onDestroy calls.
        imageLoader.init(config);
    }

    @SuppressLint("NewApi")
    private boolean loadVideos() {
        ContentResolver contentResolver = getContentResolver();
        Uri urivideo=MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String folder=getResources().getString(R.string.folder_name);

        // Skip videos stored in the app's own output folder
        Cursor cursor = managedQuery(urivideo,
                new String[] {
                        MediaStore.Video.Media.DATA,
                        MediaStore.Video.Media._ID,
                        MediaStore.Video.Media.DISPLAY_NAME,// _display_name
                        MediaStore.Video.Media.DURATION,

                }, "_data NOT LIKE ? ",
                new String[] { "%"+folder+"%" }," _id DESC");

        int count=cursor.getCount();
        Uri uri;
        String name;
        String path;
        String time;

        // An empty result leaves videos empty, and the adapter is still set with no items.
        if(count>0){

            cursor.moveToFirst();

            for(int i=0; i<count; i++){

                // Content URI for this row, made from the base video URI plus the row id.
                uri= Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, CursorUtils.getId(cursor));
                name=cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
                path=cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                time=CursorUtils.getString(cursor,MediaStore.Video.Media.DURATION);
                // MediaStore.Images.Media.DATA is the same "_data" column as the video's DATA, so
                // videoUrl holds the same value as path.
                String videoUrl=cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));


                VideoItem videoItem=new VideoItem(name, uri, path, time,videoUrl);
                videos.add(videoItem);

                // Iteration is bounded by count rather than by the return value of moveToNext.
                cursor.moveToNext();

            }
        }
        // The result is true on every path, so onPostExecute always binds an adapter.
        return true;
    }

    /**
     * Multiplies by the display density and rounds: 10 dp at density 2.0 gives 20 px, and 3 dp at
     * 1.5 gives 4.5, which rounds to 5.
     */
    public int dpToPx(int dp) {
        /* Get the screen's density scale */
        final float scale = getApplicationContext().getResources().getDisplayMetrics().density;
        /* Convert the dps to pixels, based on density scale */
        return Math.round(dp * scale);
    }

    @SuppressLint("NewApi")
    private class LoadVideosTask extends AsyncTask<Void, Void, Boolean> {

        /**
         * A non-cancelable dialog blocks input while videos is being filled.
         */
        ProgressDialog progressDialog = null;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(SelectVideoActivity.this);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
           // Runs off the UI thread. The list it appends to is handed to the adapter only in
           // onPostExecute, after loading has finished.
           return loadVideos();
        }

        @Override
        protected void onPostExecute(Boolean result) {

            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();

            Log.e("","Select Video "+result);

            if (result == true) {
                VideoListAdapter adapter = new VideoListAdapter(SelectVideoActivity.this, videos, imageLoader);
                videoGrid.setAdapter(adapter);
            }
        }
    }

    /**
     * Starts the converter before showing the interstitial, so the ad appears on top of it. This
     * screen then finishes, and back leads to the converter rather than here.
     */
    public void openConverter(int position) {
        Intent gotoconvertintent=new Intent(this,ConvertOfficeVideo.class);
        gotoconvertintent.putExtra("videofilename",videos.get(position).filePath);
        gotoconvertintent.putExtra("position",position);
        gotoconvertintent.putExtra("isfrommain",false);
        startActivity(gotoconvertintent);

        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
        finish();
    }

    void initViews() {
        videoGrid = findViewById(R.id.VideogridView);

        backButton=findViewById(R.id.ivBtnBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectVideoActivity.this.onBackPressed();
            }
        });
    }

    /**
     * Goes to the home screen instead of the previous activity. CLEAR_TOP removes any activities
     * above an existing home instance.
     */
    @Override
    public void onBackPressed() {
        finish();
        Intent intent = new Intent(SelectVideoActivity.this, ConverterHomeLuncher.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Wake locks are reference counted by default, so each acquire in onResume is balanced by
        // the release in onPause.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");


        initViews();

        // Must run before LoadVideosTask finishes, because onPostExecute passes imageLoader to the
        // adapter.
        initImageLoader();

        (new LoadVideosTask()).execute();

        adView = findViewById(R.id.adView);
        AdRequest request = new AdRequest.Builder()
                .tagForChildDirectedTreatment(true)
                .build();
        adView.loadAd(request);


        rippleBackLayout=findViewById(R.id.ripple_back);
        rippleBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectVideoActivity.this.onBackPressed();
            }
        });

        // Loaded here so it may be ready by the time openConverter checks isLoaded. Otherwise no
        // ad is shown.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        AdRequest adRequest = new AdRequest.Builder()
                .tagForChildDirectedTreatment(true)
                .build();
        interstitialAd.loadAd(adRequest);
    }

    @Override
    protected void onDestroy() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
        // Destroying the singleton clears its configuration, so the next init on this screen takes
        // effect.
        if (imageLoader != null) {
            imageLoader.clearMemoryCache();
            imageLoader.destroy();
        }
    }

    @Override
    protected void onPause() {
        wakeLock.release();

        super.onPause();
    }

    @Override
    protected void onResume() {
        wakeLock.acquire();

        super.onResume();
    }
}
