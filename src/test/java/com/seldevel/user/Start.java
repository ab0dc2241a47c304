/*
 * Runs the whole flow once in a single test method: server, sign-in with the server's URL, a
 * visible MainActivity, half a second of settling, then a text dump and a screenshot. NATIVE
 * graphics mode lets drawing into a Canvas produce real pixels.
 */
package com.seldevel.user;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import server.StubServer;

/**
 * The start, run by name (see README): the host's part under Robolectric. It starts the stand-in
 * server, stores the account's values, launches MainActivity, prints the texts it shows and saves
 * a picture of it as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start();
        Host.signIn(RuntimeEnvironment.getApplication(), server.url());
        // visible() attaches the window so the decor view is measured and laid out. Without it the
        // width and height read below could be 0, and Bitmap.createBitmap rejects a zero size.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        AppTest.settle(500);
        View root = activity.getWindow().getDecorView();
        print(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/start.png");
        server.stop();
    }

    /**
     * Depth-first walk that prints a parent's text before its children's. It stops at any view
     * that is not VISIBLE, so an invisible or gone subtree prints nothing. Empty TextViews are
     * skipped, and subclasses such as buttons print their labels.
     */
    public static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
