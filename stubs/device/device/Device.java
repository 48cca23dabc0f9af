package device;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.security.Permission;

/**
 * Puts the device stand-ins in place under Robolectric, for the start and the tests alike:
 * mounted external storage, the media store and contacts providers, the media scanner's receiver,
 * and a security manager that refuses the app's own System.exit, which would end this one JVM
 * (the host's exit goes through).
 */
public class Device {

    public static void install() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(DeviceProvider.class, "media");
        Robolectric.setupContentProvider(DeviceProvider.class, ContactsContract.AUTHORITY);
        IntentFilter scanFile = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanFile.addDataScheme("file");
        RuntimeEnvironment.getApplication().registerReceiver(new MediaScanner(), scanFile);
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                for (StackTraceElement frame : Thread.currentThread().getStackTrace()) {
                    if (frame.getClassName().startsWith("daltano.")) {
                        throw new SecurityException("System.exit(" + status + ") refused");
                    }
                }
            }
        });
    }
}
