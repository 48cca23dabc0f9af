/*
 * Lists the audio files that the media store indexes under the app folder's music directory,
 * newest first, and offers per-row actions through a context menu: edit, delete, share, rename,
 * make default ringtone or notification, and assign to a contact. onAttach runs the query before
 * onCreateView hands the cursor to a SimpleCursorAdapter. Every action reads the adapter's single
 * shared cursor, so onContextItemSelected first moves it to the row the menu was opened on. A tap
 * on a row opens the file in the video player activity.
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

/**
 * Lists audio files under the app folder's music directory. Its actions read the row that the
 * adapter's shared cursor is moved to, the one the context menu was opened on.
 */
public class AudioListFragment extends Fragment {

	/**
	 * Query result built in onAttach, given to the adapter in onCreateView and requeried after
	 * each delete.
	 */
	Cursor audioCursor;
	/**
	 * Its cursor is the one row pointer that every menu action reads.
	 */
	SimpleCursorAdapter adapter;
	ListView listView;
	/**
	 * Set by deleteFile to the .jpg named after the audio file's base name.
	 */
	File thumbnailFile;
	static Context context;
	AdView adView;

	/**
	 * Puts the page under "ARG_PAGE" and stores the given context in a static field that every
	 * instance shares.
	 */
	public static Fragment newInstance(int page, Context context1) {
		Bundle args = new Bundle();
		context = context1;
		args.putInt("ARG_PAGE", page);
		AudioListFragment fragment = new AudioListFragment();
		fragment.setArguments(args);
		return fragment;
	}

