package com.cysarex.organiclights;

import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.Script;

/**
 * The script's offset_S struct: the float2 texture offset of the layer being drawn.
 */
public class ScriptField_offset_S extends Script.FieldBase {
    public ScriptField_offset_S(RenderScript rs, int count, int usages) {
        mElement = new Element.Builder(rs).add(Element.F32_2(rs), "offset").create();
        init(rs, count, usages);
    }
}
