package evderix.galaxylivewallpaper;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import java.util.ArrayList;
import java.util.Random;

import evderix.galaxylivewallpaper.shader.FlashShader;
import evderix.galaxylivewallpaper.shader.TextureShader;
import evderix.util.ShaderSource;
import evderix.util.TextureLoader;

/*
 * Galaxy renderer
 * Renders the scene meshes, the star field background, the vortex sprites, the nebula and the god rays bloom pass
 */
public final class GalaxyRenderer {
	// Star field background
	PerspectiveRenderer background;
	
    // Vortex sprite layers
	ArrayList sprites = new ArrayList();
	ShaderMeshRenderer flareSprite = null;
	
	ArrayList spriteList = new ArrayList();
	ArrayList layers = new ArrayList();
    
	// For matrix multiplication
	Matrix4 modelMatrix = new Matrix4().idt();
	Matrix4 viewProjMatrix = new Matrix4().idt();
    Matrix4 cameraOffsetMatrix = new Matrix4().idt();
    Vector3 tempVector = new Vector3();
    
    /**
     * Only ever decreases. In render the modulo applies to the per-frame step of 8 degrees per
     * second, so the total itself is never wrapped.
     */
    float rotation = 0;
    
    /*
     * Bloom variables
     */
    private boolean bloomEnabled = true;
    /**
     * The blur passes run only while this is true. render clears it after one pass, so the blurred
     * texture is reused until setSurfaceVisible(true) is called again.
     */
    private boolean surfaceVisible = true;
    /**
     * 0 switches bloom off, 1 draws the additive pass, 2 the colour pass and 3 both. The
     * constructor replaces this default.
     */
    private int blendMode = 3;
	/**
	 * Holds the final blurred result after a bloom pass and is reused on frames that skip the
	 * passes. It stays null until the first pass has run.
	 */
	Texture firstPassTexture = null;
	Texture secondPassTexture = null;
    Mesh quadMesh = null;
    /**
     * The light's world position, projected each bloom pass to centre the rays on screen.
     */
    Vector3 lightPosition = new Vector3(0, 0, -12);
    Vector3 lightScreenPos = new Vector3(0, 0, 0);
    public float lightWeight = 1.4f;
	
    // App variables
	GL20 gl = null;
	/**
	 * The frame delta in milliseconds, e.g. 0.016 s gives 16 ms.
	 */
	private float frameTimeMs = 0;
	private int textureSet = 1;

	protected PerspectiveCamera perspectiveCamera;
    Skybox sceneData;
    
    // Shaders - a shader handles how to draw the pixels on screen
	ShaderProgram plainShader;
	ShaderProgram textureShader;
	ShaderProgram finalPassShader;
    ShaderProgram godRaysShader;
    ShaderProgram starfieldShader;
	
	/*
	 * For loading textures - the Region variables are for sprite textures, which need both the image and the region information
	 */
	Texture vortexImage;
	TextureRegion vortexRegion;
	Texture vortexAlpha;
	Texture vortexImage2;
	TextureRegion vortexRegion2;
	Texture vortexAlpha2;
	Texture blackTexture;
	Texture whiteTexture;
	Texture greyTexture;
	
	// Off screen buffers used by the god rays passes
	FrameBuffer firstPassBuffer;
	FrameBuffer secondPassBuffer;
	
	// The nebula object draws all of the points
	private GalaxyParticleSystem nebula;

	// Application type, on desktop the surface is always treated as visible
	private final ApplicationType appType;
	
