/*
 * Turns touch drags into yaw and pitch for the camera's look direction, and held W, A, S and D
 * keys into movement that moveCamera applies. touchDown stores the start point so that each drag
 * step is measured from the previous pointer position. The key handlers only set the four flags,
 * and nothing moves until moveCamera is called with the frame's delta time. Both paths call
 * camera.update after changing the camera.
 */
package evderix.galaxylivewallpaper;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.math.MathUtils;

public final class CameraController extends InputAdapter {
    PerspectiveCamera camera;

    /**
     * About 7.07, the step per axis when one key on each axis is held.
     */
    static final float fastMultiplier = (float) (10 / Math.sqrt(2));

    int lastX, lastY;

    /**
     * Degrees; -90 with pitch 0 gives a direction of (0, 0, -1) at the first drag.
     */
    float yaw = -90f;
    float pitch = 0f;
    boolean movingForward, movingLeft, movingBack, movingRight;

    public CameraController (PerspectiveCamera camera) {
        this.camera = camera;
    }

    @Override
    public final boolean touchDown (int x, int y, int pointer, int button) {
        lastX = x;
        lastY = y;
        return true;
    }

    @Override
    public final boolean touchDragged (int x, int y, int pointer) {
        // Each pixel turns by 0.25 degrees: dragging 4 pixels left gives deltaX 4 and lowers yaw
        // by 1, and dragging up raises pitch.
        float deltaX = lastX - x;
        yaw -= 0.25f * deltaX;
        lastX = x;
        float deltaY = lastY - y;
        pitch -= -0.25f * deltaY;
        lastY = y;
        // Keeping pitch short of 90 keeps cos(pitch) above zero, so the direction never points
        // straight up or down and yaw still sets its heading.
        if (pitch > 89.99f) {
            pitch = 89.99f;
        } else if (pitch < -89.99f) {
            pitch = -89.99f;
        }

        float w = MathUtils.cosDeg(pitch); // w is the the exact lengths to the camera in the x and z planes.
        // The vector has length 1, since cos²(pitch)·(cos²+sin²)(yaw) + sin²(pitch) = 1, so a
        // forward step moves exactly amount.
        camera.direction.x = MathUtils.cosDeg(yaw)*w;
        camera.direction.y = MathUtils.sinDeg(pitch)*1f;
        camera.direction.z = w*MathUtils.sinDeg(yaw);
        camera.update();
        return true;
    }

    @Override
    public final boolean keyDown (int keycode) {
        if (keycode == Keys.A)
            movingLeft = true;
        else if (keycode == Keys.D)
            movingRight = true;
        else if (keycode == Keys.W)
            movingForward = true;
        else if (keycode == Keys.S) {
            movingBack = true;
        }
        // Returning false leaves the key event marked as not handled.
        return false;
    }

    @Override
    public final boolean keyUp (int keycode) {
        if (keycode == Keys.A)
            movingLeft = false;
        else if (keycode == Keys.D)
            movingRight = false;
        else if (keycode == Keys.W)
            movingForward = false;
        else if (keycode == Keys.S)
            movingBack = false;
        return false;
    }

    /**
     * Opposite keys cancel: left with right, or forward with back, give no movement on that axis.
     * With one key held on each axis the step on each is 10/sqrt(2) times deltaTime, otherwise 10
     * times it, so moving diagonally is as fast as moving straight.
     */
    final void moveCamera(float deltaTime) { // Assuming Y axis is the up axis
        if (movingLeft | movingRight | movingForward | movingBack) {
            final float amount;
            if ((movingLeft ^ movingRight)&(movingForward ^ movingBack)){
                amount = fastMultiplier*deltaTime;
            } else {
                amount = 10f * deltaTime;
            }
            // Strafing moves along (sin yaw, 0, -cos yaw), the horizontal vector at right angles
            // to the look direction, so it never changes height.
            if (movingLeft & !movingRight) {
                camera.position.x += amount*MathUtils.sinDeg(yaw);
                camera.position.z -= amount*MathUtils.cosDeg(yaw);
            }
            if (movingRight & !movingLeft) {
                camera.position.x -= amount*MathUtils.sinDeg(yaw);
                camera.position.z += amount*MathUtils.cosDeg(yaw);
            }
            // Forward and back follow the full direction, pitch included, so they can change
            // height.
            if (movingForward & !movingBack) {
                camera.position.x += amount*(camera.direction.x);
                camera.position.y += amount*(camera.direction.y);
                camera.position.z += amount*(camera.direction.z);
            }
            if (movingBack & !movingForward) {
                camera.position.x -= amount*(camera.direction.x);
                camera.position.y -= amount*(camera.direction.y);
                camera.position.z -= amount*(camera.direction.z);
            }
            camera.update();
        }
    }
}
