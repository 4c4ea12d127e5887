// The image times the alpha texture's alpha times the vertex colour; u_flash_value scales the alpha.
uniform sampler2D u_texture;
uniform sampler2D u_texture_alpha;
uniform float u_flash_value;
varying vec2 v_texCoord;
varying vec4 v_color;

void main() {
	vec4 image = texture2D(u_texture, v_texCoord);
	float alpha = texture2D(u_texture_alpha, v_texCoord).a;
	gl_FragColor = vec4(image.rgb, image.a * alpha * u_flash_value) * v_color;
}