	/**
	 * Constructor for the galaxy renderer
	 * 
	 * Loads the shaders and textures and builds the sprites, star field, buffers and nebula.
	 */
	public GalaxyRenderer(Skybox data, Camera camera, int textureSet, int particleCount, int blendMode, float nebulaSpeed) {
		// Store the camera
		perspectiveCamera = (PerspectiveCamera)camera;
		
		// Store the scene data
		sceneData = data;
		
		// Which texture set is going to be used
		this.textureSet = textureSet;

        /*
         * Plain shader
         */
		// Load shader source
        boolean fragmentPrecision = true;
        // Every shader below is loaded with false on desktop and true on other platforms.
        if (Gdx.app.getType() == ApplicationType.Desktop) fragmentPrecision = false;
        String vertexShader = ShaderSource.load(Gdx.files.internal("data/shaders/plain.vert"), fragmentPrecision);
        String fragmentShader = ShaderSource.load(Gdx.files.internal("data/shaders/plain.frag"), fragmentPrecision);
        // Create the shader
    	plainShader = new ShaderProgram(vertexShader, fragmentShader);
    	// A shader that fails to compile is logged and the process exits. There is no fallback for
    	// this or any of the shaders below.
    	if (!plainShader.isCompiled()) {
    		Gdx.app.log("ShaderError", plainShader.getLog() + " plain");
			System.exit(0);
    	}
    	
        /*
         * Texture shader
         */
		// Load shader source
        vertexShader = ShaderSource.load(Gdx.files.internal("data/shaders/basictexture.vert"), fragmentPrecision);
        fragmentShader = ShaderSource.load(Gdx.files.internal("data/shaders/basictexture.frag"), fragmentPrecision);        
        // Create the shader
    	textureShader = new ShaderProgram(vertexShader, fragmentShader);
    	if (!textureShader.isCompiled()) {
    		Gdx.app.log("ShaderError", textureShader.getLog() + " basictexture");
    		System.exit(0);
    	}

        /*
         * Combined pass
         */
		// Load shader source
        vertexShader = ShaderSource.load(Gdx.files.internal("data/shaders/finalpass.vert"), fragmentPrecision);
        fragmentShader = ShaderSource.load(Gdx.files.internal("data/shaders/finalpass.frag"), fragmentPrecision);        
        // Create the shader
    	finalPassShader = new ShaderProgram(vertexShader, fragmentShader);
    	if (!finalPassShader.isCompiled()) {
			Gdx.app.log("ShaderError", finalPassShader.getLog() + " finalpass");
			System.exit(0);
    	}

        /*
         * God rays shader
         */
		// Load shader source
        vertexShader = ShaderSource.load(Gdx.files.internal("data/shaders/god2.vert"), fragmentPrecision);
        fragmentShader = ShaderSource.load(Gdx.files.internal("data/shaders/god2.frag"), fragmentPrecision);        
        // Create the shader
    	godRaysShader = new ShaderProgram(vertexShader, fragmentShader);
    	if (!godRaysShader.isCompiled()) {
			Gdx.app.log("ShaderError", godRaysShader.getLog() + " god2");
			System.exit(0);
    	}
    	
        /*
         * Starfield shader
         */
		// Load shader source
        vertexShader = ShaderSource.load(Gdx.files.internal("data/shaders/starfield.vert"), fragmentPrecision);
        fragmentShader = ShaderSource.load(Gdx.files.internal("data/shaders/starfield.frag"), fragmentPrecision);        
        // Create the shader
    	starfieldShader = new ShaderProgram(vertexShader, fragmentShader);
    	if (!starfieldShader.isCompiled()) {
			Gdx.app.log("ShaderError", starfieldShader.getLog() + " starfield");
			System.exit(0);
    	}

        // Load in the textures
        TextureData tempTexture = TextureLoader.load(Gdx.files.internal("data/textures/vortexes/1024/vortex" + textureSet + "/vortex" + textureSet + "-1_image.png"));
        vortexImage = new Texture(tempTexture);
		// Mipmap filtering
        vortexImage.setFilter(TextureFilter.MipMapLinearNearest, TextureFilter.MipMapLinearNearest);
        // The region sits inside the 1024 px image. For example u = 26/1024 ≈ 0.025 and u2 =
        // 997/1024 ≈ 0.974, so the region's centre UV is close to 0.5.
        vortexRegion = new TextureRegion(vortexImage, 26, 78, 971, 868);
        tempTexture = TextureLoader.load(Gdx.files.internal("data/textures/vortexes/1024/vortex" + textureSet + "/vortex" + textureSet + "-1_alpha.png"));
        vortexAlpha = new Texture(tempTexture);
        vortexAlpha.setFilter(TextureFilter.MipMapLinearNearest, TextureFilter.MipMapLinearNearest);

        tempTexture = TextureLoader.load(Gdx.files.internal("data/textures/vortexes/1024/vortex" + textureSet + "/vortex" + textureSet + "-2_image.png"));
        vortexImage2 = new Texture(tempTexture);
		// Mipmap filtering
        vortexImage2.setFilter(TextureFilter.MipMapLinearLinear, TextureFilter.MipMapLinearLinear);
        vortexRegion2 = new TextureRegion(vortexImage2, 26, 78, 971, 868);
        tempTexture = TextureLoader.load(Gdx.files.internal("data/textures/vortexes/1024/vortex" + textureSet + "/vortex" + textureSet + "-2_alpha.png"));
        vortexAlpha2 = new Texture(tempTexture);
        vortexAlpha2.setFilter(TextureFilter.MipMapLinearLinear, TextureFilter.MipMapLinearLinear);
        vortexRegion2 = new TextureRegion(vortexImage2, 26, 78, 971, 868);
        
        // Create a black and a white texture
        blackTexture = new Texture(createColorPixmap(new Color(0, 0, 0, 1)));
        whiteTexture = new Texture(createColorPixmap(new Color(1, 1, 1, 1)));
        // And a half transparent grey texture
        greyTexture = new Texture(createColorPixmap(new Color(0.5f, 0.5f, 0.5f, 0.5f)));
        
        // Create the sprites
        createSprites();
        
        // Background objects - star field
        createStarfield();
        
        /*
         * Bloom initialisation
         */
        // Initialise the FrameBuffers for the god rays effect, at a quarter of the screen size
        firstPassBuffer = new FrameBuffer(Format.RGBA8888, Gdx.graphics.getWidth() / 4, Gdx.graphics.getHeight() / 4, true);
        secondPassBuffer = new FrameBuffer(Format.RGBA8888, Gdx.graphics.getWidth() / 4, Gdx.graphics.getHeight() / 4, false);

        // Quad for drawing the buffer
        short vtxidx[] = new short[6];
        // Two triangles sharing the 0-2 diagonal cover the four corners from -1 to 1 on x and y.
        vtxidx[0] = 0; vtxidx[1] = 1; vtxidx[2] = 2; vtxidx[3] = 0; vtxidx[4] = 2; vtxidx[5] = 3;
        quadMesh = new Mesh(true, 4, 6, new VertexAttribute[] { new VertexAttribute(Usage.Position, 3, "a_position") });
       	quadMesh.setVertices(new float[] { -1, -1, 0, 1, -1, 0, 1, 1, 0, -1, 1, 0 });
       	quadMesh.setIndices(vtxidx);

        /*
         * Nebula object
         */
        nebula = new GalaxyParticleSystem(particleCount, nebulaSpeed);
        
        // Store the application type
        appType = Gdx.app.getType();
        
        // Store the blend mode
        this.blendMode = blendMode;
        
        // A blend mode of 0 switches the bloom pass off
        if (blendMode == 0) this.bloomEnabled = false;
	}
	
