/*
 * Drives a libGDX live wallpaper that draws a galaxy through a GalaxyRenderer and slides a
 * perspective camera as the home-screen offset changes. create loads the preferences for the
 * edition, picks a shader and installs input handling. Its call to loadPreferences sets
 * prefsLoaded, so the first resize runs initScene, which builds the cameras, skybox and renderer
 * from the loaded values. Offsets from offsetChange, keys or pan gestures go through
 * setTargetOffset into targetOffset. updateCamera, called each frame from render, eases
 * currentOffset toward targetOffset and places the camera there.
 */
package evderix.galaxylivewallpaper;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.android.AndroidWallpaperListener;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.MipMapGenerator;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;

import engine.cubes.Cube;
import engine.cubes.CubeGrid;
import evderix.util.ScreenshotSaver;

import java.lang.reflect.Field;
import java.util.Random;

/**
 * Live wallpaper entry point. On Android, touch input arrives through a GestureDetector with
 * TouchGestureListener, and home-screen scrolling arrives through offsetChange. On other platforms
 * this class handles keys and touches itself.
 */
public final class GalaxyWallpaper implements ApplicationListener, InputProcessor, AndroidWallpaperListener {

    private int shaderMode = 0;
    
    /**
     * Static switch for the diagnostic log calls here and in TouchGestureListener.
     */
    public static boolean debug = false;

    protected static Color startColor = new Color(ColourPalette.darkGrey);
    protected static Color endColor = new Color(ColourPalette.skyBlue);

    private float fadeRate = 0.0006f;

    /**
     * Position of the previous touch event, set by touchDown and touchDragged, from which each
     * drag's delta is taken.
     */
    private int lastTouchX;
    private int lastTouchY;

    /**
     * Pixel movement between the last two drag events; on platforms other than Android it pans the
     * camera by one unit per 30 pixels.
     */
    private int deltaY;
    private int deltaX;
    
    private CubeGrid cubeGrid;
    private long frameStartTime;
    private long frameDuration;

    protected PerspectiveCamera perspectiveCamera;

    protected OrthographicCamera orthoCamera;

    /**
     * Rebuilt whenever initScene or resize makes a new perspective camera, so it drives the camera
     * currently in use.
     */
    CameraController cameraController;

    private final float[] lightPosition = { -4f, 2f, 12f, 1f };

    /**
     * Set by previewStateChange; while true, setTargetOffset stores offsets unmapped and
     * TouchGestureListener.pan keeps handling drags.
     */
    public boolean previewing = false;

    /**
     * Turned on by offsetChange the first time an offset other than 0 or 0.5 arrives, and nothing
     * in this class turns it off again; once on (and not previewing), pan gestures are ignored and
     * setTargetOffset applies the camera-mode mapping.
     */
    public boolean offsetEnabled = false;

    private float cubeSpacing = 0.5f;

    private boolean trackingEnabled = false;

    private Vector3 eyeOffset = new Vector3(0, 0, 15f);

    private float[] ambientLight = new float[4];

    private Vector3 lightDirection = new Vector3();

    private float[] tempColor = new float[4];

    private boolean initialized = false;

    private Matrix4 modelMatrix = new Matrix4();

    private Matrix4 viewMatrix = new Matrix4();

    private Matrix4 projectionMatrix = new Matrix4();

    private Matrix4 normalMatrix = new Matrix4();

    private Matrix4 tempMatrix = new Matrix4();

    // Shader variables
    ShaderProgram skyShader = null;
    private ShaderProgram defaultShader;

    /**
     * Chooses which preferences file create and resize read.
     */
    public boolean fullVersion;

    /**
     * Bounds for galaxyRenderer.lightWeight when reduceGodrays is on; updateCamera interpolates
     * between them by distance from the centre offset.
     */
    float minGlow = 1.1f;
    float maxGlow = 1.4f;
    private boolean reduceGodrays = false;

    /**
     * Divisor in updateCamera that turns elapsed milliseconds into a share of the step; with 100,
     * a 50 ms frame applies half of cameraSpeed times the remaining gap.
     */
    protected double cameraDistanceBase = 100;

    /**
     * Passed to GalaxyRenderer when initScene builds it, after loadPreferences has replaced these
     * defaults.
     */
    private int starPointCount = 7000;

    private int glowLevel = 3;

    /**
     * Free Version
     */
    private GalaxyWallpaper(byte unused) {
        fullVersion = false;
    }

    /**
     * Full version
     */
    public GalaxyWallpaper() {
        // Runs the free constructor first and then overrides the flag, so an instance made with no
        // arguments reads the full edition's preferences.
        this((byte) 0);
        fullVersion = true;
    }

