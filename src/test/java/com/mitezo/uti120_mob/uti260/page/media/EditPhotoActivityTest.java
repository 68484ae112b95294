/*
 * Drives EditPhotoActivity on captures that Captures writes. It reaches the editor either through
 * the album and the preview, as a user would, or directly with a "name" extra. It checks the
 * overlay drawn on its surface, the pen strokes, rotation, the isotherm mode and the files a save
 * rewrites. Native graphics mode and the SurfaceViewCompositor shadow let the tests read the
 * pixels a SurfaceView shows. Every editor opened through open() is kept in EDITORS so that
 * tearDown can close it before the folders are cleared.
 */
package com.mitezo.uti120_mob.uti260.page.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mitezo.uti120_mob.R;
import com.mitezo.uti120_mob.beans.DrawPath;
import com.mitezo.uti120_mob.standin.SurfaceViewCompositor;
import com.mitezo.uti120_mob.uti260.utils.FileUtil;
import com.mitezo.uti120_mob.uti260.view.album.AlbumFragment;
import com.mitezo.uti120_mob.widgets.TouchDrawView;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Editing a saved photo, opened from the album's preview, and the rules it rests
 * on: the setting file's fields, the mark JSON, a missing side file.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp", shadows = SurfaceViewCompositor.class)
public class EditPhotoActivityTest {

    /** One point, one line and one box, in the overlay's pixels, as the capture writes them. */
    static final String MARKS = "[{\"type\":1,\"point\":{\"pointX\":100,\"pointY\":100}},"
            + "{\"type\":2,\"pointStart\":{\"pointX\":50,\"pointY\":200},\"pointEnd\":{\"pointX\":250,\"pointY\":200}},"
            + "{\"type\":3,\"rect\":{\"left\":60,\"top\":300,\"right\":200,\"bottom\":400}}]";

    /**
     * Every editor open() built in the current test, in opening order; closeEditors empties it.
     */
    private static final List<ActivityController<EditPhotoActivity>> EDITORS = new ArrayList<>();

    /** The overlay is 336 x 448 (the live view's picture on this screen) over the 192 x 256 frame. */
    static final float XS = 336f / 192, YS = 448f / 256;

    @Before
    public void setUp() {
        // Points external storage back at FileUtil's fixed root before the folders are cleared, as
        // in the album test.
        Captures.keepStorage();
        Captures.clear();
        // The static choose-mode flag is reset so the album's first tap opens the preview instead
        // of ticking the photo.
        AlbumFragment.isChooseMode = false;
    }

    @After
    public void tearDown() {
        // Editors are closed first, so their drawing threads have ended before Glide is torn down
        // and the files are deleted.
        closeEditors();
        Glide.tearDown();
        Captures.clear();
    }

