/*
 * An Application subclass that configures the shared ImageLoader singleton once, when the process
 * starts, before any screen loads images.
 */
package daltano.mp3converter.videotomp3converter.audioconverter;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class PreferenceManager extends Application {

    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        config.threadPriority(3);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        // 50 MiB disk cache, with each cached file named by an MD5 hash of its image URI.
        config.diskCacheSize(50 * 1024 * 1024);
        // LIFO loads the most recently requested images first, which suits fast scrolling.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.writeDebugLogs();
        ImageLoader.getInstance().init(config.build());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initImageLoader(getApplicationContext());

    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