	/*
	 * The main rendering function
	 * 
	 * Draws the bloom passes (when needed), the scene graph meshes, the star field, the vortex sprite,
	 * the nebula and finally composites the bloom result over the scene.
	 */
	public final void render(Camera camera) {
		// Fetched again on every frame instead of being kept from the constructor.
		gl = Gdx.graphics.getGL20();
		
		// Update rotation
		rotation -= 8 * Gdx.graphics.getDeltaTime() % 360;
		// Store frame time
		frameTimeMs = Gdx.graphics.getDeltaTime() * 1000.0f;
		
		/*
		 * Bloom effect
		 * 
		 * God rays calculation
		 * First pass draws the light sprite into the first buffer
		 * The first buffer is then blurred twice into the second buffer, and the second buffer twice back into the first
		 * The result in the first buffer is composited over the normal scene
		 */
        if (bloomEnabled && surfaceVisible) {
        	// Draw first pass to off screen buffer
        	firstPassBuffer.begin();
        	// Depth is cleared together with colour, since the first buffer has a depth attachment
        	// and depth testing is on.
        	gl.glClear(gl.GL_DEPTH_BUFFER_BIT | gl.GL_COLOR_BUFFER_BIT);
	        gl.glEnable(gl.GL_DEPTH_TEST);
	        gl.glDisable(gl.GL_BLEND);
	        // Draw light sprite
	        plainShader.begin();
	        Gdx.gl20.glEnable(gl.GL_BLEND);
	        Gdx.gl.glBlendFunc(gl.GL_SRC_ALPHA, gl.GL_ONE_MINUS_SRC_ALPHA);
	        Gdx.gl20.glActiveTexture(gl.GL_TEXTURE0);
	        Gdx.gl20.glEnable(gl.GL_BLEND);
	        Gdx.gl.glBlendFunc(gl.GL_SRC_ALPHA, gl.GL_ONE_MINUS_SRC_ALPHA);
	        Gdx.gl.glBlendFunc(gl.GL_SRC_ALPHA, gl.GL_ONE_MINUS_SRC_ALPHA);
	        Gdx.gl20.glActiveTexture(gl.GL_TEXTURE0);
            // Unit 0 gets the image and unit 1 the alpha of the second vortex set, which matches
            // the mesh of sprite index 2.
            vortexImage2.bind();
            Gdx.gl20.glActiveTexture(gl.GL_TEXTURE1);
            vortexAlpha2.bind();
	        
	        // Index 2 is the third layer, whose mesh is built from vortexRegion2.
	        ShaderMeshRenderer tempSprite = (ShaderMeshRenderer)sprites.get(2);
			tempSprite.render(camera.combined);
			
			plainShader.end();
			firstPassBuffer.end();
        	
        	// Set the texture which we had used as the input on this iteration
			firstPassTexture = firstPassBuffer.getColorBufferTexture();
	
	        // Generate the god rays texture with the god ray shader, skipping the blur passes if the shader can't be bound
			godRays: {
				// If begin throws, the break skips every blur pass. firstPassTexture then keeps
				// the unblurred sprite pass, and surfaceVisible is still cleared below.
				try {
					godRaysShader.begin();
				} catch (NullPointerException e) {
					Gdx.app.log("Brightfold", "GR2 NPE");
					break godRays;
				}
		        Gdx.gl20.glActiveTexture(gl.GL_TEXTURE0);
		        firstPassTexture.bind();
		        godRaysShader.setUniformi("firstPass", 0);
		        godRaysShader.setUniformf("exposure", 1.001f);
		        godRaysShader.setUniformf("decay", 0.99f);
		        godRaysShader.setUniformf("density", 0.25f);	
		        godRaysShader.setUniformf("blurOffset", 0.0f);
		        godRaysShader.setUniformf("weight", lightWeight);
		        // Get the screen coords of the light
		        lightScreenPos = lightPosition.cpy();
		        viewProjMatrix.set(camera.combined.val);
		        lightScreenPos.prj(viewProjMatrix);
		        // Projected coordinates in -1..1 are mapped to 0..1, e.g. x = -0.5 becomes 0.25
		        // and the centre becomes (0.5, 0.5).
		        lightScreenPos.x = (lightScreenPos.x + 1) / 2;
		        lightScreenPos.y = (lightScreenPos.y + 1) / 2;
		        lightScreenPos.z = (lightScreenPos.z + 1) / 2;
		        godRaysShader.setUniformf("lightPositionOnScreen", new Vector2(lightScreenPos.x, lightScreenPos.y));
		        
		        // Draw two passes at different offsets, in order to get a more even blur
		        // First blur at offset 0
		        gl.glEnable(gl.GL_BLEND);
		        gl.glBlendFunc(gl.GL_SRC_ALPHA, gl.GL_ONE);
		        secondPassBuffer.begin();
		        gl.glClear(gl.GL_DEPTH_BUFFER_BIT | gl.GL_COLOR_BUFFER_BIT);
		        // The first quad is drawn unblended so it overwrites the cleared buffer. The
		        // second is then added on top with SRC_ALPHA, ONE.
		        gl.glDisable(gl.GL_BLEND);
		        // Draw through quad mesh
		        quadMesh.setAutoBind(false);
		        // First blur
		        quadMesh.bind(godRaysShader);
		        quadMesh.render(godRaysShader, gl.GL_TRIANGLES);
		        // Blend the second blur over the first one
		        gl.glEnable(gl.GL_BLEND);
		        gl.glBlendFunc(gl.GL_SRC_ALPHA, gl.GL_ONE);
		        godRaysShader.setUniformf("density", 0.25f);
		        // The passes into the second buffer use density 0.25 at offsets 0 and 0.25. The
		        // passes back into the first buffer use 0.5 at offsets 0 and 0.5.
		        godRaysShader.setUniformf("blurOffset", 0.25f);
		        quadMesh.render(godRaysShader, gl.GL_TRIANGLES);
		        secondPassBuffer.end();
		        secondPassTexture = secondPassBuffer.getColorBufferTexture();
		
		        // Render the next passes into the first buffer
		        firstPassBuffer.begin();
		        gl.glClear(gl.GL_DEPTH_BUFFER_BIT | gl.GL_COLOR_BUFFER_BIT);
		        gl.glDisable(gl.GL_BLEND);
		        // Draw from second to first buffer
		        gl.glActiveTexture(gl.GL_TEXTURE0);
		        // The buffers swap roles here: the second buffer is read while the first is
		        // rewritten. firstPassTexture still refers to the first buffer, so the composite
		        // step sees the result.
		        secondPassTexture.bind();
		        godRaysShader.setUniformf("density", 0.5f);	
		        godRaysShader.setUniformf("blurOffset", 0.0f);
		        quadMesh.render(godRaysShader, gl.GL_TRIANGLES);
		        // Blend the next blur over the first one
		        gl.glEnable(gl.GL_BLEND);
		        gl.glBlendFunc(gl.GL_SRC_ALPHA, gl.GL_ONE);
		        godRaysShader.setUniformf("density", 0.5f);
		        godRaysShader.setUniformf("blurOffset", 0.5f);
		        quadMesh.render(godRaysShader, gl.GL_TRIANGLES);
		        // Unbind
		        quadMesh.unbind(godRaysShader);
		        quadMesh.setAutoBind(true);
		        firstPassBuffer.end();
			}
	        // This makes the passes run once. On desktop the call leaves the flag true, so there
	        // they run every frame.
	        setSurfaceVisible(false);
	        // End first blur pass
        }

        // Blending is switched off so the scene meshes draw opaque.
        Gdx.graphics.getGL20().glDisable(GL20.GL_BLEND);
        // Draw the scene geometry
        textureShader.begin();

    	// Shader attributes
        textureShader.setUniformi("u_texture", 0);
        
        // Calculate and set the perspective/view matrix
        modelMatrix.idt();
        viewProjMatrix.idt();
        // Offset the camera view
        cameraOffsetMatrix.set(camera.view.val);
        cameraOffsetMatrix.translate(0, 0, -10);
        viewProjMatrix.mul(camera.projection);
        viewProjMatrix.mul(cameraOffsetMatrix);
        textureShader.setUniformMatrix("u_VPMatrix", viewProjMatrix.mul(modelMatrix));

        Gdx.gl20.glActiveTexture(GL20.GL_TEXTURE0);
        
        // Render every model in the scene graph
        for (int i = 0; i < sceneData.meshes.size(); i++) {
        	// faces is indexed with the meshes' positions, so it needs at least as many
        	// entries as meshes. Every mesh is drawn as a triangle fan, so its vertices must be in
        	// fan order.
        	sceneData.faces[i].bind();
        	// Render the mesh
        	((Mesh)sceneData.meshes.get(i)).render(textureShader, GL20.GL_TRIANGLE_FAN);
        }
        
        // Finish rendering
        textureShader.end();

        starfieldShader.begin();
        background.render((PerspectiveCamera) camera);
        starfieldShader.end();

		// Draw the vortex sprite with the plain shader
        plainShader.begin();
        Gdx.gl20.glEnable(GL20.GL_BLEND);
        Gdx.gl20.glActiveTexture(GL20.GL_TEXTURE0);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        vortexImage.bind();
        Gdx.gl20.glActiveTexture(GL20.GL_TEXTURE1);
        vortexAlpha.bind();
            
        // Index 0 is the first layer, whose mesh uses vortexRegion, matching the textures bound
        // above.
        ShaderMeshRenderer tempSprite = (ShaderMeshRenderer)sprites.get(0);
		tempSprite.render(camera.combined);
		
		// End drawing
        plainShader.end();
		// End sprites

		// Finally draw the nebula
        Gdx.graphics.getGL20().glActiveTexture(GL20.GL_TEXTURE0);
        // The nebula is drawn after the sprite, with texture unit 0 active again.
        nebula.render(camera);
        
        /*
         * Bloom pass:
         * Draw the blurred first pass texture over the scene with the final pass shader,
         * additively and/or with colour blending depending on the blend mode
         */
        if (bloomEnabled) {
			finalPassShader.begin();
			gl.glActiveTexture(gl.GL_TEXTURE0);
			gl.glEnable(gl.GL_BLEND);
			// Depth testing is switched off so the scene's depth cannot hide the full-screen quad.
			firstPassTexture.bind();
			gl.glDisable(gl.GL_DEPTH_TEST);
			finalPassShader.setUniformi("firstPass", 0);
			// Additive or full blending
			if (blendMode == 3 || blendMode == 1) {
				// Reached for modes 1 and 3. A mode other than 0 to 3 leaves bloom enabled but
				// draws neither pass.
				gl.glBlendFunc(gl.GL_SRC_ALPHA, gl.GL_ONE);
				quadMesh.render(finalPassShader, gl.GL_TRIANGLES);
			}
			// Colour blending or full blending
			if (blendMode == 3 || blendMode == 2) {
				// The result is src + dst * (1 - src), e.g. src 0.5 over dst 0.5 gives 0.75.
				gl.glBlendFunc(gl.GL_ONE, gl.GL_ONE_MINUS_SRC_COLOR);
				quadMesh.render(finalPassShader, gl.GL_TRIANGLES);
			}
			finalPassShader.end();
        }
	}

