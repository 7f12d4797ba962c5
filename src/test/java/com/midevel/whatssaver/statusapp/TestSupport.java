package com.midevel.whatssaver.statusapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.midevel.whatssaver.statusapp.midevelToolClass.AdmobApplication;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.io.FileUtils;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** A loopback server for the ad configuration, and waiting on the main looper. */
final class TestSupport {
    private TestSupport() {}

    /** Serves body at /ad_config.json on the loopback address and points the app at it. */
    static HttpServer serveAdConfig(String body) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ad_config.json", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        AdmobApplication.App_Ad_Id_Link = "http://127.0.0.1:" + server.getAddress().getPort() + "/ad_config.json";
        return server;
    }

    /** Runs the main looper until the condition holds, for at most ten seconds of real time. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting on the main looper");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** External storage, one folder for the whole run, as Utils keeps its save folders in statics. */
    private static File storage;

    /**
     * Empties external storage and grants or refuses all-files access, which the app checks on
     * Android 11 and later.
     */
    static void storageAccess(boolean granted) {
        Context app = RuntimeEnvironment.getApplication();
        try {
            if (storage == null) {
                storage = Files.createTempDirectory("storage").toFile();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (File file : storage.listFiles()) {
            FileUtils.deleteQuietly(file);
        }
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        ShadowEnvironment.addExternalDir("storage");
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(),
                granted ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_IGNORED);
    }

    /** Google ads on, with every unit id set, as a served configuration would leave them. */
    static void googleAds() {
        AdmobApplication.Show_G_Ad = true;
        setAllIds("unit");
    }

    static void facebookAds() {
        AdmobApplication.Show_G_Ad = false;
        setAllIds("unit");
    }

    /** Makes the named files, with their names as content, in the folder under external storage. */
    static File files(String folder, String... names) throws IOException {
        File dir = new File(storage, folder);
        dir.mkdirs();
        for (String name : names) {
            FileUtils.writeStringToFile(new File(dir, name), name, StandardCharsets.UTF_8);
        }
        return dir;
    }

    static void setAllIds(String id) {
        AdmobApplication.adappopen_id = AdmobApplication.adbanner_id = AdmobApplication.adinterstial_id =
                AdmobApplication.adnativebanner_id = AdmobApplication.adfbbanner_id =
                        AdmobApplication.adfbinterstial_id = AdmobApplication.adfbnative_banner_id = id;
    }

    /** The fragment at that position of the screen's tab pager. */
    static Fragment tab(Activity activity, int pagerId, int position) {
        ViewPager pager = activity.findViewById(pagerId);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(position);
    }

    /** The list of files a status or saved-status tab shows. */
    static RecyclerView list(Fragment fragment) {
        return fragment.getView().findViewById(R.id.rv_fileList);
    }

    /** The file is sent as the app's FileProvider content URI, with a read grant. */
    static void assertSharesFile(Intent intent, String name) {
        Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.midevel.whatssaver.statusapp.provider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith(name));
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    /** The intent inside the chooser the screen started last. */
    static Intent chosen(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }
}
