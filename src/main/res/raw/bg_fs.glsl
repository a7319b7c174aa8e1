varying vec2 varTex0;

void main() {
    gl_FragColor = texture2D(UNI_Tex0, varTex0);
}
