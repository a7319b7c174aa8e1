package com.cysarex.organiclights;

import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.Script;

/**
 * The script's alpha_S struct: the float alpha of the layer being drawn.
 */
public class ScriptField_alpha_S extends Script.FieldBase {
    public ScriptField_alpha_S(RenderScript rs, int count, int usages) {
        mElement = new Element.Builder(rs).add(Element.F32(rs), "alpha").create();
        init(rs, count, usages);
    }
}
