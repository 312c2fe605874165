package welmenex.dustdigger;

import javax.microedition.lcdui.Graphics;

/**
 * A 3D object made of lines: its points are rotated about the three axes 
 * and zoomed in integer maths, projected with perspective and drawn line by line.
 */
public final class LineVector {
	/** Fixed point shift of the sine table (1.0 = 1<<14). */
	private static final int SinShift = 14;
	/** Sine of 0 to 359 degrees in fixed point. */
	private static final int[] SinTable = new int[360];
	/** A cut diamond: number of points, x, y and z of each point, 
	 * number of lines, the two point indices of each line. 
	 * The table ring sits above the wider girdle ring, the pavilion tip below. */
	public static final int[] m_vec_crystal_line_obj = {
		13,
		8, -6, 0,	4, -6, 7,	-4, -6, 7,	-8, -6, 0,	-4, -6, -7,	4, -6, -7,
		16, -2, 0,	8, -2, 14,	-8, -2, 14,	-16, -2, 0,	-8, -2, -14,	8, -2, -14,
		0, 14, 0,
		24,
		0, 1,	1, 2,	2, 3,	3, 4,	4, 5,	5, 0,
		6, 7,	7, 8,	8, 9,	9, 10,	10, 11,	11, 6,
		0, 6,	1, 7,	2, 8,	3, 9,	4, 10,	5, 11,
		6, 12,	7, 12,	8, 12,	9, 12,	10, 12,	11, 12
	};
	/** Points of the object in 1/256 units. */
	private int[] PointX, PointY, PointZ;
	/** Rotated points: X and Y zoomed, Z in object units. */
	private int[] RotX, RotY, RotZ;
	/** Point indices of the lines, two per line. */
	private int[] Lines;
	
	static {
		for( int Angle = 0; Angle<360; Angle++) {
			SinTable[ Angle] = (int)(Math.sin( Math.toRadians( Angle)) * (1<<SinShift));
		}
	}


	/** Takes the points and lines of an object.
	 * @param Data	Object data as in m_vec_crystal_line_obj.
	 */
	public final void Set_Polygons( int[] Data) {
		int Count = Data[0];
		
		PointX = new int[Count];
		PointY = new int[Count];
		PointZ = new int[Count];
		RotX = new int[Count];
		RotY = new int[Count];
		RotZ = new int[Count];
		for( int i = 0; i<Count; i++) {
			PointX[ i] = Data[ 1 + i*3] << 8;
			PointY[ i] = Data[ 2 + i*3] << 8;
			PointZ[ i] = Data[ 3 + i*3] << 8;
		}
		int Start = 1 + Count*3;
		Lines = new int[ Data[ Start]*2];
		System.arraycopy( Data, Start + 1, Lines, 0, Lines.length);
	}


	/** Rotates the points about the X, Y and Z axis, in that order, and zooms them.
	 * @param X_Angle	Angle about the X axis in degrees (0 to 359).
	 * @param Y_Angle	Angle about the Y axis in degrees (0 to 359).
	 * @param Z_Angle	Angle about the Z axis in degrees (0 to 359).
	 * @param ObjZoom	Zoom factor, 1024 shows one object unit as two pixels at the viewer distance 64.
	 */
	public final void CalcPolygons( int X_Angle, int Y_Angle, int Z_Angle, int ObjZoom) {
		int SinX = SinTable[ X_Angle], CosX = SinTable[ (X_Angle + 90) % 360];
		int SinY = SinTable[ Y_Angle], CosY = SinTable[ (Y_Angle + 90) % 360];
		int SinZ = SinTable[ Z_Angle], CosZ = SinTable[ (Z_Angle + 90) % 360];
		int x, y, z, t;
		
		for( int i = 0; i<PointX.length; i++) {
			x = PointX[ i];
			y = PointY[ i];
			z = PointZ[ i];
			// about the X axis
			t = (y*CosX - z*SinX) >> SinShift;
			z = (y*SinX + z*CosX) >> SinShift;
			y = t;
			// about the Y axis
			t = (x*CosY + z*SinY) >> SinShift;
			z = (z*CosY - x*SinY) >> SinShift;
			x = t;
			// about the Z axis
			t = (x*CosZ - y*SinZ) >> SinShift;
			y = (x*SinZ + y*CosZ) >> SinShift;
			RotX[ i] = (t*ObjZoom) >> 8;
			RotY[ i] = (y*ObjZoom) >> 8;
			RotZ[ i] = z >> 8;
		}
	}


	/** Projects the rotated points with perspective and draws the lines.
	 * @param gfx		graphics object.
	 * @param x			X position of the object centre.
	 * @param y			Y position of the object centre.
	 * @param rgb		Colour of the lines.
	 * @param Distance	Distance of the viewer in object units.
	 */
	public final void DrawObject( Graphics gfx, int x, int y, int rgb, int Distance) {
		int a, b, DepthA, DepthB;
		
		gfx.setColor( rgb);
		for( int i = 0; i<Lines.length; i += 2) {
			a = Lines[ i];
			b = Lines[ i+1];
			DepthA = (RotZ[ a] + Distance) << 3;
			DepthB = (RotZ[ b] + Distance) << 3;
			gfx.drawLine( x + RotX[ a]/DepthA, y + RotY[ a]/DepthA,
						  x + RotX[ b]/DepthB, y + RotY[ b]/DepthB);
		}
	}
}
