/*
 * Shared static state and helpers for the music screens. sharedInstance loads the
 * SharedPreferences handle on its first call, and the screens read the preference key strings and
 * fill the static lists. Song row menus play the song as a one-song queue through
 * ControlMusicPlayer, add it to a playlist, or share it. Add to playlist runs showPlaylistChooser,
 * which reaches addToPlaylist either directly or through showCreatePlaylist. Video menus play or
 * share by a MediaStore id parsed from the string _id. The fragment helpers cast the activity to
 * FragmentActivity and need a fragment_container view in its layout.
 */
package best.free.apps.wirelessfmradio.BEstMusicFunctions;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import best.free.apps.wirelessfmradio.BestMusicAdapter.QueueAlertAdp;
import best.free.apps.wirelessfmradio.BestMusicAdapter.VideoAdapter;
import best.free.apps.wirelessfmradio.BestMusicControl.ControlMusicPlayer;
import best.free.apps.wirelessfmradio.BestMusicconstant.AlbumModelData;
import best.free.apps.wirelessfmradio.BestMusicconstant.ArtistModelData;
import best.free.apps.wirelessfmradio.BestMusicconstant.GenersModelData;
import best.free.apps.wirelessfmradio.BestMusicconstant.PlayAlertListData;
import best.free.apps.wirelessfmradio.BestMusicconstant.SongsModelData;
import best.free.apps.wirelessfmradio.BestMusicconstant.VideosDataType;
import best.free.apps.wirelessfmradio.R;
import best.free.apps.wirelessfmradio.data_helper.DataBaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * What the music screens share: the app preferences and their keys, the loaded lists, the
 * fragment switching of MainSongActivity and the song and video popups.
 */
public class ConstantData {
    /**
     * This stays null until sharedInstance or loadPreferences runs, so code reading preferences
     * earlier sees null.
     */
    public static SharedPreferences sharedpreferences;
    public static int ads_count;
    public static final String ADSCOUNT = "ads_count";
    public static final String IS_SHUFFLE = "is_shuffle";
    public static final String IS_REPEAT = "is_repeat";
    public static final String SLEEP_TIMER = "sleep_timer";
    public static final String TRANCPARENT_COLOR = "trancparent_color";
    public static final int TRANCPARENT_COLOR_DEFAULT_VALUE = 80;

    // Loaded once and reused by the tabs until a sort order changes.
    public static ArrayList<SongsModelData> songsArrayList = new ArrayList<>();
    public static List<AlbumModelData> albumArrayList = new ArrayList<>();
    public static List<ArtistModelData> artistArrayList = new ArrayList<>();
    public static ArrayList<GenersModelData> generArrayList = new ArrayList<>();
    // the play queue
    public static ArrayList<SongsModelData> mediaItemsArrayList = new ArrayList<>();
    public static ArrayList<Integer> backgroundImages = new ArrayList<>();
    public static ArrayList<Integer> smallBackgroundImages = new ArrayList<>();

    /**
     * Holds no state of its own; the static fields carry everything, and sharedInstance only
     * creates and returns this object once.
     */
    private static ConstantData sInstance;

    /**
     * Public, so instances can also be made apart from the shared one.
     */
    public ConstantData() {
    }

    /**
     * The shared instance, with the preferences loaded.
     */
    public static ConstantData sharedInstance(Context context) {
        // Preferences load only while the field is null; later calls keep the handle from the
        // first context and ignore their own context.
        if (sharedpreferences == null) {
            loadPreferences(context);
        }
        if (sInstance == null) {
            sInstance = new ConstantData();
        }
        return sInstance;
    }

    public static void loadPreferences(Context context) {
        // The file name comes from the preference_file_key string resource and is opened in
        // MODE_PRIVATE.
        sharedpreferences = context.getSharedPreferences(context.getString(R.string.preference_file_key), Context.MODE_PRIVATE);
    }

    /**
     * Puts a screen over the current one; Back returns to it.
     */
    public static void fragmentReplaceTransition(Fragment fragment, String tag, Activity activity) {
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .replace(R.id.fragment_container, fragment, tag)
                .addToBackStack(tag)
                .commit();
    }

    /**
     * Puts the first screen in place, so Back from it leaves the activity.
     */
    public static void fragmentReplaceTransitionCommon(Fragment fragment, String tag, Activity activity) {
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .replace(R.id.fragment_container, fragment, tag)
                .commit();
    }

