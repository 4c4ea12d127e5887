/*
 * Shader mesh renderer with angle 0 and scale 1 that also picks a random axis2 when it is built.
 */
package evderix.galaxylivewallpaper;

import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.math.Vector3;

import java.util.Random;

public final class RandomAxisRenderer extends ShaderMeshRenderer
{

	int repeatX=1;
	int repeatY=1;
	Vector3 axis2 = new Vector3(1,0,0);
	Vector3 origin = new Vector3(0,0,0);
	float scale2 = 1.0f;
	public RandomAxisRenderer(Vector3 position, Vector3 axis,Mesh mesh)
	{
		
		super(position, axis, 0, 1.0f, mesh);
		
		Random random = new Random();
		
		// Each component is nextInt(100)/100, so 0.00 to 0.99; the vector is not normalized and
		// can be all zero.
		axis2.set(random.nextInt(100)/100f, random.nextInt(100)/100f, random.nextInt(100)/100f);
		
		scale2 = 1.0f;
	}
	
}
