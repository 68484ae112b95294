/*
 * Tests FileListActy and VideoPlayActy over files that Captures writes into the picture folder,
 * which setUp empties before each test. Helpers open the gallery, collect visible cells row by row
 * and read their names, click views and run the main looper, confirm the latest alert dialog, and
 * pull the shared Uri out of a chooser intent. The tests cover the day-grouped list, select mode
 * with share and delete, the player's share and delete with its result sent back to the list, and
 * the static name and time parsers.
 */
package com.mitezo.uti120_mob.folder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.mitezo.uti120_mob.R;
import com.mitezo.uti120_mob.standin.SurfaceViewCompositor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * The gallery (FileListActy) over the files the camera writes, its
 * select / share / delete, the video player; and the file-name and date rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class GalleryTest {
    static final long DAY = 24 * 3600 * 1000L;
    /**
     * JUnit makes a new instance for each test, so the file names built from now differ per test.
     */
    long now = System.currentTimeMillis();

    @Before
    public void setUp() {
        Captures.clear();
    }

    @After
    public void tearDown() {
        // Glide keeps one instance per process; tearDown releases it so the next test starts with
        // a new one.
        Glide.tearDown();
    }

    static FileListActy openGallery() throws Exception {
        // visible() attaches the window so the ListView lays out its rows; idle then runs the work
        // that was posted.
        FileListActy list = Robolectric.buildActivity(FileListActy.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    /** The visible cells, row by row (header rows first show their date). */
    static List<View> cells(Activity list) {
        ListView lv = list.findViewById(R.id.list_view);
        List<View> cells = new ArrayList<>();
        for (int r = 0; r < lv.getChildCount(); r++) {
            // Each row holds its cells in lay_body. Slots that are not VISIBLE are skipped, so a
            // row with fewer items adds only its filled cells.
            ViewGroup body = lv.getChildAt(r).findViewById(R.id.lay_body);
            for (int c = 0; c < body.getChildCount(); c++) {
                if (body.getChildAt(c).getVisibility() == View.VISIBLE) cells.add(body.getChildAt(c));
            }
        }
        return cells;
    }

    static String name(View cell) {
        return ((TextView) cell.findViewById(R.id.text)).getText().toString();
    }

    static List<String> names(Activity list) {
        List<String> names = new ArrayList<>();
        for (View cell : cells(list)) names.add(name(cell));
        return names;
    }

    /** A tab of the bar whose root is the only child of the given container. */
    static View tab(Activity a, int containerId, int index) {
        ViewGroup group = a.findViewById(containerId).findViewById(R.id.lay_tabgroup);
        return group.getChildAt(index);
    }

    static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void confirm() {
        // Takes the most recent dialog, fails if there is none, and presses its positive button,
        // which goes on with the action.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no confirmation", dialog);
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Uri sharedUri(Intent chooser) {
        // The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT, and that intent's
        // EXTRA_STREAM holds the file's Uri.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    @Test
    public void galleryListsPhotosAndVideosByDayNewestFirstThreeARow() throws Exception {
        // The folder gets one photo from two days back, three photos from one to three seconds
        // back (the first with visible light), a video from 500 ms back and a text file.
        Captures.photo(now - 2 * DAY, false);
        for (int i = 1; i <= 3; i++) Captures.photo(now - i * 1000, i == 1);
        Captures.video(now - 500);
        new File(Captures.dir(), "notes.txt").createNewFile();

        FileListActy list = openGallery();
        ListView lv = list.findViewById(R.id.list_view);
        // Today's four files fill a row of three and a second row of one without a header, and the
        // older photo gets its own dated row, giving 3 rows. The text file is not listed.
        assertEquals(3, lv.getChildCount());
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date(now));
        String before = new SimpleDateFormat("yyyy-MM-dd").format(new Date(now - 2 * DAY));
        assertEquals(today, ((TextView) lv.getChildAt(0).findViewById(R.id.txt_head)).getText().toString());
        assertEquals(View.GONE, lv.getChildAt(1).findViewById(R.id.lay_head).getVisibility());
        assertEquals(before, ((TextView) lv.getChildAt(2).findViewById(R.id.txt_head)).getText().toString());
        List<String> expected = new ArrayList<>();
        expected.add("video_thermal_" + (now - 500) + ".mp4");
        for (int i = 1; i <= 3; i++) expected.add("img_thermal_" + (now - i * 1000) + ".jpg");
        expected.add("img_thermal_" + (now - 2 * DAY) + ".jpg");
        // Order follows the time in the name, newest first, so the video comes before the photos.
        assertEquals(expected, names(list));

        List<View> cells = cells(list);
        // Only the video cell, which is first, shows the type icon.
        assertEquals(View.VISIBLE, cells.get(0).findViewById(R.id.img_type).getVisibility());
        assertEquals(View.GONE, cells.get(1).findViewById(R.id.img_type).getVisibility());
        // Thumbnails load off the main thread, so the looper runs until every visible cell has a
        // drawable.
        assertTrue("thumbnails", Captures.idleUntil(() -> {
            for (View c : cells(list)) {
                if (((ImageView) c.findViewById(R.id.img)).getDrawable() == null) return false;
            }
            return true;
        }));
        // getLastFile gives the newest file, here the video.
        assertEquals(expected.get(0), FileListActy.getLastFile().name);
    }

    @Test
    public void selectModeSharesOneOrSeveralAndDeletesSeveralAfterConfirming() throws Exception {
        for (int i = 1; i <= 3; i++) Captures.photo(now - i * 1000, false);
        Captures.video(now - 500);
        FileListActy list = openGallery();
        View bottomBar = ((ViewGroup) list.findViewById(R.id.bottom)).getChildAt(0);
        // The action bar stays hidden until btn_right turns on select mode, which also shows each
        // cell's checkbox.
        assertEquals(View.INVISIBLE, bottomBar.getVisibility());

        click(list.findViewById(R.id.btn_right));
        assertEquals(View.VISIBLE, bottomBar.getVisibility());
        List<View> cells = cells(list);
        assertEquals(View.VISIBLE, cells.get(1).findViewById(R.id.cb).getVisibility());
        // Selecting only cell 1 and sharing sends one file through the app's FileProvider
        // authority.
        click(cells.get(1));
        click(tab(list, R.id.bottom, 0));
        Intent chooser = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri uri = sharedUri(chooser);
        assertEquals("com.mitezo.uti120_mob.fileProvider2", uri.getAuthority());
        assertTrue(uri.getPath().endsWith(name(cells.get(1))));

        click(cells.get(0));
        Thread.sleep(650); // a tab takes a second click only after 600 ms (wall clock)
        click(tab(list, R.id.bottom, 0));
        // With cells 0 and 1 selected, share becomes ACTION_SEND_MULTIPLE with two Uris.
        Intent several = shadowOf(list).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, several.getAction());
        assertEquals(2, several.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        // Cell 2 is the first cell not selected. After cells 0 and 1 are deleted it heads the
        // list, two files remain and select mode ends.
        String kept = name(cells.get(2));
        click(tab(list, R.id.bottom, 1));
        confirm();
        Captures.idleUntil(() -> names(list).size() == 2);
        assertEquals(2, Captures.dir().list().length);
        assertEquals(kept, names(list).get(0));
        assertEquals(View.INVISIBLE, bottomBar.getVisibility());
    }

    @Test
    @Config(shadows = {SurfaceViewCompositor.class, SurfaceViewCompositor.Video.class}) // the start's compositor leaves VideoView be
    public void videoPlaysSharesAndDeletesAndTheGalleryDropsIt() throws Exception {
        Captures.photo(now - 1000, false);
        File video = Captures.video(now - 500);
        FileListActy list = openGallery();
        click(cells(list).get(0));
        // The video cell, first because it is newest, opens VideoPlayActy for a result with the
        // file's path.
        Intent open = shadowOf(list).getNextStartedActivityForResult().intent;
        shadowOf(list).clearNextStartedActivities();
        assertEquals(VideoPlayActy.class.getName(), open.getComponent().getClassName());

        VideoPlayActy player = Robolectric.buildActivity(VideoPlayActy.class, open).setup().get();
        ShadowVideoView videoView = shadowOf((VideoView) player.findViewById(R.id.videoView));
        assertEquals(video.getAbsolutePath(), videoView.getVideoPath());
        // During setup the player is given the file's absolute path and starts playing.
        assertEquals(ShadowVideoView.START, videoView.getCurrentVideoState());

        click(tab(player, R.id.bottom, 0));
        assertTrue(sharedUri(shadowOf(player).getNextStartedActivity()).getPath().endsWith(video.getName()));

        // Tab 2 deletes after confirming; the player then finishes with RESULT_OK and the file is
        // gone.
        click(tab(player, R.id.bottom, 2));
        confirm();
        assertTrue(Captures.idleUntil(player::isFinishing));
        assertFalse(video.exists());
        assertEquals(Activity.RESULT_OK, shadowOf(player).getResultCode());

        // The player's result is handed to the list by hand, as on a return from the player, and
        // the list reloads with only the photo left.
        shadowOf(list).receiveResult(open, shadowOf(player).getResultCode(), null);
        Captures.idleUntil(() -> names(list).size() == 1);
        assertEquals(1, names(list).size());
        assertTrue(names(list).get(0).startsWith("img_thermal_"));
    }

    @Test
    public void fileNamesAndTimesAreParsed() {
        // setUp emptied the folder, so there is no last file.
        assertNull("empty folder", FileListActy.getLastFile());
        String name = "img_thermal_1700000000000_2.jpg";
        // For this name the time part is the 13-digit number and the trailing _2 is the operation
        // number (0 without it). getFileNaneNoNum drops only that suffix and the extension.
        assertEquals("1700000000000", FileListActy.getCreateTime(name));
        assertEquals(2, FileListActy.getOperNum(name));
        assertEquals(0, FileListActy.getOperNum("img_thermal_1700000000000.jpg"));
        assertEquals("img_thermal_1700000000000", FileListActy.getFileNaneNoNum(name));
        assertEquals("jpg", FileListActy.getFileTag_End(name));
        // A name without the img_thermal_ pattern gives an empty time.
        assertEquals("", FileListActy.getCreateTime("photo.jpg"));

        TimeZone zone = TimeZone.getDefault();
        try {
            // The expected day and clock time hold in UTC, so the default zone is set for these
            // checks and restored in finally.
            TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
            assertEquals("2023-11-14", FileListActy.timeToData("1700000000000"));
            assertEquals("22:13:20", FileListActy.timeToHHmmss("1700000000000"));
            // Text that is not a number comes back unchanged from timeToData, and an empty string
            // stays empty from timeToHHmmss.
            assertEquals("Edit", FileListActy.timeToData("Edit"));
            assertEquals("", FileListActy.timeToHHmmss(""));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
