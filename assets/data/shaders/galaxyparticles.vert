// Galaxy particles. a_position holds the angle, the radius and the height, a_speed the size.
// Each orbits by u_galaxy_speed, the inner ones faster, on an ellipse of u_ellipseRatio that is
// twisted by u_ellipseTwist times its radius.
attribute vec4 a_position;
attribute vec4 a_color;
attribute float a_speed;
uniform mat4 u_VMatrix;
uniform mat4 u_PMatrix;
uniform float u_ellipseTwist;
uniform float u_ellipseRatio;
uniform float u_Screen_Width;
uniform float u_galaxy_speed;
varying vec4 v_color;

void main() {
	float radius = a_position.y;
	float angle = a_position.x + u_galaxy_speed * 0.002 / (0.5 + radius);
	float x = radius * sin(angle);
	float y = radius * u_ellipseRatio * cos(angle);
	float twist = radius * u_ellipseTwist;
	vec4 position = vec4(sin(twist) * x + cos(twist) * y, x * cos(twist) - y * sin(twist), a_position.z, 1.0);
	gl_Position = u_PMatrix * u_VMatrix * position;
	gl_PointSize = a_speed * u_Screen_Width * 30.0 / gl_Position.w;
	v_color = a_color;
}