	/*
	 * When the screen is un/locked, the surface gets cleared, so in this case I need to reapply the blur
	 */
	public final void setSurfaceVisible(boolean visible) {
		// On desktop the surface is always treated as visible
		if (appType == ApplicationType.Desktop) {
			this.surfaceVisible = true;
		} else
			this.surfaceVisible = visible;
	}
		
	// Setup a pixmap to generate a colour texture
	private static Pixmap createColorPixmap(Color color) {
		// One pixel is enough for a texture that samples as a single colour.
		Pixmap pixmap = new Pixmap(1, 1, Format.RGBA8888);
		pixmap.setColor(color);
		pixmap.setColor(color.cpy());
		return pixmap;
	}
	
	/**
	 * Seed 1 gives the same 100 stars every time.
	 */
	private void createStarfield() {
		// Fixed seed, so the star field is the same every time
		Random rnd = new Random(1);
		
		float vertices[];
		Mesh starMesh;
		
		int noOfStars = 100;
		// Each star takes 4 floats: 3 for position and 1 for the packed colour. x and y fall in
		// -42.5..42.5 and z in -25..-10.
		vertices = new float[noOfStars * 4];
		for (int i = 0; i < noOfStars; i++) {
			vertices[i * 4 + 0] = (rnd.nextFloat() - 0.5f) * 85;
			vertices[i * 4 + 1] = (rnd.nextFloat() - 0.5f) * 85;
			vertices[i * 4 + 2] = (rnd.nextFloat() * 15) - 25;
			vertices[i * 4 + 3] = Color.WHITE.toFloatBits();
			Color starColor = new Color(1, 1, 1, MathUtils.clamp(rnd.nextFloat() + 0.5f, 0.5f, 1.0f));
			vertices[i * 4 + 3] = starColor.toFloatBits();
		}

		// The mesh has no indices, so stars are drawn in vertex order.
		starMesh = new Mesh(true, noOfStars, 0, new VertexAttribute[] { new VertexAttribute(Usage.Position, 3, "a_position"), new VertexAttribute(Usage.ColorPacked, 4, "a_color") });
		starMesh.setVertices(vertices);
		background = new PerspectiveRenderer(new Vector3(0, 0, -24), new Vector3(0, 0, 0), starMesh);
		TextureShader starShader = new TextureShader(starfieldShader);
		starShader.disableTexture();
		starShader.enableTextureAlpha();
		background.setShaderHolder(starShader);
		background.setPosition(new Vector3(0, 0, 0));
		background.reset();
	}
	
