/*
 * Robolectric tests for the lights screen with native graphics. Each test stores settings,
 * launches the activity and raises its surface through Start, then reads what the app handed the
 * renderer from ShadowRenderScript's static record. The tone is checked by comparing pixel (0,0)
 * of each texture bound at the listed slots with the drawable named for that tone. Values are
 * checked through the recorded invoke calls and their int arguments.
 */
package com.cysarex.organiclights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import host.ShadowRenderScript;
import host.Start;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrganicLightsTest {
    // the script slots of bg_Tex1 and tex_01..tex_09, and the drawable each takes from a tone
    private static final int[] TEXTURE_SLOTS = {6, 8, 9, 10, 11, 12, 13, 14, 15, 16};
    private static final String[] TEXTURES = {"bg_%d", "tex_%d0", "tex_%d1", "tex_%d2", "tex_%d3",
            "tex_%d4", "tex_%d5", "tex_%d6", "tex_%d7", "tex_%d8"};

    @Before
    public void freshRecord() {
        // The record is static and would otherwise keep entries from earlier tests, which would
        // break index checks such as subList(3, 5).
        ShadowRenderScript.reset();
    }

    private static void store(int brightness, int speed, int color) {
        RuntimeEnvironment.getApplication().getSharedPreferences("com.cysarex.organiclights",
                Context.MODE_PRIVATE).edit().putInt("brightness", brightness).putInt("speed", speed)
                .putInt("color", color).commit();
    }

    private static Activity lights() {
        Activity lights = Robolectric.setupActivity(OrganicLightsActivity.class);
        // This sends surfaceCreated and then surfaceChanged at 480x800, which builds and
        // initialises the renderer.
        Start.surfaceUp(lights, 480, 800);
        return lights;
    }

    private static List<Long> textures() {
        List<Long> ids = new ArrayList<>();
        for (int slot : TEXTURE_SLOTS) {
            // A slot holds the last id bound there, so after a second surface this returns the new
            // texture ids.
            ids.add(ShadowRenderScript.slots.get(slot));
        }
        return ids;
    }

    private static void assertTone(int tone) {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        List<Long> bound = textures();
        for (int i = 0; i < TEXTURES.length; i++) {
            // For tone 2 the names are bg_2, then tex_20 through tex_28.
            int id = res.getIdentifier(String.format(TEXTURES[i], tone), "drawable",
                    "com.cysarex.organiclights");
            // Comparing the first pixel is enough to show which tone's bitmap was bound, and the
            // message names the failing pattern.
            assertEquals(TEXTURES[i], BitmapFactory.decodeResource(res, id).getPixel(0, 0),
                    ShadowRenderScript.bitmaps.get(bound.get(i)).getPixel(0, 0));
        }
    }

    @Test
    public void surfaceUpDrawsStoredToneWithStoredValues() {
        store(70, 30, 2);
        lights();
        assertTone(2);
        // Expected calls: invoke 1 with (0, 70), invoke 1 with (1, 30), then invoke 0 with no
        // arguments.
        assertEquals(List.of(List.of(1, 0, 70), List.of(1, 1, 30), List.of(0)),
                ShadowRenderScript.invokes);
        assertNotEquals(0, ShadowRenderScript.rootScript);
    }

    @Test
    public void nextSurfaceAppliesChangedSettings() {
        store(50, 50, 1);
        Activity lights = lights();
        List<Long> old = textures();
        Start.surfaceDown(lights);
        store(80, 20, 3);
        Start.surfaceUp(lights, 480, 800);
        // Every texture id from the first surface must be destroyed once the second surface is set
        // up.
        assertTrue(ShadowRenderScript.destroyed.containsAll(old));
        assertTone(3);
        // The first surface made three invokes at indexes 0 to 2, so the second surface's
        // brightness and speed calls are at 3 and 4.
        assertEquals(List.of(List.of(1, 0, 80), List.of(1, 1, 20)), ShadowRenderScript.invokes
                .subList(3, 5));
    }

    @Test
    public void toneOutOfRangeFallsBackToToneZero() {
        // Tone 5 lies outside 0..4, so the tone 0 drawables are expected.
        store(50, 50, 5);
        lights();
        assertTone(0);
    }

    @Test
    public void surfaceGoingStopsAndComingBackStarts() {
        store(50, 50, 0);
        Activity lights = lights();
        long root = ShadowRenderScript.rootScript;
        Start.surfaceDown(lights);
        // Taking the surface down leaves no root script bound (0). Bringing it back binds the same
        // script id, which shows the renderer is reused rather than rebuilt.
        assertEquals(0, ShadowRenderScript.rootScript);
        Start.surfaceUp(lights, 480, 800);
        assertEquals(root, ShadowRenderScript.rootScript);
    }
}
