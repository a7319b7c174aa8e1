package host;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import com.cysarex.organiclights.OrganicLightsActivity;
import com.cysarex.organiclights.OrganicLightsSettings;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder;

/**
 * The start: plays the host's part under Robolectric and no more.
 * mvn test -Dtest=Start -Dscreen=lights launches the lights screen, brings its surface up as a
 * window system would and prints what the renderer stand-in holds; -Dscreen=settings launches the
 * settings screen and writes a PNG of it under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        if ("settings".equals(System.getProperty("screen"))) {
            View screen = Robolectric.setupActivity(OrganicLightsSettings.class).getWindow().getDecorView();
            Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(shot));
            File png = new File("target/settings.png").getAbsoluteFile();
            try (FileOutputStream out = new FileOutputStream(png)) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("settings screen: " + png);
        } else {
            surfaceUp(Robolectric.setupActivity(OrganicLightsActivity.class), 480, 800);
            System.out.println(ShadowRenderScript.record());
        }
    }

    private static FakeSurfaceHolder holder(Activity lights) {
        View view = ((ViewGroup) lights.findViewById(android.R.id.content)).getChildAt(0);
        return Shadows.shadowOf((android.view.SurfaceView) view).getFakeSurfaceHolder();
    }

    /** The lights screen's surface comes up with a size. */
    public static void surfaceUp(Activity lights, int w, int h) {
        FakeSurfaceHolder holder = holder(lights);
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        holder.emitSurfaceChanged(PixelFormat.RGBA_8888, w, h);
    }

    /** The lights screen's surface goes. */
    public static void surfaceDown(Activity lights) {
        FakeSurfaceHolder holder = holder(lights);
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceDestroyed(holder);
        }
    }
}
