package welmenex.dustdigger;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** The crystal's maths: rotation about each axis and the perspective. */
public class LineVectorTest {

	/** @return the colour at a pixel after drawing a line from the origin to a point.
	 * @param x, y, z	the point.
	 * @param Angles	the angles about X, Y and Z.
	 * @param px, py	the pixel.
	 */
	private static int Draw( int x, int y, int z, int[] Angles, int px, int py) {
		Phone.Start();
		Image Screen = Image.createImage( 100, 100);
		LineVector Obj = new LineVector();
		Obj.Set_Polygons( new int[] { 2, 0, 0, 0, x, y, z, 1, 0, 1});
		Obj.CalcPolygons( Angles[0], Angles[1], Angles[2], 1024);
		Obj.DrawObject( Screen.getGraphics(), 50, 50, 0x00ff00, 64);
		int[] RGB = new int[1];
		Screen.getRGB( RGB, 0, 1, px, py, 1, 1);
		return( RGB[0] & 0xffffff);
	}


	@Test
	public void RotationsLandWhereTheyMust() {
		// 16 units are 32 pixels at the viewer distance
		assertEquals( 0x00ff00, Draw( 16, 0, 0, new int[] { 0, 0, 0}, 82, 50));
		// about Z: x turns to y
		assertEquals( 0x00ff00, Draw( 16, 0, 0, new int[] { 0, 0, 90}, 50, 82));
		assertEquals( 0xffffff, Draw( 16, 0, 0, new int[] { 0, 0, 90}, 82, 50));
		// about X: y turns to z, z to -y
		assertEquals( 0x00ff00, Draw( 0, 0, 16, new int[] { 90, 0, 0}, 50, 18));
		// about Y: z turns to x
		assertEquals( 0x00ff00, Draw( 0, 0, 16, new int[] { 0, 90, 0}, 82, 50));
	}


	@Test
	public void FartherPointsLandNearerTheCentre() {
		// depth 64 + 16: 16 units are 25 pixels
		assertEquals( 0x00ff00, Draw( 16, 0, 16, new int[] { 0, 0, 0}, 75, 50));
		assertEquals( 0xffffff, Draw( 16, 0, 16, new int[] { 0, 0, 0}, 77, 50));
	}
}
