/*
 * Pairs one shader program with an abstract apply step; renderers call apply, then take the
 * program from getShader to set their uniforms.
 */
package evderix.galaxylivewallpaper;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

public abstract class ShaderHolder {
	
	protected ShaderProgram shader;
	
	public ShaderHolder(ShaderProgram shader){
		this.shader=shader;
	}
	
	public abstract void apply();
	
	public final ShaderProgram getShader(){ return shader;}
}
