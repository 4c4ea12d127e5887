// Full screen quad: a_position runs from -1 to 1, the texture coordinates from 0 to 1.
attribute vec4 a_position;
varying vec2 v_texCoord;

void main() {
	v_texCoord = a_position.xy * 0.5 + 0.5;
	gl_Position = vec4(a_position.xy, 0.0, 1.0);
}
