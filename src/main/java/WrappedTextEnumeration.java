/*
 * Splits text into lines fitted to maxWidth in the given font, one per nextElement call, starting
 * at a given offset and breaking at the last space or just after a newline.
 */
import java.util.Enumeration;
import java.util.NoSuchElementException;

import javax.microedition.lcdui.Font;

final class WrappedTextEnumeration implements Enumeration
{
	private Font font;
	private String text;
	private int maxWidth;
	private int position, length;

	public WrappedTextEnumeration(Font font, String text, int maxWidth, int position)
	{
		this.font = font;
		this.text = text;
		this.maxWidth = maxWidth;
		this.length = text.length();
		this.position = position;
	}

	public final boolean hasMoreElements()
	{
		if (position < length)
			return true;
		return false;
	}

	public final Object nextElement()
	{
		int start;
		try
		{
			start = this.position;
			int pos = this.position;
			int breakPos = -1;
			// With every character w wide and maxWidth 3w, "ab cd" stops at pos 4 with breakPos 2,
			// so "ab" is returned and the next line starts at the space.
			while (pos < length && font.stringWidth(text.substring(position, pos)) <= maxWidth)
			{
				if (text.charAt(pos) == ' ')
				{
					breakPos = pos;
					pos++;
					continue;
				}
				if (text.charAt(pos) == '\n')
				{
					breakPos = pos + 1;
					break;
				}
				pos++;
			}
			if (pos == length)
			{
				this.position = pos;
			}
			else if (breakPos <= this.position)
			{
				this.position = pos;
			}
			else
			{
				this.position = breakPos;
			}
			return text.substring(start, this.position);
		}
		catch (IndexOutOfBoundsException e)
		{
			throw new NoSuchElementException(e.getMessage());
		}
		catch (Exception e)
		{
			throw new NoSuchElementException(e.getMessage());
		}
	}
}
