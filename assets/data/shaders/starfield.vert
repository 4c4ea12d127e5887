// Background stars as points, sized from the shorter screen side and the distance.
attribute vec4 a_position;
attribute vec4 a_color;
uniform mat4 u_VPMatrix;
uniform float u_Screen_Width;
varying vec4 v_color;

void main() {
	v_color = a_color;
	gl_Position = u_VPMatrix * a_position;
	gl_PointSize = max(1.0, u_Screen_Width * 0.2 / gl_Position.w);
}
