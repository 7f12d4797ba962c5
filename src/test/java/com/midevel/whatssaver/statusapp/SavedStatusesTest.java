/*
 * Tests the saved-status screens on real files. setUp creates the app folders and writes three
 * small files, two images and one video, into RootDirectoryWhatsappGBShow. open() starts
 * SavedStatuesActivity on that folder with a trailing slash. Its view pager holds the images tab
 * at position 0 and the videos tab at 1. Helpers fetch a tab fragment, a view inside a row, and
 * the path the adapter holds for a row. btn_yes and btn_no on the latest dialog confirm or cancel
 * deletes and wallpaper. The folder chooser and how-to list are covered too.
 */
package com.midevel.whatssaver.statusapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.midevel.whatssaver.statusapp.TestSupport.chosen;
import static com.midevel.whatssaver.statusapp.TestSupport.list;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.midevel.whatssaver.statusapp.midevel_adapter.SavedStatusImageAdapter;
import com.midevel.whatssaver.statusapp.midevel_appmodel.Utils;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

/** The saved folders, the saved statuses screen and the how-to screen. */
@RunWith(RobolectricTestRunner.class)
public class SavedStatusesTest {
    /**
     * The same folder the folder screen passes, with a trailing slash, when the GB entry is
     * tapped.
     */
    private File saved;
    /**
     * Kept so the delete test can pause and resume this screen after the viewer closes.
     */
    private ActivityController<SavedStatuesActivity> screen;

    @Before
    public void setUp() throws Exception {
        TestSupport.storageAccess(true);
        TestSupport.googleAds();
        Utils.createFileFolder();
        saved = Utils.RootDirectoryWhatsappGBShow;
        for (String name : new String[]{"photo.jpg", "picture.png", "clip.mp4"}) {
            // Each file holds only its own name as text; the tests count, find and delete the
            // files by name.
            FileUtils.writeStringToFile(new File(saved, name), name, "UTF-8");
        }
    }

    /**
     * Each call builds a new activity and replaces screen, then drains the looper so the tabs have
     * loaded before rows are read.
     */
    private SavedStatuesActivity open() {
        screen = Robolectric.buildActivity(SavedStatuesActivity.class,
                new Intent().putExtra("foldername", saved + "/")).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return screen.get();
    }

    private static Fragment tab(SavedStatuesActivity activity, int position) {
        return TestSupport.tab(activity, R.id.viewPager_wa, position);
    }

    private static View row(Fragment fragment, int position, int id) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so only
        // rows on screen can be used here.
        return list(fragment).findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static String path(RecyclerView list, int position) {
        // Lets a test record a row's file path before deleting it, since the adapter drops the
        // entry afterwards.
        return ((SavedStatusImageAdapter) list.getAdapter()).getItem(position);
    }

    @Test
    public void folderScreenOpensAnInstalledMessengersSaveFolderAndOtherwiseSaysItIsNotInstalled() {
        // Only com.gbwhatsapp counts as installed, so the business entry shows a toast and the GB
        // entry opens the saved screen.
        StatusesTest.install("com.gbwhatsapp");
        FolderActivity folders = Robolectric.buildActivity(FolderActivity.class).setup().get();

        folders.findViewById(R.id.rel_whatsappB).performClick();
        assertEquals("Bussiness WhatsApp Not Installed!", ShadowToast.getTextOfLatestToast());

        folders.findViewById(R.id.rel_whatsappG).performClick();
        Intent started = shadowOf(folders).getNextStartedActivity();
        assertEquals(SavedStatuesActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Utils.RootDirectoryWhatsappGBShow + "/", started.getStringExtra("foldername"));
    }

    @Test
    public void imagesTabListsTheNonVideoFilesAndVideosTabTheVideos() {
        SavedStatuesActivity activity = open();
        // photo.jpg and picture.png give the images tab 2 rows; clip.mp4 gives the videos tab 1.
        assertEquals(2, list(tab(activity, 0)).getAdapter().getItemCount());
        assertEquals(1, list(tab(activity, 1)).getAdapter().getItemCount());
        // The save-all control stays hidden on the saved screen.
        assertEquals(View.GONE, tab(activity, 0).getView().findViewById(R.id.saveAll).getVisibility());

        FileUtils.deleteQuietly(new File(saved, "clip.mp4"));
        SavedStatuesActivity without = open();
        // With the only video gone, the videos tab shows its no-result text.
        assertEquals(View.VISIBLE, tab(without, 1).getView().findViewById(R.id.tv_NoResult).getVisibility());
    }