    /**
     * Handles keys only when not on Android, where create installs a GestureDetector instead; it
     * always returns false, so the event is never reported as consumed.
     */
    @Override
    public boolean keyDown(int keycode) {

        if (Gdx.app.getType() != ApplicationType.Android) {
            galaxyRenderer.setSurfaceVisible(true);

            cameraController.keyDown(keycode);


            switch (keycode) {

                case Keys.NUM_1: {
                    scrollAmount += 0.5f;
                    break;
                }
                case Keys.NUM_2: {
                    scrollAmount -= 0.5f;
                    // falls through to log the camera
                }

                //LOG CAMERA
                case Keys.NUM_9: {
                    Gdx.app.log("cam pos:", perspectiveCamera.position.toString());
                    Gdx.app.log("cam dir:", perspectiveCamera.direction.toString());
                    
                    break;
                }
                case Keys.M: {
                    // Rolls the camera about an axis along its view direction; both arguments are
                    // copies because rotateAround changes the camera's own direction vector while
                    // it works.
                    perspectiveCamera.rotateAround(perspectiveCamera.direction.cpy(), perspectiveCamera.direction.cpy(), 90);   
                    break;

                }
                case Keys.F: {
                    perspectiveCamera.rotateAround(perspectiveCamera.direction.cpy(), perspectiveCamera.direction.cpy(), 5);   
                    break;

                }
                // The rotation is the identity, so the position stays where it is and the key only
                // turns the camera to face the origin.
                case Keys.SPACE: {
                    Matrix4 rotation = new Matrix4();
                    rotation.idt();
                    rotation.inv();

                    perspectiveCamera.position.mul(rotation);
                    perspectiveCamera.lookAt(0, 0, 0);
                    break;
                }
                case Keys.UP: {
                    perspectiveCamera.translate(0f, 1f, 0f);
                    break;

                }
                case Keys.DOWN: {
                    perspectiveCamera.translate(0f, -1f, 0f);

                    break;

                }
                case Keys.LEFT: {
                    // Left and right orbit the camera 10 degrees in opposite directions around the
                    // origin.
                    moveCamera(new Vector3(0, 0, 0), false);
                    break;

                }
                case Keys.RIGHT: {
                    moveCamera(new Vector3(0, 0, 0), true);

                    break;

                }


                // E, R and Q set the target to offsets 1, 0.5 and 0, the same range offsetChange
                // delivers; updateCamera then eases the camera there over the following frames.
                case Keys.E :{
                    setTargetOffset(1);
                    break;
                }
                case Keys.R :{
                    setTargetOffset(0.5f);
                    
                    break;
                }
                case Keys.Q: {
                    setTargetOffset(0);
                    break;
                }
                    // Saves under a fixed file name, whereas P chooses the next unused number.
                    case Keys.J : {

                        FileHandle outputFolder = Gdx.files
                                .external("Pictures/radiantparticles/");

                        FileHandle fileHandle = Gdx.files.external(outputFolder.path()+"/"+"radiantparticles.png");

                        Gdx.app.log("files write", "writing to: "
                                + fileHandle.path());

                        ScreenshotSaver.saveScreenshot(fileHandle);
                        break;

                    }

                    // Saves under the highest number found among existing PNGs plus one. With
                    // radiantparticles3.png and radiantparticles7.png present, largestIndex is 7
                    // and the new file is radiantparticles8.png. A bare radiantparticles.png
                    // leaves an empty string, which fails to parse and counts as 0, so the first
                    // numbered file is radiantparticles1.png.
                    case Keys.P : {

                        String userHome = System.getProperty("user.home");
                        FileHandle outputFolder = Gdx.files
                                .external("Pictures/radiantparticles/");

                        FileHandle[] list = outputFolder.list("png");

                        int largestIndex = 0;

                        for (int i = 0; i < list.length; i++) {
                            Gdx.app.log("files",list[i].name());
                            String replacedStr = list[i].nameWithoutExtension()
                                    .replace("radiantparticles", "");

                            // Keeps only letters and digits, so radiantparticles-12 becomes 12;
                            // names that still contain letters fail to parse and count as 0.
                            replacedStr=replacedStr.replaceAll("[^\\p{L}\\p{N}]", "");

                            Gdx.app.log("files new",replacedStr);
                            int tempInt = 0;
                            try {
                                tempInt = Integer.valueOf(replacedStr);
                            } catch (NumberFormatException e) {

                                // swallowed
                            }

                            if (tempInt >= largestIndex) {
                                largestIndex = tempInt;
                            }
                        }

                        String baseFileName = "radiantparticles";
                        String formatString = ".png";

                        
                        String outputFileName = baseFileName
                                + (largestIndex + 1) + formatString;

                        FileHandle fileHandle = Gdx.files.external(outputFolder.path()+"/"+outputFileName);

                        Gdx.app.log("files write", "writing to: "
                                + fileHandle.path());

                        ScreenshotSaver.saveScreenshot(fileHandle);
                        break;

                    }
                
                default: {
                    break;
                }

            }

            galaxyRenderer.setSurfaceVisible(true);
        }

        return false;
    }

