package welmenex.dustdigger;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

/**
 * Starfield flying toward the viewer: each star has x, y around the centre and depth z from 64 to
 * 512, projected as coord*z/128 from the middle; x=40 at z=256 lands 80 px right. A fixed seed
 * gives the same field every run.
 */
public final class StarWay3D
{
  // internal star class
  private final class OneStar
  {
    public OneStar()
    {
    }

    private final void Draw_Star()
    {
      // normalize screen coordinates
      int ax = ((x * z) >> 7) + m_MidX;
      int ay = ((y * z) >> 7) + m_MidY;
      // check for fast pixel/line drawing
      int trailLength = (z - 96) >> 2;
      // set gradient of each digital star
      int cl = (m_ColoredDisp) ? z : 0xFF;
      if (cl > 0xFF)
      {
        cl = 0xFF;
      }
      // reinitialze star if it is not in the screen anymore
      if ((ax < 0) || (ax > m_MaxX) || (ay < 0) || (ay > m_MaxY))
      {
        // Restarts far away but is still drawn this frame at its old position.
        z = 64;
      }
      if (trailLength > 0)
      {
        if (trailLength > m_MaxLen)
        {
          trailLength = m_MaxLen;
        }
        // limit trail to the length of the line towards the center
        int cnt = m_Bresenham.Prepaire_Line(ax, ay, m_MidX, m_MidY);
        if (cnt < trailLength)
        {
          trailLength = cnt;
        }
        // draw star trail pixel by pixel with fading luminance
        while (trailLength-- > 0)
        {
          m_Bresenham.Calc_Next_Point();
          m_Gfx.setColor((cl << 16 | cl << 8 | cl));
          ax = m_Bresenham.Get_X();
          ay = m_Bresenham.Get_Y();
          m_Gfx.drawLine(ax, ay, ax, ay);
          // Each trail pixel is 32 darker, never below 0x10.
          cl -= 32;
          if (cl < 0x10)
          {
            cl = 0x10;
          }
        }
      }
      // just draw one pixel
      else
      {
        m_Gfx.setColor((cl << 16 | cl << 8 | cl));
        m_Gfx.drawLine(ax, ay, ax, ay);
      }
    }
    // internal star positions
    int x = 0, y = 0, z = 1;
  };

  // internal helper
  private Graphics m_Gfx;
  private Bresenham m_Bresenham;
  // star stuff
  private OneStar[] m_StarField;
  private int m_StarCount;
  // screen settings
  private int m_MidX;
  private int m_MidY;
  private int m_MaxLen;
  private int m_MaxX;
  private int m_MaxY;
  private boolean m_ColoredDisp;

  public StarWay3D(int cnt, int cx, int cy, boolean bColored)
  {
    m_MaxX = cx;
    m_MaxY = cy;
    m_MidX = m_MaxX >> 1;
    m_MidY = m_MaxY >> 1;
    m_ColoredDisp = bColored;
    m_MaxLen = ((m_MidX < m_MidY) ? m_MidX : m_MidY) >> 4;
    // initialize star field
    m_StarCount = cnt;
    m_StarField = new OneStar[m_StarCount];
    // generate starfield from a fixed seed
    Random RndGenerator = new Random();
    RndGenerator.setSeed(180576);
    for (int i = 0; i < m_StarCount; ++i)
    {
      m_StarField[i] = new OneStar();
      // cx and cy must be positive; % by zero throws.
      m_StarField[i].x = (Math.abs(RndGenerator.nextInt()) % cx) - m_MidX;
      m_StarField[i].y = (Math.abs(RndGenerator.nextInt()) % cy) - m_MidY;
      m_StarField[i].z = (Math.abs(RndGenerator.nextInt()) & 0xFF) + 64;
    }
    m_Bresenham = new Bresenham();
  }

  // paint whole starway
  public final void Paint(Graphics gfx)
  {
    // save graphics context
    m_Gfx = gfx;
    // draw star field sequentially
    for (int i = 0; i < m_StarCount; ++i)
    {
      // increase speed of star
      m_StarField[i].z += 8;
      if (m_StarField[i].z > 512)
      {
        m_StarField[i].z = 64;
      }
      // draw star
      m_StarField[i].Draw_Star();
    }
  }
}
