package it.melvaro.fsiforall;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import backend.FundServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (not part of the test run): starts the backend stand-in, runs the
 * Application and the launcher HomeActivity under Robolectric, prints the texts on screen and
 * writes target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        FundServer server = FundServer.start(Backend.port());
        try {
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            View root = home.getWindow().getDecorView();
            // Sized after setup(), so the decor view has already been laid out and has a nonzero
            // width and height.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            // the menu's intro is a chain of view animations, which advance as frames are drawn at
            // the window's drawing time (kept by the view root, which a software draw does not move)
            Field attachInfoField = View.class.getDeclaredField("mAttachInfo");
            attachInfoField.setAccessible(true);
            Object attachInfo = attachInfoField.get(root);
            Field drawingTime = attachInfo.getClass().getDeclaredField("mDrawingTime");
            drawingTime.setAccessible(true);
            // 150 frames of 100 ms each give 15 seconds of simulated time for the intro to finish.
            for (int frame = 0; frame < 150; frame++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                // Each frame draws at the advanced clock; without this the animations would stay
                // at their first frame.
                drawingTime.setLong(attachInfo, SystemClock.uptimeMillis());
                root.draw(new Canvas(bitmap));
            }
            System.out.println("Screen: " + home.getTitle());
            printTexts(root);
            File png = new File("target/home.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture: " + png.getAbsolutePath());
        } finally {
            // In finally, so the port is freed even if drawing or writing the picture throws.
            server.stop();
        }
    }

    /**
     * Depth-first, in child order; a view that is not VISIBLE is skipped together with its whole
     * subtree.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view.getContentDescription() != null) {
            System.out.println("  [" + view.getContentDescription() + "]");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
