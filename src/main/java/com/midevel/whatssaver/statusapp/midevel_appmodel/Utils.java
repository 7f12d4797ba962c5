package com.midevel.whatssaver.statusapp.midevel_appmodel;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.Arrays;

import org.apache.commons.io.FileUtils;

/**
 * The save folders, one per messenger, under external storage, and the package, save and share
 * helpers.
 */
public class Utils {
    private static final String SAVE_ROOT = Environment.getExternalStorageDirectory() + "/Download/WhatsSaver/";
    public static File RootDirectoryWhatsappShow = new File(SAVE_ROOT + "WhatsApp");
    public static File RootDirectoryWhatsappBShow = new File(SAVE_ROOT + "WhatsApp Business");
    public static File RootDirectoryWhatsappGBShow = new File(SAVE_ROOT + "GBWhatsApp");

    /** Makes whichever save folders are missing. */
    public static void createFileFolder() {
        for (File folder : new File[]{RootDirectoryWhatsappShow, RootDirectoryWhatsappBShow, RootDirectoryWhatsappGBShow}) {
            if (!folder.exists()) {
                folder.mkdirs();
            }
        }
    }

    public static boolean appInstalledOrNot(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void shareImage(Context context, String path) {
        share(context, path, "image/*", "Share Image via");
    }

    public static void shareVideo(Context context, String path) {
        share(context, path, "video/*", "Share Video via");
    }

    /**
     * Saves one status: copies it into saveFolder, which ends with a separator, renames the copy
     * without the first 12 characters of its name (a shorter name throws) and has the media
     * scanner index it. A failed copy says so, saves nothing and returns false.
     */
    public static boolean saveStatus(Context context, String path, String saveFolder) {
        createFileFolder();
        String fileName = path.substring(path.lastIndexOf("/") + 1);
        try {
            FileUtils.copyFileToDirectory(new File(path), new File(saveFolder));
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "Could not save the file...", Toast.LENGTH_SHORT).show();
            return false;
        }
        String savedName = fileName.substring(12);
        // The result of renameTo is not checked. The scan comes after it, so it finds the renamed
        // file.
        new File(saveFolder, fileName).renameTo(new File(saveFolder, savedName));
        MediaScannerConnection.scanFile(context, new String[]{new File(saveFolder + savedName).getAbsolutePath()},
                new String[]{savedName.endsWith(".mp4") ? "video/*" : "image/*"}, null);
        return true;
    }

    /**
     * Copies, off the main thread, each listed status whose file URI ends in one of the extensions
     * (case-sensitive) into saveFolder, then tells how it went. The copy keeps the source name, so
     * saving again replaces the earlier copy, and one failed copy does not stop the rest.
     */
    public static void saveAll(Context context, File[] files, String saveFolder, String kind, String success, String... extensions) {
        new Thread(() -> {
            int saved = 0, failed = 0;
            // listFiles() gives null when the status folder is missing
            if (files != null) {
                for (File file : files) {
                    createFileFolder();
                    String uri = Uri.fromFile(file).toString();
                    if (Arrays.stream(extensions).noneMatch(uri::endsWith)) {
                        continue;
                    }
                    try {
                        FileUtils.copyFileToDirectory(file, new File(saveFolder));
                        saved++;
                    } catch (Exception e) {
                        e.printStackTrace();
                        failed++;
                    }
                }
            }
            showSaveAllResult(context, kind, saved, failed, success);
        }).start();
    }

    /**
     * Tells, on the main thread, how a save-all of "images" or "videos" went: how many copies
     * failed, that there was nothing to save, or the given success message.
     */
    private static void showSaveAllResult(Context context, String kind, int saved, int failed, String success) {
        String message = failed > 0 ? failed + " of the " + kind + " could not be saved"
                : saved == 0 ? "No " + kind + " to save" : success;
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, message, Toast.LENGTH_SHORT).show());
    }

    /** Sends the file's content URI from the app's FileProvider through the chooser. */
    private static void share(Context context, String path, String type, String title) {
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, title));
    }
}
