/*
 * Generates one layer's point particles once, in the constructor, and uploads them to a static
 * Mesh with five floats per point: three position floats, one packed color and a size read through
 * the a_speed attribute. In a primary layer the first half of the points get bulge radii from a
 * normal draw plus a uniform offset, and the rest get uniform radii. A secondary layer gives every
 * point a uniform radius and a random opacity. Each radius then passes through
 * GalaxyParticleSystem.mapRatio, which sets height spread, size and color. The owner supplies the
 * random numbers, advances phase and draws mesh with twist.
 */
package evderix.galaxylivewallpaper;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.math.MathUtils;

public final class ParticleLayer {
  public float[] angles;
  public float[] sizes;
  public float[] distances;
  public boolean secondary;
  
  final GalaxyParticleSystem owner;
  float angle;
  float radius;
  private float baseSpeed = 0.2f;
  public float radiusScale;
  float speed = 10.0f;
  public float phase;
  public float twist;
  private float[] vertices;
  Mesh mesh;
  int count;
  
  
  ParticleLayer(GalaxyParticleSystem particleSystem, int pointCount,boolean secondaryType,float galaxySpeed)
  {
	  
	  this.owner = particleSystem;
	  vertices = null;
	  secondary=false;
    
	  baseSpeed = 0.2f;
	  speed = 10.0f;
    
	  secondary = secondaryType;
    
	  count = pointCount;
    
	  angles = new float[count];
	  distances = new float[count];
	  sizes = new float[count];
			
	   radiusScale = 6.5f;
    
	   // The layer's speed is 0.2 times galaxySpeed, so its phase rate scales linearly with the
	   // caller's value.
	   speed = this.baseSpeed * galaxySpeed;
    // generate reads count, the three arrays and radiusScale, so it must run after they are set.
    generate();
  }

  private void generate()
  {
    int i = 0;
    float rotatedX = 0.0F;
    float rotatedY = 0.0F;
    
    float sizeMax = 0.0025f;
	float sizeMin=0.0015f;
    
    // -9 / 6.5 is about -1.385; the owner sends it to the shaders as u_ellipseTwist.
    this.twist = (-9.0f / this.radiusScale);
    
    float opacity = 1.0F;
    this.vertices = new float[this.count * 5];
    for (i = 0; i < this.count; i++)
    {
      this.angles[i] = rotatedX;
      this.distances[i] = rotatedY;
      this.angle = 0.0f;
      this.radius = 0.0f;
      
      this.angle = this.owner.nextRandom(GalaxyParticleSystem.TWO_PI);
      
      // The bulge test i < count / 2.0 uses floating division: for 18 points, indices 0 to 8
      // qualify, and for 5 points, indices 0 to 2.
      float normalRandomX=0;
      //For bulge
      if(i<this.count/2.0)
        {
    	  //Generate normal distribution
    	  float u =2.0f;
    	  float v = 1.0f;
    	  float x2 =1.0f;
    	  float y2 =1.0f;
    	  
    	  // Same polar rejection as nextGaussian: repeat until the point falls strictly inside the
    	  // unit circle.
    	  while(u>=1.0f)
    	  {
    		  x2 = this.owner.nextRandom(2.0f)-1.0f;
    		  y2 = this.owner.nextRandom(2.0f)-1.0f;
    		  u = x2*x2+y2*y2;
    	  }

    	  v = (float)Math.sqrt(-2.0f*Math.log(u)/u);
    	  
    	  normalRandomX =  v*x2;

          // Example: a normal value of 0.5 and a uniform draw of 4 give |0.5 * 6.5 + 4| = 7.25;
          // the uniform term lies in [0, 12).
          this.radius=(float) Math.abs(normalRandomX*this.radiusScale+(this.owner.nextRandom(12.0f)));
         }
        else
          this.radius = (float)Math.abs(Math.random()*this.radiusScale*2.6f);

      
      if (this.secondary)
      {
			  // Secondary points ignore the bulge split: radius is uniform in [0, 16.9) and
			  // opacity in [0.4, 1.0), while primary points keep opacity 1.
			  this.radius = (float) Math.abs(Math.random()*this.radiusScale*2.6f);
			  opacity = (float) Math.random() * (1.0f - 0.4f) + 0.4f;
      }

      // After mapping, every radius is at least about 0.05, which keeps the 30.7 / radius size
      // term finite.
      this.radius = GalaxyParticleSystem.mapRatio(-this.radiusScale, this.radius);
      float zf = this.radius/this.radiusScale;
      // The height spread shrinks linearly from 0.43 at the centre to 0 where radius equals 6.5.
      float z = (float) (this.owner.nextGaussian() * 0.43f * (1.0 - zf));
      
      this.angles[i] = this.angle;
      this.distances[i] = this.radius;
      this.sizes[i] = (float) (((float)Math.random()*(sizeMax-sizeMin)+sizeMin)* (0.1f + (30.7 / this.radius)) * 0.1f);
      // The cutoff is 6.5 * 0.135 = 0.8775. Inner points are near-white with red raised by zf;
      // outer points get blue from 140/255 up to 1 at zf 1, e.g. zf 0.5 gives 197.5/255, about
      // 0.77.
      if (this.radius < this.radiusScale * 0.135f)
      {
        float colorRand01 = (float) (0.86f+(0.137f*zf));
        float colorRand02 = 0.86F;
        float colorRand03 = 0.86F;
        this.vertices[(i * 5 + 3)] = Color.toFloatBits(colorRand01, colorRand02, colorRand03, opacity);
      }
      else
      {
        float colorRand02 = 0.7F;
        float colorRand01 = MathUtils.clamp(zf * 115.0f + 140.0f, 140.0f, 255.0f) / 255f;
        this.vertices[(i * 5 + 3)] = Color.toFloatBits(0.7f, colorRand02, colorRand01, opacity);
      }

      float x = (float)(this.radius* Math.sin(this.angle));
      float y = (float)(this.radius*this.owner.ellipseRatio*Math.cos(this.angle));
      
      //Twist the ellipse by an angle growing with the radius
      float twistAngle = this.radius * this.twist;
      float sinTwist = (float) Math.sin(twistAngle);
      float cosTwist = (float) Math.cos(twistAngle);
      rotatedX = 0.0f + sinTwist * x + cosTwist * y;
      rotatedY = x * cosTwist + 0.0f - y * sinTwist;

      //The position attribute holds angle, radius and height
      this.vertices[(i * 5)] = rotatedX;
      this.vertices[(i * 5)] = this.angles[i];
      this.vertices[(i * 5 + 1)] = rotatedY;
      this.vertices[(i * 5 + 1)] = this.distances[i];
      this.vertices[(i * 5 + 2)] = z + 0.0f;
      // Slot 4 holds the size, which the shader receives as a_speed; slot 3 holds the packed
      // color.
      this.vertices[(i * 5 + 4)] = this.sizes[i];
      
    }

    //Set up attributes to render
    this.mesh = new Mesh(true, this.count, 0,  new VertexAttribute[]{ new VertexAttribute(Usage.Position, 3, "a_position"), new VertexAttribute(Usage.ColorPacked, 4, "a_color"), new VertexAttribute(Usage.Generic, 1, "a_speed") });
    

    //Update vertex data
    this.mesh.setVertices(this.vertices);
  }
}
