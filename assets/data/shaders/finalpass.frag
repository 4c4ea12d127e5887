// Draws the blurred god rays (firstPass) over the scene.
uniform sampler2D firstPass;
varying vec2 v_texCoord;

void main() {
	gl_FragColor = texture2D(firstPass, v_texCoord);
}
