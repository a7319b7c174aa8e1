/*
 * Connects a RenderScript renderer to the surface lifecycle of this view. The first surfaceChanged
 * creates the GL context and renderer, which are then kept for the view's lifetime. Every
 * surfaceChanged reads brightness, speed and tone from the app's preferences file, initialises the
 * renderer with them and resizes it. surfaceCreated starts the renderer and surfaceDestroyed stops
 * it, each only once the renderer exists.
 */
package com.cysarex.organiclights;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.renderscript.RSSurfaceView;
import android.renderscript.RenderScriptGL;
import android.view.SurfaceHolder;

public class OrganicLightsView extends RSSurfaceView {
    /**
     * Both stay null until the first surfaceChanged, and are then reused for every later surface.
     */
    private RenderScriptGL mRS;
    private OrganicLightsRS mRender;

    public OrganicLightsView(Context context) {
        super(context);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        super.surfaceCreated(holder);
        // surfaceCreated runs before surfaceChanged, so on the first surface there is no renderer
        // yet and start is skipped here.
        if (mRender != null) {
            mRender.start();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        super.surfaceChanged(holder, format, w, h);
        if (mRS == null) {
            mRS = createRenderScriptGL(new RenderScriptGL.SurfaceConfig());
            mRS.setSurface(holder, w, h);
            mRender = new OrganicLightsRS();
        }
        Resources res = getResources();
        SharedPreferences prefs = getContext().getSharedPreferences(
                "com.cysarex.organiclights", Context.MODE_PRIVATE);
        // The preferences are read again on each change, so values saved in settings apply to the
        // next surface. Missing keys fall back to the resource defaults, and to tone 0 for color.
        mRender.init(res.getDisplayMetrics().densityDpi, mRS, res, w, h,
                prefs.getInt("brightness", res.getInteger(R.integer.brightness_default)),
                prefs.getInt("speed", res.getInteger(R.integer.speed_default)),
                prefs.getInt("color", 0));
        mRender.resize(w, h);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mRender != null) {
            mRender.stop();
        }
        super.surfaceDestroyed(holder);
    }
}
