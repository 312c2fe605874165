/*
 * Declares sound identifiers whose high bits mark the kind: SOUND_DEATH carries the wave bit 0x80,
 * and the others carry the tone bit 0x40 plus an index from 1 to 5.
 */
package welmenex.dustdigger;

public final class DiggerSound
{
  private static final int TONETYPEMASK = 0x40;
  private static final int WAVETYPEMASK = 0x80;
  // add bitmask to specify tone or wave type
  public static final int SOUND_DEATH = WAVETYPEMASK;
  public static final int SOUND_STONE = TONETYPEMASK + 1;
  public static final int SOUND_DIAMOND = TONETYPEMASK + 2;
  public static final int SOUND_GOTIT = TONETYPEMASK + 3;
  public static final int SOUND_POINTUP = TONETYPEMASK + 4;
  public static final int SOUND_GRAB = TONETYPEMASK + 5;

  public DiggerSound(String GameRootPath)
  {
  }

  /**
   * This method and the constructor and Destroy have empty bodies, so calls to them have no
   * effect.
   */
  public final void PlaySound(int SoundIdx)
  {
  }

  public final void Destroy()
  {
  }
}
