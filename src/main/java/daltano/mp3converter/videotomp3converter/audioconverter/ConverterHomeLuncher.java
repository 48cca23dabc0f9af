package daltano.mp3converter.videotomp3converter.audioconverter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import java.io.File;

import daltano.mp3converter.videotomp3converter.audioconverter.tabbar.VideoListFragement;

/**
 * Home screen: opens the video picker or the file lists. The app's music and ringtone folders are
 * made here, as FileNames and the ringtone editor write into them.
 */
public class ConverterHomeLuncher extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);

        File appFolder = new File(Environment.getExternalStorageDirectory(), getString(R.string.folder_name));
        new File(appFolder, "music").mkdirs();
        new File(appFolder, "ringtones").mkdirs();

        findViewById(R.id.btnSelectVideo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ConverterHomeLuncher.this, SelectVideoActivity.class));
            }
        });
        findViewById(R.id.btnMyFiles).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ConverterHomeLuncher.this, VideoListFragement.class));
            }
        });
    }
}
