/*
 * Builds and drives a RenderScript graphics scene. The first init creates the script and its
 * one-element constant, alpha and offset buffers, raster, blend, vertex and fragment programs,
 * four full-screen quad meshes and ten textures for one color tone, then binds the script as the
 * root renderer. The alpha and offset buffers are bound both to script pointers and as shader
 * constants. Later init calls swap the textures only when the color index changes, and always
 * resend brightness and speed. start and stop bind and unbind the root script, and clearAllocation
 * frees the current textures.
 */
package com.cysarex.organiclights;

import android.content.res.Resources;
import android.renderscript.Allocation;
import android.renderscript.Float2;
import android.renderscript.Mesh;
import android.renderscript.Program;
import android.renderscript.ProgramFragment;
import android.renderscript.ProgramRaster;
import android.renderscript.ProgramStore;
import android.renderscript.ProgramVertex;
import android.renderscript.RenderScriptGL;
import android.renderscript.Sampler;

public class OrganicLightsRS {

    private RenderScriptGL mRS;
    private Resources mRes;
    int mWidth;
    int mHeight;
    /**
     * Set once the first init has built everything; later calls take the update branch.
     */
    boolean mInited = false;
    /**
     * Color index from the last init call, compared on the next call to decide whether textures
     * must be reloaded.
     */
    private int mPreviousColor = 0;
    	
    private final int NUM_VERTICES = 4;
    
    /**
     * Background per color tone. This array and each texNArray hold five entries indexed by the
     * same color index, which loadTextures clamps to 0..4.
     */
    private final int[] bgArray =
    	{
    		R.drawable.bg_0,
    		R.drawable.bg_1,
    		R.drawable.bg_2,
    		R.drawable.bg_3,
    		R.drawable.bg_4
    	};

    private final int[] tex1Array =
    	{
    		R.drawable.tex_00,
    		R.drawable.tex_10,
    		R.drawable.tex_20,
    		R.drawable.tex_30,
    		R.drawable.tex_40
    	};
    private final int[] tex2Array =
    	{
    		R.drawable.tex_01,
    		R.drawable.tex_11,
    		R.drawable.tex_21,
    		R.drawable.tex_31,
    		R.drawable.tex_41
    	};
    private final int[] tex3Array =
    	{
    		R.drawable.tex_02,
    		R.drawable.tex_12,
    		R.drawable.tex_22,
    		R.drawable.tex_32,
    		R.drawable.tex_42
    	};
    private final int[] tex4Array =
    	{
    		R.drawable.tex_03,
    		R.drawable.tex_13,
    		R.drawable.tex_23,
    		R.drawable.tex_33,
    		R.drawable.tex_43
    	};
    private final int[] tex5Array =
    	{
    		R.drawable.tex_04,
    		R.drawable.tex_14,
    		R.drawable.tex_24,
    		R.drawable.tex_34,
    		R.drawable.tex_44
    	};
    private final int[] tex6Array =
    	{
    		R.drawable.tex_05,
    		R.drawable.tex_15,
    		R.drawable.tex_25,
    		R.drawable.tex_35,
    		R.drawable.tex_45
    	};
    private final int[] tex7Array =
    	{
    		R.drawable.tex_06,
    		R.drawable.tex_16,
    		R.drawable.tex_26,
    		R.drawable.tex_36,
    		R.drawable.tex_46
    	};
    private final int[] tex8Array =
    	{
    		R.drawable.tex_07,
    		R.drawable.tex_17,
    		R.drawable.tex_27,
    		R.drawable.tex_37,
    		R.drawable.tex_47
    	};
    private final int[] tex9Array =
    	{
    		R.drawable.tex_08,
    		R.drawable.tex_18,
    		R.drawable.tex_28,
    		R.drawable.tex_38,
    		R.drawable.tex_48
    	};
    
    /**
     * Generated script wrapper. Every create and load method below hands its results to it, so it
     * must exist before they run.
     */
    private ScriptC_OrganicLights mScript;
    private Allocation mBg_Tex1;
    private Allocation mTex_09;
    private Allocation mTex_01;
    private Allocation mTex_02;
    private Allocation mTex_03;
    private Allocation mTex_04;
    private Allocation mTex_05;
    private Allocation mTex_06;
    private Allocation mTex_07;
    private Allocation mTex_08;
    
    public OrganicLightsRS() {
    }