	 /**
	  * Non-cancelable alert whose OK button finishes the host activity, not only the dialog.
	  */
	 private void showErrorDialog(CharSequence message) {
	        new AlertDialog.Builder(getActivity())
	            .setTitle(getResources().getText(R.string.alert_title_failure))
	            .setMessage(message)
	            .setPositiveButton(R.string.alert_ok_button,
	            		new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {
	                    getActivity().finish();
	                }})
	            .setCancelable(false)
	            .show();
	    }
	 /**
	  * Sends the current row's content Uri as the "mp3Uri" string extra with request code 2. A
	  * failure is only logged, and true is returned either way.
	  */
	 private boolean openContactPicker(MenuItem item) {
		    try {
		        Intent intent = new Intent(getActivity(), ConverterContactActivity.class);
		        intent.putExtra("mp3Uri", getCurrentUri().toString());
		        startActivityForResult(intent, 2);
		    } catch (Exception e) {
		        Log.e("RintonrMaker", "Couldn't open Choose Contact window");
		    }
		    return true;
		}

	/**
	 * The LIKE pattern is "%<folder_name>/music%", so any path containing that text at any depth
	 * matches. The projection carries _id for getCurrentUri and the four type flags that the menu
	 * and delete dialog read.
	 */
	private Cursor queryAudioFiles() {
		String m_SelectedFolder = getResources().getString(R.string.folder_name) + "/music";
		Uri fileUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		String[] selectStringArray = { "_id", "_data", "title", "artist", "album", "date_added", "is_ringtone",
				"is_alarm", "is_notification", "is_music" };
		String whereClause = "_data like ? ";
		String[] whereArgs = new String[] { "%" + m_SelectedFolder + "%" };
		// The Video DATE_ADDED constant is the same "date_added" column, giving newest-first
		// order.
		return getActivity().getContentResolver().query(fileUri, selectStringArray, whereClause, whereArgs,
				MediaStore.Video.Media.DATE_ADDED + " DESC");
	}

	/**
	 * Reads the path and title from the row the context menu handler moved the cursor to.
	 */
	private void showRenameDialog() {
		Cursor cursor = adapter.getCursor();
		String m_FilePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
		String nameDisplay = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
		Log.e("", "File Path :" + m_FilePath);

		Log.e("", "File name :" + nameDisplay);
		new RenameDialog(getActivity(), getActivity().getResources(), nameDisplay, m_FilePath).show();
	}

	/**
	 * Inner class, so getActivity and getResources below refer to the enclosing fragment.
	 */
	public class RenameDialog extends Dialog {
		EditText nameEdit;
		String filePath;

		public RenameDialog(Context context, Resources resources, String filName, String filePath) {
			super(context);
			this.filePath = filePath;
			// Window features must be requested before setContentView adds content.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.file_rename);

			((TextView) findViewById(R.id.txt_display_title)).setText(R.string.file_rename);
			nameEdit = findViewById(R.id.filename);
			nameEdit.setText(filName);
			// Selects all of the prefilled title on focus, so typing replaces it.
			nameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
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

		private View.OnClickListener saveListener = new View.OnClickListener() {
			public void onClick(View v) {

				Log.e("", "Top file name " + nameEdit.getText().toString());

				// An empty name only shows an alert. The dismiss at the end still runs, so the
				// rename dialog closes as well.
				if (nameEdit.getText().toString().isEmpty()) {
					Log.e("", "==Select 1");

					new AlertDialog.Builder(getActivity()).setMessage("Enter File name !")

							.setPositiveButton(R.string.alert_ok_button, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).setCancelable(false).show();

				} else {
					Log.e("", "==Select 2");

					File oldFile, newFile;
					Log.e("", "File name :" + filePath);
					// The extension is the text after the last dot of the full path, e.g.
					// "/sdcard/X/music/song.mp3" gives "mp3".
					String parts[] = filePath.split("\\.");
					String ext = parts[parts.length - 1];
					// The target always lies in the app's music folder on external storage,
					// wherever the old file was.
					File filesDir = new File(Environment.getExternalStorageDirectory() + "/"
							+ getResources().getString(R.string.folder_name) + "/music/");
					// E.g. the name "tune" with ext "mp3" gives ".../X/music/tune.mp3".
					String newFileName = filesDir + "/" + nameEdit.getText().toString() + "." + ext;
					oldFile = new File(filePath);
					newFile = new File(newFileName);
					// If a file with the new name already exists, nothing is renamed and the
					// dialog just closes.
					if (!newFile.exists()) {
						oldFile.renameTo(newFile);

						Log.e("", "File OLD : Rename :::" + oldFile);
						Log.e("", "File CH  : Rename :::" + newFile);

						// Asks the media scanner to scan both the new path and the old path, so
						// the store can pick up the move.
						Intent intentUpdate = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
						intentUpdate.setData(Uri.fromFile(new File(newFileName)));
						getActivity().sendBroadcast(intentUpdate);
						intentUpdate = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE).setData(Uri.fromFile(new File(filePath)));
						getActivity().sendBroadcast(intentUpdate);

						// Also scans the old path directly. The completion callback does nothing.
						MediaScannerConnection.scanFile(getActivity(), new String[] { filePath },
								new String[] { "audio/*" }, new MediaScannerConnection.OnScanCompletedListener() {
									public void onScanCompleted(String path, Uri uri) {

									}
								});

					}

				}
				dismiss();
			}

		};

		private View.OnClickListener cancelListener = new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		};
	}

	/**
	 * Uses only the ringtone flag: set means TYPE_RINGTONE, anything else means TYPE_NOTIFICATION.
	 * The menu offers item 6 only for rows flagged as ringtone or notification.
	 */
	private void setAsDefaultRingtone() {
		Cursor c = adapter.getCursor();
		int ringtone_flag = c.getInt(c.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_RINGTONE));
		if (ringtone_flag != 0) {
			RingtoneManager.setActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_RINGTONE, getCurrentUri());
			Toast.makeText(getActivity(), R.string.default_ringtone_success_message, Toast.LENGTH_SHORT).show();
		} else {
			RingtoneManager.setActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_NOTIFICATION,
					getCurrentUri());
			Toast.makeText(getActivity(), R.string.default_notification_success_message, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Passes the row's path as the "filename" extra with request code 1. Start failures are only
	 * logged.
	 */
	private void openEditor() {
		Cursor cursor = adapter.getCursor();
		String m_FilePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));

		try {

			Intent intent = new Intent(getActivity(), EditRingActivity.class);
			intent.putExtra("filename", Uri.parse(m_FilePath).toString());

			startActivityForResult(intent, 1);
		} catch (Exception e) {
			Log.e("RingtoneMaker", "Couldn't start editor");
		}
	}

	private void confirmDelete() {
		Cursor c = adapter.getCursor();
		CharSequence confirm = getResources().getText(R.string.confirm_delete_ringtonemaker);

		CharSequence title;
		// The first set flag in the order ringtone, alarm, notification, music picks the title.
		// E.g. a row flagged as both alarm and music gets delete_alarm, and a row with no flags
		// gets delete_audio.
		if (c.getInt(c.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_RINGTONE)) != 0) {
			title = getResources().getText(R.string.delete_ringtone);
		} else if (c.getInt(c.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_ALARM)) != 0) {
			title = getResources().getText(R.string.delete_alarm);
		} else if (c.getInt(c.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_NOTIFICATION)) != 0) {
			title = getResources().getText(R.string.delete_notification);
		} else if (c.getInt(c.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_MUSIC)) != 0) {
			title = getResources().getText(R.string.delete_music);
		} else {
			title = getResources().getText(R.string.delete_audio);
		}
		// The list may redraw rows, moving the shared cursor, before the user confirms.
		final int position = c.getPosition();
		new AlertDialog.Builder(getActivity()).setTitle(title).setMessage(confirm)
				.setPositiveButton(R.string.delete_ok_button, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Puts the cursor back on the saved row so deleteFile reads the confirmed
						// file.
						adapter.getCursor().moveToPosition(position);
						deleteFile();
					}
				}).setNegativeButton(R.string.delete_cancel_button, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				}).setCancelable(true).show();
	}

	/**
	 * Deletes the selected file, its thumbnail and its media store entry.
	 */
	private void deleteFile() {
		// Deletes on the row the cursor is currently on.
		Cursor cursor = adapter.getCursor();
		String m_FilePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
		// E.g. "/sdcard/X/music/song.mp3" gives filename "song.mp3" and base name "song", so the
		// thumbnail is song.jpg.
		String filename = m_FilePath.substring(m_FilePath.lastIndexOf("/") + 1);
		String videoname = filename.substring(0, filename.lastIndexOf("."));
		try {
			// With external storage mounted, the thumbnail is looked for in
			// Android/data/<package>, otherwise in the internal files dir.
			if (Environment.MEDIA_MOUNTED
					.equals(Environment.getExternalStorageState())) {

				thumbnailFile = new File(Environment
						.getExternalStorageDirectory()
						+ "/Android/data/"
						+ getActivity().getPackageName() , videoname + ".jpg");

			} else {
				thumbnailFile = new File(getActivity().getFilesDir(), videoname + ".jpg");

			}

			// Thumbnail errors are swallowed and do not stop the audio delete.
			if (thumbnailFile.exists()) {
				thumbnailFile.delete();
			}
		} catch (Exception e) {

		}

		File file = new File(m_FilePath);
		boolean isdelete = file.delete();
		// The media store row is still deleted and the list still refreshed after this dialog
		// appears.
		if (!isdelete) {
			showErrorDialog(getResources().getText(R.string.delete_failed));
		}
		// getCurrentUri must run before requery, while the cursor still sits on the deleted row.
		getActivity().getContentResolver().delete(getCurrentUri(), null, null);
		// Refreshes the cursor the adapter already holds, so the removed row drops out of the
		// list.
		audioCursor.requery();
		adapter.notifyDataSetChanged();
	}

	private Uri getCurrentUri() {
		Cursor cursor = adapter.getCursor();
		int columnIndex = cursor.getColumnIndex(MediaStore.Video.Media._ID);
		long id = cursor.getLong(columnIndex);
		return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
	}

	/**
	 * Shares the current row's file through a chooser titled "Share File".
	 */
	public void shareFile() {
		Cursor cursor = adapter.getCursor();
		String m_FilePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
		Log.e("", "File Path :" + m_FilePath);
		try {
			// The path is shared as a file Uri. Any failure is ignored.
			Uri uri = Uri.fromFile(new File(m_FilePath));

			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("audio/*");

			intent.putExtra(Intent.EXTRA_STREAM, uri);

			startActivity(Intent.createChooser(intent, "Share File"));
		} catch (Exception ex) {
		}
	}

	/**
	 * Runs before onCreateView, so audioCursor exists when the adapter is built.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		audioCursor = queryAudioFiles();
	}

	/**
	 * The ids 4 to 9 match the items added in onCreateContextMenu.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {

		// Drawing other rows moves the shared cursor, so it is put back on the menu's row.
		adapter.getCursor().moveToPosition(((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position);
		// Each case but 9 breaks to the shared return true below.
		switch (item.getItemId()) {

		case 4:
			// Prepare and show the editor.
			openEditor();
			break;

		case 5:
			// Delete the file and update the interface.
			confirmDelete();
			break;

		case 6:
			// Set the current file as the default ringtone
			setAsDefaultRingtone();
			break;
		case 7:
			// Open the contact chooser to assign a contact to the
			// current
			// file.
			openContactPicker(item);
			break;
		case 8:
			// Share file
			shareFile();
			break;
		// Rename returns true directly instead of breaking.
		case 9:
			showRenameDialog();
			Log.e("", "Click Here  Rename::");
			return true;

		// Unknown ids go to the superclass.
		default:
			return super.onContextItemSelected(item);
		}

		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	/**
	 * Builds the header from the title of the row the adapter cursor is on.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

		// Setup the menu header
		super.onCreateContextMenu(menu, v, menuInfo);
		Cursor c = adapter.getCursor();

		String title = c.getString(c.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
		LayoutInflater inflater = getActivity().getLayoutInflater();

		View header = inflater.inflate(R.layout.popup_title, null);
		((TextView) header.findViewById(R.id.txt_display_title)).setText(title);
		menu.setHeaderView(header);

		// Edit, delete, share and rename are always offered.
		menu.add(0, 4, 0, R.string.context_menu_edit);
		menu.add(0, 5, 0, R.string.context_menu_delete);
		menu.add(0, 8, 0, R.string.context_menu_share);
		menu.add(0, 9, 0,R.string.context_menu_rename);

		// Add a menu item to set the ringtone
		int ringtone_flag = c.getInt(c.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_RINGTONE));
		// Ringtone rows get both default ringtone and contact. Notification rows get only a
		// default-notification item with id 6. Other rows get neither.
		if (ringtone_flag != 0) {
			menu.add(0, 6, 0, R.string.context_menu_default_ringtone);
			menu.add(0, 7, 0, R.string.context_menu_contact);
		} else {
			int notification_flag = c.getInt(c.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_NOTIFICATION));

			if (notification_flag != 0) {
				menu.add(0, 6, 0, R.string.context_menu_default_notification);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Builds the list, the adapter, the ad and the click and menu wiring.
		View view = inflater.inflate(R.layout.fragement_mp3, container, false);
		listView = view.findViewById(R.id.listview);
		// Lets the host activity manage the cursor's lifecycle.
		getActivity().startManagingCursor(audioCursor);
		Log.e("", "==count" + audioCursor.getCount());
		// Artist, album and title all bind to row_title in that order, so the title, set last, is
		// the text that remains. The options button's _id binding is taken over by the view binder
		// below.
		adapter = new SimpleCursorAdapter(getActivity(), R.layout.row_select_audio, audioCursor, new String[] {
				MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.TITLE,
				MediaStore.Audio.Media._ID, MediaStore.Audio.Media._ID }, new int[] { R.id.row_title, R.id.row_title,
				R.id.row_title, R.id.row_icon, R.id.row_options_button }) {
			@Override
			public View getView(int position, View convertView, final ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				// Even positions get list_grid and odd positions get list_grid_white, e.g. 0 and 2
				// versus 1 and 3.
				if (position % 2 == 0) {
					v.setBackgroundResource(R.mipmap.list_grid);
				} else {
					v.setBackgroundResource(R.mipmap.list_grid_white);
				}

				return v;
			}
		};
		adView = view.findViewById(R.id.adView);
		// Marks the ad request as child-directed.
		AdRequest adRequest = new AdRequest.Builder().tagForChildDirectedTreatment(
				true).build();
        adView.loadAd(adRequest);
		listView.setAdapter(adapter);
		listView.setItemsCanFocus(true);
		// A tap plays the row. Long-press and the options button open the context menu instead.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.e("", "position " + position);
				openVideo(position);

			}
		});

		// For the options button, the binder attaches a listener that opens the context menu and
		// returns true to skip default binding. Every other view falls back to default binding.
		adapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
			@Override
			public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
				if (view.getId() == R.id.row_options_button) {
					view.setOnClickListener(new View.OnClickListener() {
						public void onClick(View arg0) {
							Log.e("", "==Click on open view");
							getActivity().openContextMenu(arg0);
						}
					});

					return true;
				}
				return false;
			}
		});
		// Long-pressing a list row opens the context menu built above.
		registerForContextMenu(listView);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * adapter.getItem moves the shared cursor to the position and returns it. The path is then
	 * sent to VideoViewActivity with request code 99. Any exception is ignored.
	 */
	public void openVideo(int position) {
		try {
			Cursor cur = (Cursor) adapter.getItem(position);
			String filepath = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
			Log.e("", "Position" + position);
			Log.e("", "Path" + filepath);

			Intent intent = new Intent(getActivity(), VideoViewActivity.class);
			intent.putExtra("videourl", filepath);
			intent.putExtra("position", position);
			intent.putExtra("isfrommain", false);
			startActivityForResult(intent,99 );
		} catch (Exception exx) {

		}
	}
}
