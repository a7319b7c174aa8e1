// Organic Lights: the background and nine drifting, pulsing light layers.
#pragma version(1)
#pragma rs java_package_name(com.cysarex.organiclights)

#include "rs_graphics.rsh"

typedef struct VpConsts {
    rs_matrix4x4 MVP;
} VpConsts_t;

typedef struct vertex_S {
    float2 position;
    float2 texCoord;
} vertex_t;

typedef struct alpha_S {
    float alpha;
} alpha_t;

typedef struct offset_S {
    float2 offset;
} offset_t;

// Exported in the slot order of ScriptC_OrganicLights.
rs_program_vertex vertBg;
rs_program_vertex vs_Tex1;
int gBrightness;
rs_program_fragment fragBg;
rs_program_fragment fs_Tex1;
rs_program_fragment fs_Tex9;
rs_allocation bg_Tex1;
int gSpeed;
rs_allocation tex_01;
rs_allocation tex_02;
rs_allocation tex_03;
rs_allocation tex_04;
rs_allocation tex_05;
rs_allocation tex_06;
rs_allocation tex_07;
rs_allocation tex_08;
rs_allocation tex_09;
int64_t sTime;
int64_t currTime;
VpConsts_t *vpConstants;
vertex_t *vertex;
vertex_t *p_Vertex_Tex01;
vertex_t *p_Vertex_Tex07;
vertex_t *p_Vertex_Tex09;
alpha_t *p_alpha;
offset_t *p_offset;
rs_mesh gBackgroundMesh;
rs_mesh gTex01Mesh;
rs_mesh gTex07Mesh;
rs_mesh gTex02Mesh;

void Initialization() {
    sTime = rsUptimeMillis();
    rsMatrixLoadIdentity(&vpConstants->MVP);
    rsgAllocationSyncAll(rsGetAllocation(vpConstants));
}

// key 0: brightness, key 1: speed, both 0..100
void userValues(int key, int value) {
    if (key == 0) {
        gBrightness = value;
    } else if (key == 1) {
        gSpeed = value;
    }
}

static void drawLayer(int i, float t, rs_allocation tex, rs_program_fragment fs, rs_mesh mesh) {
    p_alpha->alpha = gBrightness / 100.f * (0.5f + 0.5f * sin(t * (0.7f + 0.13f * i) + i));
    p_offset->offset.x = 0.2f * sin(t * (0.11f + 0.02f * i) + 2.f * i);
    p_offset->offset.y = 0.2f * cos(t * (0.09f + 0.03f * i) + i);
    rsgAllocationSyncAll(rsGetAllocation(p_alpha));
    rsgAllocationSyncAll(rsGetAllocation(p_offset));
    rsgBindProgramFragment(fs);
    rsgBindTexture(fs, 0, tex);
    rsgDrawMesh(mesh);
}

int root() {
    currTime = rsUptimeMillis();
    float t = (currTime - sTime) / 1000.f * gSpeed / 25.f;

    rsgClearColor(0.f, 0.f, 0.f, 1.f);
    rsgBindProgramVertex(vertBg);
    rsgBindProgramFragment(fragBg);
    rsgBindTexture(fragBg, 0, bg_Tex1);
    rsgDrawMesh(gBackgroundMesh);

    rsgBindProgramVertex(vs_Tex1);
    drawLayer(0, t, tex_01, fs_Tex1, gTex01Mesh);
    drawLayer(1, t, tex_02, fs_Tex1, gTex01Mesh);
    drawLayer(2, t, tex_03, fs_Tex1, gTex01Mesh);
    drawLayer(3, t, tex_04, fs_Tex1, gTex01Mesh);
    drawLayer(4, t, tex_05, fs_Tex1, gTex01Mesh);
    drawLayer(5, t, tex_06, fs_Tex1, gTex01Mesh);
    drawLayer(6, t, tex_07, fs_Tex1, gTex07Mesh);
    drawLayer(7, t, tex_08, fs_Tex1, gTex07Mesh);
    drawLayer(8, t, tex_09, fs_Tex9, gTex02Mesh);
    return 20;
}
