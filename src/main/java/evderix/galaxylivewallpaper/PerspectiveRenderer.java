package evderix.galaxylivewallpaper;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.math.Vector3;

public final class PerspectiveRenderer extends ShaderMeshRenderer {

	public PerspectiveRenderer(Vector3 position, Vector3 axis, Mesh mesh) {

		super(position, axis, 0.0f, 1.6f, mesh);
	}

	public final void render(PerspectiveCamera world) {

		//update model matrix		
		worldMatrix.a();
		
		//Set perspective matrix
		pivotMatrix.a(world.f.b);
		
		//apply shader effects
		shaderHolder.apply();
		
		//Set system uniforms
		shaderHolder.getShader().a("u_VPMatrix", pivotMatrix.b(worldMatrix));
		shaderHolder.getShader().a("u_VMatrix", world.e);
		shaderHolder.getShader().a("u_PMatrix", world.d);
			
		// u_Screen_Width gets the shorter screen side, so the value stays the same in portrait and
		// landscape.
		shaderHolder.getShader().a("u_Screen_Width", Gdx.b.getWidth()<Gdx.b.getHeight() ? 
				(float) Gdx.b.getWidth() : (float) Gdx.b.getHeight());		
		
		//render meshs
		Gdx.j.glEnable(34370); // GL_VERTEX_PROGRAM_POINT_SIZE
		Gdx.j.glEnable(34913); // GL_POINT_SPRITE
		Gdx.j.glEnable(GL20.GL_DEPTH_TEST);
		Gdx.j.glEnable(GL20.GL_BLEND);
		Gdx.j.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		mesh.a(shaderHolder.getShader(), GL20.GL_POINTS);
		
		// Only point sprites are switched off afterwards. Depth test and blending stay enabled for
		// later draws.
		Gdx.j.glDisable(34913);
	}
}
