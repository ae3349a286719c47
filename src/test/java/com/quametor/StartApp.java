/*
 * Starts the app the way a launcher does. It asks the package manager for this package's
 * MAIN/LAUNCHER activity, builds that activity through Robolectric and draws its decor view into a
 * bitmap saved as target/launcher.png. It then prints the text of every button found by walking
 * the view tree.
 */
package com.quametor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

/**
 * Starts the app from its manifest's launcher entry, as Android would, writes the launcher
 * screen to target/launcher.png and prints its buttons. Run: see README.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        // get(0) takes the first matching activity and throws if the manifest declares none.
        ResolveInfo entry = context.getPackageManager().queryIntentActivities(main, 0).get(0);
        // asSubclass throws ClassCastException if the named class is not an Activity.
        Activity launcher = Robolectric.buildActivity(Class.forName(entry.activityInfo.name).asSubclass(Activity.class), main)
                .setup().get();
        View screen = launcher.getWindow().getDecorView();
        // Uses the decor view's size after setup; createBitmap throws if either size is 0.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // The path is relative to the working directory, so the target folder must already exist.
        try (FileOutputStream out = new FileOutputStream("target/launcher.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + entry.activityInfo.name + ", screen written to target/launcher.png");
        printButtons(screen);
    }

    /**
     * A depth-first walk. A Button, including its subclasses, is printed and its children are not
     * visited; any other ViewGroup is searched child by child.
     */
    private static void printButtons(View view) {
        if (view instanceof Button) {
            System.out.println("Button: " + ((Button) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printButtons(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