    private ScriptField_VpConsts mPvConsts;
    private ScriptField_vertex_S mVertex_Bg;
    private ScriptField_vertex_S mVertex_Tex1;
    private ScriptField_vertex_S mVertex_Tex7;
    private ScriptField_vertex_S mVertex_Tex9;
    /**
     * One-element buffers bound to the script's p_alpha and p_offset pointers in init and attached
     * as shader constants when the programs are built.
     */
    private ScriptField_alpha_S mAnimAlpha;
    private ScriptField_offset_S mAnimOffset;

    public void init(int dpi, RenderScriptGL rs, Resources res, int width, int height, int brightness,int speed,int color) {
    	if (!mInited) {
    		mRS = rs;
    		mRes = res;
    		mWidth = width;
    		mHeight = height;

    		mScript = new ScriptC_OrganicLights(mRS, mRes, R.raw.organiclights);
    		// A single constant block with graphics-constant usage, bound to the script's
    		// vpConstants.
    		mPvConsts = new ScriptField_VpConsts(mRS, 1, Allocation.USAGE_GRAPHICS_CONSTANTS);
    		mScript.bind_vpConstants(mPvConsts);
    		
    		// The alpha and offset buffers are created before the programs because
    		// createProgramVertex and createProgramFragment read their types and allocations.
    		mAnimAlpha = new ScriptField_alpha_S(mRS, 1, Allocation.USAGE_SCRIPT);
    		mScript.bind_p_alpha(mAnimAlpha);
    		
    		mAnimOffset = new ScriptField_offset_S(mRS, 1, Allocation.USAGE_SCRIPT);
    		mScript.bind_p_offset(mAnimOffset);
    		

    		// Setup all the resources we need render the scene
    		createProgramVertex();
    		createProgramRaster();
    		createProgramFragmentStore();
    		createProgramFragment();
    		// Each call builds its own quad, and the index picks which script mesh global and
    		// vertex binding receive it.
    		createMesh(mVertex_Bg, 1);
    		createMesh(mVertex_Tex9, 2);
    		createMesh(mVertex_Tex7, 3);
    		createMesh(mVertex_Tex1, 4);
    		// load textures
    		loadTextures(color);
    		
    		
    		// Index 0 carries brightness and index 1 carries speed to the script.
    		mScript.invoke_userValues(0, brightness);
    		mScript.invoke_userValues(1, speed);
    		
    		
    		// Invoked last, once textures, meshes and user values have been handed to the script.
    		mScript.invoke_Initialization();
    		
    		// Binding the root script makes the context run it for each rendered frame.
    		mRS.bindRootScript(mScript);
    		mInited = true;
    	}
    	else
    	{
    		// Textures are rebuilt only on a color change; calling again with 2 after 2 only
    		// resends brightness and speed.
    		if(mPreviousColor != color)
    		{
	    		// The old allocations are destroyed before the new ones are loaded, so the two
	    		// sets are not held together.
	    		clearAllocation();
	    		loadTextures(color);
    		}
    		
    		mScript.invoke_userValues(0, brightness);
    		mScript.invoke_userValues(1, speed);
    	}
    	// The value is stored unclamped, so after color 9 (drawn with tone 0) the next call
    	// compares against 9.
    	mPreviousColor=color;
    }

    private Allocation loadTexture(int texResId) {
    	
    	// Loads a texture-only allocation with no mipmaps.
    	return Allocation.createFromBitmapResource(mRS, mRes,
    			texResId, Allocation.MipmapControl.MIPMAP_NONE,
    			Allocation.USAGE_GRAPHICS_TEXTURE);
    }

    private void loadTextures(int color) {
        //Initialize texture allocations
        if (color < 0 || color >= bgArray.length) {
            color = 0;
        }
   
        // Each allocation is kept in its field so clearAllocation can destroy it, and is passed to
        // the matching script global.
        mBg_Tex1 = loadTexture(bgArray[color]);
        mScript.set_bg_Tex1(mBg_Tex1);

        mTex_09 = loadTexture(tex9Array[color]);
        mScript.set_tex_09(mTex_09);
        mTex_01 = loadTexture(tex1Array[color]);
        mScript.set_tex_01(mTex_01);
        mTex_02 = loadTexture(tex2Array[color]);
        mScript.set_tex_02(mTex_02);
        mTex_03 = loadTexture(tex3Array[color]);
        mScript.set_tex_03(mTex_03);
        mTex_04 = loadTexture(tex4Array[color]);
        mScript.set_tex_04(mTex_04);
        mTex_05 = loadTexture(tex5Array[color]);
        mScript.set_tex_05(mTex_05);
        mTex_06 = loadTexture(tex6Array[color]);
        mScript.set_tex_06(mTex_06);
        mTex_07 = loadTexture(tex7Array[color]);
        mScript.set_tex_07(mTex_07);
        mTex_08 = loadTexture(tex8Array[color]);
        mScript.set_tex_08(mTex_08);
    }

