/*
 * Drives the thermal picture browser and analysis screens under Robolectric, starting each from
 * the gallery helpers over capture files that Captures writes. The helpers chain: openBrowser taps
 * the gallery's first cell and builds FileBrowserActy from the started intent, and openAnalysis
 * taps that browser's right button and builds ImgAnalyseActy. It keeps the analysis controller in
 * the static ANALYSES list, which tearDown destroys after every test. Rows of the data panel are
 * read back through the DragView's ListView adapter. addObject and drag push taps and touches
 * through the views, then wait until the panel's statistics settle. The expected numbers rest on a
 * frame that reads 20 in its cold columns and 60 in the hot ones from Captures.HOT_FROM on.
 */
package com.mitezo.uti120_mob.folder;

import static com.mitezo.uti120_mob.folder.GalleryTest.cells;
import static com.mitezo.uti120_mob.folder.GalleryTest.click;
import static com.mitezo.uti120_mob.folder.GalleryTest.confirm;
import static com.mitezo.uti120_mob.folder.GalleryTest.names;
import static com.mitezo.uti120_mob.folder.GalleryTest.openGallery;
import static com.mitezo.uti120_mob.folder.GalleryTest.sharedUri;
import static com.mitezo.uti120_mob.folder.GalleryTest.tab;
import static com.mitezo.uti120_mob.uti260.page.media.EditPhotoActivityTest.waitUntilPenShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.mitezo.uti120_mob.R;
import com.mitezo.uti120_mob.beans.Bmp_ExtInf;
import com.mitezo.uti120_mob.beans.DataObj;
import com.mitezo.uti120_mob.beans.PixObj;
import com.mitezo.uti120_mob.common.BitmapUtil;
import com.mitezo.uti120_mob.common.ColorBoard_rgba;
import com.mitezo.uti120_mob.common.lang.LangHelp;
import com.mitezo.uti120_mob.common.lang.LangKey;
import com.mitezo.uti120_mob.home.FuseToolBar;
import com.mitezo.uti120_mob.standin.SurfaceViewCompositor;
import com.mitezo.uti120_mob.widgets.ColorPickerView;
import com.mitezo.uti120_mob.widgets.DragView;
import com.mitezo.uti120_mob.widgets.MoveLayout;
import com.mitezo.uti120_mob.widgets.TouchDrawView;
import com.serenegiant.usb.common.FileUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The image browser and the image analysis screen, opened from the gallery
 * over capture files; then reading a file without data block and the objects' statistics.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class ImageScreensTest {
    /** screen pixels per picture pixel: 720 px wide screen, 60 px wide frame */
    static final int R_ = 720 / Captures.W;
    /**
     * One instant per test instance: captures are written at offsets from it, so a file at now -
     * 1000 is newer than one at now - 2000.
     */
    final long now = System.currentTimeMillis();

    @Before
    public void setUp() {
        // The tests below rely on the gallery's first cell being the newest file each test writes
        // itself.
        Captures.clear();
    }

    @After
    public void tearDown() {
        // Walks the lifecycle back down for each screen still listed; a test that closes its own
        // screen removes it first, so it is not destroyed twice.
        for (ActivityController<ImgAnalyseActy> screen : ANALYSES) {
            screen.pause().stop().destroy();
        }
        // The list is static and outlives this test instance, so it is emptied here.
        ANALYSES.clear();
        // Resets the Glide singleton so no loader state carries into the next test.
        Glide.tearDown();
    }

    /**
     * Depth-first pre-order search that returns the first match, the root itself included, and
     * null when no view of the class is found.
     */
    static <T extends View> T find(View root, Class<T> cls) {
        if (cls.isInstance(root)) return cls.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T t = find(((ViewGroup) root).getChildAt(i), cls);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Opens the gallery's first cell in the browser, as the user taps it. */
    static FileBrowserActy openBrowser() throws Exception {
        FileListActy list = openGallery();
        click(cells(list).get(0));
        // The gallery starts the browser for a result, so the intent comes from the for-result
        // queue; clearing it keeps it out of later lookups on the gallery.
        Intent open = shadowOf(list).getNextStartedActivityForResult().intent;
        shadowOf(list).clearNextStartedActivities();
        // visible() gives the views a layout pass, which the width and margin checks below need.
        return Robolectric.buildActivity(FileBrowserActy.class, open).setup().visible().get();
    }

    /** Analysis screens opened; the test's end closes them, which ends the doodle's drawing thread. */
    private static final List<ActivityController<ImgAnalyseActy>> ANALYSES = new ArrayList<>();

    /** Browser, then its Edit button. */
    static ImgAnalyseActy openAnalysis() throws Exception {
        FileBrowserActy browser = openBrowser();
        click(browser.findViewById(R.id.btn_right));
        Intent edit = shadowOf(browser).getNextStartedActivity();
        // Built from the intent the Edit button started; visible() lays out the drag view at the
        // screen's width.
        ActivityController<ImgAnalyseActy> screen = Robolectric.buildActivity(ImgAnalyseActy.class, edit).setup().visible();
        ANALYSES.add(screen);
        ImgAnalyseActy a = screen.get();
        // Waits until every panel row has statistics, so rows restored from a saved file are
        // counted before a test reads them.
        Captures.idleUntil(() -> panel(a).size() == countedSize(a));
        return a;
    }

    /** The data panel's rows. */
    static List<DataObj> panel(Activity a) {
        List<DataObj> rows = new ArrayList<>();
        ListView lv = find(a.findViewById(R.id.drag_view), ListView.class);
        // No ListView under the drag view yields an empty list, so such a screen counts as having
        // no rows.
        if (lv == null) return rows;
        ListAdapter ad = lv.getAdapter();
        for (int i = 0; i < ad.getCount(); i++) rows.add((DataObj) ad.getItem(i));
        return rows;
    }

    /** How many rows have statistics (a max above 0). */
    static int countedSize(Activity a) {
        int n = 0;
        // A row that is still being counted is left out even if it already holds a max.
        for (DataObj o : panel(a)) if (o.maxTemp > 0 && !o.isCounting) n++;
        return n;
    }

    static DataObj row(Activity a, String name) {
        // Returns the first row with that name, or null, which the delete check uses.
        for (DataObj o : panel(a)) if (name.equals(o.name)) return o;
        return null;
    }

    /** Taps a measuring tool of the analysis tool bar and waits for its statistics. */
    static void addObject(Activity a, int tool) throws Exception {
        int before = panel(a).size();
        // Measuring tools sit in the tool bar under R.id.content, indexed by tool.
        click(tab(a, R.id.content, tool));
        // Needs both the new row and every row counted, so the new object's statistics exist
        // before anyone reads them.
        assertTrue(Captures.idleUntil(() -> panel(a).size() == before + 1 && countedSize(a) == before + 1));
    }

    static void stroke(TouchDrawView v, float x0, float y0, float x1, float y1) {
        // One down, a single move to the end point and an up, 10 ms apart and sharing a down time,
        // draw a straight segment in view pixels; 100,100 to 200,150 has its midpoint at 150,125.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x1, y1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    @Test
    public void browserShowsPhotoVisiblePictureAndFusionThenSharesAndDeletes() throws Exception {
        // The older photo is written first; the share check below shows the first cell is the
        // newer one.
        Captures.photo(now - 2000, false);
        File photo = Captures.photo(now - 1000, true);
        FileBrowserActy b = openBrowser();
        assertFalse(b.isFinishing());
        assertTrue(((ImageView) b.findViewById(R.id.imageView)).getBackground() instanceof BitmapDrawable);
        ViewGroup layImg = b.findViewById(R.id.lay_img);
        // Before the visible-picture tab only the infrared picture is in lay_img.
        assertEquals(1, layImg.getChildCount());

        // Bottom tab 1 adds a 240 by 320 px inset carrying the visible picture.
        click(tab(b, R.id.bottom, 1));
        assertEquals(2, layImg.getChildCount());
        View pip = layImg.getChildAt(1);
        assertEquals(240, pip.getLayoutParams().width);
        assertEquals(320, pip.getLayoutParams().height);
        assertNotNull(pip.getBackground());

        click(tab(b, R.id.bottom, 3));
        FuseToolBar fuse = find(b.getWindow().getDecorView(), FuseToolBar.class);
        assertNotNull("fusion bar", fuse);
        View overlay = layImg.getChildAt(layImg.getChildCount() - 1);
        assertEquals(RelativeLayout.LayoutParams.MATCH_PARENT, overlay.getLayoutParams().width);
        ((SeekBar) fuse.findViewById(R.id.seekbar)).setProgress(30);
        assertEquals(0.7f, overlay.getAlpha(), 1e-4);

        click(tab(b, R.id.bottom, 0));
        assertTrue(sharedUri(shadowOf(b).getNextStartedActivity()).getPath().endsWith(photo.getName()));
        // Bottom tab 2 deletes after the confirm dialog; the browser then finishes with RESULT_OK
        // and the file is gone.
        click(tab(b, R.id.bottom, 2));
        confirm();
        assertTrue(Captures.idleUntil(b::isFinishing));
        assertFalse(photo.exists());
        assertEquals(Activity.RESULT_OK, shadowOf(b).getResultCode());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = SurfaceViewCompositor.class)
    public void analysisShowsMarkersMeasuresRotatesRecoloursAndDoodles() throws Exception {
        File photo = Captures.photo(now - 1000, true);
        ImgAnalyseActy a = openAnalysis();
        DragView drag = a.findViewById(R.id.drag_view);
        // The drag view fills the 720 px width, and its height follows the frame's H to W ratio.
        assertEquals(720, drag.getWidth());
        assertEquals(720 * Captures.H / Captures.W, drag.getHeight());
        assertEquals("60.0", ((TextView) drag.findViewById(R.id.txt_max)).getText().toString());
        assertEquals("20.0", ((TextView) drag.findViewById(R.id.txt_min)).getText().toString());
        View max = null;
        // The max marker is told apart from other children by the drawable it was created from.
        for (int i = 0; i < drag.getChildCount(); i++) {
            View v = drag.getChildAt(i);
            if (v.getBackground() != null && shadowOf(v.getBackground()).getCreatedFromResId() == R.drawable.ic_mark_max) max = v;
        }
        assertNotNull("max marker", max);
        // The mark is centred on its pixel: column HOT_FROM times 12 screen pixels, less half of
        // the 60 px mark.
        assertEquals(Captures.HOT_FROM * R_ - 30, ((RelativeLayout.LayoutParams) max.getLayoutParams()).leftMargin);

        click(tab(a, R.id.bottom, 2));
        // Tools 0 to 3 each add one object, named L1, R1, C1 and P1 below.
        for (int tool = 0; tool < 4; tool++) addObject(a, tool);
        String[] names = {"L1", "R1", "C1"};
        for (String n : names) {
            DataObj o = row(a, n);
            assertEquals(n, 60.0, o.maxTemp, 1e-6);
            assertEquals(n, 20.0, o.minTemp, 1e-6);
            assertTrue(n, o.averageTemp > 20 && o.averageTemp < 60);
        }
        // rectangle: picture columns 20..50, four of them cold
        assertEquals((4 * 20 + 27 * 60) / 31.0, row(a, "R1").averageTemp, 1e-6);
        // The fourth object reads cold only, so its average is exactly 20.
        assertEquals(20.0, row(a, "P1").averageTemp, 1e-6);

        click(tab(a, R.id.bottom, 0));
        ImageView preview = a.findViewById(R.id.img_preview);
        assertEquals(View.VISIBLE, preview.getVisibility());
        assertEquals(View.GONE, drag.getVisibility());
        // The preview height uses W / H, the drag view's ratio swapped, as for the frame turned a
        // quarter.
        assertEquals(720 * Captures.W / Captures.H, preview.getLayoutParams().height);

        click(tab(a, R.id.bottom, 3));
        assertEquals(View.VISIBLE, drag.getVisibility());
        ViewGroup palettes = a.findViewById(R.id.content).findViewById(R.id.lay_container);
        Bitmap before = ((BitmapDrawable) drag.getBackground()).getBitmap();
        click(palettes.getChildAt(1));
        Bitmap after = ((BitmapDrawable) drag.getBackground()).getBitmap();
        // Choosing palette 1 replaces the background bitmap rather than drawing into the old one.
        assertNotSame(before, after);
        int[] rainbow = ColorBoard_rgba.getColors_rgb888(1);
        // the palettes colour the grey levels of the saved infrared frame
        int grey = BitmapUtil.getBmp_ExtInfo(photo.getPath()).bmp_infrared_cur.getDataY()[Captures.W - 1];
        // Worked: the last column of row 0 has a grey level g in the saved frame, so the pixel
        // must be rainbow[g] with full alpha OR'd in.
        assertEquals(rainbow[grey] | 0xFF000000, after.getPixel(Captures.W - 1, 0));
        ColorPickerView picker = drag.findViewById(R.id.picker);
        // The colour bar's top pixel carries the palette's last entry, index 255.
        assertEquals(rainbow[255] | 0xFF000000, picker.bitmapForColor.getPixel(0, 0));

        click(tab(a, R.id.bottom, 4));
        ViewGroup pens = (ViewGroup) a.findViewById(R.id.lay_btn).getParent();
        // Child 5 of the pen tab group selects the pen whose strokes are checked to be red.
        click(((ViewGroup) pens.findViewById(R.id.lay_tabgroup)).getChildAt(5));
        TouchDrawView draw = find(a.findViewById(R.id.content), TouchDrawView.class);
        assertNotNull(draw);
        stroke(draw, 100, 100, 200, 150);
        stroke(draw, 300, 300, 350, 400);
        assertEquals(2, draw.getSavePath().size());
        assertEquals(a.getColor(R.color.red), draw.getSavePath().get(0).penColor);
        // Each stroke is checked at its midpoint: 150,125 and 325,350.
        waitUntilPenShows(draw, 150, 125, true);
        waitUntilPenShows(draw, 325, 350, true);
        // The lay_btn button drops the latest path, so only the first stroke stays visible.
        click(a.findViewById(R.id.lay_btn));
        assertEquals(1, draw.getSavePath().size());
        waitUntilPenShows(draw, 325, 350, false);

        // closing the screen ends the threads that counted the markers
        ANALYSES.remove(0).pause().stop().destroy();
        // The private pool field is read by reflection; after destroy it must be shut down.
        assertTrue(((ThreadPoolExecutor) ReflectionHelpers.getField(a, "fixThreadPoolExecutor")).isShutdown());
    }

    @Test
    public void analysisSavesIntoTheFileRestoresAndReverts() throws Exception {
        File photo = Captures.photo(now - 1000, false);
        ImgAnalyseActy a = openAnalysis();
        // Label of the right button while the file carries no saved edits, taken for language 2.
        String done = LangHelp.getValueByKey(2, LangKey.photo_editDone);
        click(tab(a, R.id.bottom, 2));
        // Adds R1 and P1, the two objects the saved file must hold.
        addObject(a, 1);
        addObject(a, 3);
        click(tab(a, R.id.bottom, 4));
        stroke(find(a.findViewById(R.id.content), TouchDrawView.class), 100, 100, 200, 150);
        Captures.idleUntil(() -> true);
        // Kept to compare R1's statistics once the file is reopened.
        DataObj rect = row(a, "R1");
        assertEquals(done, ((TextView) a.findViewById(R.id.btn_right)).getText().toString());
        click(a.findViewById(R.id.btn_right));
        assertTrue(Captures.idleUntil(a::isFinishing));

        // The save writes a data block into the photo with two objects and one drawing path, and
        // the picture stays readable.
        Bmp_ExtInf saved = BitmapUtil.getBmp_ExtInfo(photo.getPath());
        assertNotNull(saved.plat_byte);
        assertEquals(2, saved.dataObjList.size());
        assertEquals(1, saved.drawPathList.size());
        assertNotNull(BitmapUtil.getBitmapByPath(photo.getPath()));

        ImgAnalyseActy again = openAnalysis();
        assertEquals(2, panel(again).size());
        assertEquals(rect.maxTemp, row(again, "R1").maxTemp, 1e-9);
        assertEquals(rect.averageTemp, row(again, "R1").averageTemp, 1e-9);
        assertEquals(20.0, row(again, "P1").averageTemp, 1e-9);
        assertEquals(1, find(again.findViewById(R.id.drag_view), TouchDrawView.class).getSavePath().size());
        TextView right = again.findViewById(R.id.btn_right);
        // A file with saved edits shows the revert label instead of the done label.
        assertEquals(LangHelp.getValueByKey(2, LangKey.photo_editReverse), right.getText().toString());

        // Revert, once confirmed, clears the markers and rows at once and brings back the done
        // label.
        click(right);
        confirm();
        assertNull(find(again.findViewById(R.id.drag_view), MoveLayout.class));
        assertEquals(0, panel(again).size());
        assertEquals(done, right.getText().toString());
        Thread.sleep(650); // the button takes a second click only after 600 ms (wall clock)
        // Saving the emptied screen leaves no objects or paths in the file, but the temperature
        // data stays.
        click(right);
        assertTrue(Captures.idleUntil(again::isFinishing));
        Bmp_ExtInf reverted = BitmapUtil.getBmp_ExtInfo(photo.getPath());
        assertEquals(0, reverted.dataObjList.size());
        assertEquals(0, reverted.drawPathList.size());
        assertNotNull(reverted.plat_byte);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void fileWithoutDataBlockIsAPlainPhoto() throws Exception {
        File photo = Captures.photo(now - 1000, false);
        // A newer plain JPEG with the same picture and no data block appended.
        File plain = new File(Captures.dir(), "img_thermal_" + now + ".jpg");
        Bitmap picture = BitmapUtil.getBitmapByPath(photo.getPath());
        assertTrue(FileUtil.saveBitmap(picture, plain.getPath()));
        Bmp_ExtInf none = BitmapUtil.getBmp_ExtInfo(plain.getPath());
        assertNull(none.plat_byte);
        assertNull(none.bmp_vissible);
        // Deleting the original leaves the plain file as the gallery's first cell.
        assertTrue(photo.delete());

        FileBrowserActy b = openBrowser();
        assertFalse(b.isFinishing());
        click(tab(b, R.id.bottom, 1));
        // Without a visible picture the tab shows a tip toast and adds no inset.
        assertEquals(LangHelp.getValueByKey(2, LangKey.photo_tips_noVisible), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ((ViewGroup) b.findViewById(R.id.lay_img)).getChildCount());

        click(b.findViewById(R.id.btn_right));
        Intent open = shadowOf(b).getNextStartedActivity();
        ImgAnalyseActy a = Robolectric.buildActivity(ImgAnalyseActy.class, open).setup().visible().get();
        DragView drag = a.findViewById(R.id.drag_view);
        // No temperature bar is shown for a file without temperature data.
        assertNull("no hot bar", drag.findViewById(R.id.picker));
        assertNotNull(drag.getBackground());
        click(tab(a, R.id.bottom, 2));
        // The measuring tool tab shows an alert dialog instead of a tool bar.
        assertEquals("无温度数据！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // a drawing on it is saved into the picture, which stays a plain photo, and the screen
        // closes
        click(tab(a, R.id.bottom, 4));
        TouchDrawView pen = find(a.findViewById(R.id.content), TouchDrawView.class);
        stroke(pen, 100, 100, 200, 150);
        Captures.idleUntil(() -> true);
        click(a.findViewById(R.id.btn_right));
        assertTrue(Captures.idleUntil(a::isFinishing));
        Bitmap saved = BitmapUtil.getBitmapByPath(plain.getPath());
        // The stroke's midpoint in the saved picture carries the pen colour, so the drawing is
        // drawn into the pixels.
        assertEquals(pen.getSavePath().get(0).penColor, saved.getPixel(150, 125));
        assertNull(BitmapUtil.getBmp_ExtInfo(plain.getPath()).plat_byte);
        // Rebuilt from the same intent, the reopened file still has no temperature bar.
        ImgAnalyseActy again = Robolectric.buildActivity(ImgAnalyseActy.class, open).setup().visible().get();
        assertNull("no hot bar", again.findViewById(R.id.drag_view).findViewById(R.id.picker));
    }

    @Test
    public void objectStatisticsFollowTheirPlaceOnThePicture() throws Exception {
        File photo = Captures.photo(now - 1000, false);
        Bmp_ExtInf inf = BitmapUtil.getBmp_ExtInfo(photo.getPath());

        List<PixObj> pix = new ArrayList<>();
        // Eight pixels on row 5 from column 20, and one beyond both edges of the frame.
        for (int x = 20; x < 28; x++) pix.add(pixel(x, 5));
        pix.add(pixel(Captures.W + 5, Captures.H + 5));
        List<PixObj> stats = inf.countTemper(pix);
        assertEquals(60.0, stats.get(0).mTemper, 1e-9);
        // Entry 0 is the hottest point: 60 at column 24, the first hot one of the eight.
        assertEquals(24, stats.get(0).PostX);
        assertEquals(20.0, stats.get(1).mTemper, 1e-9);
        // The expected average is nine readings, four at 20 and five at 60.
        assertEquals((4 * 20 + 5 * 60) / 9.0, stats.get(0).levTemper, 1e-9);
        // An empty point list gives null rather than an empty list.
        assertNull(inf.countTemper(new ArrayList<>()));

        // objects saved with the photo, in screen pixels (12 per picture pixel)
        List<DataObj> objs = new ArrayList<>();
        // R1 spans columns 33 to 50, all hot; C1 spans columns 1 to 16, all cold.
        objs.add(obj(3, "R1", 400, 100, 600, 300));
        objs.add(obj(4, "C1", 20, 100, 200, 300));
        // The line is given by its two 60 px end markers of type 6, centred at 100,600 and
        // 500,660, which is about columns 8 and 41, across HOT_FROM.
        DataObj line = obj(2, "L1", 0, 0, 0, 0);
        line.childList.add(obj(6, null, 70, 570, 130, 630));
        line.childList.add(obj(6, null, 470, 630, 530, 690));
        objs.add(line);
        inf.dataObjList = objs;
        // Writes the picture back alone, then appends the new block as start tag, JSON and end tag
        // lines.
        assertTrue(FileUtil.saveBitmap(BitmapUtil.getBitmapByPath(photo.getPath()), photo.getPath()));
        FileUtil.AppendFile(photo.getPath(), Bmp_ExtInf.Bmp_ExtInf_Start + "\n" + new Gson().toJson(inf) + "\n" + Bmp_ExtInf.Bmp_ExtInf_End + "\n");

        ImgAnalyseActy a = openAnalysis();
        DataObj r = row(a, "R1"), c = row(a, "C1"), l = row(a, "L1");
        assertEquals(60.0, r.minTemp, 1e-9);
        assertEquals(60.0, r.averageTemp, 1e-9);
        assertEquals(20.0, c.maxTemp, 1e-9);
        assertEquals(20.0, c.averageTemp, 1e-9);
        assertEquals(60.0, l.maxTemp, 1e-9);
        assertEquals(20.0, l.minTemp, 1e-9);
        // the hottest point of the line is marked where the line enters the hot columns
        assertEquals(Captures.HOT_FROM, Math.round(l.maxPix.PostX / (float) R_));

        // dragged onto the cold columns, the rectangle and the line's far end read cold only
        drag(marker(a, r), -350, 0);
        // The far end moves from centre x 500 to 200, about column 16, so the line then runs over
        // cold columns only.
        drag(marker(a, l.childList.get(1)), -300, 0);
        assertTrue(Captures.idleUntil(() -> r.maxTemp == 20.0 && l.maxTemp == 20.0));
        assertEquals(20.0, r.minTemp, 1e-9);
        // The object's left follows the marker's new position.
        assertEquals(l.childList.get(1).left, marker(a, l.childList.get(1)).getLeft());

        // the tool bar's delete removes the object touched last
        click(tab(a, R.id.bottom, 2));
        // A zero-length drag only marks C1 as touched last.
        drag(marker(a, c), 0, 0);
        // Tool 4 of the content tool bar is delete; it removes both the row and the marker.
        click(tab(a, R.id.content, 4));
        assertNull(row(a, "C1"));
        assertNull(marker(a, c));
        assertEquals(2, panel(a).size());
    }

    static MoveLayout marker(Activity a, DataObj obj) {
        ViewGroup drag = a.findViewById(R.id.drag_view);
        for (int i = 0; i < drag.getChildCount(); i++) {
            View v = drag.getChildAt(i);
            // Matches by identity, so the rows read from the panel must be the very objects the
            // markers hold; null when none does.
            if (v instanceof MoveLayout && ((MoveLayout) v).mDataObj == obj) return (MoveLayout) v;
        }
        return null;
    }

    /** A finger on the middle of the marker, moved by dx, dy, lifted. */
    static void drag(MoveLayout m, int dx, int dy) {
        long t = SystemClock.uptimeMillis();
        // Coordinates are in the marker's own frame, so the finger starts at its centre.
        float x = m.getWidth() / 2f, y = m.getHeight() / 2f;
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent move = MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x + dx, y + dy, 0);
        for (MotionEvent e : new MotionEvent[]{down, move, up}) {
            m.dispatchTouchEvent(e);
            // The main looper runs after each event, so work posted by one handler happens before
            // the next event.
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
    }

    static PixObj pixel(int x, int y) {
        PixObj p = new PixObj();
        p.PostX = x;
        p.PostY = y;
        return p;
    }

    static DataObj obj(int type, String name, int left, int top, int right, int bottom) {
        DataObj o = new DataObj();
        o.type = type;
        o.name = name;
        o.left = left;
        o.top = top;
        o.right = right;
        o.bottom = bottom;
        // Types 2 and 6 are marked fixed-size; the line's end markers use type 6.
        o.isFixedSize = type == 2 || type == 6;
        return o;
    }
}
