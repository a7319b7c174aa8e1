/*
 * Connects Android code to a compiled RenderScript script by passing it shader programs, textures,
 * meshes and struct buffers, and by calling the script's functions. Each setter keeps a Java
 * reference and writes the value into a numbered script global with setVar. Each bind method
 * attaches a struct buffer's backing allocation to a numbered script pointer with bindAllocation.
 * Two wrappers call the script's functions by index, and one of them packs its int arguments into
 * a FieldPacker first.
 */
package com.cysarex.organiclights;

import android.content.res.Resources;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.FieldPacker;
import android.renderscript.Mesh;
import android.renderscript.ProgramFragment;
import android.renderscript.ProgramVertex;
import android.renderscript.RenderScript;
import android.renderscript.ScriptC;

public class ScriptC_OrganicLights extends ScriptC {
    /**
     * Both timestamps are set to zero in the constructor and are not changed by any code in this
     * class.
     */
    private long sTime;
    private long currTime;
    private ScriptField_vertex_S p_Vertex_Tex01;
    private ScriptField_vertex_S p_Vertex_Tex07;
    private ScriptField_vertex_S p_Vertex_Tex09;
    private ScriptField_alpha_S p_alpha;
    private ScriptField_offset_S p_offset;
    private ProgramVertex vertBg;
    private ProgramVertex vs_Tex1;
    private ProgramFragment fragBg;
    private ProgramFragment fs_Tex1;
    private ProgramFragment fs_Tex9;
    private Allocation bg_Tex1;
    private Allocation tex_01;
    private Allocation tex_02;
    private Allocation tex_03;
    private Allocation tex_04;
    private Allocation tex_05;
    private Allocation tex_06;
    private Allocation tex_07;
    private Allocation tex_08;
    private Allocation tex_09;
    private Mesh gBackgroundMesh;
    private Mesh gTex01Mesh;
    private Mesh gTex07Mesh;
    private Mesh gTex02Mesh;
    private ScriptField_vertex_S vertex;
    private ScriptField_VpConsts vpConstants;
    private Element programVertexElement;
    private Element programFragmentElement;
    private Element allocationElement;
    private Element i64Element;
    private Element meshElement;
    /**
     * The superclass loads the compiled script named by resources and id; the Element handles are
     * created once here for this RenderScript context.
     */
    public ScriptC_OrganicLights(RenderScript rs, Resources resources, int id) {
        super(rs, resources, id);
        sTime = 0;
        currTime = 0;
        programVertexElement = Element.PROGRAM_VERTEX(rs);
        programFragmentElement = Element.PROGRAM_FRAGMENT(rs);
        allocationElement = Element.ALLOCATION(rs);
        i64Element = Element.I64(rs);
        meshElement = Element.MESH(rs);
    }

    /**
     * The slot number is the index of the matching global in the compiled script, so a wrong index
     * writes to a different script variable; the numbering skips 2, 7, 17 and 18.
     */
    public void set_vertBg(ProgramVertex v) {
        vertBg = v;
        setVar(0, v);
    }

    public void set_vs_Tex1(ProgramVertex v) {
        vs_Tex1 = v;
        setVar(1, v);
    }

    public void set_fragBg(ProgramFragment f) {
        fragBg = f;
        setVar(3, f);
    }

    public void set_fs_Tex1(ProgramFragment f) {
        fs_Tex1 = f;
        setVar(4, f);
    }

    public void set_fs_Tex9(ProgramFragment f) {
        fs_Tex9 = f;
        setVar(5, f);
    }

    public void set_bg_Tex1(Allocation a) {
        bg_Tex1 = a;
        setVar(6, a);
    }

    /**
     * The nine texture slots run one after another, from 8 for tex_01 to 16 for tex_09.
     */
    public void set_tex_01(Allocation a) {
        tex_01 = a;
        setVar(8, a);
    }

    public void set_tex_02(Allocation a) {
        tex_02 = a;
        setVar(9, a);
    }

    public void set_tex_03(Allocation a) {
        tex_03 = a;
        setVar(10, a);
    }

    public void set_tex_04(Allocation a) {
        tex_04 = a;
        setVar(11, a);
    }

    public void set_tex_05(Allocation a) {
        tex_05 = a;
        setVar(12, a);
    }

    public void set_tex_06(Allocation a) {
        tex_06 = a;
        setVar(13, a);
    }

    public void set_tex_07(Allocation a) {
        tex_07 = a;
        setVar(14, a);
    }

    public void set_tex_08(Allocation a) {
        tex_08 = a;
        setVar(15, a);
    }

    public void set_tex_09(Allocation a) {
        tex_09 = a;
        setVar(16, a);
    }

    /**
     * A null argument passes a null allocation, which detaches the script pointer; otherwise the
     * script reads and writes the ScriptField's backing allocation directly.
     */
    public void bind_vpConstants(ScriptField_VpConsts v) {
        vpConstants = v;
        if (v == null) bindAllocation(null, 19);
        else bindAllocation(v.getAllocation(), 19);
    }

    public void bind_vertex(ScriptField_vertex_S v) {
        vertex = v;
        if (v == null) bindAllocation(null, 20);
        else bindAllocation(v.getAllocation(), 20);
    }

    public void bind_p_Vertex_Tex01(ScriptField_vertex_S v) {
        p_Vertex_Tex01 = v;
        if (v == null) bindAllocation(null, 21);
        else bindAllocation(v.getAllocation(), 21);
    }

    public void bind_p_Vertex_Tex07(ScriptField_vertex_S v) {
        p_Vertex_Tex07 = v;
        if (v == null) bindAllocation(null, 22);
        else bindAllocation(v.getAllocation(), 22);
    }

    public void bind_p_Vertex_Tex09(ScriptField_vertex_S v) {
        p_Vertex_Tex09 = v;
        if (v == null) bindAllocation(null, 23);
        else bindAllocation(v.getAllocation(), 23);
    }

    public void bind_p_alpha(ScriptField_alpha_S v) {
        p_alpha = v;
        if (v == null) bindAllocation(null, 24);
        else bindAllocation(v.getAllocation(), 24);
    }

    public void bind_p_offset(ScriptField_offset_S v) {
        p_offset = v;
        if (v == null) bindAllocation(null, 25);
        else bindAllocation(v.getAllocation(), 25);
    }

    /**
     * Mesh slots run from 26 to 29, and gTex07Mesh takes 28 before gTex02Mesh takes 29, so the
     * slot order does not follow the names.
     */
    public void set_gBackgroundMesh(Mesh m) {
        gBackgroundMesh = m;
        setVar(26, m);
    }

    public void set_gTex01Mesh(Mesh m) {
        gTex01Mesh = m;
        setVar(27, m);
    }

    public void set_gTex07Mesh(Mesh m) {
        gTex07Mesh = m;
        setVar(28, m);
    }

    public void set_gTex02Mesh(Mesh m) {
        gTex02Mesh = m;
        setVar(29, m);
    }

    /**
     * Calls the script function at index 0 with no arguments, after the globals set above have
     * been sent to the script.
     */
    public void invoke_Initialization() {
        invoke(0);
    }

    /**
     * Eight bytes hold two 32-bit ints: key at offset 0 and value at offset 4. This order must
     * match the parameter order of script function 1, so key 3 and value 7 arrive as (3, 7).
     */
    public void invoke_userValues(int key, int value) {
        FieldPacker userValues_fp;
        userValues_fp = new FieldPacker(8);
        userValues_fp.addI32(key);
        userValues_fp.addI32(value);
        invoke(1, userValues_fp);
    }

}
