/*
 * Builds five textured square faces of a cube centred on the origin, each 90 units wide, with one
 * Mesh and one Texture per face, and keeps them for later drawing and disposal. All the work
 * happens in the constructor. A few preset names first set useDecals, offset, scale and visible.
 * Then each face's quad is built and its KTX texture is loaded from the internal file
 * data/<name>_<face>.ktx. meshes and faces share one order (front, top, bottom, left, right), so
 * index i of one pairs with index i of the other. dispose releases the meshes, textures and atlas.
 */
package evderix.galaxylivewallpaper;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g3d.decals.Decal;
import com.badlogic.gdx.graphics.g3d.decals.DecalBatch;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.NumberUtils;
import evderix.textures.TextureLoader;

import java.util.ArrayList;

public final class Skybox implements Disposable {
    private TextureAtlas atlas;
    /**
     * Mesh objects in face order; entry i pairs with faces[i].
     */
    public final ArrayList meshes;
    public final ArrayList textures;
    private final ArrayList pendingTextures;
    /**
     * Six slots; the constructor fills indices 0 to 4 and leaves index 5 null, which dispose
     * allows for.
     */
    public Texture[] faces;
    private boolean decalsEnabled;
    private float[] vertices;
    public boolean useDecals;
    public float offset;
    /**
     * Stays the zero vector for names without a preset.
     */
    public Vector3 scale;
    public boolean visible;
    private float[] tmpVertices;
    public String name;
    private String extension;
    private float rotX;
    private float rotY;
    private float rotZ;
    private AtlasRegion region;
    private Decal decalFront;
    private Decal decalTop;
    private Decal decalBottom;
    private Decal decalLeft;
    private Decal decalRight;
    private Decal decalBack;
    private DecalBatch decalBatch;

