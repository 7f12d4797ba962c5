/*
 * Opens the status viewer on files that TestSupport.files writes into a statuses folder, passing
 * the file path as "ImageFile" and the save folder as "savepath". It checks which controls each
 * media type shows and what save, share, repost and set-as do. PHOTO and PICTURE are images and
 * CLIP is a video. Intents sent through a chooser are unwrapped with TestSupport.chosen, and
 * assertSharesFile checks the shared file by name.
 */
package com.midevel.whatssaver.statusapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.midevel.whatssaver.statusapp.TestSupport.assertSharesFile;
import static com.midevel.whatssaver.statusapp.TestSupport.chosen;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.midevel.whatssaver.statusapp.midevel_appmodel.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Viewing a status: save, share, repost and set as wallpaper. */
@RunWith(RobolectricTestRunner.class)
public class ImageViewActivityTest {
    /**
     * Folder holding the status files; a test deletes from it to stand for a status that vanished
     * while it was being viewed.
     */
    private File statuses;

    @Before
    public void setUp() throws Exception {
        TestSupport.storageAccess(true);
        TestSupport.googleAds();
        statuses = TestSupport.files("WhatsApp/Media/.Statuses", StatusesTest.PHOTO, StatusesTest.PICTURE, StatusesTest.CLIP);
    }

    /**
     * Returns the controller so the video test can drive the lifecycle. No "from" extra is passed,
     * so this is the viewer as opened from statuses, not from the saved screen.
     */
    private ActivityController<ImageViewActivity> viewer(String name) {
        return Robolectric.buildActivity(ImageViewActivity.class, new Intent()
                .putExtra("ImageFile", new File(statuses, name).getPath())
                .putExtra("savepath", Utils.RootDirectoryWhatsappShow + "/")).setup();
    }

    private ImageViewActivity view(String name) {
        return viewer(name).get();
    }

    @Test
    public void imageShowsInTheImageViewAndSaveCopiesItUnderItsTrimmedName() {
        ImageViewActivity viewer = view(StatusesTest.PHOTO);
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.final_view).getVisibility());
        assertEquals(View.GONE, viewer.findViewById(R.id.exo_player_video_detail).getVisibility());
        // The delete control is hidden here; SavedStatusesTest opens the viewer with "from" set to
        // "Saved", where delete shows and save hides.
        assertEquals(View.GONE, viewer.findViewById(R.id.rel_delete).getVisibility());

        viewer.findViewById(R.id.rel_save).performClick();
        // The copy is looked up as "photo.jpg", not under StatusesTest.PHOTO, because save trims
        // the source name.
        assertTrue(new File(Utils.RootDirectoryWhatsappShow, "photo.jpg").isFile());
        assertEquals("Saved Successfully...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveOfAStatusThatIsGoneMeanwhileSaysItWasNotSaved() {
        ImageViewActivity viewer = view(StatusesTest.PICTURE);
        // The file is deleted after the viewer opened but before save, so the copy fails and no
        // target file may be left behind.
        new File(statuses, StatusesTest.PICTURE).delete();
        viewer.findViewById(R.id.rel_save).performClick();
        assertEquals("Could not save the file...", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(Utils.RootDirectoryWhatsappShow, "picture.png").exists());
    }

    @Test
    public void videoPlaysInThePlayerOnALoopAndAgainWhenTheScreenComesBack() {
        ActivityController<ImageViewActivity> controller = viewer(StatusesTest.CLIP);
        ImageViewActivity viewer = controller.get();
        PlayerView playerView = viewer.findViewById(R.id.exo_player_video_detail);
        assertEquals(View.VISIBLE, playerView.getVisibility());
        assertEquals(View.GONE, viewer.findViewById(R.id.final_view).getVisibility());
        assertEquals(View.GONE, viewer.findViewById(R.id.rel_setAs).getVisibility());
        // Two passes: the first right after setup, the second after a full stop and restart, so
        // playback, looping and readiness must come back after the screen returns.
        for (int visit = 0; visit < 2; visit++) {
            SimpleExoPlayer player = (SimpleExoPlayer) playerView.getPlayer();
            assertTrue(player.getPlayWhenReady());
            assertEquals(Player.REPEAT_MODE_ALL, player.getRepeatMode());
            assertEquals(Player.STATE_READY, player.getPlaybackState());
            // A complete leave-and-return cycle before the second pass.
            controller.pause().stop().restart().start().resume();
        }
    }

    @Test
    public void shareSendsTheImageOrTheVideoThroughTheChooser() {
        ImageViewActivity image = view(StatusesTest.PHOTO);
        image.findViewById(R.id.rel_share).performClick();
        Intent sent = chosen(image);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("image/*", sent.getType());
        assertSharesFile(sent, StatusesTest.PHOTO);

        ImageViewActivity video = view(StatusesTest.CLIP);
        video.findViewById(R.id.rel_share).performClick();
        sent = chosen(video);
        assertEquals("video/*", sent.getType());
        assertSharesFile(sent, StatusesTest.CLIP);
    }

    @Test
    public void repostSendsTheFileToWhatsApp() {
        ImageViewActivity viewer = view(StatusesTest.PHOTO);
        viewer.findViewById(R.id.rel_repost).performClick();
        Intent sent = chosen(viewer);
        // The intent is aimed at the com.whatsapp package, so only that app can take it.
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertSharesFile(sent, StatusesTest.PHOTO);
    }

    @Test
    public void setAsAsksThenOffersTheImageToWallpaperApps() {
        ImageViewActivity viewer = view(StatusesTest.PHOTO);
        viewer.findViewById(R.id.rel_setAs).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_no).performClick();
        // peek is used so the queue stays empty for the yes path that follows.
        assertNull(shadowOf(viewer).peekNextStartedActivity());

        viewer.findViewById(R.id.rel_setAs).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        Intent attach = chosen(viewer);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/jpeg", attach.getType());
        assertTrue(attach.getData().getPath().endsWith(StatusesTest.PHOTO));
        // The viewer must stay open once the wallpaper chooser has started.
        assertFalse(viewer.isFinishing());
    }
}
