/*
 * Drives AlbumActivity under Robolectric over photo and video files that Captures writes into
 * FileUtil's save folders. It then checks the grid, the header, the intents started and the files
 * left on disk. Each test first points external storage back at FileUtil's paths, wipes the
 * folders and resets the static choose-mode flag, because both the files and that flag outlive one
 * activity. The helpers idle the main looper after each step so posted work lands before the
 * asserts run. open() taps a grid cell and returns the intent the album started, which the preview
 * test then feeds to MyPreviewActivity.
 */
package com.mitezo.uti120_mob.uti260.page.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mitezo.uti120_mob.R;
import com.mitezo.uti120_mob.standin.SurfaceViewCompositor;
import com.mitezo.uti120_mob.uti260.utils.FileUtil;
import com.mitezo.uti120_mob.uti260.view.album.AlbumBean;
import com.mitezo.uti120_mob.uti260.view.album.AlbumFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

/**
 * The album's tabs, choose mode (select all, delete, share) and the preview,
 * each run from AlbumActivity over files written the way Main260Activity's capture writes them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
public class AlbumActivityTest {

    /**
     * The mark file content for a capture with no saved marks: an empty JSON array.
     */
    private static final String EMPTY_MARKS = "[]";

    @Before
    public void setUp() {
        // Must run before clear(): it resets external storage to the root FileUtil's paths were
        // fixed under, so the folders written, the folders cleared and the FileProvider's roots
        // all agree.
        Captures.keepStorage();
        Captures.clear();
        // isChooseMode is static, so a test that left choose mode on would change how the next
        // test's taps behave.
        AlbumFragment.isChooseMode = false;
    }

    @After
    public void tearDown() {
        // Glide holds a process-wide instance; tearing it down keeps its threads and caches from
        // reaching into the next test.
        Glide.tearDown();
        Captures.clear();
    }

    /**
     * Advances the paused main looper by 10 x 100 ms = 1 s of fake time. The 10 ms real sleep each
     * round gives background threads time to post results that the next round then runs.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /**
     * The album puts the current tab's grid as the frame's first child; the cast fails if that
     * child is not a RecyclerView.
     */
    private static RecyclerView grid(AlbumActivity activity) {
        FrameLayout fl = activity.findViewById(R.id.fl_main_album_aty);
        return (RecyclerView) fl.getChildAt(0);
    }

    /**
     * Reads a TextView inside the album header by id, such as the title or the left "n of m"
     * counter.
     */
    private static String headerText(AlbumActivity a, int id) {
        return ((TextView) a.findViewById(R.id.mh_header_album_aty).findViewById(id)).getText().toString();
    }

    /**
     * performClick only runs the listener, and what it posts waits in the queue; idling the main
     * looper runs that work before the caller asserts.
     */
    private static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the item at pos of the shown grid; returns the intent MyPreviewActivity was started with. */
    private static Intent open(AlbumActivity activity, int pos) {
        // findViewHolderForAdapterPosition returns null for a cell not laid out yet, so callers
        // idle before opening.
        click(grid(activity).findViewHolderForAdapterPosition(pos).itemView);
        // getNextStartedActivity removes the intent it returns, so a second call gives the next
        // one or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void tabsListTheirFoldersNewestFirstWithThumbnails() throws Exception {
        // The three photos get modification times 10 s apart and are written in an order unlike
        // their times, so the list check below shows sorting newest first rather than by write
        // order.
        long now = System.currentTimeMillis();
        String old = Captures.photo("20260101100000", now - 20000, Captures.setting(false, 0, 50, 0, 3), EMPTY_MARKS, false);
        String newest = Captures.photo("20260101120000", now, Captures.setting(false, 0, 50, 0, 3), EMPTY_MARKS, false);
        String middle = Captures.photo("20260101110000", now - 10000, Captures.setting(false, 0, 50, 0, 3), EMPTY_MARKS, false);
        // A video for the second tab, and a text file in the photo folder; the photo count of 3
        // below shows the text file is not listed.
        Captures.write(FileUtil.MYSAVE_VIDEO_PATH + "MOV20260101.mp4", new byte[64]);
        Captures.write(FileUtil.MYSAVE_FILE_PATH + "notes.txt", new byte[4]);

        // setup() runs create, start, resume and the first layout; the photo tab is the one shown
        // at start.
        AlbumActivity activity = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        idle();
        assertEquals("Photos", headerText(activity, R.id.tv_title_header_view));
        RecyclerView rv = grid(activity);
        assertEquals(3, rv.getAdapter().getItemCount());
        ImageView thumb = rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_thumb_album_item);
        // Polls up to 100 rounds of 50 ms fake time plus a 20 ms real sleep until the first cell's
        // thumbnail drawable is set.
        for (int i = 0; i < 100 && thumb.getDrawable() == null; i++) {
            // Glide decodes on its own threads
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertNotNull("no thumbnail", thumb.getDrawable());
        // The video badge is hidden on photo cells; it is shown on the video cell checked at the
        // end.
        assertEquals(View.GONE, rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_video_album_item).getVisibility());

        // Opening a cell hands the preview the whole list as AlbumBean parcelables under "data",
        // in grid order: newest, middle, old.
        ArrayList<AlbumBean> data = open(activity, 0).getParcelableArrayListExtra("data");
        assertEquals(newest, new File(data.get(0).path).getName());
        assertEquals(middle, new File(data.get(1).path).getName());
        assertEquals(old, new File(data.get(2).path).getName());

        // A fresh album is built, because the first one started the preview.
        activity = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        // This button switches to the video tab; the title, the two choose strips and the grid all
        // follow.
        click(activity.findViewById(R.id.ll_service_album_aty));
        idle();
        assertEquals("Videos", headerText(activity, R.id.tv_title_header_view));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_choose_video_album_aty).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ll_choose_pic_album_aty).getVisibility());
        rv = grid(activity);
        // Only the .mp4 is listed in the video tab.
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_video_album_item).getVisibility());
    }

    @Test
    public void chooseModeSelectAllShareAndDeleteAfterConfirming() throws Exception {
        long now = System.currentTimeMillis();
        // Three photos 1 s apart; a is the oldest and c the newest, so c sits at grid position 0.
        String a = Captures.photo("20260102100000", now - 2000, Captures.setting(false, 0, 50, 0, 3), EMPTY_MARKS, false);
        String b = Captures.photo("20260102110000", now - 1000, Captures.setting(false, 0, 50, 0, 3), EMPTY_MARKS, false);
        String c = Captures.photo("20260102120000", now, Captures.setting(false, 0, 50, 0, 3), EMPTY_MARKS, false);
        AlbumActivity activity = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        idle();
        View header = activity.findViewById(R.id.mh_header_album_aty);

        // The header's right button opens a popup menu, which Robolectric records as the
        // application's latest popup.
        click(header.findViewById(R.id.ll_right_header_view));
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        // Select all turns choose mode on, ticks every item, shows the delete button and sets the
        // counter to ticked of total.
        click(menu.getContentView().findViewById(R.id.tv_select_all_right_menu_pw));
        assertTrue(AlbumFragment.isChooseMode);
        assertEquals(View.VISIBLE, header.findViewById(R.id.ll_right_second_header_view).getVisibility());
        assertEquals("3 of 3", headerText(activity, R.id.tv_left_text_header_view));
        RecyclerView rv = grid(activity);
        // Idles so the grid rebinds its cells with the checkboxes shown.
        idle();
        CheckBox cb = rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cb_choose_album_item);
        assertTrue(cb.isShown() && cb.isChecked());

        // untick the newest (c); a tap in choose mode opens no preview
        click(rv.findViewHolderForAdapterPosition(0).itemView);
        assertEquals("2 of 3", headerText(activity, R.id.tv_left_text_header_view));
        // A tap in choose mode only toggles the tick, so no activity was started.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        click(header.findViewById(R.id.ll_right_third_header_view));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals("image/*", send.getType());
        ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        // The URIs carry the app's FileProvider authority; its roots follow the external storage
        // set in setUp.
        assertEquals("com.mitezo.uti120_mob.fileProvider2", uris.get(0).getAuthority());

        // Delete asks first. The negative button leaves every file in place; only the positive one
        // deletes the ticked files.
        click(header.findViewById(R.id.ll_right_second_header_view));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        click(dialog.getButton(AlertDialog.BUTTON_NEGATIVE));
        assertTrue(new File(FileUtil.MYSAVE_FILE_PATH + a).exists());
        click(header.findViewById(R.id.ll_right_second_header_view));
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        // Deletion and the grid reload finish on the looper; afterwards only c remains, both on
        // disk and in the grid.
        idle();
        assertFalse(new File(FileUtil.MYSAVE_FILE_PATH + a).exists());
        assertFalse(new File(FileUtil.MYSAVE_FILE_PATH + b).exists());
        assertTrue(new File(FileUtil.MYSAVE_FILE_PATH + c).exists());
        assertEquals(1, grid(activity).getAdapter().getItemCount());

        // back leaves choose mode, a second back closes the album
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The first back press only leaves choose mode and hides the delete button; the activity
        // keeps running.
        assertFalse(AlbumFragment.isChooseMode);
        assertEquals(View.INVISIBLE, header.findViewById(R.id.ll_right_second_header_view).getVisibility());
        assertFalse(activity.isFinishing());
        // a long press enters choose mode with that file ticked, and the header follows
        idle();
        // performLongClick does not idle the looper, so the next line does.
        grid(activity).findViewHolderForAdapterPosition(0).itemView.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AlbumFragment.isChooseMode);
        assertEquals(View.VISIBLE, header.findViewById(R.id.ll_right_third_header_view).getVisibility());
        // With only c left, the long-pressed file makes the counter 1 of 1.
        assertEquals("1 of 1", headerText(activity, R.id.tv_left_text_header_view));
        // Two back presses: the first leaves the choose mode the long press entered, the second
        // finishes the album.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    /**
     * Fakes a finger swipe at mid height from 90% to 10% of the pager's width: eight moves of 10%
     * each, 10 ms apart, then the up at t + 90 ms. The currentPos check after the call shows this
     * moves exactly one page.
     */
    private static void swipeLeft(RecyclerView pager) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        float w = pager.getWidth();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, y, 0));
        for (int i = 1; i <= 8; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, w * (0.9f - 0.1f * i), y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, w * 0.1f, y, 0));
        idle();
    }

    @Test
    @Config(shadows = {SurfaceViewCompositor.class, SurfaceViewCompositor.Video.class}) // the start's compositor leaves VideoView be
    public void previewSwipesPhotosShowsTheFusionOverlayAndPlaysAVideo() throws Exception {
        // The newer photo is saved with a fusion image, setting preview 1 and transparency 60%;
        // the older one has neither.
        long now = System.currentTimeMillis();
        String withFusion = Captures.photo("20260103120000", now, Captures.setting(false, 0, 60, 1, 3), EMPTY_MARKS, true);
        Captures.photo("20260103110000", now - 1000, Captures.setting(false, 0, 50, 0, 3), EMPTY_MARKS, false);
        Captures.write(FileUtil.MYSAVE_VIDEO_PATH + "MOV20260103.mp4", new byte[64]);

        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        idle();
        Intent intent = open(album, 0);
        // Opening a cell also finishes the album.
        assertTrue("the album closes behind the preview", album.isFinishing());
        // The preview is built from the album's own intent, so it receives the same "data" list.
        MyPreviewActivity preview = Robolectric.buildActivity(MyPreviewActivity.class, intent).setup().get();
        idle();
        // The preview's fragment is found by the tag "preview", and its root view is the paging
        // RecyclerView.
        MyPreviewFragment fragment = (MyPreviewFragment) preview.getSupportFragmentManager().findFragmentByTag("preview");
        RecyclerView pager = (RecyclerView) fragment.getView();
        View page = pager.findViewHolderForAdapterPosition(0).itemView;
        ImageView big = page.findViewById(R.id.iv_c2p_big_preview_photo_item);
        View small = page.findViewById(R.id.iv_c2p_samll_preview_photo_item);
        // Preview 1 shows the big overlay and hides the small one; the big overlay's alpha follows
        // the saved transparency, 60% -> 0.6.
        assertEquals(View.VISIBLE, big.getVisibility());
        assertEquals(View.GONE, small.getVisibility());
        assertEquals("60%", ((TextView) page.findViewById(R.id.tv_trans_preview_photo_item)).getText().toString());
        assertEquals(0.6f, big.getAlpha(), 1e-6);
        ((SeekBar) page.findViewById(R.id.sb_trans_preview_photo_item)).setProgress(25);
        // Moving the seek bar to 25 sets the alpha to 25 / 100 = 0.25.
        assertEquals(0.25f, big.getAlpha(), 1e-6);
        // The small icon swaps the overlays: the small one shows and the big one hides.
        click(page.findViewById(R.id.iv_c2p_samll_icon_preview_photo_item));
        assertEquals(View.VISIBLE, small.getVisibility());
        assertEquals(View.GONE, big.getVisibility());
        // drag the big overlay once it may move
        click(page.findViewById(R.id.iv_c2p_big_icon_preview_photo_item));
        // Turning move mode on shows its background marker; the drag below then moves the big
        // overlay.
        click(page.findViewById(R.id.iv_can_move_preview_photo_item));
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_can_move_bg_preview_photo_item).getVisibility());
        // A drag from (50, 50) to (80, 70) moves the overlay's left edge by the 30 px of x motion.
        int left = big.getLeft();
        big.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
        big.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 80, 70, 0));
        assertEquals(left + 30, big.getLeft());

        // Move mode off, then the big icon again, which leaves the big overlay hidden before the
        // swipe.
        click(page.findViewById(R.id.iv_can_move_preview_photo_item));
        click(page.findViewById(R.id.iv_c2p_big_icon_preview_photo_item));
        assertEquals(View.GONE, big.getVisibility());
        swipeLeft(pager);
        // currentPos is the fragment's private page index, read by reflection: 1 after one swipe.
        assertEquals(1, (int) ReflectionHelpers.getField(fragment, "currentPos"));
        View page2 = pager.findViewHolderForAdapterPosition(1).itemView;
        // The second photo has no fusion file, so its big overlay stays hidden and tapping its
        // small icon only shows the aty_text1_mypreview toast.
        assertEquals(View.GONE, page2.findViewById(R.id.iv_c2p_big_preview_photo_item).getVisibility());
        click(page2.findViewById(R.id.iv_c2p_samll_icon_preview_photo_item));
        assertEquals(preview.getString(R.string.aty_text1_mypreview), ShadowToast.getTextOfLatestToast());

        // edit opens EditPhotoActivity with the file name, back reopens the photo tab
        click(page.findViewById(R.id.iv_edit_preview_photo_item));
        // The edit button on the first page starts EditPhotoActivity with that photo's file name
        // under "name".
        Intent edit = shadowOf(preview).getNextStartedActivity();
        assertEquals(EditPhotoActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(withFusion, edit.getStringExtra("name"));

        // videos
        album = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        // The video tab's single clip is opened in a fresh preview.
        click(album.findViewById(R.id.ll_service_album_aty));
        idle();
        intent = open(album, 0);
        preview = Robolectric.buildActivity(MyPreviewActivity.class, intent).setup().get();
        idle();
        fragment = (MyPreviewFragment) preview.getSupportFragmentManager().findFragmentByTag("preview");
        View videoPage = ((RecyclerView) fragment.getView()).findViewHolderForAdapterPosition(0).itemView;
        // Play hands the VideoView the clip's path and starts it, as the shadow's recorded path
        // and state show.
        click(videoPage.findViewById(R.id.tv_play_preview_video_item));
        ShadowVideoView video = shadowOf((VideoView) videoPage.findViewById(R.id.vv_preview_video_item));
        assertTrue(video.getVideoPath().endsWith("MOV20260103.mp4"));
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        // Back from the video preview starts AlbumActivity with "firstFrt" set to 2.
        preview.onBackPressed();
        Intent back = shadowOf(preview).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(2, back.getIntExtra("firstFrt", 0));
    }
}
