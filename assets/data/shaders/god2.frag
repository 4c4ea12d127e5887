// God rays: a radial blur of firstPass towards lightPositionOnScreen. Each of the samples steps
// density / SAMPLES of the way to the light, weighted by weight and falling off by decay;
// blurOffset shifts where the steps start, so passes at different offsets fill each other's gaps.
uniform sampler2D firstPass;
uniform vec2 lightPositionOnScreen;
uniform float exposure;
uniform float decay;
uniform float density;
uniform float weight;
uniform float blurOffset;
varying vec2 v_texCoord;

const int SAMPLES = 40;

void main() {
	vec2 delta = (v_texCoord - lightPositionOnScreen) * density / float(SAMPLES);
	vec2 coord = v_texCoord - delta * blurOffset;
	float illumination = 1.0;
	vec4 colour = vec4(0.0);
	for (int i = 0; i < SAMPLES; i++) {
		coord -= delta;
		colour += texture2D(firstPass, coord) * illumination * weight;
		illumination *= decay;
	}
	gl_FragColor = colour * exposure / float(SAMPLES);
}