    /**
     * Orbits the camera about the world origin at its current distance. It faces the given point
     * and measures its distance from the zero vector targetPos, then moves to that origin. Next it
     * turns the view direction 10 degrees about the Y axis, positive when invert is true. Finally
     * it backs off along the new direction by the measured distance.
     */
    private void moveCamera(Vector3 position, boolean invert) {
        
        perspectiveCamera.lookAt(position.x,position.y,position.z);
        perspectiveCamera.update();
        
        Vector3 targetPos = new Vector3();
        float distance = targetPos.dst(perspectiveCamera.position);
        perspectiveCamera.position.set(targetPos);
        if (invert) {
            perspectiveCamera.rotate(10, 0, 1, 0);
        }else{
            perspectiveCamera.rotate(-10, 0, 1, 0);

       
        }
        Vector3 translate = new Vector3();
        // The scaling is done on the tmp() copy so that the camera's own direction vector is left
        // unchanged.
        Vector3 dir = perspectiveCamera.direction.tmp();
        translate.set(dir.scl(-distance));

        perspectiveCamera.translate(translate.x, translate.y, translate.z);
    }

    
    
    @Override
    public boolean keyUp(int keycode) {

        cameraController.keyUp(keycode);

        return false;
    }

    @Override
    public boolean keyTyped(char character) {

        return false;
    }

    @Override
    public boolean mouseMoved(int x, int y) {
        return false;
    }

    @Override
    public boolean scrolled(int amount) {
        return false;
    }

    /**
     * Records the starting point for drag deltas; only the desktop build forwards the press to
     * cameraController.
     */
    @Override
    public boolean touchDown(int x, int y, int pointer, int button) {

        lastTouchX = x;
        lastTouchY = y;
        if (debug) {
            Gdx.app.log("touchdown", "touchdown: " + x + " : " + y);
            
        }

        if (Gdx.app.getType() == ApplicationType.Desktop) {

            cameraController.touchDown(x, y, pointer, button);
        }

    
        return false;
    }

    @Override
    public boolean touchUp(int x, int y, int pointer, int button) {

        cameraController.touchUp(x, y, pointer, button);

        return false;
    }

    @Override
    public boolean touchDragged(int x, int y, int pointer) {

        // Deltas are taken from the previous drag event, not from the press: moving from x 100 to
        // x 130 gives deltaX 30 and moves the camera 1 unit along negative X.
        deltaX = x - lastTouchX;
        deltaY = y - lastTouchY;
        
        lastTouchX = x;
        lastTouchY = y;

        if (Gdx.app.getType() != ApplicationType.Android) {

            perspectiveCamera.translate(-deltaX / 30f, 0f, 0f);
            perspectiveCamera.translate(0f, deltaY / 30f, 0f);
 
            cameraController.touchDragged(x, y, pointer);
           

        }


       
        return false;
    }

    private Cube[] cubes = new Cube[4];

    private int cubeLayers = 2;

    private float zoomFactor = 1.0f;

    private float displacement = 1f;

    private long frameIntervalMs = 50l;

    private int cubesX = 9;

    private int cubesY = 10;

    private boolean showCubes = true;

    private boolean useGlow = true;
    

    private int graphicsQuality = 1;

    private int shaderIndex = 1;

    private float glowIntensity = 1.0f;

    private float blurAmount = 0.6f;

    /**
     * Texture made in create from a 1x1 RGBA8888 pixmap and released in dispose.
     */
    Texture whiteTexture;

    FrameBuffer frameBufferA;
    FrameBuffer frameBufferB;
    /**
     * Set from the cameramovement preference: 0 slides the camera at the full zoom distance, 1
     * moves it diagonally from closer in and also applies the offset mapping in setTargetOffset.
     */
    private int cameraMode = 0;

    /**
     * Read only in camera mode 0: 11 moves the camera along X alone, 10 moves it along X and Y
     * together.
     */
    private int cameraPreset = 11;

    /**
     * From the cameraOffset preference; it applies the quadratic offset mapping and makes an
     * unscrolled 0.5 offset aim at 0.85 instead.
     */
    private boolean cameraOffsetEnabled = false;

    private float galaxySpeed = 3;
    
    /**
     * Ends whichever program is active, then makes the glow program or the default program the
     * active one; a null active shader raises NullPointerException, which is caught and logged.
     */
    private void selectShader(boolean glow) {

        try {
            activeShader.end();

        } catch (NullPointerException e) {
            Gdx.app.log("Cube LWP", "shader.end NPE");
        }

        if (debug) {
            Gdx.app.log("lwpdev", "setShader");

        }

        
        if (glow) {
            activeShader = glowShader;

        } else {
            activeShader = defaultShader;
        }

        
    }