    @Test
    public void deletingTheLastImageOrVideoInTheViewerLeavesAnEmptyTabWithNoRow() {
        // Removing picture.png leaves one file per tab, so deleting it empties that tab.
        FileUtils.deleteQuietly(new File(saved, "picture.png"));
        SavedStatuesActivity activity = open();
        String[] names = {"photo.jpg", "clip.mp4"};
        int[] thumbs = {R.id.image_row_img_thumb, R.id.video_row_img_thumb};
        // Position 0 is the images tab, holding photo.jpg; position 1 is the videos tab, holding
        // clip.mp4.
        for (int position = 0; position < names.length; position++) {
            Fragment tab = tab(activity, position);
            row(tab, 0, thumbs[position]).performClick();
            Intent viewerIntent = shadowOf(activity).getNextStartedActivity();
            assertEquals(ImageViewActivity.class.getName(), viewerIntent.getComponent().getClassName());
            // The "from" extra of "Saved" is what makes the viewer show delete and hide save
            // below.
            assertEquals("Saved", viewerIntent.getStringExtra("from"));

            ImageViewActivity viewer = Robolectric.buildActivity(ImageViewActivity.class, viewerIntent).setup().get();
            assertEquals(View.VISIBLE, viewer.findViewById(R.id.rel_delete).getVisibility());
            assertEquals(View.GONE, viewer.findViewById(R.id.rel_save).getVisibility());
            viewer.findViewById(R.id.rel_delete).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
            assertFalse(new File(saved, names[position]).exists());
            assertTrue(viewer.isFinishing());

            // Back on the saved screen.
            screen.pause().resume();
            // Resuming reloads the lists; idling lets that reload finish before the checks.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.tv_NoResult).getVisibility());
            // A child count of 0 shows no stale row is left on screen, beyond the adapter being
            // empty.
            assertEquals(0, list(tab).getChildCount());
        }
    }

    @Test
    public void deleteFromTheListAsksThenRemovesTheFileAndItsRow() {
        SavedStatuesActivity activity = open();
        Fragment images = tab(activity, 0);
        String path = path(list(images), 1);

        row(images, 1, R.id.image_row_img_delete).performClick();
        // Cancelling must keep the file.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_no).performClick();
        assertTrue(new File(path).exists());

        row(images, 1, R.id.image_row_img_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertFalse(new File(path).exists());
        // Two image rows before the delete, one after.
        assertEquals(1, list(images).getAdapter().getItemCount());

        Fragment videos = tab(activity, 1);
        row(videos, 0, R.id.video_row_img_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertFalse(new File(saved, "clip.mp4").exists());
        assertEquals(0, list(videos).getAdapter().getItemCount());
    }

    @Test
    public void setAsWallpaperAndShareSendTheSavedFile() {
        SavedStatuesActivity activity = open();
        Fragment images = tab(activity, 0);
        String path = path(list(images), 0);

        row(images, 0, R.id.image_row_img_set_wallpaper).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        Intent attach = chosen(activity);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The image is handed over as a content URI, not a file path; its last segment still ends
        // the file's path.
        assertEquals("content", attach.getData().getScheme());
        assertTrue(path.endsWith(attach.getData().getLastPathSegment()));

        row(images, 0, R.id.image_row_img_share).performClick();
        Intent sent = chosen(activity);
        assertEquals("image/*", sent.getType());
        TestSupport.assertSharesFile(sent, new File(path).getName());

        row(tab(activity, 1), 0, R.id.video_row_img_share).performClick();
        sent = chosen(activity);
        assertEquals("video/*", sent.getType());
        TestSupport.assertSharesFile(sent, "clip.mp4");
    }

    @Test
    public void pullingDownReloadsEachTabAndStopsTheSpinner() throws Exception {
        SavedStatuesActivity activity = open();
        FileUtils.writeStringToFile(new File(saved, "more.jpg"), "more.jpg", "UTF-8");
        FileUtils.writeStringToFile(new File(saved, "more.mp4"), "more.mp4", "UTF-8");
        // After the two new files: images 2 + 1 = 3 rows, videos 1 + 1 = 2 rows.
        int[] rows = {3, 2};
        for (int position = 0; position < rows.length; position++) {
            Fragment tab = tab(activity, position);
            SwipeRefreshLayout swipe = tab.getView().findViewById(R.id.swiperefresh);
            pullDown(swipe);
            assertEquals(rows[position], list(tab).getAdapter().getItemCount());
            // The refresh listener must turn the spinner off once it has reloaded.
            assertFalse(swipe.isRefreshing());
        }
    }

    /**
     * What a pull far enough down does: the spinner shows, and once it is in place the layout
     * calls its refresh listener (Robolectric draws no frames to end that animation itself).
     */
    private static void pullDown(SwipeRefreshLayout swipe) throws ReflectiveOperationException {
        swipe.setRefreshing(true);
        // The private listener field is read by name and throws NoSuchFieldException if the
        // library has no such field.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    @Test
    public void howToListsEveryLineOfTheInstructions() {
        HowToDownloadActivity howTo = Robolectric.buildActivity(HowToDownloadActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        String[] lines = howTo.getResources().getStringArray(R.array.howtouse);
        RecyclerView list = howTo.findViewById(R.id.rvInstructions);

        // One row for each string in the howtouse array, with the first row showing the first
        // string.
        assertEquals(lines.length, list.getAdapter().getItemCount());
        TextView first = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_line);
        assertEquals(lines[0], first.getText().toString());
    }
}
