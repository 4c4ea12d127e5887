/*
 * Turns Android touch gestures into wallpaper input for a GalaxyWallpaper. A horizontal pan moves
 * the camera's target offset, and a tap goes to GalaxyWallpaper.touchTap. On desktop, presses are
 * passed to the camera controller. Pans act only before any home-screen scroll offset has been
 * seen, or while previewing, so dragging takes the place of launcher scrolling.
 */
package evderix.galaxylivewallpaper;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.input.GestureDetector.GestureListener;
import com.badlogic.gdx.math.Vector2;

public final class TouchGestureListener implements GestureListener {
    final GalaxyWallpaper owner;
    float scrollOffset;
    float ppiX;
    float ppiY;
    float ppiAverage;

    public TouchGestureListener(GalaxyWallpaper instance) {
        owner = instance;
        this.scrollOffset = 0;

        ppiX = Gdx.graphics.getPpiX();
        ppiY = Gdx.graphics.getPpiY();

        // Mean screen density, which makes the offset change from a drag the same physical
        // distance on any screen.
        ppiAverage = (ppiX + ppiY) / 2f;
    }

    @Override
    public boolean touchDown(float x, float y, int pointer, int button) {
        if (Gdx.app.getType() == ApplicationType.Desktop) {
            this.owner.cameraController.touchDown((int) x, (int) y, pointer,
                    button);
        }

        return false;
    }



    @Override
    public boolean tap(float x, float y, int count, int button) {
        if (GalaxyWallpaper.debug) {
            Gdx.app.log("lwpdev", "touchTap Cuebscape");

        }

        GalaxyWallpaper.touchTap((int) x, (int) y);

        // Returns true whatever touchTap reports, so the detector counts the tap as handled.
        return true;
    }

    @Override
    public boolean longPress(float x, float y) {
        return false;
    }

    @Override
    public boolean zoom(float initialDistance, float distance) {
        return false;
    }

    @Override
    public boolean pan(float x, float y, float deltaX, float deltaY) {
        if (this.owner.offsetEnabled && !this.owner.previewing) {
            return false;
        }

        // A 100-pixel drag to the left (deltaX −100) on a 320 ppi screen adds 0.1 / 320 × 160 =
        // 0.05 to the current target, and the sum is clamped to the range 0 to 1.
        scrollOffset=(-1)*(deltaX/1000);
        
        scrollOffset=scrollOffset/ppiAverage;
            
        scrollOffset*= 160;

        scrollOffset+=owner.targetOffset;

        if (scrollOffset<0) {
            scrollOffset=0;
        }else if (scrollOffset>1) {
            scrollOffset=1;
        }

        owner.setTargetOffset(scrollOffset);       
        
     
        return true;
    }

    @Override
    public boolean panStop(float x, float y, int pointer, int button) {
        return false;
    }

    @Override
    public boolean fling(float velocityX, float velocityY, int button) {
        return false;
    }

    @Override
    public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2,
            Vector2 pointer1, Vector2 pointer2) {
        return false;
    }
}