    private void createMesh(ScriptField_vertex_S mVertex, int index) {

        // The parameter is replaced by a new four-vertex buffer with vertex-usage memory.
        mVertex = new ScriptField_vertex_S(mRS, NUM_VERTICES, Allocation.USAGE_GRAPHICS_VERTEX); 

        // Corners cover clip space -1..1 in triangle-strip order: bottom-left, bottom-right,
        // top-left, top-right. Texture v is flipped, so y = -1 samples t = 1.
        mVertex.set_position(0, new Float2( -1.0f, -1.0f), false);	
        mVertex.set_texCoord(0, new Float2( 0.0f,  1.0f), false);
        mVertex.set_position(1, new Float2(  1.0f, -1.0f), false);	
        mVertex.set_texCoord(1, new Float2( 1.0f,  1.0f), false);
        mVertex.set_position(2, new Float2( -1.0f,  1.0f), false);	
        mVertex.set_texCoord(2, new Float2( 0.0f,  0.0f), false);
        mVertex.set_position(3, new Float2(  1.0f,  1.0f), false);	
        mVertex.set_texCoord(3, new Float2( 1.0f,  0.0f), false);

        // Each vertex was set with its copy deferred (false), so this one upload pushes all four
        // vertices.
        mVertex.copyAll();
        Mesh.AllocationBuilder meshBuilder = new Mesh.AllocationBuilder(mRS);
        meshBuilder.addIndexSetType(Mesh.Primitive.TRIANGLE_STRIP);
        meshBuilder.addVertexAllocation(mVertex.getAllocation());
        // Indices 1 to 4 each pair a mesh global with a vertex binding; any other index binds
        // nothing.
        switch (index) {
        case 1:
            mScript.set_gBackgroundMesh(meshBuilder.create());
            mScript.bind_vertex(mVertex);
        	break;
        case 2:	
            mScript.set_gTex02Mesh(meshBuilder.create()); 
            mScript.bind_p_Vertex_Tex09(mVertex);
        	break;
        case 3:	
            mScript.set_gTex07Mesh(meshBuilder.create()); 
            mScript.bind_p_Vertex_Tex07(mVertex);
        	break;
        case 4:	
            mScript.set_gTex01Mesh(meshBuilder.create()); 
            mScript.bind_p_Vertex_Tex01(mVertex);
        	break;
        }
    }

    private void createProgramVertex() {
    	// Background - fullscreen
        ProgramVertex.Builder backgroundBuilder = new ProgramVertex.Builder(mRS);
        backgroundBuilder.setShader(mRes, R.raw.bg_vs);
        // The input layout matches the vertex_S struct used by the meshes.
        backgroundBuilder.addInput(ScriptField_vertex_S.createElement(mRS));
        ProgramVertex programVertexBackground = backgroundBuilder.create();
        mScript.set_vertBg(programVertexBackground);


        // Tex1 animated
        ProgramVertex.Builder texVertBuilder = new ProgramVertex.Builder(mRS);
        texVertBuilder.setShader(mRes, R.raw.tex1_vs);
        // The offset buffer becomes constant slot 0, so values the script writes through p_offset
        // reach this shader.
        texVertBuilder.addConstant(mAnimOffset.getType());
        texVertBuilder.addInput(ScriptField_vertex_S.createElement(mRS));
        ProgramVertex vs_Tex1 = texVertBuilder.create();
        vs_Tex1.bindConstants(mAnimOffset.getAllocation(), 0);
        mScript.set_vs_Tex1(vs_Tex1);
    }