    private ShaderProgram activeShader;
    private ShaderProgram glowShader;
    private boolean initialOffsetEnabled = true;

    /**
     * Builds the scene for the given surface size: a perspective camera with an aspect-fitted
     * field of view and its controller, an orthographic camera, the skybox, a CubeGrid, and last
     * the GalaxyRenderer fed with the preference-derived graphic, star count, glow and speed. It
     * clears prefsLoaded at the end, so resize and resume rebuild again only after loadPreferences
     * has run. If GL20 is unavailable it returns before building anything.
     */
    private void initScene(int width, int height) {
        if (Gdx.graphics.getGL20()==null) {
            Gdx.app.log("Lwpdev","Null GL20 while trying to init");
            return;
        }
        //find fov required to fill viewport
       
        
        int fov;

        
       
        // Landscape surfaces narrow the vertical angle by the aspect ratio: 1920x1080 gives a
        // ratio of about 1.78 and fov (int)(60 / 1.78) = 33 degrees, while portrait or square
        // surfaces keep 60.
        if ((float) width / height > 1.0) {
           
            float ratio  = (float) width / height; 
            float multiplier = 1f/ratio;
               fov = (int) (60 * multiplier);
        }else{
            fov = 60;
        }
    
        perspectiveCamera = new PerspectiveCamera(fov,
                width, height);
        perspectiveCamera.translate(0, 0, -2.0f);

        perspectiveCamera.near = 0.01f;

        perspectiveCamera.near = 10f;
        perspectiveCamera.far = 100;

        // The last near and far values, 1 and 200, are the ones in effect when update() runs.
        perspectiveCamera.near = 1f;
        perspectiveCamera.far = 200;

        perspectiveCamera.update();

        cameraController = new CameraController(perspectiveCamera);

        if (debug) {
            Gdx.app.log("lwpdev", "number of cubes: "+cubesX+" X "+cubesY+" TOTAL: "+(cubesX * cubesY));
        }

        orthoCamera = new OrthographicCamera(width, height);
        orthoCamera.translate(0, 0, -2.0f);

        orthoCamera.update();
        Long startTime = System.currentTimeMillis();

        skybox = new Skybox(
                "textures/skyboxes/3/spacegalaxy2",
                ".ktx", new Color(0,0,0,1).toFloatBits(),
                TextureFilter.MipMapNearestNearest,
                TextureFilter.MipMapNearestNearest);

        

        if (debug) {
            Gdx.app.log("Lwpdev",
                    "Loaded skybox "
                            + " in: "
                            + (System.currentTimeMillis() - startTime)
                            + " milliseconds");
        }

        cubeGrid = new CubeGrid();

        // Each pose set here replaces the one before it; the camera keeps the final position and
        // direction until updateCamera next places it.
        perspectiveCamera.position.set((currentOffset-0.5f)*18,0,14-Math.abs((0.5f-currentOffset)*7)  );
        perspectiveCamera.position.set(-9,0,22 );
        perspectiveCamera.lookAt((currentOffset-0.5f)*5,0,0 );

        perspectiveCamera.position.set(25.219f,10.078474f,16.31202f);

        perspectiveCamera.direction.set(-0.8905832f,-0.4492686f,-0.07084668f);

        perspectiveCamera.update();
        
        
        perspectiveCamera.position.set(9.886363f,3.404898f,23.905376f);

        perspectiveCamera.direction.set(-0.61043787f,-0.21573196f,-0.76211894f);

        perspectiveCamera.update();

        perspectiveCamera.position.set(9.034028f,4.7868934f,26.351402f);

        perspectiveCamera.direction.set(-0.51905525f,-0.44583938f,-0.7292523f);

        perspectiveCamera.update();

        perspectiveCamera.position.set( 0,2,zoomDistance);

        perspectiveCamera.lookAt(0,0,0);

        perspectiveCamera.update();

        perspectiveCamera.position.set(-10.215686f,-1.6022635f,14.005122f);

        perspectiveCamera.direction.set(0.76685363f,0.069930755f,-0.63770676f);

        perspectiveCamera.update();
        
        galaxyRenderer = new GalaxyRenderer(skybox,perspectiveCamera,galaxyGraphic,starPointCount,glowLevel,galaxySpeed);
        
        
        prefsLoaded = false;
    }
    
