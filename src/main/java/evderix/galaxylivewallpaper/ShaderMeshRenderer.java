/*
 * Draws a Body's mesh as a triangle fan through a ShaderHolder, combining the given
 * projection-view matrix with the body's transform into u_VPMatrix after the holder's apply runs.
 * setShaderHolder must be called before render, since shaderHolder starts null.
 */
package evderix.galaxylivewallpaper;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;

public class ShaderMeshRenderer extends Body {

	ShaderHolder shaderHolder;
	private Matrix4 identityMatrix = new Matrix4().idt();
	
	public ShaderMeshRenderer(Vector3 position, Vector3 axis,float angle,float scale,Mesh mesh) {
		super(position, axis, angle, scale, mesh);
	}
	
	public final void render(Matrix4 projectionView) {
		//update model matrix		
		worldMatrix.idt();
		worldMatrix.mul(transform);
		// pivotMatrix.mul changes pivotMatrix in place, so it is reloaded from projectionView on
		// every call.
		pivotMatrix.set(projectionView.val);
		
		//apply shader effects
		shaderHolder.apply();
		
		//Set system uniforms
		shaderHolder.getShader().setUniformMatrix("u_VPMatrix", pivotMatrix.mul(worldMatrix));

		//render meshs
		mesh.render(shaderHolder.getShader(), GL20.GL_TRIANGLE_FAN);
	}
	
	public final void setShaderHolder(ShaderHolder holder) {
		shaderHolder = holder;
	}
	
}
