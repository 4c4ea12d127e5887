/*
 * Paints a yellow diagonal band across the view's top-left corner and writes "FREE" in red along
 * it, forming a corner badge.
 */
package evderix.galaxylivewallpaper.custompref;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.widget.LinearLayout;

public final class FreeBadgeView
extends LinearLayout
{
  final PreferenceIcon icon;

  Paint paint = new Paint();

  public FreeBadgeView(PreferenceIcon icon, Context context)
  {
    super(context);
    this.icon = icon;
    // A LinearLayout skips onDraw by default, so without this call the badge would never be
    // painted.
    setWillNotDraw(false);
  }

  @Override
  public final void onDraw(Canvas canvas)
  {
    this.paint.setStyle(Paint.Style.FILL_AND_STROKE);
    this.paint.setColor(Color.YELLOW);
    this.paint.setStrokeWidth(5);
    Path stripe = new Path();
    // The band is the four-sided strip between the lines x+y=24 and x+y=52, in pixels.
    stripe.moveTo(0, 24);
    stripe.lineTo(24, 0);
    stripe.lineTo(52, 0);
    stripe.lineTo(0, 52);
    stripe.lineTo(0, 24);
    stripe.close();
    canvas.drawPath(stripe, this.paint);

    Path text = new Path();
    // The text baseline runs from (0,35) to (35,0); it is offset 2 pixels along the line and 12
    // pixels to its side.
    text.moveTo(0, 35);
    text.lineTo(35, 0);
    text.close();
    this.paint.setStrokeWidth(1);
    this.paint.setStyle(Paint.Style.FILL_AND_STROKE);
    this.paint.setTextSize(20);
    this.paint.setColor(Color.RED);
    this.paint.setAntiAlias(true);
    canvas.drawTextOnPath("FREE", text, 2, 12, this.paint);
  }
}