    /**
     * Gives 1 s of fake main-looper time in 100 ms steps, with a 5 ms real sleep each round so
     * background threads can post back.
     */
    static void idle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
    }

    static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Album -> first photo -> preview's edit button -> the editor, as a user goes. */
    static EditPhotoActivity openFromAlbum() throws InterruptedException {
        // Each hop reads the intent the previous screen started and builds the next activity from
        // it. Idling after each hop lays out the grid and the pager before their holders are
        // fetched.
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        idle();
        RecyclerView grid = (RecyclerView) ((FrameLayout) album.findViewById(R.id.fl_main_album_aty)).getChildAt(0);
        click(grid.findViewHolderForAdapterPosition(0).itemView);
        Intent toPreview = shadowOf(album).getNextStartedActivity();
        MyPreviewActivity preview = Robolectric.buildActivity(MyPreviewActivity.class, toPreview).setup().get();
        idle();
        RecyclerView pager = (RecyclerView) preview.getSupportFragmentManager().findFragmentByTag("preview").getView();
        click(pager.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_edit_preview_photo_item));
        Intent toEdit = shadowOf(preview).getNextStartedActivity();
        EditPhotoActivity editor = open(toEdit);
        idle();
        return editor;
    }

    /**
     * Returns the last frame the compositor shadow captured from the editor's overlay surface.
     */
    static Bitmap overlay(EditPhotoActivity a) {
        SurfaceView sv = a.findViewById(R.id.sv_temp_edit_aty);
        return ((SurfaceViewCompositor) Shadow.extract(sv)).frame();
    }

    /** Waits until the pen's surface shows red within 2 px of (x, y), or shows none there. */
    public static void waitUntilPenShows(SurfaceView pen, int x, int y, boolean red) throws InterruptedException {
        // Polls up to 200 times with a 10 ms real sleep, about 2 s, because the pen paints on its
        // own thread. It returns once a frame exists and the 5 x 5 square around (x, y) has a
        // reddish pixel exactly when red is asked; with no frame it never returns early.
        for (int i = 0; i < 200; i++) {
            Bitmap shown = ((SurfaceViewCompositor) Shadow.extract(pen)).frame();
            boolean found = false;
            for (int dy = -2; dy <= 2 && shown != null; dy++) {
                for (int dx = -2; dx <= 2; dx++) {
                    found |= reddish(shown.getPixel(x + dx, y + dy));
                }
            }
            if (shown != null && found == red) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("the pen's stroke at " + x + ", " + y + (red ? " does not show" : " still shows"));
    }

    static boolean reddish(int c) {
        // Matches by threshold rather than exact value, so blended edge pixels still count as red.
        return Color.red(c) > 180 && Color.green(c) < 120 && Color.blue(c) < 120;
    }

    static boolean bluish(int c) {
        return Color.blue(c) > 180 && Color.red(c) < 120;
    }

    static boolean whitish(int c) {
        return Color.red(c) > 200 && Color.green(c) > 200 && Color.blue(c) > 200;
    }

    /** Whether a white line passes within 2 px of (x, y) (shapes snap to the frame's pixels). */
    static boolean whiteNear(Bitmap b, int x, int y) {
        // Stops at the first whitish pixel in the 5 x 5 square; (x, y) must be at least 2 px
        // inside the bitmap or getPixel throws.
        for (int dx = -2; dx <= 2; dx++) {
            for (int dy = -2; dy <= 2; dy++) {
                if (whitish(b.getPixel(x + dx, y + dy))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A finger drag over the editor's picture from (x0,y0) to (x1,y1). */
    static void drag(View v, float x0, float y0, float x1, float y1) {
        // Down at (x0, y0), four moves at quarter steps 10 ms apart, then up at (x1, y1) after 50
        // ms. With equal ends this is a tap, which the point tool uses.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 4; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x1, y1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static PopupWindow latestPopup() throws InterruptedException {
        // Idles first, so a popup shown by posted work is the one returned.
        idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Picks entry pos of a tool popup. */
    static void pick(PopupWindow pw, int pos) throws InterruptedException {
        // Idles so the popup's list is laid out before its holder at pos is fetched.
        idle();
        assertTrue(pw.isShowing());
        RecyclerView list = pw.getContentView().findViewById(R.id.recycler_view);
        click(list.findViewHolderForAdapterPosition(pos).itemView);
    }

    static void save(EditPhotoActivity a) {
        // Save opens a confirm dialog; the positive button carries the save out.
        click(a.findViewById(R.id.mh_header_edit_aty).findViewById(R.id.ll_right_header_view));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
    }

    static String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }

    static EditPhotoActivity reopen(String name) throws InterruptedException {
        // Opens the editor straight from an intent carrying the file name, skipping the album and
        // the preview.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditPhotoActivity.class).putExtra("name", name);
        EditPhotoActivity a = open(intent);
        idle();
        return a;
    }

    /** Opens the editor; {@link #closeEditors} closes it, which ends its pen's drawing thread. */
    public static EditPhotoActivity open(Intent intent) {
        // setup() runs create through resume; the controller is kept so closeEditors can run the
        // rest of the lifecycle.
        ActivityController<EditPhotoActivity> editor = Robolectric.buildActivity(EditPhotoActivity.class, intent).setup();
        EDITORS.add(editor);
        return editor.get();
    }

    /** Closes the editors opened, as at a test's end. */
    public static void closeEditors() {
        for (ActivityController<EditPhotoActivity> editor : EDITORS) {
            // Runs pause, stop and destroy in lifecycle order for each editor.
            editor.pause().stop().destroy();
        }
        EDITORS.clear();
    }

    @Test
    public void editsASavedPhotoAndReopensWithTheEdits() throws Exception {
        // Setting with hot bar 0 and preview 0; the marks are MARKS' point, line and box.
        String name = Captures.photo("20260104120000", System.currentTimeMillis(), Captures.setting(false, 0, 50, 0, 3), MARKS, false);
        EditPhotoActivity a = openFromAlbum();
        // Touches go to this frame, in the same pixels the overlay is drawn in.
        View picture = a.findViewById(R.id.fl_main_edit_aty);

        // opens with max (red mark on the hot pixel), min (blue, its left half under the colour
        // bar), centre cross and the saved objects
        Bitmap ov = overlay(a);
        assertNotNull(ov);
        // The 60 °C hot pixel at frame (150, 60) maps to (150 * 1.75, 60 * 1.75) = (262, 105) on
        // the overlay, since 336 / 192 = 448 / 256 = 1.75.
        assertTrue(reddish(ov.getPixel((int) (150 * XS), (int) (60 * YS))));
        // The 0 °C pixel at (30, 200) maps to (52, 350); the test looks 6 px right of it, at (58,
        // 350).
        assertTrue(bluish(ov.getPixel((int) (30 * XS) + 6, (int) (200 * YS))));
        assertTrue(whiteNear(ov, 168, 244));
        assertEquals(1, a.points.size());
        assertEquals(1, a.lines.size());
        // The saved box spans x 60..200 and y 300..400, so its left edge passes through (60, 350).
        assertTrue("box edge drawn", whiteNear(ov, 60, 350));

        // analysis tools: add a point and a line, then clear them all and draw a box
        click(a.findViewById(R.id.iv_fenxi_edit_photo_aty));
        // With the analysis popup open, a tap at (200, 150) adds a second point.
        PopupWindow tools = latestPopup();
        drag(picture, 200, 150, 200, 150);
        assertEquals(2, a.points.size());
        // Entry 0 picks lines, entry 3 asks to clear every mark, and entry 1 picks boxes.
        pick(tools, 0);
        drag(picture, 40, 30, 300, 30);
        assertEquals(2, a.lines.size());
        pick(tools, 3);
        // Confirming the clear removes the saved point, line and box as well as those just added.
        click(latestPopup().getContentView().findViewById(R.id.tv_yes_delete_tis_pw));
        assertEquals(0, a.points.size());
        assertEquals(0, a.lines.size());
        assertFalse(whiteNear(overlay(a), 60, 350));
        pick(tools, 1);
        drag(picture, 80, 80, 200, 200);
        // The new box from (80, 80) to (200, 200) has its left edge through (80, 140).
        assertTrue(whiteNear(overlay(a), 80, 140));

        // pens: draw two red strokes, undo one
        click(a.findViewById(R.id.iv_tuya_edit_photo_aty));
        // The pen strip is shown; the red pen is picked, then two strokes run at y 380..400 and y
        // 410..430.
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_pen_choose_edit_aty).getVisibility());
        click(a.findViewById(R.id.ll_red_pen_edit_aty));
        drag(picture, 100, 380, 250, 400);
        drag(picture, 100, 410, 250, 430);
        TouchDrawView pen = a.findViewById(R.id.tdv_mark_edit_aty);
        // (175, 390) and (175, 420) are the midpoints of the two strokes; the checks wait because
        // the pen paints on another thread.
        assertEquals(2, pen.getSavePath().size());
        waitUntilPenShows(pen, 175, 390, true);
        waitUntilPenShows(pen, 175, 420, true);
        // The return button undoes the last stroke: the second one vanishes, and the stroke kept
        // is still red.
        click(a.findViewById(R.id.ll_return_pen_edit_aty));
        assertEquals(1, pen.getSavePath().size());
        waitUntilPenShows(pen, 175, 420, false);
        assertEquals(a.getColor(R.color.red), pen.getSavePath().get(0).penColor);

        // rotate: a quarter turn hides the overlay, a full turn brings it back
        ImageView ori = a.findViewById(R.id.iv_ori_edit_aty);
        // Each press turns the photo by 90°. The overlay is hidden at 90°, and after three more
        // presses the rotation reads 360 rather than wrapping to 0, with the overlay shown again.
        click(a.findViewById(R.id.iv_route_edit_photo_aty));
        idle();
        assertEquals(90f, ori.getRotation(), 0.01);
        assertEquals(View.GONE, a.findViewById(R.id.sv_temp_edit_aty).getVisibility());
        for (int i = 0; i < 3; i++) {
            click(a.findViewById(R.id.iv_route_edit_photo_aty));
        }
        idle();
        assertEquals(360f, ori.getRotation(), 0.01);
        assertEquals(View.VISIBLE, a.findViewById(R.id.sv_temp_edit_aty).getVisibility());

        // isotherm: the band mode shows both handles and repaints the photo from the saved frame
        click(a.findViewById(R.id.iv_temp_mode_edit_photo_aty));
        // Entry 3 of the temperature-mode popup is the band mode, which shows both the top and
        // bottom handles.
        pick(latestPopup(), 3);
        idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_top_set_temp_mode_edit_aty).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_bottom_set_temp_mode_edit_aty).getVisibility());
        // The repainted bitmap keeps the upright frame's width of 192, and its corner differs from
        // the dark-grey JPEG, so it was drawn from the saved image bytes.
        Bitmap repainted = ((BitmapDrawable) ori.getDrawable()).getBitmap();
        assertEquals(192, repainted.getWidth());
        assertTrue("repainted from the frame, not the grey JPEG", repainted.getPixel(10, 10) != Color.DKGRAY);
        // Pressing the mode button again hides the handles.
        click(a.findViewById(R.id.iv_temp_mode_edit_photo_aty));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.iv_top_set_temp_mode_edit_aty).getVisibility());

        // save rewrites the side files and the merged picture, then returns to the album
        long before = new File(FileUtil.MYSAVE_FILE_PATH + name).length();
        // Save finishes the editor and starts the album. It writes the mark file with only the box
        // left and the draw file with the stroke. The merged picture is 336 x 448, the overlay's
        // size, so its length differs from the 192 x 256 JPEG's.
        save(a);
        assertTrue(a.isFinishing());
        assertEquals(AlbumActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        JSONArray marks = new JSONArray(read(FileUtil.MYSAVE_FILE_PATH_MARK + name + ".txt"));
        assertEquals(1, marks.length());
        assertEquals(3, marks.getJSONObject(0).getInt("type"));
        assertTrue(read(FileUtil.MYSAVE_FILE_PATH_DRAW + name + ".txt").contains("penColor"));
        Bitmap merged = BitmapFactory.decodeFile(FileUtil.MYSAVE_FILE_PATH + name);
        assertEquals(336, merged.getWidth());
        assertEquals(448, merged.getHeight());
        assertTrue(before != new File(FileUtil.MYSAVE_FILE_PATH + name).length());

        // reopening shows the edits
        EditPhotoActivity again = reopen(name);
        // The reopened editor reads the edits back: no points, the box, and one red stroke.
        assertEquals(0, again.points.size());
        assertTrue(whiteNear(overlay(again), 80, 140));
        List<DrawPath> strokes = ((TouchDrawView) again.findViewById(R.id.tdv_mark_edit_aty)).getSavePath();
        assertEquals(1, strokes.size());
        assertEquals(a.getColor(R.color.red), strokes.get(0).penColor);
    }

    @Test
    public void settingFieldsDecideTheMarksAndTheAlarm() throws Exception {
        // high and centre marks off, low mark on, alarm on (35 / 0 °C): the frame spans 0..60 °C
        String name = Captures.photo("20260105120000", System.currentTimeMillis(),
                Captures.setting(false, false, true, false, true, 0, 50, 0, 3), "[]", false);
        // These settings turn the high and centre marks off and the low mark and alarm on.
        EditPhotoActivity a = reopen(name);
        Bitmap ov = overlay(a);
        assertFalse(reddish(ov.getPixel((int) (150 * XS), (int) (60 * YS))));
        assertTrue(bluish(ov.getPixel((int) (30 * XS) + 6, (int) (200 * YS))));
        assertFalse(whiteNear(ov, 168, 244));
        // the alarm icons go only into the saved picture: high one above the centre
        save(a);
        // Checks one pixel of the red high-alarm icon, offset above the centre of the saved
        // picture.
        Bitmap merged = BitmapFactory.decodeFile(FileUtil.MYSAVE_FILE_PATH + name);
        assertTrue(reddish(merged.getPixel(168 - 57 + 10, 224 - 20 - 57 + 14)));

        // a setting line cut short keeps the fields it has and the defaults after them (low mark off)
        String cut = Captures.photo("20260105130000", System.currentTimeMillis(), "false/false/true", "[]", false);
        // The short line gives mode, unit and the high flag; the low mark falls back to off, and
        // the editor stays open.
        a = reopen(cut);
        assertFalse(a.isFinishing());
        ov = overlay(a);
        assertTrue(reddish(ov.getPixel((int) (150 * XS), (int) (60 * YS))));
        assertFalse(bluish(ov.getPixel((int) (30 * XS) + 6, (int) (200 * YS))));
    }

    @Test
    public void markJsonIsReadAndWrittenBackInTheCaptureFormat() throws Exception {
        // MARKS with a fourth object, of unknown type 9, inserted before the closing bracket.
        String marks = MARKS.substring(0, MARKS.length() - 1)
                + ",{\"type\":9,\"point\":{\"pointX\":5,\"pointY\":5}}]";
        String name = Captures.photo("20260106120000", System.currentTimeMillis(), Captures.setting(false, 0, 50, 0, 3), marks, false);
        EditPhotoActivity a = reopen(name);
        // Only the type-1 object becomes a point; its y and the line's end x are read as saved, in
        // overlay pixels.
        assertEquals(1, a.points.size());
        assertEquals(100, a.points.get(0).y);
        assertEquals(250, a.lines.get(0).end.x);
        // Saving writes the three known objects back with identical JSON text for each, and drops
        // type 9.
        save(a);
        JSONArray saved = new JSONArray(read(FileUtil.MYSAVE_FILE_PATH_MARK + name + ".txt"));
        JSONArray expected = new JSONArray(MARKS);
        assertEquals("the unknown type is dropped", 3, saved.length());
        for (int i = 0; i < 3; i++) {
            assertEquals(expected.getJSONObject(i).toString(), saved.getJSONObject(i).toString());
        }
        // an empty stroke list is written as JSON too, and read back as no strokes
        assertEquals("[]", read(FileUtil.MYSAVE_FILE_PATH_DRAW + name + ".txt"));
        // A reopened editor reads that "[]" draw file as no strokes.
        assertEquals(0, ((TouchDrawView) reopen(name).findViewById(R.id.tdv_mark_edit_aty)).getSavePath().size());
    }

    @Test
    public void aMissingSideFileShowsTheToastAndCloses() throws Exception {
        // Each round writes one photo and deletes its file from one of these folders; stamps
        // ending 0..3 keep the names distinct.
        String[] dirs = {FileUtil.MYSAVE_FILE_PATH_TEMP, FileUtil.MYSAVE_FILE_PATH_IMAGE_BYTE,
                FileUtil.MYSAVE_FILE_PATH_SETTING, FileUtil.MYSAVE_FILE_PATH_MARK};
        for (int i = 0; i < dirs.length; i++) {
            String name = Captures.photo("2026010712000" + i, System.currentTimeMillis(), Captures.setting(false, 0, 50, 0, 3), MARKS, false);
            assertTrue(new File(dirs[i] + name + ".txt").delete());
            // Resets toasts so the check below sees only this round's toast.
            ShadowToast.reset();
            EditPhotoActivity a = reopen(name);
            // The editor finishes while opening and shows aty_text2_album; the folder path labels
            // a failing round.
            assertTrue(dirs[i], a.isFinishing());
            assertEquals(a.getString(R.string.aty_text2_album), ShadowToast.getTextOfLatestToast());
        }
    }
}
