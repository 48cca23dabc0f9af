package daltano.mp3converter.videotomp3converter.audioconverter;

import android.app.Application;
import android.content.Context;

import com.a.a.a.a.b.c;
import com.a.a.b.a.g;
import com.a.a.b.d_2;
import com.a.a.b.e_2;

public class PreferenceManager extends Application {

    /**
     * Called from onCreate, which runs once per process before any activity is created, so this
     * setup happens first.
     */
    public static void initImageLoader(Context context) {
        e_2.a_2 config = new e_2.a_2(context);
        config.a(3);
        config.a();
        config.a(new c());
        config.c(50 * 1024 * 1024);
        config.a(g.LIFO);
        config.b();
        d_2.a().a(config.c());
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