    /**
     * color is a packed color float, written as the single ColorPacked value of every vertex, so
     * each face gets one uniform tint; _name picks both the preset and the texture files.
     */
    public Skybox(String _name, String _extension, float color, Texture.TextureFilter _min, Texture.TextureFilter _mag) {
        this.meshes = new ArrayList();
        this.textures = new ArrayList();
        this.pendingTextures = new ArrayList();
        this.faces = new Texture[6];
        this.decalsEnabled = false;
        this.vertices = new float[24];
        this.useDecals = false;
        this.offset = 0f;
        this.scale = new Vector3();
        this.visible = true;
        this.tmpVertices = new float[24];
        // name is stored before the earth preset rewrites _name, so it keeps "skyboxblueearth"
        // while the files come from the blue set.
        this.name = _name;
        this.extension = _extension;
        this.useDecals = false;
        // Presets only store values in fields; nothing else in the constructor reads useDecals,
        // offset, scale or visible.
        if (_name.equals("skytest6")) {
            this.visible = false;
            this.useDecals = true;
            this.offset = 150.0f;
            this.scale.set(0.175f, 0.15f, 1.0f);
        }
        if (_name.equals("skyboxblue")) {
            this.useDecals = true;
            this.offset = -20.0f;
            this.scale.set(0.95f, 0.6f, 0.0f);
        }
        if (_name.equals("skyboxblueearth")) {
            this.useDecals = true;
            this.offset = -20.0f;
            this.scale.set(0.95f, 0.6f, 0.0f);
            // the earth variant shares the blue skybox textures
            _name = "skyboxblue";
        }
        this.rotX = 0.0f;
        this.rotY = 0.0f;
        this.rotZ = 0.0f;
        if (this.meshes.size() <= 0) {
            // One index per vertex in order, used by each of the five meshes.
            final short[] indices = {0, 1, 2, 3};
            if (this.decalsEnabled) {
                this.region = atlas.findRegion("skytest512_front5");
                this.decalFront = Decal.newDecal(this.region);
                this.decalFront.getVertices();
                this.decalFront.getRotation();
                this.decalFront.setPosition(0.0f, 0.0f, -45.0f);
                this.region = atlas.findRegion("skytest512_top3");
                this.decalTop = Decal.newDecal(this.region);
                this.decalTop.getVertices();
                this.decalTop.getRotation();
                this.decalTop.rotateX(90.0f);
                this.decalTop.setPosition(0.0f, 45.0f, 0.0f);
                this.region = atlas.findRegion("skytest512_bottom4");
                this.decalBottom = Decal.newDecal(this.region);
                this.decalBottom.getVertices();
                this.decalBottom.getRotation();
                this.decalBottom.rotateX(-90.0f);
                this.decalBottom.setPosition(0.0f, -45.0f, 0.0f);
                this.region = atlas.findRegion("skytest512_left2");
                this.decalLeft = Decal.newDecal(this.region);
                this.decalLeft.getVertices();
                this.decalLeft.getRotation();
                this.decalLeft.rotateY(90.0f);
                this.decalLeft.setPosition(-45.0f, 0.0f, 0.0f);
                this.region = atlas.findRegion("skytest512_right1");
                this.decalRight = Decal.newDecal(this.region);
                this.decalRight.getVertices();
                this.decalRight.getRotation();
                this.decalRight.rotateY(-90.0f);
                this.decalRight.setPosition(45.0f, 0.0f, 0.0f);
                this.region = atlas.findRegion("skytest512_back6");
                this.decalBack = Decal.newDecal(this.region);
                this.decalBack.getVertices();
                this.decalBack.getRotation();
                this.decalBack.rotateY(180.0f);
                this.decalBack.setPosition(0.0f, 0.0f, 45.0f);
                this.decalBatch = new DecalBatch();
            }
            // Each vertex is 6 floats (3 for position, 2 for texture coordinates and 1 for the
            // packed color), so one face's 4 vertices take 24 floats.
            final Mesh mesh1 = new Mesh(false, 4, 4, new VertexAttribute(Usage.Position, 3, "a_position"), new VertexAttribute(Usage.TextureCoordinates, 2, "a_texCoord0"), new VertexAttribute(Usage.ColorPacked, 4, "a_color"));
            // Front face at z = -45: corner (-45, -45) gets texture coordinates (0, 1) and corner
            // (45, 45) gets (1, 0), so v falls from 1 on the lower edge to 0 on the upper.
            mesh1.setVertices(new float[]{
                    -45.0f, -45.0f, -45.0f, 0.0f, 1.0f, color,
                    45.0f, -45.0f, -45.0f, 1.0f, 1.0f, color,
                    45.0f, 45.0f, -45.0f, 1.0f, 0.0f, color,
                    -45.0f, 45.0f, -45.0f, 0.0f, 0.0f, color
            });
            mesh1.setIndices(indices);
            this.meshes.add(mesh1);
            // TextureLoader.load turns the face's internal KTX file into TextureData for the
            // Texture; for name skyboxblue the path is data/skyboxblue_front.ktx.
            TextureData data = TextureLoader.load(Gdx.files.getFileHandle("data/" + _name + "_front.ktx", Files.FileType.Internal));
            this.faces[0] = new Texture(data);
            this.faces[0].setFilter(_min, _mag);
            final Mesh mesh2 = new Mesh(false, 4, 4, new VertexAttribute(Usage.Position, 3, "a_position"), new VertexAttribute(Usage.TextureCoordinates, 2, "a_texCoord0"), new VertexAttribute(Usage.ColorPacked, 4, "a_color"));
            // Top face at y = 45, with v = 1 at z = -45 and v = 0 at z = 45, so its v = 1 edge
            // meets the front face's upper edge.
            mesh2.setVertices(new float[]{
                    -45.0f, 45.0f, -45.0f, 0.0f, 1.0f, color,
                    45.0f, 45.0f, -45.0f, 1.0f, 1.0f, color,
                    45.0f, 45.0f, 45.0f, 1.0f, 0.0f, color,
                    -45.0f, 45.0f, 45.0f, 0.0f, 0.0f, color
            });
            mesh2.setIndices(indices);
            this.meshes.add(mesh2);
            data = TextureLoader.load(Gdx.files.getFileHandle("data/" + _name + "_top.ktx", Files.FileType.Internal));
            this.faces[1] = new Texture(data);
            this.faces[1].setFilter(_min, _mag);
            final Mesh mesh3 = new Mesh(false, 4, 4, new VertexAttribute(Usage.Position, 3, "a_position"), new VertexAttribute(Usage.TextureCoordinates, 2, "a_texCoord0"), new VertexAttribute(Usage.ColorPacked, 4, "a_color"));
            // Bottom face at y = -45, with v = 1 at z = 45 and v = 0 at z = -45, so its v = 0 edge
            // meets the front face's lower edge.
            mesh3.setVertices(new float[]{
                    -45.0f, -45.0f, 45.0f, 0.0f, 1.0f, color,
                    45.0f, -45.0f, 45.0f, 1.0f, 1.0f, color,
                    45.0f, -45.0f, -45.0f, 1.0f, 0.0f, color,
                    -45.0f, -45.0f, -45.0f, 0.0f, 0.0f, color
            });
            mesh3.setIndices(indices);
            this.meshes.add(mesh3);
            data = TextureLoader.load(Gdx.files.getFileHandle("data/" + _name + "_bottom.ktx", Files.FileType.Internal));
            this.faces[2] = new Texture(data);
            this.faces[2].setFilter(_min, _mag);
            new Color();
            NumberUtils.floatToIntColor(color);
            final Mesh mesh4 = new Mesh(false, 4, 4, new VertexAttribute(Usage.Position, 3, "a_position"), new VertexAttribute(Usage.TextureCoordinates, 2, "a_texCoord0"), new VertexAttribute(Usage.ColorPacked, 4, "a_color"));
            // Left face at x = -45, with u running from 0 at z = 45 to 1 at z = -45, where it
            // meets the front face's u = 0 edge.
            mesh4.setVertices(new float[]{
                    -45.0f, -45.0f, 45.0f, 0.0f, 1.0f, color,
                    -45.0f, -45.0f, -45.0f, 1.0f, 1.0f, color,
                    -45.0f, 45.0f, -45.0f, 1.0f, 0.0f, color,
                    -45.0f, 45.0f, 45.0f, 0.0f, 0.0f, color
            });
            mesh4.setIndices(indices);
            this.meshes.add(mesh4);
            data = TextureLoader.load(Gdx.files.getFileHandle("data/" + _name + "_left.ktx", Files.FileType.Internal));
            this.faces[3] = new Texture(data);
            this.faces[3].setFilter(_min, _mag);
            final Mesh mesh5 = new Mesh(false, 4, 4, new VertexAttribute(Usage.Position, 3, "a_position"), new VertexAttribute(Usage.TextureCoordinates, 2, "a_texCoord0"), new VertexAttribute(Usage.ColorPacked, 4, "a_color"));
            // Right face at x = 45, with u running from 0 at z = -45 (joining the front face's u =
            // 1 edge) to 1 at z = 45; its texture comes from the _right file.
            mesh5.setVertices(new float[]{
                    45.0f, -45.0f, -45.0f, 0.0f, 1.0f, color,
                    45.0f, -45.0f, 45.0f, 1.0f, 1.0f, color,
                    45.0f, 45.0f, 45.0f, 1.0f, 0.0f, color,
                    45.0f, 45.0f, -45.0f, 0.0f, 0.0f, color
            });
            mesh5.setIndices(indices);
            this.meshes.add(mesh5);
            data = TextureLoader.load(Gdx.files.getFileHandle("data/" + _name + "_right.ktx", Files.FileType.Internal));
            this.faces[4] = new Texture(data);
            this.faces[4].setFilter(_min, _mag);
            this.faces[0].setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
            this.faces[1].setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
            this.faces[2].setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
            this.faces[3].setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
            this.faces[4].setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
            if (!this.decalsEnabled) {
                for (int j = 0; j < this.textures.size(); ++j) {
                    if (this.textures.size() > 0 && this.textures.get(j) != null) {
                        ((Texture) this.textures.get(j)).setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                    }
                }
            }
        }
    }

    public static void prepare() {
    }

    /**
     * Disposes every mesh, every face, every entry in textures, and the atlas when one is set;
     * none of them may be used afterwards.
     */
    @Override
    public final void dispose() {
        // Each entry must be a Mesh, since the raw list is cast on read and anything else throws
        // ClassCastException.
        for (int i = 0; i < this.meshes.size(); ++i) {
            ((Mesh) this.meshes.get(i)).dispose();
        }
        for (int f = 0; f < this.faces.length; ++f) {
            // Index 5 is never filled by the constructor, so null slots have to be skipped.
            if (this.faces[f] != null) {
                this.faces[f].dispose();
            }
        }
        // Same cast rule as meshes: every entry must be a Texture.
        for (int j = 0; j < this.textures.size(); ++j) {
            ((Texture) this.textures.get(j)).dispose();
        }
        if (this.atlas != null) {
            this.atlas.dispose();
        }
    }
}
