/*
 * Robolectric tests of choosing a messenger, listing its status files, and saving them. Each test
 * starts with emptied fake external storage, storage access granted and Google ads on. It lays out
 * status files with TestSupport.files, opens the media screen with the messenger key in the "name"
 * extra, and reaches each tab's fragment and list through the screen's ViewPager. The status file
 * names carry a twelve-character prefix, which lets the tests tell a single save, which drops it,
 * from save-all, which keeps the full name.
 */
package com.midevel.whatssaver.statusapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.midevel.whatssaver.statusapp.TestSupport.list;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.midevel.whatssaver.statusapp.midevel_adapter.WhatsappStatusAdapter;
import com.midevel.whatssaver.statusapp.midevel_appmodel.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Choosing a messenger, browsing its statuses and saving them. */
@RunWith(RobolectricTestRunner.class)
public class StatusesTest {
    /**
     * The prefix 0123456789ab is twelve characters, so a single save stores
     * "0123456789abphoto.jpg" as "photo.jpg". Two images and one video give each tab something to
     * list.
     */
    static final String PHOTO = "0123456789abphoto.jpg";
    static final String PICTURE = "0123456789abpicture.png";
    static final String CLIP = "0123456789abclip.mp4";

    @Before
    public void setUp() {
        // Runs before every test. It also deletes everything in the shared storage folder, so
        // files made by one test never appear in another's lists.
        TestSupport.storageAccess(true);
        TestSupport.googleAds();
    }

    /**
     * Registers only a package name in the shadow package manager. That is enough for the menu to
     * treat that messenger as installed.
     */
    static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static Fragment tab(Wa_all_media_Activity activity, int position) {
        return TestSupport.tab(activity, R.id.viewpager, position);
    }