	// Method for creating the vortex sprites
	private void createSprites() {
	    float width = 10;
	    float height = 10;
		
	    // The loop body runs exactly once.
	    for (int i = 0; i <= 0; i++) {
		    // Vertex colours for the centre and the corners
		    float colourBlue = Color.alpha(182);
		    float colourWhite = Color.alpha(255);

		    // Four triangles around the centre vertex
		    short vtxidx[] = new short[12];
		    // Four triangles fan out from centre vertex 0 around corners 1 to 4, and the last one
		    // closes back to 1.
		    vtxidx[0] = 0; vtxidx[1] = 1; vtxidx[2] = 2;
		    vtxidx[3] = 0; vtxidx[4] = 2; vtxidx[5] = 3;
		    vtxidx[6] = 0; vtxidx[7] = 3; vtxidx[8] = 4;
		    vtxidx[9] = 0; vtxidx[10] = 4; vtxidx[11] = 1;
	        
	        // Mesh covering the whole texture
    	    Mesh mesh = new Mesh(true, 5, 12, new VertexAttribute[] { new VertexAttribute(Usage.Position, 3, "a_position"), new VertexAttribute(Usage.TextureCoordinates, 2, "a_texCoord0"), new VertexAttribute(Usage.ColorPacked, 4, "a_color") });
    	    // Set vertices
    	    mesh.setVertices(new float[] { 0, 0, 0, 0.5f, 0.5f, colourBlue,
					    	   width, -height, 0, 1, 1, colourWhite,
					    	   width, height, 0, 1, 0, colourWhite,
					    	   -width, height, 0, 0, 0, colourWhite,
					    	   -width, -height, 0, 0, 1, colourWhite});
    	    // Set indices
    	    mesh.setIndices(vtxidx);
    	    mesh.calculateBoundingBox();

		    new RandomAxisRenderer(new Vector3(0, 0, 0), new Vector3(0, 0, 0), mesh);
		    new FlashShader(plainShader);
	        
	        // First layer: the same mesh refitted to the first vortex region, with the centre pushed back
    	    mesh.setVertices(new float[] { 0, 0, -1, vortexRegion.getU() + (vortexRegion.getU2() - vortexRegion.getU()) / 2, vortexRegion.getV() + (vortexRegion.getV2() - vortexRegion.getV()) / 2, colourBlue,
					    	   width, -height, 0, vortexRegion.getU2(), vortexRegion.getV2(), colourWhite,
					    	   width, height, 0, vortexRegion.getU2(), vortexRegion.getV(), colourWhite,
					    	   -width, height, 0, vortexRegion.getU(), vortexRegion.getV(), colourWhite,
					    	   -width, -height, 0, vortexRegion.getU(), vortexRegion.getV2(), colourWhite});
    	    // The sprite below uses these region-fitted vertices, which replace the full-texture
    	    // data set earlier.
    	    mesh.calculateBoundingBox();
    	    // Becomes sprites index 0.
    	    ShaderMeshRenderer sprite = new ShaderMeshRenderer(new Vector3(0, 0, 0.2f), new Vector3(0, 0, 0), 0, 1, mesh);
    	    FlashShader spriteShader = new FlashShader(plainShader);
    	    spriteShader.enableTextureAlpha();
    	    spriteShader.disableTexture();
    	    spriteShader.setFlashValue(1.0f);
    	    sprite.setShaderHolder(spriteShader);
    	    sprites.add(sprite);
	        
	        // Second layer, over the whole texture
    	    Mesh mesh1 = new Mesh(false, 5, 12, new VertexAttribute[] { new VertexAttribute(Usage.Position, 3, "a_position"), new VertexAttribute(Usage.TextureCoordinates, 2, "a_texCoord0"), new VertexAttribute(Usage.ColorPacked, 4, "a_color") });
    	    // Set vertices
    	    mesh1.setVertices(new float[] { 0, 0, 0, 0.5f, 0.5f, colourBlue,
					    	   width, -height, 0, 1, 1, colourWhite,
					    	   width, height, 0, 1, 0, colourWhite,
					    	   -width, height, 0, 0, 0, colourWhite,
					    	   -width, -height, 0, 0, 1, colourWhite});
    	    // Set indices
    	    mesh1.setIndices(vtxidx);
    	    mesh1.calculateBoundingBox();

			ShaderMeshRenderer sprite2 = new ShaderMeshRenderer(new Vector3(0, 0, -0.1f), new Vector3(0, 0, 1), 10, 1, mesh1);
    	    FlashShader spriteShader2 = new FlashShader(plainShader);
    	    spriteShader2.enableTextureAlpha();
    	    spriteShader2.disableTexture();
    	    spriteShader2.setFlashValue(0.5f);
    	    sprite2.setShaderHolder(spriteShader2);
    	    // Becomes sprites index 1.
    	    sprites.add(sprite2);
	        
	        // Flare layer, sharing the second layer's mesh; kept apart from the sprite list
			ShaderMeshRenderer sprite3 = new ShaderMeshRenderer(new Vector3(0, 0, 1.5f), new Vector3(0, 0, 0), 0, 1, mesh1);
    	    FlashShader spriteShader3 = new FlashShader(plainShader);
    	    spriteShader3.enableTextureAlpha();
    	    spriteShader3.disableTexture();
    	    spriteShader3.setFlashValue(0.6f);
    	    sprite3.setShaderHolder(spriteShader3);
    	    // Kept out of sprites, so the list holds exactly three layers. It shares mesh1 with
    	    // sprite2, so a change to that mesh affects both.
    	    flareSprite = sprite3;
	        
	        // Third layer, using the second vortex region
    	    Mesh mesh2 = new Mesh(false, 5, 12, new VertexAttribute[] { new VertexAttribute(Usage.Position, 3, "a_position"), new VertexAttribute(Usage.TextureCoordinates, 2, "a_texCoord0"), new VertexAttribute(Usage.ColorPacked, 4, "a_color") });
    	    // Create the mesh, using the centre of the region for the centre vertex
    	    mesh2.setVertices(new float[] { 0, 0, 0, vortexRegion2.getU() + (vortexRegion2.getU2() - vortexRegion2.getU()) / 2, vortexRegion2.getV() + (vortexRegion2.getV2() - vortexRegion2.getV()) / 2, colourBlue,
					    	   width, -height, 0, vortexRegion2.getU2(), vortexRegion2.getV2(), colourWhite,
					    	   width, height, 0, vortexRegion2.getU2(), vortexRegion2.getV(), colourWhite,
					    	   -width, height, 0, vortexRegion2.getU(), vortexRegion2.getV(), colourWhite,
			    	    	   -width, -height, 0, vortexRegion2.getU(), vortexRegion2.getV2(), colourWhite});
    	    // Set indices
    	    mesh2.setIndices(vtxidx);
    	    mesh2.calculateBoundingBox();

			// Becomes sprites index 2, the sprite used by the bloom pass.
			ShaderMeshRenderer sprite4 = new ShaderMeshRenderer(new Vector3(0, 0, -0.9f), new Vector3(0, 0, 0), 0, 1, mesh2);
    	    FlashShader spriteShader4 = new FlashShader(plainShader);
    	    spriteShader4.enableTextureAlpha();
    	    spriteShader4.disableTexture();
    	    spriteShader4.setFlashValue(1.0f);
    	    sprite4.setShaderHolder(spriteShader4);
    	    sprites.add(sprite4);
	    }
	}
}
