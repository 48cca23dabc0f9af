package daltano.mp3converter.videotomp3converter.audioconverter.tabbar;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import daltano.mp3converter.videotomp3converter.audioconverter.R;

/**
 * The file lists: an MP3 tab and a Ringtones tab over one container. Only the shown list is
 * attached, so a context-menu choice reaches the list it was made for.
 */
public class VideoListFragement extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_list);

        findViewById(R.id.tabMp3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showList(AudioListFragment.newInstance(0, VideoListFragement.this));
            }
        });
        findViewById(R.id.tabRingtones).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showList(RingtoneListFragment.newInstance(1, VideoListFragement.this));
            }
        });
        if (savedInstanceState == null) {
            showList(AudioListFragment.newInstance(0, this));
        }
    }

    private void showList(Fragment list) {
        getSupportFragmentManager().beginTransaction().replace(R.id.list_container, list).commit();
    }
}
