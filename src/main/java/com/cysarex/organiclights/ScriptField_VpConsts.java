/*
 * Sets up the element as a single matrix before init, because init builds the allocation for count
 * entries from mElement.
 */
package com.cysarex.organiclights;

import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.Script;

/**
 * The script's VpConsts struct: a float4x4 MVP matrix.
 */
public class ScriptField_VpConsts extends Script.FieldBase {
    public ScriptField_VpConsts(RenderScript rs, int count, int usages) {
        mElement = new Element.Builder(rs).add(Element.MATRIX_4X4(rs), "MVP").create();
        init(rs, count, usages);
    }
}
