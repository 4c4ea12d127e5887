/*
 * Builds two point-particle layers, loads two shader programs and ten star textures, and each
 * frame advances both layers' phases by elapsed time before drawing them as GL_POINTS. Each
 * ParticleLayer generates its vertex data once, in its constructor, so animation comes from the
 * per-frame uniforms: phase, twist, ellipse ratio, camera matrices and the shorter screen side.
 * While generating, the layers call back into nextRandom and nextGaussian, and render reads each
 * layer's mesh, phase and twist. If a shader fails to compile, its log is written and the process
 * exits.
 */
package evderix.galaxylivewallpaper;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;
import evderix.util.ShaderSource;

/**
 * Owns two particle layers. layerA has pointCount points and uses the particles shader; layerB
 * always has 18 points and uses the sprites shader.
 */
public final class GalaxyParticleSystem
{	
	private float[] sinValues = null;
	private float[] cosValues = null;
	static float TWO_PI =6.2831855f;
	
	private Mesh mesh = null;
	
	private float randomValue;
	
	float time = 0f;
	/**
	 * Sent to both shaders as u_ellipseRatio on every frame.
	 */
	float ellipseRatio = 0.85f;
	float spread = 1.0f;
	private float[] ellipseScales = null;
	
	Matrix4 modelMatrix = new Matrix4();
	Matrix4 projectionView = new Matrix4();
	//Shader
	ShaderProgram spritesShader;
	ShaderProgram particlesShader;
	
	
	Texture[] starTextures=new Texture[5];
	Texture[] starTexturesV2=new Texture[5];
	
	float[] offsets=new float[2];
	private float tiltX = 0.65f;
	private float tiltY = 0.65f;
	
	private ParticleLayer layerA;
	private ParticleLayer layerB;


	
	GalaxyParticleSystem(int pointCount,float speed)
	{
		// Layers are built before the shaders load; each generates its points inside its
		// constructor through this object's nextRandom and nextGaussian, which need only the field
		// initializers to have run.
		layerA = new ParticleLayer(this, pointCount, false, speed);
		layerB = new ParticleLayer(this, 18, true, speed);

		FileHandle particlesV = Gdx.files.internal("data/shaders/galaxyparticlessprites.vert");
		FileHandle particlesF = Gdx.files.internal("data/shaders/galaxyparticlessprites.frag");
		// True on every platform except desktop; the same flag goes to all four ShaderSource.load
		// calls.
		boolean fragmentPrecision = Gdx.app.getType() != ApplicationType.Desktop;
		String vertexShader = ShaderSource.load(particlesV,fragmentPrecision);
		String fragmentShader = ShaderSource.load(particlesF,fragmentPrecision);
		spritesShader = new ShaderProgram(vertexShader, fragmentShader);
		if (!spritesShader.isCompiled()) {
			Gdx.app.log("ShaderError",
					spritesShader.getLog() + " galaxyparticlessprites");
			System.exit(0);
		}
		
		//Particles Shader
		particlesV = Gdx.files.internal("data/shaders/galaxyparticles.vert");
		particlesF = Gdx.files.internal("data/shaders/galaxyparticles.frag");
		
		 vertexShader = ShaderSource.load(particlesV,fragmentPrecision);
		 fragmentShader = ShaderSource.load(particlesF,fragmentPrecision);
		 particlesShader = new ShaderProgram(vertexShader, fragmentShader);
		if (!particlesShader.isCompiled()) {
			Gdx.app.log("ShaderError",
					particlesShader.getLog() + " galaxyparticles");
			System.exit(0);
		}
		
		starTextures[0] = new Texture(Gdx.files.internal("data/textures/ministars/v2/starv1alpha.etc1"));
		starTextures[1] = new Texture(Gdx.files.internal("data/textures/ministars/v2/starv1blue.etc1"));
		starTextures[2] = new Texture(Gdx.files.internal("data/textures/ministars/v2/starv1green.etc1"));
		starTextures[3] = new Texture(Gdx.files.internal("data/textures/ministars/v2/starv1orange.etc1"));
		starTextures[4] = new Texture(Gdx.files.internal("data/textures/ministars/v2/starv1red.etc1"));
		
		starTexturesV2[0] = new Texture(Gdx.files.internal("data/textures/ministars/v2/starv2alpha.etc1"));
		starTexturesV2[1] = new Texture(Gdx.files.internal("data/textures/ministars/v2/starv2blue.etc1"));
		starTexturesV2[2] = new Texture(Gdx.files.internal("data/textures/ministars/v2/starv2green.etc1"));
		starTexturesV2[3] = new Texture(Gdx.files.internal("data/textures/ministars/v2/starv2orange.etc1"));
		starTexturesV2[4] = new Texture(Gdx.files.internal("data/textures/ministars/v2/starv2red.etc1"));
	}
	
