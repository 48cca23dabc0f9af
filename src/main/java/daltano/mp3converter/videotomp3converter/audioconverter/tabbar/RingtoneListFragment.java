/*
 * Shows the audio files that the media provider lists under the app's ringtones folder, newest
 * first, and lets the user act on each row. The cursor is queried when the fragment attaches and
 * is wrapped by a SimpleCursorAdapter when the view is created. Long-pressing a row, or tapping
 * its options button, opens a context menu whose items depend on the row's ringtone and
 * notification flags. Each action helper (edit, delete, share, rename, set as default, assign to a
 * contact) reads the adapter's cursor at its current position, so the cursor must sit on the
 * intended row before a helper runs. Tapping a row opens a playback activity, and renaming is done
 * in an inner dialog that moves the file and asks the media scanner to index it.
 */
package daltano.mp3converter.videotomp3converter.audioconverter.tabbar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;

import daltano.mp3converter.videotomp3converter.audioconverter.ConverterContactActivity;
import daltano.mp3converter.videotomp3converter.audioconverter.EditRingActivity;
import daltano.mp3converter.videotomp3converter.audioconverter.R;
import daltano.mp3converter.videotomp3converter.audioconverter.VideoViewActivity;

/*
 * Lists the audio files of the app's ringtones folder and offers edit, delete,
 * share, rename and set-as-default actions through a context menu.
 */
public class RingtoneListFragment extends Fragment {

    /**
     * Static, so one value is shared by all instances; each newInstance call overwrites it with
     * the caller's context.
     */
    static Context appContext;

    /**
     * Created in onAttach and used in onCreateView, so attach must happen before the view is
     * built; it is requeried after a deletion.
     */
    Cursor audioCursor;

    ListView listView;
    /**
     * The position of this adapter's cursor acts as the "selected row" for every action helper
     * below.
     */
    SimpleCursorAdapter cursorAdapter;
    /**
     * Holds the thumbnail path last computed by deleteRingtone.
     */
    File thumbnailFile;

    // ------------------ ADS SHOW START -------------- //
    AdView adView;
   // ------------------ ADS SHOW END -------------- //


    public static Fragment newInstance(int sectionNumber, Context context) {
        // The section number is stored under "ARG_PAGE" in the fragment's arguments.
        Bundle args = new Bundle();

        appContext = context;
        args.putInt("ARG_PAGE", sectionNumber);

        RingtoneListFragment fragment = new RingtoneListFragment();
        fragment.setArguments(args);


        return fragment;
    }

