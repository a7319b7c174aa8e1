package host;

import android.compat.Compatibility;
import android.graphics.Bitmap;
import android.renderscript.RenderScript;
import android.renderscript.RenderScriptCacheDir;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Renderer stand-in, not a renderer: these machines have no RenderScript driver, so this shadow
 * of android.renderscript.RenderScript answers the natives that the app reaches. Each create
 * answers a fresh id; scripts and shaders are taken, not run or drawn. It keeps what the app hands
 * the renderer in this run, for a run and a test to read. It also does the two start-up steps
 * that a device does and Robolectric skips: RenderScript's code-cache dir, and compat changes
 * answered at the manifest's target (ScriptC allowed below targetSdk 36).
 */
@Implements(RenderScript.class)
public class ShadowRenderScript {
    /** Script slot: the id of the object set or the allocation bound there (0 for none). */
    public static final Map<Integer, Long> slots = new TreeMap<>();
    /** Each invoke: its index, then its int arguments. */
    public static final List<List<Integer>> invokes = new ArrayList<>();
    /** Allocation id: a copy of the bitmap it was made from (the app recycles its own). */
    public static final Map<Long, Bitmap> bitmaps = new HashMap<>();
    public static final TreeSet<Long> destroyed = new TreeSet<>();
    public static long rootScript;
    private static long lastId;

    /** Empties the record, for a run that starts afresh. */
    public static void reset() {
        slots.clear();
        invokes.clear();
        bitmaps.clear();
        destroyed.clear();
        rootScript = 0;
    }

    public static String record() {
        StringBuilder sb = new StringBuilder("root script: " + rootScript + "\n");
        for (Map.Entry<Integer, Long> slot : slots.entrySet()) {
            Bitmap b = bitmaps.get(slot.getValue());
            sb.append("slot " + slot.getKey() + ": " + slot.getValue()
                    + (b == null ? "" : String.format(" bitmap #%08x", b.getPixel(0, 0))) + "\n");
        }
        for (List<Integer> invoke : invokes) {
            sb.append("invoke " + invoke + "\n");
        }
        return sb.append("destroyed: " + destroyed).toString();
    }

    private static synchronized long create() {
        return ++lastId;
    }

    @Implementation
    protected long nDeviceCreate() {
        RenderScriptCacheDir.setupDiskCache(RuntimeEnvironment.getApplication().getCodeCacheDir());
        return create();
    }

    @Implementation
    protected long rsnContextCreateGL(long dev, int ver, int sdkVer, int colorMin, int colorPref,
            int alphaMin, int alphaPref, int depthMin, int depthPref, int stencilMin,
            int stencilPref, int samplesMin, int samplesPref, float samplesQ, int dpi) {
        return create();
    }

    @Implementation
    protected long rsnElementCreate(long con, long type, int kind, boolean norm, int vecSize) {
        return create();
    }

    @Implementation
    protected long rsnElementCreate2(long con, long[] elements, String[] names, int[] arraySizes) {
        return create();
    }

    @Implementation
    protected long rsnTypeCreate(long con, long eid, int x, int y, int z, boolean mips,
            boolean faces, int yuv) {
        return create();
    }

    @Implementation
    protected long rsnAllocationCreateTyped(long con, long type, int mip, int usage, long pointer) {
        return create();
    }

    @Implementation
    protected long rsnAllocationCreateFromBitmap(long con, long type, int mip, Bitmap bmp,
            int usage) {
        long id = create();
        bitmaps.put(id, bmp.copy(bmp.getConfig(), false));
        return id;
    }

    @Implementation
    protected long rsnScriptCCreate(long con, String resName, String cacheDir, byte[] script,
            int length) {
        return create();
    }

    @Implementation
    protected long rsnSamplerCreate(long con, int magFilter, int minFilter, int wrapS, int wrapT,
            int wrapR, float aniso) {
        return create();
    }

    @Implementation
    protected long rsnProgramStoreCreate(long con, boolean r, boolean g, boolean b, boolean a,
            boolean depthMask, boolean dither, int srcMode, int dstMode, int depthFunc) {
        return create();
    }

    @Implementation
    protected long rsnProgramRasterCreate(long con, boolean pointSprite, int cullMode) {
        return create();
    }

    @Implementation
    protected long rsnProgramVertexCreate(long con, String shader, String[] texNames,
            long[] params) {
        return create();
    }

    @Implementation
    protected long rsnProgramFragmentCreate(long con, String shader, String[] texNames,
            long[] params) {
        return create();
    }

    @Implementation
    protected long rsnMeshCreate(long con, long[] vtx, long[] idx, int[] prim) {
        return create();
    }

    @Implementation
    protected void rsnScriptSetVarObj(long con, long script, int slot, long obj) {
        slots.put(slot, obj);
    }

    @Implementation
    protected void rsnScriptBindAllocation(long con, long script, long alloc, int slot) {
        slots.put(slot, alloc);
    }

    @Implementation
    protected void rsnScriptInvoke(long con, long script, int slot) {
        invokes.add(List.of(slot));
    }

    @Implementation
    protected void rsnScriptInvokeV(long con, long script, int slot, byte[] params) {
        List<Integer> invoke = new ArrayList<>(List.of(slot));
        ByteBuffer args = ByteBuffer.wrap(params).order(ByteOrder.LITTLE_ENDIAN);
        while (args.remaining() >= 4) {
            invoke.add(args.getInt());
        }
        invokes.add(invoke);
    }

    @Implementation
    protected void rsnContextBindRootScript(long con, long script) {
        rootScript = script;
    }

    @Implementation
    protected void rsnObjDestroy(long con, long id) {
        destroyed.add(id);
    }

    /**
     * Compat changes that hang on the target SDK answer at the manifest's target, as on a device,
     * where Robolectric reports them on: ScriptC refused (297019750) from 36, and
     * SharedPreferences' clear() calling listeners with a null key (119147584) from 30.
     */
    @Implements(Compatibility.class)
    public static class ShadowCompatibility extends org.robolectric.shadows.ShadowCompatibility {
        private static final Map<Long, Integer> ENABLED_SINCE = Map.of(297019750L, 36, 119147584L, 30);

        @Implementation
        protected static boolean isChangeEnabled(long changeId) {
            Integer since = ENABLED_SINCE.get(changeId);
            if (since == null) {
                return org.robolectric.shadows.ShadowCompatibility.isChangeEnabled(changeId);
            }
            return RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= since;
        }
    }
}