	public final void render(Camera world)
	{	
		// Phase grows by speed * delta * 50 and is not wrapped; for a layer built with galaxySpeed
		// 1, speed is 0.2, so phase rises by 10 per second, about 0.167 per frame at 60 fps.
		layerA.phase = layerA.phase+(layerA.speed*(Gdx.graphics.getDeltaTime()*50));
		layerB.phase = layerB.phase+(layerB.speed*(Gdx.graphics.getDeltaTime()*50));
	
		projectionView.set(world.combined.val);
		modelMatrix.idt();
		
		particlesShader.begin();
		// Depth testing is off so overlapping points blend instead of hiding each other; the new
		// point is weighted by its own alpha and what is already drawn is weighted by the point's
		// color.
		Gdx.gl20.glDisable(GL20.GL_DEPTH_TEST);
		Gdx.gl20.glEnable(GL20.GL_BLEND);
		Gdx.gl20.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_SRC_COLOR);
		
		particlesShader.setUniformMatrix("u_VMatrix", world.view);
		particlesShader.setUniformMatrix("u_PMatrix", world.projection);
		
		particlesShader.setUniformf("u_ellipseTwist", layerA.twist);
		particlesShader.setUniformf("u_ellipseRatio", ellipseRatio);
				
		// The shorter screen side is passed, e.g. 1080 on a 1080x1920 screen, so the value is the
		// same in portrait and landscape.
		particlesShader.setUniformf("u_Screen_Width", Gdx.graphics.getWidth()<Gdx.graphics.getHeight() ? 
					(float) Gdx.graphics.getWidth() : (float) Gdx.graphics.getHeight());		
			
		
		// The accumulated phase, not a per-frame speed, goes into u_galaxy_speed.
		particlesShader.setUniformf("u_galaxy_speed", layerA.phase);
		
		this.layerA.mesh.render(particlesShader, GL20.GL_POINTS);
		
		particlesShader.end();
	
		spritesShader.begin();
		
		// The sprite pass switches to premultiplied-alpha blend factors.
		Gdx.gl20.glBlendFunc(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA);
		
		spritesShader.setUniformMatrix("u_VMatrix", world.view);
		spritesShader.setUniformMatrix("u_PMatrix", world.projection);
		
		spritesShader.setUniformf("u_ellipseTwist", layerB.twist);
		spritesShader.setUniformf("u_ellipseRatio", ellipseRatio);
				
		spritesShader.setUniformf("u_Screen_Width", Gdx.graphics.getWidth()<Gdx.graphics.getHeight() ? 
					(float) Gdx.graphics.getWidth() : (float) Gdx.graphics.getHeight());		
			
		
		spritesShader.setUniformf("u_galaxy_speed", layerB.phase);
		
		// Texture units 0 and 1 are both bound to starTextures[0], and the two sampler uniforms
		// are pointed at those units.
		Gdx.gl20.glActiveTexture(GL20.GL_TEXTURE0);
		starTextures[0].bind();
		Gdx.gl20.glActiveTexture(GL20.GL_TEXTURE1);
		starTextures[0].bind();
		spritesShader.setUniformi("u_texture", 0);
		spritesShader.setUniformi("u_texture_alpha", 1);
		
		Gdx.gl20.glDisable(GL20.GL_DEPTH_TEST);
		
		
		this.layerB.mesh.render(spritesShader, GL20.GL_POINTS);
		
		spritesShader.end();
	}
	
	/**
	 * With ParticleLayer's maxRatio of -6.5 this is the linear map 0.05 + 1.85 * (ratio + 0.0005)
	 * / 6.4995: ratio 0 gives about 0.05 and ratio 16.9 about 4.86. The 0.0005 offsets keep the
	 * divisor nonzero when maxRatio is 0.
	 */
	static float mapRatio(float maxRatio,float ratio)
	{
		return 0.05f + (-1.85f) * ((ratio + 0.0005f) / (maxRatio + 0.0005f));
	}
	
	// Standard normal random value (Marsaglia polar method)
	float nextGaussian()
	{
		// s starts at 2 to force at least one pass; the loop redraws u and v uniformly in [-1, 1)
		// until the point lies strictly inside the unit circle.
		float s = 2.0f;
		float u = 1.0f;
		float v;
		for (; s >= 1.0f; s = v * v + u * u)
		{
			u = nextRandom(2.0f) - 1.0f;
			v = nextRandom(2.0f) - 1.0f;
		}
		// Only the value built from u is returned; the matching v value is dropped, so each call
		// uses at least two random draws.
		return (float) Math.sqrt(-2.0 * Math.log(s) / s) * u;
	}
	
	float nextRandom(float maxRandom)
	{ 
		 // Math.random lies in [0, 1), so the result lies in [0, maxRandom); nextRandom(2) - 1
		 // gives [-1, 1).
		 randomValue = ((float) Math.random() * maxRandom);
		 return randomValue;
	}
}
