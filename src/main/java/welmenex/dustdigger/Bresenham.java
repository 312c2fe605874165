package welmenex.dustdigger;

/**
 * Simple helper class for line algorithms 
 * based on the Bresenham algorithm (line approximations).
 */
public final class Bresenham {
	private int m_dx, m_dy;
	private int m_error;
	private int m_x_inc, m_y_inc;
	private int m_xx, m_yy;
	private int m_length, m_count;


	public Bresenham() {
	}
	
	
	/** Sets the source and the destination position 
	 * and initializes the internal variables.
	 * @param x1 		X-Position of the start point
	 * @param y1 		Y-Position of the start point
	 * @param x2 		X-Position of the endpoint
	 * @param y2 		Y-Position of the endpoint
	 * @return The total count of pixels of the line is returned.
	 */
	public int Prepaire_Line( int x1, int y1, int x2, int y2) {

		// Deltas are made non-negative here and the direction is kept in m_x_inc and m_y_inc, so
		// the stepping code only handles one octant.
		m_dx = x2 - x1;
		m_dy = y2 - y1;
		
		if( m_dx >= 0) {
			m_x_inc = 1;
		}
		else {
			m_x_inc = -1;
			m_dx = -m_dx;
		}
		
		if( m_dy >= 0) {
			m_y_inc = 1;		
		}
		else {
			m_y_inc = -1;
			m_dy = -m_dy;
		}
 		
 		m_xx = x1;
 		m_yy = y1;
 
		// The error term starts at half a delta, so steps on the minor axis are rounded to the
		// nearest pixel instead of being taken late.
		if( m_dx > m_dy) m_error = m_dx >> 1; 
		else          m_error = m_dy >> 1;
 
 		m_count = 0;
		// The pixel count includes both end points: (0,0) to (3,1) gives 3+1 = 4; a zero-length
		// line gives 1.
		m_length = (m_dx > m_dy) ? m_dx : m_dy;	   
		m_length++;
		return( m_length);
	}
	

	
	/** Calculate the next point on the line.
	 * @return On return, a boolean value is returned. 
	 * A value of <b>true</b> indicates more pixels follows, 
	 * otherwise the value <b>false</b> is returned.
	 */
	public boolean Calc_Next_Point( ) {

		// The axis with the larger delta advances on every call; the other axis advances only when
		// the error reaches that larger delta.
		if( m_dx > m_dy) {
			m_error += m_dy;
			if( m_error >= m_dx) {
				m_error -= m_dx;
				m_yy += m_y_inc;
			}
			m_xx += m_x_inc;
		}					
		else {
			m_error += m_dx;
			if( m_error >= m_dy) {
				m_error -= m_dy;
				m_xx += m_x_inc;
			}							
			m_yy += m_y_inc;
		}
		
		// With a length of 4, the first three calls return true and the fourth returns false.
		return(  ++m_count < m_length);
	}
	
	
	
	public int Get_X() {
		return( m_xx);
	}
	
	
	
	public int Get_Y() {
		return( m_yy);
	}

}