    public static Uri getImgUri(long albumId) {
        return ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId);
    }

    public static boolean isServiceRunning(String serviceClassName, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service the platform reports. Since Android O
        // the platform reports only the caller's own services.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            // This compares the full class name, so the caller must pass a qualified name such as
            // SomeService.class.getName().
            if (serviceClassName.equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The menu of a song row: play it, add it to a playlist, share it.
     */
    public static void showPopUp(View anchor, final Context context, final Activity activity, final SongsModelData song) {
        PopupMenu popupMenu = new PopupMenu(context, anchor);
        popupMenu.getMenuInflater().inflate(R.menu.song_popup, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.popup_play) {
                    // Play builds a fresh queue holding only this song and starts it at index 0,
                    // tagging the source "popup" for startSongsWithQueue.
                    ArrayList<SongsModelData> queue = new ArrayList<>();
                    queue.add(song);
                    ControlMusicPlayer.startSongsWithQueue(context, queue, 0, "popup");
                } else if (item.getItemId() == R.id.popup_add_playlist) {
                    showPlaylistChooser(activity, song);
                } else if (item.getItemId() == R.id.popup_share) {
                    // The shared URI is the song id appended to the external audio content URI.
                    share(activity, ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song.getSong_id()), "audio/*");
                }
                // Returns true for every item, including ids not matched above, so the tap always
                // counts as handled.
                return true;
            }
        });
        popupMenu.show();
    }

    /**
     * The menu of a video row: play it in the system's viewer, share it.
     */
    public static void popupWindow(View anchor, final Activity activity, final VideosDataType video, int position, String type, VideoAdapter adapter) {
        // _id is parsed when the menu opens, not when an item is tapped, so an id that is not a
        // number throws NumberFormatException here.
        final Uri videoUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, Long.parseLong(video._id));
        PopupMenu popupMenu = new PopupMenu(activity, anchor);
        popupMenu.getMenuInflater().inflate(R.menu.video_popup, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.popup_play) {
                    // playVideo builds its own URI from the same id instead of reusing videoUri.
                    playVideo(activity, video);
                } else if (item.getItemId() == R.id.popup_share) {
                    share(activity, videoUri, "video/*");
                }
                return true;
            }
        });
        popupMenu.show();
    }

    /**
     * Hands the video to the device's player; a tap on a video row and the row menu's Play both come here.
     */
    public static void playVideo(Activity activity, VideosDataType video) {
        Intent view = new Intent(Intent.ACTION_VIEW);
        view.setDataAndType(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, Long.parseLong(video._id)), "video/*");
        view.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(view);
    }

    private static void share(Activity activity, Uri uri, String mimeType) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType(mimeType);
        // The URI travels in EXTRA_STREAM, and the chooser is titled with the menu_share string.
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(share, activity.getString(R.string.menu_share)));
    }

    /**
     * Lists the playlists; a tap adds the song there, "New playlist" asks for a name first.
     */
    private static void showPlaylistChooser(final Activity activity, final SongsModelData song) {
        // The list is read once when the dialog opens, and the same list object is given to
        // QueueAlertAdp.
        final ArrayList<PlayAlertListData> playlists = DataBaseHelper.sharedInstance(activity).getPlaylist();
        new AlertDialog.Builder(activity)
                .setTitle(R.string.add_to_playlist)
                .setAdapter(new QueueAlertAdp(activity, playlists), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped row's position, used to index that same list.
                        addToPlaylist(activity, playlists.get(which).getId(), playlists.get(which).getTitle(), song);
                    }
                })
                .setPositiveButton(R.string.new_playlist, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The chooser closes as its button is pressed, and the name dialog then
                        // opens on its own.
                        showCreatePlaylist(activity, song);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private static void showCreatePlaylist(final Activity activity, final SongsModelData song) {
        final EditText nameEdit = new EditText(activity);
        nameEdit.setHint(R.string.playlist_name);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.new_playlist)
                .setView(nameEdit)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A name that is blank after trimming creates nothing, and the dialog
                        // simply closes.
                        String name = nameEdit.getText().toString().trim();
                        if (name.length() > 0) {
                            long id = DataBaseHelper.sharedInstance(activity).createPlaylist(name);
                            // createPlaylist returns a long id, which is turned into a String to
                            // match the string ids that getId() gives for existing playlists.
                            addToPlaylist(activity, String.valueOf(id), name, song);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private static void addToPlaylist(Activity activity, String playlistId, String name, SongsModelData song) {
        DataBaseHelper.sharedInstance(activity).addSongToPlaylist(playlistId, song);
        // The playlist name is formatted into the added_to_playlist string for the toast.
        Toast.makeText(activity, activity.getString(R.string.added_to_playlist, name), Toast.LENGTH_SHORT).show();
    }
}
