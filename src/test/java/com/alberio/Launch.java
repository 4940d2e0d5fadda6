/*
 * Drives the app under Robolectric through TestSupport's launchHome, then names the fragment
 * tagged "main" and renders the window's decor view to a PNG.
 */
package com.alberio;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.alberio.ui.MainActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: opens the app as the launcher does, against the replacement API
 * server, then prints the screen that shows and saves a picture of it in target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch extends TestSupport {

    @Test
    public void start() throws Exception {
        MainActivity activity = launchHome();
        // Without a fragment tagged "main", screen is null and the next line throws
        // NullPointerException.
        Fragment screen = activity.getSupportFragmentManager().findFragmentByTag("main");
        System.out.println("Screen shown: " + screen.getClass().getSimpleName());
        View root = activity.getWindow().getDecorView();
        // createBitmap needs a non-zero width and height, so the decor view must already be laid
        // out; native graphics mode makes the drawing produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality value 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture saved: target/screen.png");
    }
}
