/*
 * Holds a texture unit for the u_texture uniform and uploads only that uniform when apply() runs;
 * the unit starts at 0, the same value disableTexture sets.
 */
package evderix.galaxylivewallpaper.shader;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import evderix.galaxylivewallpaper.ShaderHolder;

public final class TextureShader extends ShaderHolder {
  float flashValue = 0;
  int textureUnit;
  int alphaUnit;
  
  public TextureShader(ShaderProgram s) {
    super(s);
    alphaUnit = 1;
    textureUnit = 0;
    flashValue = 0;
  }
  public final void disableTexture() {
    textureUnit = 0;
  }
  public final void enableTextureAlpha() {
    alphaUnit = 1; 
  }

  @Override
  public final void apply() {
    shader.setUniformi("u_texture", textureUnit);
  }
}
