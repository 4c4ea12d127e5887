// A soft round point.
varying vec4 v_color;

void main() {
	float fade = 1.0 - 2.0 * length(gl_PointCoord - vec2(0.5));
	gl_FragColor = vec4(v_color.rgb, v_color.a * clamp(fade, 0.0, 1.0));
}
