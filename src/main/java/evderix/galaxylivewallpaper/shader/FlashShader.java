/*
 * Keeps a texture unit, an alpha texture unit and a flash amount, and uploads them as the
 * u_texture, u_texture_alpha and u_flash_value uniforms when apply() runs. The setters change only
 * the fields, so a change reaches the shader at the next apply().
 */
package evderix.galaxylivewallpaper.shader;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import evderix.galaxylivewallpaper.ShaderHolder;

public final class FlashShader extends ShaderHolder {
  float flashValue = 0;
  int alphaUnit;
  int textureUnit;
  
  public FlashShader(ShaderProgram s) {
    super(s);
    alphaUnit = 3;
    textureUnit = 2;
    flashValue = 0;
  }
  public final void enableTextureAlpha() {
     alphaUnit = 1; 
  }
  public final void setFlashValue(float v) {
     flashValue = v; 
  }
  public final void disableTexture() {
    textureUnit = 0;
  }

  @Override
  public final void apply() {
    shader.setUniformi("u_texture", textureUnit);
    shader.setUniformi("u_texture_alpha", alphaUnit);
    shader.setUniformf("u_flash_value", flashValue);
  }
}
