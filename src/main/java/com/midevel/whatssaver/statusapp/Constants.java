/*
 * Mutable static strings shared app-wide: a saved path, initially empty, and tab titles.
 */
package com.midevel.whatssaver.statusapp;

public class Constants {

    public static String saved_path = "";

    public static String tab_images = "Images";
    public static String tab_videos = "Videos";

}
