// Star sprites: the star texture's colour, with the alpha texture's brightness as alpha.
uniform sampler2D u_texture;
uniform sampler2D u_texture_alpha;
varying vec4 v_color;

void main() {
	vec3 colour = texture2D(u_texture, gl_PointCoord).rgb;
	float alpha = texture2D(u_texture_alpha, gl_PointCoord).r;
	gl_FragColor = vec4(colour, alpha) * v_color;
}
