/*
 * Robolectric tests of assigning a ringtone to a contact. The first drives the Ringtones tab's
 * context menu into ConverterContactActivity and checks that only the tapped contact's
 * CUSTOM_RINGTONE changes. The second checks that the empty view appears when no contact exists.
 * Contacts are inserted through the application's content resolver, and Device.install() runs
 * before each test.
 */
package daltano.mp3converter.videotomp3converter.audioconverter;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract.Contacts;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import daltano.mp3converter.videotomp3converter.audioconverter.tabbar.VideoListFragement;
import device.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactTest {

    @Before
    public void device() {
        Device.install();
    }

    private static void contact(String name) {
        ContentValues values = new ContentValues();
        values.put(Contacts.DISPLAY_NAME, name);
        RuntimeEnvironment.getApplication().getContentResolver().insert(Contacts.CONTENT_URI, values);
    }

    @Test
    public void assignFromARingtoneRowSetsOnlyTheTappedContactsRingtone() throws Exception {
        // Inserted out of order so that the name-sorted list reads Alice, Bob, Carol, putting Bob
        // at position 1.
        contact("Carol");
        contact("Alice");
        contact("Bob");
        // The ringtone's media row URI is the value the contact action is expected to pass on as
        // "mp3Uri".
        Uri row = Host.scan(Host.media("MP3Converterandroid/ringtones", "bell.mp3", true));
        VideoListFragement lists = Robolectric.buildActivity(VideoListFragement.class).setup().get();
        lists.findViewById(R.id.tabRingtones).performClick();
        // Idling the main looper lets the tab's fragment transaction run before its list is read.
        shadowOf(Looper.getMainLooper()).idle();
        Host.pick((ListView) lists.findViewById(R.id.listview), 0, R.string.context_menu_contact);
        Intent assign = shadowOf(lists).getNextStartedActivity();
        assertEquals(row.toString(), assign.getStringExtra("mp3Uri"));

        Activity chooser = Robolectric.buildActivity(ConverterContactActivity.class, assign).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Taps position 1 of the sorted list. The loop below then expects Bob alone to hold the
        // URI and every other contact to have a null ringtone.
        shadowOf((ListView) chooser.findViewById(android.R.id.list)).performItemClick(1);
        Cursor contacts = Host.rows(Contacts.CONTENT_URI, null);
        while (contacts.moveToNext()) {
            String ringtone = contacts.getString(contacts.getColumnIndexOrThrow(Contacts.CUSTOM_RINGTONE));
            if (contacts.getString(contacts.getColumnIndexOrThrow(Contacts.DISPLAY_NAME)).equals("Bob")) {
                assertEquals(row.toString(), ringtone);
            } else {
                assertNull(ringtone);
            }
        }
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void withNoContactsTheChooserSaysSo() {
        Activity chooser = Robolectric.buildActivity(ConverterContactActivity.class,
                new Intent().putExtra("mp3Uri", "content://media/external/audio/media/1")).setup().get();
        // With no rows, ListActivity shows the layout's android.R.id.empty view.
        assertEquals(View.VISIBLE, chooser.findViewById(android.R.id.empty).getVisibility());
    }
}
