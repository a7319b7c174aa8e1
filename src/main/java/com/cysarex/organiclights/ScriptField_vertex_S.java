/*
 * Keeps a local FieldPacker copy of count vertex records. The setters write one Float2 into that
 * copy, and copyAll sends the whole buffer to the allocation, either right away or later when the
 * caller chooses.
 */
package com.cysarex.organiclights;

import android.renderscript.Element;
import android.renderscript.FieldPacker;
import android.renderscript.Float2;
import android.renderscript.RenderScript;
import android.renderscript.Script;

/**
 * The script's vertex_S struct: a float2 position and a float2 texCoord for each vertex.
 */
public class ScriptField_vertex_S extends Script.FieldBase {
    /**
     * Each record holds two float2 values of 8 bytes each, so texCoord starts at +8. For example,
     * vertex 3's texCoord is at byte 3*16+8=56.
     */
    private static final int SIZEOF = 16;
    private FieldPacker mIOBuffer;

    public static Element createElement(RenderScript rs) {
        Element.Builder eb = new Element.Builder(rs);
        eb.add(Element.F32_2(rs), "position");
        eb.add(Element.F32_2(rs), "texCoord");
        return eb.create();
    }

    public ScriptField_vertex_S(RenderScript rs, int count, int usages) {
        mElement = createElement(rs);
        init(rs, count, usages);
        mIOBuffer = new FieldPacker(SIZEOF * count);
    }

    public void set_position(int index, Float2 v, boolean copyNow) {
        set(index * SIZEOF, v, copyNow);
    }

    public void set_texCoord(int index, Float2 v, boolean copyNow) {
        set(index * SIZEOF + 8, v, copyNow);
    }

    private void set(int offset, Float2 v, boolean copyNow) {
        // Moving the write position to the record's offset overwrites only these 8 bytes and
        // leaves the other records unchanged.
        mIOBuffer.reset(offset);
        mIOBuffer.addF32(v);
        if (copyNow) copyAll();
    }

    public void copyAll() {
        // The position is set to the full length, X records times 16 bytes, so the copy into the
        // allocation covers every record and not only the last one written.
        mIOBuffer.reset(SIZEOF * getType().getX());
        mAllocation.setFromFieldPacker(0, mIOBuffer);
    }
}
