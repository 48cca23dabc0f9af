/*
 * Lists every contact sorted by display name. A tap stores the caller's "mp3Uri" extra as that
 * contact's custom ringtone, shows a toast naming the contact, and closes with RESULT_OK. The row
 * id is the contact's _ID, which links the tapped row to the row that gets updated.
 */
package daltano.mp3converter.videotomp3converter.audioconverter;

import android.app.ListActivity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.Contacts;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Lists the contacts by name. A tap sets the tapped contact's ringtone to the "mp3Uri" extra.
 */
public class ConverterContactActivity extends ListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_list);
        // The _ID column is required because SimpleCursorAdapter takes row ids from it.
        // managedQuery ties the cursor to this activity's lifecycle.
        Cursor cursor = managedQuery(Contacts.CONTENT_URI, new String[]{Contacts._ID, Contacts.DISPLAY_NAME},
                null, null, Contacts.DISPLAY_NAME + " ASC");
        setListAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1, cursor,
                new String[]{Contacts.DISPLAY_NAME}, new int[]{android.R.id.text1}));
    }

    @Override
    protected void onListItemClick(ListView list, View view, int position, long id) {
        ContentValues values = new ContentValues();
        values.put(Contacts.CUSTOM_RINGTONE, getIntent().getStringExtra("mp3Uri"));
        // The row id appended to the contacts URI limits the update to the tapped contact.
        getContentResolver().update(ContentUris.withAppendedId(Contacts.CONTENT_URI, id), values, null, null);
        String name = ((TextView) view.findViewById(android.R.id.text1)).getText().toString();
        Toast.makeText(this, "Ringtone assigned to " + name, Toast.LENGTH_SHORT).show();
        setResult(RESULT_OK);
        finish();
    }
}
