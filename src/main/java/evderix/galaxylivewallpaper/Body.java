/*
 * Holds a placed, rotated and scaled object with a mesh, and keeps transform equal to translation
 * times rotation times scale, so vertices are scaled first, then rotated, then moved to position.
 * The constructor turns an axis and an angle in degrees into the rotation. setPosition, reset and
 * the private setScale each rebuild transform right after changing their part.
 */
package evderix.galaxylivewallpaper;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;

public class Body {
    public static final Color colorDark = new Color(0.1f, 0.1f, 0.1f, 1);
    public static final Color colorMid = new Color(0.1f, 0.533f, 0.749f, 1);
    public static final Color colorBright = new Color(0.2f, 0.709f, 0.898f, 1);

    private final Quaternion rotation = new Quaternion();

    protected Vector3 scale = new Vector3(1f, 1f, 1f);

    Matrix4 transform = new Matrix4().idt();
    /**
     * Read only by the constructor to build rotation; changing it later leaves rotation and
     * transform as they are.
     */
    public Vector3 axis = new Vector3();
    private Vector3 tmp = new Vector3();
    Matrix4 worldMatrix = new Matrix4().idt();
    Matrix4 pivotMatrix = new Matrix4().idt();
    public Vector3 position;
    Mesh mesh;

    public float angle;

    public Body(Vector3 center_, Vector3 axis_, float angle_, float scale_, Mesh mesh_) {
        // Position must be set before setScale, because setScale calls updateTransform, which
        // reads it.
        this.position = new Vector3().set(center_);

        this.setScale(scale_, scale_, scale_);

        this.mesh = mesh_;
        this.axis = new Vector3().set(axis_);
        this.angle = angle_;

        // axis-angle (degrees) to quaternion
        float w = (float) Math.toRadians(angle);
        float sw = (float) Math.sin(w / 2f);
        float cw = (float) Math.cos(w / 2f);

        // For axis (0, 1, 0) and 90 degrees this gives (0, 0.7071, 0, 0.7071); nor rescales the
        // result to unit length.
        this.rotation.set(axis.x * sw, axis.y * sw, axis.z * sw, cw).nor();

        this.updateTransform();
    }

    private void updateTransform() {
        transform.idt();
        transform.translate(position.x, position.y, position.z);
        transform.rotate(rotation);
        transform.scale(scale.x, scale.y, scale.z);
    }

    public final void reset() {
        this.setScale(1f, 1f, 1f);
    }

    private void setScale(float x, float y, float z) {
        scale.set(x, y, z);
        updateTransform();
    }

    public final void setPosition(Vector3 position) {
        this.position.x = position.x;
        this.position.y = position.y;
        this.position.z = position.z;
        updateTransform();
    }
}