    /**
     * Display an error alert. The given text gives the alert message,
     * and when the alert is dismissed we go back to the prior activity.
     */
    private void showErrorDialog(CharSequence text) {
        // The dialog cannot be cancelled, so OK is the only way out, and it finishes the whole
        // host activity rather than just this fragment.
        new AlertDialog.Builder(getActivity())
                .setTitle(getResources().getText(R.string.alert_title_failure))
                .setMessage(text)
                .setPositiveButton(R.string.alert_ok_button, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        getActivity().finish();
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Open the contact chooser for the given audio.
     */
    private boolean openContactChooser(MenuItem item) {
        // Passes the selected row's content URI as the string extra "mp3Uri" with request code 2;
        // launch errors are only logged, and the method returns true in every case.
        try {
            Intent i = new Intent(getActivity(), ConverterContactActivity.class);
            i.putExtra("mp3Uri", getSelectedUri().toString());
            startActivityForResult(i, 2);
        } catch (Exception e) {
            Log.e("RintonrMaker",
                    "Couldn't open Choose Contact window");
        }
        return true;
    }

    /**
     * Run a query to retrieve the audio files of the app's ringtones folder
     * from the media provider, newest first.
     */
    private Cursor queryRingtones() {

        // With the LIKE pattern below this matches any DATA path containing the text; for a folder
        // name "X", both "/sdcard/X/ringtones/a.mp3" and "/sdcard/X/ringtones_old/b.mp3" match.
        String folder = getResources().getString(R.string.folder_name) + "/ringtones";
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        // _ID builds the row's content URI, DATA and TITLE feed the actions, and the IS_* flags
        // decide the menu items and the delete dialog title.
        String[] cols = new String[] {
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.DATE_ADDED,
                MediaStore.Audio.Media.IS_RINGTONE,
                MediaStore.Audio.Media.IS_ALARM,
                MediaStore.Audio.Media.IS_NOTIFICATION,
                MediaStore.Audio.Media.IS_MUSIC
        };
        // Uses getActivity(), so this must run while the fragment is attached.
        return getActivity().getContentResolver().query(
                uri, cols, MediaStore.Audio.Media.DATA + " like ? ",
                new String[] {"%"+folder+"%"}, MediaStore.Audio.Media.DATE_ADDED + " DESC");
    }


    private void showRenameDialog() {

        // Reads the current row; its TITLE, not the file name, prefills the input, while DATA is
        // kept as the path to rename.
        Cursor c = cursorAdapter.getCursor();
        String filePath = c.getString(c.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));

        String name = c.getString(c.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));

        Log.e("", "File Path :" + filePath);
        Log.e("", "File name :" + name);
        RenameDialog dialog = new RenameDialog(getActivity(), getActivity().getResources(),name, filePath);
        dialog.show();
    }
    /*
    * Make the currently selected audio the default ringtone if it is a
    * ringtone, otherwise the default notification sound.
    */
    private void setAsDefault() {
        // Only IS_RINGTONE is checked; any other row becomes the notification default. Because
        // item 6 is only added for ringtone or notification rows, the else branch is reached from
        // the menu only for notification rows.
        Cursor c = cursorAdapter.getCursor();

        if (c.getInt(c.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_RINGTONE)) != 0) {
            RingtoneManager.setActualDefaultRingtoneUri(getActivity(),
                    RingtoneManager.TYPE_RINGTONE, getSelectedUri());
            Toast.makeText(getActivity(), R.string.default_ringtone_success_message,
                    Toast.LENGTH_SHORT).show();
        } else {
            RingtoneManager.setActualDefaultRingtoneUri(getActivity(),
                    RingtoneManager.TYPE_NOTIFICATION,
                    getSelectedUri());
            Toast.makeText(getActivity(), R.string.default_notification_success_message,
                    Toast.LENGTH_SHORT).show();
        }
    }
    /*
    * Launches the ringtone editor.
    */
    private void editRingtone() {
        // Opens the editor for the current row with request code 1.
        Log.e("", "Editing Ring ::");
        Cursor c = cursorAdapter.getCursor();

        String filePath = c.getString(c.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));

        try {
            Intent intent = new Intent(getActivity(), EditRingActivity.class);
            // Parsing a plain path and calling toString gives back the same string, so "filename"
            // carries the raw file path.
            intent.putExtra("filename", Uri.parse(filePath).toString());
            startActivityForResult(intent, 1);
        } catch (Exception e) {
            Log.e("RingtoneMaker", "Couldn't start editor");
        }
    }

    /**
     * Asks for confirmation before deleting the current row, with a title that depends on the
     * row's flags.
     */
    private void confirmDelete() {
        Cursor c = cursorAdapter.getCursor();

        CharSequence message = getResources().getText(R.string.confirm_delete_ringtonemaker);

        CharSequence title;
        // The first matching flag wins: a row marked both ringtone and alarm gets the ringtone
        // title, and music rows also get the ringtone title.
        if (c.getInt(c.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_RINGTONE)) != 0) {
            title = getResources().getText(R.string.delete_ringtone);
        } else if (c.getInt(c.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_ALARM)) != 0) {
            title = getResources().getText(R.string.delete_alarm);
        } else if (c.getInt(c.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_NOTIFICATION)) != 0) {
            title = getResources().getText(R.string.delete_notification);
        } else if (c.getInt(c.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_MUSIC)) != 0) {
            title = getResources().getText(R.string.delete_ringtone);
        } else {
            title = getResources().getText(R.string.delete_audio);
        }

        // Display a dialog and do the deletion after the user confirms, on the row chosen now
        final int position = c.getPosition();
        new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(
                        R.string.delete_ok_button,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                cursorAdapter.getCursor().moveToPosition(position);
                                deleteRingtone();
                            }
                        })
                .setNegativeButton(
                        R.string.delete_cancel_button,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        })
                .setCancelable(true)
                .show();

    }

    /*
* Actually do the deletion
*/
    private void deleteRingtone() {
        // Removes the row's thumbnail, its audio file and its media provider row, then refreshes
        // the list.
        Cursor c = cursorAdapter.getCursor();
        String filepath = c.getString(c.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));

        // Worked example: "/sdcard/X/ringtones/song.mp3" gives file "song.mp3", imgName "song" and
        // thumbnail "song.jpg".
        String file = filepath.substring(filepath.lastIndexOf("/") + 1);
        // The file name is expected to contain a dot; with none, substring(0, -1) throws here,
        // outside the try below.
        String imgName = file.substring(0, file.lastIndexOf("."));


        try {
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                // The thumbnail is looked for under <external storage>/Android/data/<package> when
                // storage is mounted, otherwise in the app's internal files directory.
                thumbnailFile = new File(Environment.getExternalStorageDirectory() + "/Android/data/"
                        + getActivity().getPackageName(), imgName + ".jpg");
            } else {
                thumbnailFile = new File(getActivity().getFilesDir(), imgName + ".jpg");
            }

            // Any exception while handling the thumbnail is swallowed, so the audio deletion still
            // goes ahead.
            if (thumbnailFile.exists()) {
                thumbnailFile.delete();
            }
        } catch (Exception ex) {

        }

        File f = new File(filepath);
        // On failure the error dialog appears, but the steps below still remove the provider row
        // and refresh the list.
        if (!f.delete()) {
            showErrorDialog(getResources().getText(R.string.delete_failed));
        }
        // The URI must be read before the requery, because the cursor still sits on the deleted
        // row only until it is refreshed.
        getActivity().getContentResolver().delete(getSelectedUri(), null, null);
        // Requery refreshes the same cursor the adapter wraps, and notifyDataSetChanged then
        // redraws the rows.
        audioCursor.requery();
        cursorAdapter.notifyDataSetChanged();
    }
    /**
     * Retrieves a URI for the currently selected ringtone.
     */
    private Uri getSelectedUri() {
        Cursor c = cursorAdapter.getCursor();
        long id = c.getLong(c.getColumnIndex(MediaStore.Audio.Media._ID));
        return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
    }
    public void shareFile() {
        Cursor c = cursorAdapter.getCursor();
        String filePath = c.getString(c.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
        Log.e("", "File Path :" + filePath);
        try {
            Uri uri = Uri.fromFile(new File(filePath));
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("audio/*");
            share.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(share, "Share File"));
        } catch (Exception ex) {

        }
    }

    /**
     * Opens the playback activity for the tapped row with request code 99 and the extras videourl,
     * position and isfrommain=false.
     */
    public void openVideoAt(int pos) {

        try {

            // For a cursor adapter, getItem returns the adapter's own cursor moved to pos, so this
            // also changes the shared selected row.
            Cursor mCursor = (Cursor) cursorAdapter.getItem(pos);
            String pathVideo = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
            Log.e("", "Position" + pos);
            Log.e("", "Path" + pathVideo);
            Intent intent = new Intent(getActivity(), VideoViewActivity.class);
            intent.putExtra("videourl", pathVideo);
            intent.putExtra("position",pos);
            intent.putExtra("isfrommain",false);
            startActivityForResult(intent, 99);


        } catch (Exception ex) {

        }
    }
    /**
     * Each attach runs a new query, before onCreateView needs the cursor.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        audioCursor = queryRingtones();
    }

    // Menu item ids: 4 edit, 5 delete, 6 set as default, 7 assign to contact, 8 share, 9 rename
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Rows drawn since the menu opened have moved the shared cursor; put it back on the menu's row.
        cursorAdapter.getCursor().moveToPosition(((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position);
        // True for the handled ids; any other id is passed to the superclass.
        boolean result = true;
        switch (item.getItemId()) {
            case 4:
                editRingtone();
                break;
            case 5:
                confirmDelete();
                break;
            case 6:
                setAsDefault();
                break;
            case 8:
                shareFile();
                break;
            case 9:
                showRenameDialog();
                Log.e("", "Click Here  Rename::");
                break;
            case 7:
                openContactChooser(item);
                break;
            default:
                result = super.onContextItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }
    /**
     * Builds the per-row context menu with a custom header showing the title.
     */
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // The header title comes from wherever the adapter's cursor sits at this moment, not from
        // menuInfo.
        Cursor c = cursorAdapter.getCursor();
        String title = c.getString(c.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));


        View view = getActivity().getLayoutInflater().inflate( R.layout.popup_title, null);
        TextView txtView = view.findViewById(R.id.txt_display_title);
        txtView.setText(title);
        menu.setHeaderView(view);
        // Items 4, 5, 8 and 9 are always added. Ringtone rows add 6 and 7, notification rows add
        // only 6, and any other row, such as an alarm, gets just the four common items.
        menu.add(0, 4, 0, R.string.context_menu_edit);
        menu.add(0, 5, 0, R.string.context_menu_delete);
        menu.add(0, 8, 0, R.string.context_menu_share);
        menu.add(0, 9, 0, R.string.context_menu_rename);
        if (c.getInt(c.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_RINGTONE)) != 0) {
            menu.add(0, 6, 0, R.string.context_menu_default_ringtone);
            menu.add(0, 7, 0, R.string.context_menu_contact);
        } else if (c.getInt(c.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_NOTIFICATION)) != 0) {
            menu.add(0, 6, 0, R.string.context_menu_default_notification);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Builds the list from the cursor queried in onAttach.
        View rootView = inflater.inflate(R.layout.fragement_ringtone,
                container, false);

        listView = rootView.findViewById(R.id.listview);

        // Hands the cursor's lifecycle to the activity, which deactivates and requeries it as the
        // activity stops and restarts.
        getActivity().startManagingCursor(audioCursor);

        Log.e("","==count" + audioCursor.getCount());

        // ARTIST, ALBUM and TITLE all bind to row_title in that order, so the text left showing is
        // the TITLE. The options button is bound by the ViewBinder below.
        cursorAdapter = new SimpleCursorAdapter(
                getActivity(),
                R.layout.row_select_audio,
                audioCursor,
                new String[] { MediaStore.Audio.Media.ARTIST,
                        MediaStore.Audio.Media.ALBUM,
                        MediaStore.Audio.Media.TITLE,
                        MediaStore.Audio.Media._ID,
                        MediaStore.Audio.Media._ID},
                new int[] { R.id.row_title,
                        R.id.row_title,
                        R.id.row_title,
                        R.id.row_icon,
                        R.id.row_options_button }) {

            public View getView(int position, View convertView, ViewGroup parent) {
                // Allow base class to make of convertView what it will
                View row = super.getView(position, convertView, parent);
                // Set on every call because recycled rows keep their old background; even
                // positions use list_grid and odd positions use list_grid_white.
                if (position % 2 == 0) {
                    row.setBackgroundResource(R.mipmap.list_grid);
                } else {
                    row.setBackgroundResource(R.mipmap.list_grid_white);
                }
                return row;
            }
        };


        listView.setAdapter(cursorAdapter);
        // Lets focusable children in a row, such as the options button, take focus.
        listView.setItemsCanFocus(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int pos, long id) {
                Log.e("", "position " + pos);
                // A tap plays the row; actions are reached only through the context menu.
                openVideoAt(pos);

            }
        });


        // ------------------ ADS SHOW START ------------------ //
        adView = rootView.findViewById(R.id.adView);
        // The ad request is tagged for child-directed treatment.
        AdRequest adRequest = new AdRequest.Builder().tagForChildDirectedTreatment(true).build();
        adView.loadAd(adRequest);
        // ------------------ ADS SHOW END ------------------ //

        cursorAdapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
            // Intercepts only the options button: it gets a click listener that opens the context
            // menu, and returning true skips default binding. Returning false lets every other
            // view bind normally.
            public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
                if (view.getId() == R.id.row_options_button) {

                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.e("", "==Click on open view");
                            getActivity().openContextMenu(v);
                        }
                    });
                    return true;

                }
                return false;
            }
        });

        // Long-pressing a row opens the menu with an AdapterContextMenuInfo carrying the row
        // position, which onContextItemSelected uses to reposition the cursor.
        registerForContextMenu(listView);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * A non-static inner class, so it uses the fragment's getActivity() and getResources().
     */
    public class RenameDialog extends Dialog {

        EditText filenameInput;
        public RenameDialog(final Context context,  Resources res, String filename, String filePath) {
            super(context);
            this.filePath=filePath;
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.file_rename);
            TextView txtDisplayTitle = findViewById(R.id.txt_display_title);
            txtDisplayTitle.setText(R.string.file_rename);
            filenameInput = findViewById(R.id.filename);
            filenameInput.setText(filename);
            // The text is selected whenever the field gains or loses focus, so typing replaces the
            // whole name.
            filenameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        ((EditText) v).setSelectAllOnFocus(true);
                    }
                    ((EditText) v).selectAll();
                }
            });
            findViewById(R.id.save).setOnClickListener(saveListener);
            findViewById(R.id.cancel).setOnClickListener(cancelListener);
        }
        String filePath;


        /**
         * Renames the file inside the ringtones folder and keeps its extension. The dialog is
         * dismissed at the end in every case, including after the empty-name alert.
         */
        private View.OnClickListener saveListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                Log.e("", "Top file name " + filenameInput.getText().toString());

                if (filenameInput.getText().toString().isEmpty()) {
                    Log.e("", "==Select 1");
                    new AlertDialog.Builder(getActivity())
                            .setMessage("Enter File name !")
                            .setPositiveButton(R.string.alert_ok_button,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dlog, int whichButton) {
                                            dlog.dismiss();
                                        }
                                    })
                            .setCancelable(false)
                            .show();
                } else {
                    Log.e("", "==Select 2");
                    Log.e("", "File name :" + filePath);

                    // Example: "/sdcard/X/ringtones/old.mp3" gives ext "mp3", and an input of
                    // "new" becomes <external storage>/X/ringtones/new.mp3.
                    String[] parts = filePath.split("\\.");
                    String ext = parts[parts.length - 1];

                    String filePathToMove = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.folder_name)+ "/ringtones/") + "/" + filenameInput.getText().toString() + "." + ext;

                    File oldFile = new File(filePath);
                    File newFile = new File(filePathToMove);
                    // When the target already exists, nothing is renamed or scanned and the dialog
                    // simply closes. The result of renameTo is not checked.
                    if (!newFile.exists()) {
                        oldFile.renameTo(newFile);
                        // Scan broadcasts for both the new and the old path let the provider add
                        // the new file and drop the old one; the list here is not requeried.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        intent.setData(Uri.fromFile(new File(filePathToMove)));
                        getActivity().sendBroadcast(intent);

                        intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        intent.setData(Uri.fromFile(new File(filePath)));
                        getActivity().sendBroadcast(intent);

                        MediaScannerConnection.scanFile(getActivity(), new String[]{
                                        filePath
                                }, new String[]{
                                        "audio/*"
                                },
                                new MediaScannerConnection.OnScanCompletedListener() {
                                    public void onScanCompleted(String path, Uri uri) {
                                    }
                                });
                    }
                }
                dismiss();
            }
        };

        /**
         * Closes the dialog without touching the file.
         */
        private View.OnClickListener cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();

            }
        };
    }



}