    private void createProgramFragment() {
    	// Background - fullscreen
        ProgramFragment.Builder backgroundBuilder = new ProgramFragment.Builder(mRS);
        backgroundBuilder.setShader(mRes, R.raw.bg_fs);
        // One 2D texture slot, sampled with linear filtering and wrapping.
        backgroundBuilder.addTexture(Program.TextureType.TEXTURE_2D);
        ProgramFragment programFragmentBackground = backgroundBuilder.create();
        programFragmentBackground.bindSampler(Sampler.WRAP_LINEAR(mRS), 0);
        mScript.set_fragBg(programFragmentBackground);
        
        // Tex1 animated
        ProgramFragment.Builder builder_tex1 = new ProgramFragment.Builder(mRS);
        builder_tex1.setShader(mRes, R.raw.tex1_fs);
        builder_tex1.addTexture(Program.TextureType.TEXTURE_2D);
        // The alpha buffer becomes constant slot 0 here and again in the tex9 program, and it is
        // the same allocation bound to the script's p_alpha.
        builder_tex1.addConstant(mAnimAlpha.getType());
        ProgramFragment programFragment_tex1 = builder_tex1.create();
        programFragment_tex1.bindConstants(mAnimAlpha.getAllocation(), 0);
        // Use the WRAP/WRAP sampler
        programFragment_tex1.bindSampler(Sampler.WRAP_LINEAR(mRS), 0);
        mScript.set_fs_Tex1(programFragment_tex1);
        
        // Tex9 animated
        ProgramFragment.Builder builder_tex9 = new ProgramFragment.Builder(mRS);
        builder_tex9.setShader(mRes, R.raw.tex9_fs);
        builder_tex9.addTexture(Program.TextureType.TEXTURE_2D);
        builder_tex9.addConstant(mAnimAlpha.getType());
        ProgramFragment programFragment_tex9 = builder_tex9.create();
        programFragment_tex9.bindConstants(mAnimAlpha.getAllocation(), 0);
        // Use the WRAP/WRAP sampler
        programFragment_tex9.bindSampler(Sampler.WRAP_LINEAR(mRS), 0);
        mScript.set_fs_Tex9(programFragment_tex9);

    }

    private void createProgramRaster() {
    	ProgramRaster.Builder builder = new ProgramRaster.Builder(mRS);
    	ProgramRaster pr = builder.create();
    	// Default raster state, bound on the context rather than passed to the script.
    	mRS.bindProgramRaster(pr);
    }

    private void createProgramFragmentStore() {
    	ProgramStore.Builder builder = new ProgramStore.Builder(mRS);
    	// Additive blending adds src*alpha to what is already drawn, so overlapping quads
    	// brighten; src 0.5 at alpha 0.5 over 0.2 gives 0.5*0.5+0.2 = 0.45.
    	builder.setBlendFunc(ProgramStore.BlendSrcFunc.SRC_ALPHA, ProgramStore.BlendDstFunc.ONE);
    	builder.setDitherEnabled(false);
    	// Depth writes are off, so drawn quads leave the depth buffer unchanged.
    	builder.setDepthMaskEnabled(false);
    	mRS.bindProgramStore(builder.create());
    }

    public void start() {
    	mRS.bindRootScript(mScript);
    }

    public void stop() {
    	// Unbinding the root script stops per-frame rendering until start binds it again.
    	mRS.bindRootScript(null);
    }

    public void resize(int w, int h) {
    	// Only records the size; programs, meshes and textures are not rebuilt.
    	mWidth = w;
    	mHeight = h;

    }
    
    /**
     * Destroys each texture allocation and nulls its field. The null checks make a repeat call, or
     * a call before any load, do nothing. Meshes and programs are kept.
     */
    public void clearAllocation()
    {
    	if(mBg_Tex1!=null)
    	{
    		mBg_Tex1.destroy();
    		mBg_Tex1=null;
    	}
        if(mTex_01!=null)
        {
      		mTex_01.destroy();
       		mTex_01=null;
        }
        
        
    	if(mTex_02!=null)
    	{
    		mTex_02.destroy();
    		mTex_02=null;
    	}
        
    	if(mTex_03!=null)
    	{
    		mTex_03.destroy();
    		mTex_03=null;
    	}
        
    	if(mTex_04!=null)
    	{
    		mTex_04.destroy();
    		mTex_04=null;
    	}
        
    	if(mTex_05!=null)
    	{
    		mTex_05.destroy();
    		mTex_05=null;
    	}
        
    	if(mTex_06!=null)
    	{
    		mTex_06.destroy();
    		mTex_06=null;
    	}
        
    	if(mTex_07!=null)
    	{
    		mTex_07.destroy();
    		mTex_07=null;
    	}
        
    	if(mTex_08!=null)
    	{
    		mTex_08.destroy();
    		mTex_08=null;
    	}
        
    	if(mTex_09!=null)
    	{
    		mTex_09.destroy();
    		mTex_09=null;
    	}
    }
}