    /**
     * The looper is idled after setup so the tabs have loaded their file lists before any count or
     * visibility is checked.
     */
    private static Wa_all_media_Activity browse(String messenger) {
        Wa_all_media_Activity activity = Robolectric.buildActivity(Wa_all_media_Activity.class,
                new Intent().putExtra("name", messenger)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Only the Business package is installed, so the WhatsApp and GB rows answer with a toast, and
     * only the Business row starts the media screen with its key.
     */
    @Test
    public void menuOpensAnInstalledMessengersStatusesAndOtherwiseSaysItIsNotInstalled() {
        install("com.whatsapp.w4b");
        Main_Menu_MainActivity menu = Robolectric.buildActivity(Main_Menu_MainActivity.class).setup().get();

        menu.findViewById(R.id.rel_whatsapp).performClick();
        assertEquals("WhatsApp Not Installed", ShadowToast.getTextOfLatestToast());
        menu.findViewById(R.id.rel_whatsappG).performClick();
        assertEquals("GB WhatsApp Not Installed!", ShadowToast.getTextOfLatestToast());

        menu.findViewById(R.id.rel_whatsappB).performClick();
        Intent started = shadowOf(menu).getNextStartedActivity();
        assertEquals(Wa_all_media_Activity.class.getName(), started.getComponent().getClassName());
        assertEquals("whatsappB", started.getStringExtra("name"));
    }

    @Test
    public void tabsListTheImagesAndTheVideosOfTheMessengersStatusFolder() throws Exception {
        // notes.txt is in neither count: Images lists the .jpg and .png (2), and Videos lists the
        // .mp4 (1).
        TestSupport.files("WhatsApp/Media/.Statuses", PHOTO, PICTURE, CLIP, "notes.txt");
        // GB has only a clip, so its Images tab is empty and shows the no-result text, while its
        // Videos tab lists one item.
        TestSupport.files("GBWhatsApp/Media/.Statuses", CLIP);
        Wa_all_media_Activity whatsapp = browse("whatsapp");

        ViewPager pager = whatsapp.findViewById(R.id.viewpager);
        assertEquals("Images", pager.getAdapter().getPageTitle(0));
        assertEquals("Videos", pager.getAdapter().getPageTitle(1));
        assertEquals(2, list(tab(whatsapp, 0)).getAdapter().getItemCount());
        assertEquals(1, list(tab(whatsapp, 1)).getAdapter().getItemCount());
        // The no-result text is hidden when the tab has files.
        assertEquals(View.GONE, tab(whatsapp, 0).getView().findViewById(R.id.tv_NoResult).getVisibility());

        Wa_all_media_Activity gb = browse("whatsappGB");
        assertEquals(View.VISIBLE, tab(gb, 0).getView().findViewById(R.id.tv_NoResult).getVisibility());
        assertEquals(1, list(tab(gb, 1)).getAdapter().getItemCount());
        // Business has no status folder at all.
        assertEquals(View.VISIBLE, tab(browse("whatsappB"), 1).getView().findViewById(R.id.tv_NoResult).getVisibility());
    }

    @Test
    public void savingOneStatusDropsTheFirstTwelveCharactersAndMarksOnlyThatMessengersRowSaved() throws Exception {
        // The three arrays line up by index: messenger key, status folder under storage, and the
        // folder a save from that messenger goes to.
        String[] messengers = {"whatsapp", "whatsappB", "whatsappGB"};
        String[] statusFolders = {"WhatsApp", "WhatsApp Business", "GBWhatsApp"};
        File[] saveFolders = {Utils.RootDirectoryWhatsappShow, Utils.RootDirectoryWhatsappBShow, Utils.RootDirectoryWhatsappGBShow};
        // The same file name goes in every messenger's status folder, so a save from one messenger
        // must not mark the row of another.
        for (String folder : statusFolders) {
            TestSupport.files(folder + "/Media/.Statuses", PHOTO);
        }
        for (int i = 0; i < messengers.length; i++) {
            Wa_all_media_Activity activity = browse(messengers[i]);
            RecyclerView images = list(tab(activity, 0));
            // The same name was saved from the messengers before this one, but not from this one.
            images.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.RLM).performClick();
            // A click on the row opens the image viewer with the status file's path and this
            // messenger's save folder, followed by a slash, as the save path.
            Intent viewer = shadowOf(activity).getNextStartedActivity();
            assertEquals(ImageViewActivity.class.getName(), viewer.getComponent().getClassName());
            assertTrue(viewer.getStringExtra("ImageFile").endsWith(PHOTO));
            assertEquals(saveFolders[i] + "/", viewer.getStringExtra("savepath"));

            // The looper is idled so the save, and the row's redraw after it, finish before the
            // checks.
            images.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_download).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            // The single save keeps only the part after the twelve-character prefix.
            assertTrue(new File(saveFolders[i], "photo.jpg").isFile());
            assertFalse(new File(saveFolders[i], PHOTO).exists());
            View row = images.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.RLM);
            // A saved row is marked by the tab_txt_color background behind the thumbnail frame.
            assertEquals(activity.getColor(R.color.tab_txt_color), ((ColorDrawable) row.getBackground()).getColor());
            // The padded thumbnail leaves the green frame uncovered.
            assertEquals(null, row.findViewById(R.id.pcw).getBackground());
            // Once the file is saved, clicking the row gives the already-saved toast.
            row.performClick();
            assertEquals("File already saved..", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void saveAllAsksThenCopiesEveryStatusOfTheTabAndSaysWhatCouldNotBeSaved() throws Exception {
        // Two videos are listed when the screen opens. The second is deleted later to make one
        // copy fail.
        File statuses = TestSupport.files("WhatsApp Business/Media/.Statuses", PHOTO, PICTURE, CLIP, "0123456789abgone.mp4");
        Wa_all_media_Activity business = browse("whatsappB");

        tab(business, 0).getView().findViewById(R.id.saveAll).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        // Declining the confirmation copies nothing.
        ask.findViewById(R.id.btn_no).performClick();
        assertFalse(new File(Utils.RootDirectoryWhatsappBShow, PHOTO).exists());

        // Save-all on the Images tab copies both images under their full names, prefix included,
        // unlike a single save.
        assertEquals("Saved Examplesoft Images Successfully", saveAll(tab(business, 0)));
        assertTrue(new File(Utils.RootDirectoryWhatsappBShow, PHOTO).isFile());
        assertTrue(new File(Utils.RootDirectoryWhatsappBShow, PICTURE).isFile());
        // The Images tab's save-all leaves the video alone.
        assertFalse(new File(Utils.RootDirectoryWhatsappBShow, CLIP).exists());

        // A status that expired after the list was read can no longer be copied.
        new File(statuses, "0123456789abgone.mp4").delete();
        // Of the two listed videos, the deleted one fails and the other is copied, giving the
        // count of one in the message.
        assertEquals("1 of the videos could not be saved", saveAll(tab(business, 1)));
        assertTrue(new File(Utils.RootDirectoryWhatsappBShow, CLIP).isFile());
    }

    /** Confirms save-all; the click returns at once and the message comes when the copies are done. */
    private static String saveAll(Fragment tab) throws InterruptedException {
        // Counting toasts, rather than reading the latest text, tells a new message from one left
        // by an earlier save-all with the same text.
        int shown = ShadowToast.shownToastCount();
        tab.getView().findViewById(R.id.saveAll).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        // No toast may appear during the click itself. The message must come only after the looper
        // has been run.
        assertEquals(shown, ShadowToast.shownToastCount());
        TestSupport.idleUntil(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * A row holder reused for another position must lose the saved marking left from the position
     * bound before.
     */
    @Test
    public void aRecycledRowOfASavedStatusShowsTheNextStatusUnmarked() throws Exception {
        TestSupport.files("WhatsApp/Media/.Statuses", PHOTO, PICTURE);
        RecyclerView images = list(tab(browse("whatsapp"), 0));
        // Saves the status at position 0, so binding that position gives the saved look.
        images.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_download).performClick();
        WhatsappStatusAdapter adapter = (WhatsappStatusAdapter) images.getAdapter();
        // A fresh holder made outside the list's recycling, so the same holder can be bound to two
        // positions in turn.
        WhatsappStatusAdapter.ViewHolder row = adapter.onCreateViewHolder(images, 0);

        adapter.onBindViewHolder(row, 0);
        assertEquals(images.getContext().getColor(R.color.tab_txt_color), ((ColorDrawable) row.RLM.getBackground()).getColor());
        adapter.onBindViewHolder(row, 1);
        // Rebinding to the unsaved position restores the placeholder background.
        assertEquals(images.getContext().getColor(R.color.thumb_placeholder), ((ColorDrawable) row.RLM.getBackground()).getColor());
        // The top padding a saved row gives the thumbnail is reset to zero.
        assertEquals(0, row.pcw.getPaddingTop());
    }
}