    /**
     * Runs once at start-up. It turns on hardware mipmap generation only on Android and loads the
     * preferences for the edition, which sets prefsLoaded. It then selects the glow shader when
     * shaderIndex is 1, installs input handling and creates the small texture.
     */
    @Override
    public void create() {

        if (Gdx.app.getType() == ApplicationType.Android) {
            MipMapGenerator.setUseHardwareMipMap(true);
        } else {
            MipMapGenerator.setUseHardwareMipMap(false);
        }

        if (fullVersion) {
            loadPreferences("evderix.galaxylivewallpaper_preferences", null);

        } else {
            loadPreferences("evderix.galaxylivewallpaperfree_preferences", null);
        }

        // With pedantic mode off, setting a uniform that the compiled program lacks does not
        // throw.
        ShaderProgram.pedantic = false;
        ShaderProgram.pedantic = false;

        if (shaderIndex==1) {
            selectShader(true);
            
        }else{
            selectShader(false);
            
        }


        if (Gdx.app.getType() == ApplicationType.Android) {
            // Create a gesture listener an set it as input processor
            Gdx.input
                    .setInputProcessor(new GestureDetector(
                            new TouchGestureListener(this)));
        } else {
            Gdx.input.setInputProcessor(this);

        }

        Color startColor = new Color(1f, 1f, 1f, 1);

        Format format = Format.RGBA8888;
        Pixmap p = new Pixmap(1, 1, format);

        p.setColor(startColor);

        p.setColor(startColor.cpy());

        whiteTexture = new Texture(p);
        p.dispose();

        // Runs after loadPreferences, so 16 ms replaces the frame time derived from the fps
        // preference until preferences are loaded again.
        setFrameTime(16);
    }

    // sets the backend's frame time field through reflection
    public static void setFrameTime(long frameTime) {

        // getField finds only public fields, including inherited ones, so the Android graphics
        // class has to expose ALLOCATEDFRAMETIME publicly; any reflection failure is printed and
        // the frame time stays as it was.
        if (Gdx.app.getType() == ApplicationType.Android) {

            Graphics graphics = Gdx.app.getGraphics();

            Class c = graphics.getClass();
            try {
                Field declaredField = c.getField("ALLOCATEDFRAMETIME");
                declaredField.setAccessible(true);

                declaredField.setLong(graphics, frameTime);

            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {

                e.printStackTrace();
            } catch (IllegalAccessException e) {

                e.printStackTrace();
            }

        }
    }

    /**
     * Created by initScene; keyDown, resize and updateCamera call into it, so initScene must have
     * run before them.
     */
    GalaxyRenderer galaxyRenderer;
    
    /**
     * While prefsLoaded is set (after create or after another preference load), it rereads
     * preferences and rebuilds the whole scene. Otherwise, only when the size changes, it makes a
     * new perspective camera and controller with the fitted field of view, placed at the zoom
     * distance. A size change, which always happens on the first call because the stored size
     * starts at zero, ends with a forced updateCamera that reapplies the pose for the current
     * offset.
     */
    @Override
    public void resize(int width, int height) {
        boolean fullReinit = false;
        if (prefsLoaded) {
            if (debug) {
                Gdx.app.log("lwpdev", "Reloading Prefs from disk and reinit");
            }
            if (fullVersion) {
                loadPreferences("evderix.galaxylivewallpaper_preferences", null);

            } else {
                loadPreferences("evderix.galaxylivewallpaperfree_preferences",
                        null);
            }

            
            initScene(width, height);
            fullReinit = true;
        }
        
        galaxyRenderer.setSurfaceVisible(true);

        if (width != viewWidth || height != viewHeight) {
            viewWidth = width;
            viewHeight = height;
    
            if (fullReinit==false) {
                //find fov required to fill viewport
                int fov;

                if ((float) width / height > 1.0) {
                   
                    float ratio  = (float) width / height; 
                    float multiplier = 1f/ratio;
                       fov = (int) (60 * multiplier);
                }else{
                    fov = 60;
                }
            
                perspectiveCamera = new PerspectiveCamera(fov,
                        width, height);
                perspectiveCamera.translate(0, 0, -2.0f);

                perspectiveCamera.near = 0.01f;

                perspectiveCamera.near = 10f;
                perspectiveCamera.far = 100;

                perspectiveCamera.near = 1f;
                perspectiveCamera.far = 200;

                perspectiveCamera.update();

                cameraController = new CameraController(perspectiveCamera);

            perspectiveCamera.position.set( 0,2,zoomDistance);

            perspectiveCamera.lookAt(0,0,0);

            perspectiveCamera.update();
            }
        
            updateCamera(0, true);
        }

    }

    Skybox skybox = null;
    Mesh[] meshes = new Mesh[5];
    float rotation = 0;
    
    Vector3 galaxyCenter = new Vector3(0, 0, 0);
    
    Vector3 starOrigin = new Vector3(0, 0, 0);

    Long lastTouchTime = -1l;
    
    float scrollAmount = 0;

    Vector3 scratchVector = new Vector3();

    Vector3 zAxis = new Vector3(0, 0, 1f);

    private Random random = new Random();

    private int viewWidth;

    private int viewHeight;

    private float elapsedMs = 0;

    protected double frameTimeMs =33;

    private float deltaMs = 0;

    private int delayTimer = 50;

    /**
     * Set by loadPreferences and cleared by initScene; while it is set, the next resize or resume
     * rebuilds the scene.
     */
    public boolean prefsLoaded = false;

    private Matrix4 cameraMatrix = new Matrix4();

    /**
     * Camera distance on Z; loadPreferences sets it to 2280 divided by the cameraZoom preference,
     * so the default of 100 gives 22.8.
     */
    private float zoomDistance = 22.802156f;
    
    private float fov = 45f;
    
    private double tanHalfFov = Math.tan(0.5263108611106873);
    
    /**
     * Width of the view at zoomDistance, twice the distance times tanHalfFov; updateCamera
     * multiplies the offset's distance from 0.5 by it to place the camera sideways.
     */
    private float frustumWidth = (float) (zoomDistance * tanHalfFov *2);
    
    /**
     * Each frame it clears colour and depth and eases the camera by the elapsed milliseconds, and
     * on desktop it lets the controller move the camera. It then draws with depth testing and
     * back-face culling on, turning culling off again afterwards. A NullPointerException or
     * IllegalStateException ends the frame early and is printed, so it does not propagate out of
     * render.
     */
    @Override
    public void render() {
        try {
            frameStartTime = System.currentTimeMillis();

            Gdx.gl20.glClearColor(0, 0, 0, 1);

            Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT
                    | GL20.GL_DEPTH_BUFFER_BIT);

            //gdx delta time is fraction of second, convert to ms
            deltaMs = Gdx.graphics.getDeltaTime()*1000;
            updateCamera(deltaMs, false);

            if (Gdx.app.getType() == ApplicationType.Desktop) {
                cameraController.moveCamera(Gdx.graphics.getDeltaTime());

            }
            if (Gdx.graphics.getGL20()==null) {
                Gdx.app.log("lwpdev","GL20 is null, before shaderprogram init");
            }

            Gdx.gl20.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
            

            Gdx.gl20.glEnable(GL20.GL_CULL_FACE);


            Gdx.gl20.glEnable(GL20.GL_DEPTH_TEST);
        // Recomputes the camera matrices after updateCamera and the controller have moved it,
        // before the renderer reads them.
        perspectiveCamera.update();
            galaxyRenderer.render(perspectiveCamera);

            Gdx.gl20.glDisable(GL20.GL_CULL_FACE);

            frameDuration = (System.currentTimeMillis() - frameStartTime);

        } catch (NullPointerException e) {
            Gdx.app.log("lwpdev", "NPE: ");

            e.printStackTrace();
        } catch (IllegalStateException e) {

            e.printStackTrace();
        }
    }

