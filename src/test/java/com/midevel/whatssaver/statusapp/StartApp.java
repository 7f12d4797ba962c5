/*
 * Runs the whole app under Robolectric as a first launch. A local HTTP server answers requests on
 * the host and port of the configured ad link with files from stubs/ad-config. Storage access
 * starts refused. The splash screen is built, and its storage request is answered with a grant.
 * The main looper is then run until the splash starts its next screen, and that screen is built
 * from the splash's intent. show and collect print the visible texts of each screen they are
 * given.
 */
package com.midevel.whatssaver.statusapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midevel.whatssaver.statusapp.midevelToolClass.AdmobApplication;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * The README's start command (mvn -B test -Dtest=StartApp): serves stubs/ad-config at the
 * address of the ad_config_link setting, starts the app from its launcher activity as a new user
 * would, grants storage access when asked, and prints each screen it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        // The server binds to this link's host and port, so the link must name an explicit port:
        // without one, getPort gives -1 and InetSocketAddress throws IllegalArgumentException.
        URI link = URI.create(AdmobApplication.App_Ad_Id_Link);
        // Relative path, resolved against the working directory, so the test must run from the
        // project root for the files to be found.
        Path folder = Paths.get("stubs/ad-config");
        HttpServer server = HttpServer.create(new InetSocketAddress(link.getHost(), link.getPort()), 0);
        server.createContext("/", exchange -> {
            // The leading slash is stripped so the request path resolves inside the folder: a
            // request for /ad_config.json reads stubs/ad-config/ad_config.json. A request for /
            // resolves to the folder itself, which is not a regular file, so it gets a 404.
            Path file = folder.resolve(exchange.getRequestURI().getPath().substring(1));
            byte[] body = Files.isRegularFile(file) ? Files.readAllBytes(file) : new byte[0];
            // A missing or empty file gets 404 with length -1, which HttpServer takes as "no
            // body". A length of 0 would instead mean a chunked body of unknown size.
            exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        // Started before the splash is built, so a configuration request made during startup finds
        // the server listening.
        server.start();
        try {
            // Empties the fake storage and refuses all-files access, so the splash has to ask for
            // it as it would for a new user.
            TestSupport.storageAccess(false);
            Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            show(splash);
            // The first intent started for a result is taken as the storage request. The same
            // intent object is later handed back with the result.
            Intent asked = shadowOf(splash).getNextStartedActivityForResult().intent;
            System.out.println("Asks for: " + asked.getAction() + " " + asked.getDataString() + "; the user allows it.");
            // Robolectric also records that request in the plain started-activity queue. Dropping
            // it here means the wait below ends only when a later screen is started, not at once
            // on this stale entry.
            shadowOf(splash).getNextStartedActivity();
            // The grant goes in before the result is delivered, so a check the splash makes when
            // the result arrives sees access allowed.
            TestSupport.storageAccess(true);
            shadowOf(splash).receiveResult(asked, Activity.RESULT_OK, null);
            // Polls the main looper for up to ten seconds of real time. The configuration request
            // crosses a real socket, so its answer may need more than one looper pass before the
            // next screen starts.
            TestSupport.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
            // These statics are printed only after the wait, when the splash has moved on, so they
            // show what the served configuration left in them.
            System.out.println("Ad configuration read from " + link + ": Google ads " + AdmobApplication.Show_G_Ad
                    + ", interstitial unit " + AdmobApplication.adinterstial_id);
            Intent next = shadowOf(splash).getNextStartedActivity();
            System.out.println("Splash finishing: " + splash.isFinishing() + "; next: " + next.getComponent().getClassName());
            // MainActivity is built with the splash's own intent, so it sees whatever extras the
            // splash put on it.
            show(Robolectric.buildActivity(MainActivity.class, next).setup().get());
        } finally {
            // In finally so the port is freed even when a step above throws, letting a later run
            // bind to the same address.
            server.stop(0);
        }
    }

    /**
     * Walks the screen's whole view tree from the decor view, so texts from the action bar and
     * dialogs attached to the window are included along with the content.
     */
    private static void show(Activity activity) {
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("Screen " + activity.getClass().getSimpleName() + ":" + texts);
    }

    /**
     * Depth-first and in child order, so the printed texts follow the layout. A view that is not
     * VISIBLE is skipped together with its whole subtree, so texts inside a GONE container never
     * print. Buttons are TextViews, so their labels are included; views with empty text add
     * nothing.
     */
    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
