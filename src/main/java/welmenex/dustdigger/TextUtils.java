package welmenex.dustdigger;

import javax.microedition.lcdui.Font;

public final class TextUtils
{
  /**
   * Splits text into lines no wider than width, breaking after spaces, '-', '/' or '\n'. Null
   * gives null; empty or fitting text gives one entry. Entries may be null, so callers skip them
   * as PaintAppInfo does.
   */
  public static final String[] getWordBreakStringArray(String text, Font fnt, int width)
  {
    if (text == null)
    {
      return (null);
    }
    int textLen = text.length();
    int textWidth = fnt.stringWidth(text);

    if ((textLen > 0) && (textWidth > width))
    {
      // Estimated line count uses width minus a sample's width: textWidth 600, width 200, sample
      // 80 gives 6 slots; too narrow a width falls back to width.
      int curPos = width - fnt.stringWidth("Lorem Ipsum");
      if (curPos <= 0)
      {
        curPos = width;
      }
      int arrIdx = (textWidth / curPos) + 1;
      String[] arrayText = new String[arrIdx];
      curPos = 0;
      int newLineState = 0;
      arrIdx = 0;
      int lastBreak = 0;
      int lastWrap = 0;
      int lastWord = 0;

      try
      {
        while (curPos < textLen)
        {
          // increase array of strings as needed
          if (arrIdx >= arrayText.length)
          {
            String[] tmp = new String[arrayText.length + 1];
            System.arraycopy(arrayText, 0, tmp, 0, arrayText.length);
            arrayText = tmp;
          }
          // advance newline state
          if (newLineState == 2)
          {
            newLineState = 0;
          }
          if (newLineState == 1)
          {
            newLineState++;
          }
          // calculate next prefered wrap pos
          lastWord = curPos;
          int nextSepIdx = text.indexOf(' ', curPos + 1);
          int sepIdx = text.indexOf('-', curPos + 1);
          if ((sepIdx >= 0) && ((sepIdx < nextSepIdx) || (nextSepIdx == -1)))
          {
            nextSepIdx = sepIdx;
          }
          sepIdx = text.indexOf('/', curPos + 1);
          if ((sepIdx >= 0) && ((sepIdx < nextSepIdx) || (nextSepIdx == -1)))
          {
            nextSepIdx = sepIdx;
          }
          sepIdx = text.indexOf('\n', curPos + 1);
          if ((sepIdx >= 0) && ((sepIdx < nextSepIdx) || (nextSepIdx == -1)))
          {
            nextSepIdx = sepIdx;
            // State 1 here; the next pass raises it to 2, which skips the fit checks so the line
            // ends at the newline.
            if (newLineState < 1)
            {
              newLineState = 1;
            }
          }
          curPos = nextSepIdx;
          if (curPos >= 0)
          {
            // handle inline line fit and fat word gaps
            if ((newLineState < 2) && (fnt.substringWidth(text, lastBreak, curPos - lastBreak) < width))
            {
              lastWrap = curPos + 1;
              continue;
            }
            if ((newLineState < 2) && (lastWrap != lastBreak))
            {
              arrayText[arrIdx] = text.substring(lastBreak, lastWrap).trim();
              lastBreak = lastWrap;
              arrIdx++;
              continue;
            }
            // fit word @ linestart too big for the given linewidth - break up the word!
            if (newLineState < 2)
            {
              // a word that opens the text or follows a break ends at curPos; a newline seen in
              // this pass is either taken with it or found again from lastWord
              if (lastWord <= lastBreak)
              {
                lastWord = curPos;
              }
              newLineState = 0;
            }
            arrayText[arrIdx] = text.substring(lastBreak, lastWord).trim();
            curPos = lastWord;
            lastWrap = curPos + 1;
            lastBreak = lastWrap;
            arrIdx++;
          }
          // handle end of string
          else
          {
            if (((fnt.substringWidth(text, lastBreak, text.length() - lastBreak) < width) || (lastBreak == lastWrap)))
            {
              // The last piece is kept untrimmed.
              arrayText[arrIdx] = text.substring(lastBreak);
              break;
            }
            arrayText[arrIdx] = text.substring(lastBreak, lastWrap).trim();
            lastBreak = lastWrap;
            curPos = lastBreak;
            arrIdx++;
          }
        }
        // minimize array to its content
        if ((arrIdx + 1) != arrayText.length)
        {
          String[] tmp = new String[arrIdx + 1];
          System.arraycopy(arrayText, 0, tmp, 0, tmp.length);
          arrayText = tmp;
        }
        return (arrayText);
      }
      catch (Exception ex)
      {
        // fail save - return the lines collected so far
      }
      // On an exception the partly filled array is returned, unused slots null.
      return (arrayText);
    }
    String[] arrayText = new String[1];
    arrayText[0] = text;
    return (arrayText);
  }
}