    @Override
    public void pause() {
    }

    /**
     * Rebuilds the scene if preferences were loaded since the last build, reapplies the camera
     * pose with zero elapsed time, and calls Skybox.prepare.
     */
    @Override
    public void resume() {
        if (prefsLoaded) {
            initScene(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        }
        updateCamera(0, true);
        Skybox.prepare();
    }

    @Override
    public void dispose() {
        // Each disposal has its own try block, so a failure or a null skybox does not skip the
        // frame buffers or the white texture.
        try {
            skybox.dispose();
            skybox = null;
        } catch (Exception e) {
        }
        try {
            frameBufferA.dispose();
            frameBufferB.dispose();
        } catch (Exception e) {
        }
        try {
            whiteTexture.dispose();
        } catch (Exception e) {
        }
    }


    private float cameraVelocity ;

    /**
     * Offset the camera currently sits at, where 0.5 is centred and 0 puts it at the negative-X
     * end.
     */
    private float currentOffset=0.5f;

    /**
     * Share of the remaining gap covered per cameraDistanceBase milliseconds; loadPreferences sets
     * it from cameraSpeed, default 0.4.
     */
    private float cameraSpeed = 0.6f;

    /**
     * Target that updateCamera moves toward; it is assigned only in setTargetOffset, and
     * TouchGestureListener.pan reads it as the base for each drag.
     */
    float targetOffset = 0.5f;

    protected Vector3 cameraTarget = new Vector3();

    protected Vector3 cameraLookAt = new Vector3();
    
    /**
     * Until a real scroll offset has been seen, or while previewing, the value is stored as given.
     * After that, mode 0 stores it as given, and mode 1 or an enabled cameraOffset maps it through
     * 2.231p − 1.251p². Under the mapping 0 stays 0, 0.5 becomes about 0.803 and 1 becomes 0.98.
     */
    public void setTargetOffset(float pos) {

        if (offsetEnabled && !previewing) {
            
            
            if (cameraMode==0) {
                this.targetOffset = pos;
                
            } else if (cameraMode==1) {
                
                targetOffset = (float) (2.231f*pos-(Math.pow(pos, 2))*1.251f);
            }
            
            if (cameraOffsetEnabled) {
                targetOffset = (float) (2.231f*pos-(Math.pow(pos, 2))*1.251f);
            }
        } else {
            this.targetOffset = pos;


        }

    }

    /**
     * Logs the tap when debug is on and reports it as not handled.
     */
    public static boolean touchTap(int x, int y) {
        if (debug) {
            Gdx.app.log("touch", "got touchTap in oglcubes:...............");
            Gdx.app.log("touch", "x: " + x + " y: " + y);
        }

        return false;

    }

    /**
     * Receives the launcher's horizontal offset. The flag is switched on before setTargetOffset
     * runs, so the first offset that enables offset mode is already mapped. With cameraOffset on
     * and no real scroll seen, 0.5 is replaced by 0.85, which is stored unmapped.
     */
    @Override
    public void offsetChange(float offset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
        
        if (offsetEnabled==false&&offset!=0&&offset!=0.5f) {
            offsetEnabled=true;
        }
        
        if (cameraOffsetEnabled&&offsetEnabled==false&&offset==0.5f) {
            setTargetOffset(0.85f);
        }else{
            setTargetOffset(offset);
        }
    }

    /**
     * Runs when the target differs from the current offset or when force is set. Each call moves
     * by cameraSpeed × gap × deltaMs / cameraDistanceBase: with speed 0.4, a gap of 0.5 and a 50
     * ms frame, it moves 0.1 and leaves 0.4. The approach therefore slows as the gap shrinks, and
     * it snaps to the target once within 0.0001. A target outside 0 to 1 is logged and the camera
     * is left in place.
     */
    private void updateCamera(float deltaMs, boolean force) {
        if (targetOffset!=currentOffset||force==true) {
        galaxyRenderer.setSurfaceVisible(true);    

            if (Math.abs(targetOffset-currentOffset)<0.0001f) {
                currentOffset=targetOffset;
                if (debug) {
                    Gdx.app.log("camera x pos:", "target met, current is now: "+currentOffset);
                }
            }
                cameraVelocity = cameraSpeed*(targetOffset-currentOffset);
             
                // With the cap, one step is at most cameraSpeed times the gap, however long the
                // previous frame took.
                if (deltaMs>100) {
                    deltaMs=100;
                }
                
                // scale by the elapsed time so the speed does not depend on the frame rate
                cameraVelocity=cameraVelocity*((float)(deltaMs/(cameraDistanceBase)));
             
                if (targetOffset < 0) {
                    Gdx.app.log("Offset out of bounds: ", targetOffset+"");
                } else if (targetOffset > 1) {
                    Gdx.app.log("Offset out of bounds: ", targetOffset+"");
                } else {

                    currentOffset = currentOffset + cameraVelocity;
                    
                    if (Math.abs(targetOffset-currentOffset)<0.0001f) {
                        currentOffset=targetOffset;
                        if (debug) {
                            Gdx.app.log("camera x pos:", "target met, current is now: "+currentOffset);
                        }
                    }
                    
                    // Preset 11 sets x = (offset − 0.5) × frustumWidth at height 2, so offsets 0
                    // and 1 sit half a frustum width either side of centre; preset 10 moves along
                    // X and Y together at 0.8 of that. The second lookAt is the one that counts,
                    // aiming at x = (offset − 0.5) × 2, so offset 1 looks at (1, 0, 0).
                    if (cameraMode==0) {

                        if (cameraPreset==11) {
                             
                                perspectiveCamera.position.set((currentOffset-0.5f)*frustumWidth ,2,zoomDistance);
                               
                        }else if (cameraPreset==10) {
                        perspectiveCamera.position.set((currentOffset-0.5f)*frustumWidth*0.8f ,(currentOffset-0.5f)*frustumWidth*0.8f,zoomDistance);
                        
                               
                   
                        }


                        perspectiveCamera.lookAt((currentOffset-0.5f)*5,0,0 );
                        perspectiveCamera.lookAt((currentOffset-0.5f)*2,0,0 );
                        
                        
                        
                    } else if (cameraMode==1) {

                        // The distance is zoomDistance / 2.9 but never under 6.5; the default 22.8
                        // gives about 7.86. At offset 0.5 the camera sits at (0.3, 2, zoom),
                        // galaxyShift is 0.09, and it looks at about (−0.26, −0.74, 0).
                        float zoom =(float) Math.max((zoomDistance/2.9f),6.5f);
                        perspectiveCamera.position.set(
                                (((currentOffset) - 0.5f) * frustumWidth*0.2f  )+0.3f,  (((currentOffset) - 0.5f) * frustumWidth*0.3f)+2, zoom);

                        float galaxyShift = (perspectiveCamera.position.x-0)*0.3f;

                        perspectiveCamera.lookAt((perspectiveCamera.position.x/2)+galaxyShift-0.5f,galaxyShift+(perspectiveCamera.position.y/3)-1.5f,0 );
                    }
                    
                    
                    // The weight stays at maxGlow, or with reduceGodrays it grows with distance
                    // from centre: offset 0.5 gives 1.1, offset 0.75 gives 1.25, and offsets 0 or
                    // 1 give 1.4.
                    if (reduceGodrays==false) {
                       galaxyRenderer.lightWeight = maxGlow;
                    }else{
                        float weightTarget = (minGlow+ (Math.abs((((currentOffset)-0.5f)/0.5f))*(maxGlow-minGlow)));
                        galaxyRenderer.lightWeight = weightTarget;
                    }
                }
        
        }
    }

    /**
     * Theme index from 1 to 5, chosen from the galaxyGraphic preference and passed to
     * GalaxyRenderer.
     */
    private int galaxyGraphic = 1;

    /**
     * Copies the named preferences into the fields that initScene and updateCamera read, sets the
     * backend frame time from fps, and sets prefsLoaded so the next resize or resume rebuilds the
     * scene. The string-valued settings must hold numbers, or the parse calls throw
     * NumberFormatException.
     */
    public final void loadPreferences(String name, String key) {
        
        Preferences preferences = Gdx.app.getPreferences(name);
       
        if (debug) {
            Gdx.app.log("Lwpdev","setting FPS");
        }
        // The default of 30 fps gives 1000 / 30 = 33 ms per frame with integer division.
        setFrameTime(1000 / (preferences.getLong("fps", 30)));

        // Stored as a string: 1 slides along X, 2 (the default) slides diagonally, 3 selects
        // camera mode 1, and any other number falls back to the setup for 1.
        switch (Integer.parseInt(preferences
                .getString("cameramovement",""+2))) {
        case 1:
            cameraMode = 0;

            cameraPreset = 11;
            break;
        case 2:
            cameraMode = 0;

            cameraPreset = 10;
            break;
        case 3:
            cameraMode = 1;

            cameraPreset = 10;
            break;
        default:
            cameraMode = 0;
            cameraPreset = 11;

            break;

        }

        displacement = Float.parseFloat(preferences.getString("displacement",
                "1.0"));

        cameraSpeed = Float.parseFloat(preferences.getString("cameraSpeed",
                "0.4"));
        galaxyGraphic = 1;
        
        // A missing or unrecognised theme name leaves galaxyGraphic at 1.
        String galaxyGraphicThemeString = preferences.getString("galaxyGraphic");

        if (galaxyGraphicThemeString.equals("bluepreview"))
            galaxyGraphic = 1;

        else if (galaxyGraphicThemeString.equals("pinkpreview"))
            galaxyGraphic = 2;

        else if (galaxyGraphicThemeString.equals("aquapreview"))
            galaxyGraphic = 3;
        else if (galaxyGraphicThemeString.equals("mauvepreview"))
            galaxyGraphic = 4;
        else if (galaxyGraphicThemeString.equals("yellowpreview"))
            galaxyGraphic = 5;

        starPointCount = preferences.getInteger("starPointCount", 7000);

        reduceGodrays = preferences.getBoolean("reduceGodrayStraightOn",false);

        // A larger zoom percentage brings the camera closer: 100 gives 22.8 and 200 gives 11.4,
        // and frustumWidth is recomputed from the new distance just below.
        zoomDistance = 2280f/preferences.getInteger("cameraZoom", 100);
        
        tanHalfFov = Math.tan(0.5263108611106873);
        
        frustumWidth = (float) (zoomDistance * tanHalfFov *2);
        
        cameraOffsetEnabled =  preferences.getBoolean("cameraOffset",false);
        
        glowLevel = Integer.valueOf(preferences.getString("galaxyglow", "3"));
        
        galaxySpeed = preferences.getInteger("galaxySpeed", 3);
        
        preferences.getBoolean("usePicker", false);
        
        initialOffsetEnabled = preferences.getBoolean("initialOffset",true);
        
        preferences.flush();

        prefsLoaded = true;
        
        
        if (key == null) {
            return;
        }

        if (key.equals("color1") || key.equals("color2")
                || key.equals("displacement") || key.equals("movementSpeed")
                || key.equals("varyMoveSpeed")
                || key.equals("randomStartingPosition")
                || key.equals("primaryColour")
                || key.equals("secondaryColour")
                || key.equals("initialOffset")) {

        }

    }

 

    /**
     * setTargetOffset and TouchGestureListener.pan read this flag to tell a preview from the home
     * screen.
     */
    @Override
    public void previewStateChange(boolean isPreview) {
        previewing = isPreview;
    }


}
