/*
 * Draws a body's mesh as depth-tested, alpha-blended point sprites, setting u_VPMatrix from the
 * camera's combined matrix with an identity model, plus the camera's view and projection and the
 * shorter screen side.
 */
package evderix.galaxylivewallpaper;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.math.Vector3;

public final class PerspectiveRenderer extends ShaderMeshRenderer {

	public PerspectiveRenderer(Vector3 position, Vector3 axis, Mesh mesh) {

		// Angle 0 and scale 1.6 are fixed for every instance.
		super(position, axis, 0.0f, 1.6f, mesh);
	}

	/**
	 * Overloads the base render; worldMatrix is reset to identity, so the body's transform is not
	 * applied here.
	 */
	public final void render(PerspectiveCamera world) {

		//update model matrix		
		worldMatrix.idt();
		
		//Set perspective matrix
		pivotMatrix.set(world.combined.val);
		
		//apply shader effects
		shaderHolder.apply();
		
		//Set system uniforms
		shaderHolder.getShader().setUniformMatrix("u_VPMatrix", pivotMatrix.mul(worldMatrix));
		shaderHolder.getShader().setUniformMatrix("u_VMatrix", world.view);
		shaderHolder.getShader().setUniformMatrix("u_PMatrix", world.projection);
			
		shaderHolder.getShader().setUniformf("u_Screen_Width", Gdx.graphics.getWidth()<Gdx.graphics.getHeight() ? 
				(float) Gdx.graphics.getWidth() : (float) Gdx.graphics.getHeight());		
		
		//render meshs
		Gdx.gl20.glEnable(GL20.GL_VERTEX_PROGRAM_POINT_SIZE);
		Gdx.gl20.glEnable(34913); // GL_POINT_SPRITE
		Gdx.gl20.glEnable(GL20.GL_DEPTH_TEST);
		Gdx.gl20.glEnable(GL20.GL_BLEND);
		Gdx.gl20.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		mesh.render(shaderHolder.getShader(), GL20.GL_POINTS);
		
		// Only point sprite mode is turned off again; depth test and blending stay enabled for
		// later draws.
		Gdx.gl20.glDisable(34913);
	}
}
