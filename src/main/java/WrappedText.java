/*
 * Holds a string with its position, colour and font, and draws it either as a single line or
 * word-wrapped into a box. layoutText walks the text one character at a time, adding up word and
 * line widths. It ends a line when the width overflows, at a newline, or at the end of the text;
 * lines before firstLine are measured but not drawn. Static fields save the scan state at
 * firstLine for the last text and width, so a later call can resume there instead of rescanning.
 * Both drawing methods restore the caller's colour and font.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class WrappedText {
	public int x;
	public int y;
	public String text;
	public int color;
	public Font font;
	public int lineHeight;
	/**
	 * Width of one space; a tab counts as five of these.
	 */
	private short spaceWidth;
	public int anchor;
	public short lineCount = 0;
	/**
	 * Being static, the cache is shared by all instances, so calls that alternate between texts or
	 * widths keep resetting it.
	 */
	private static short cachedMaxWidth;
	private static short cachedLineIndex;
	private static short cachedWordStart;
	private static short cachedLineStart;
	private static short cachedWordWidth;
	private static short cachedPastEnd;
	private static String cachedText;

	public WrappedText(String s, int x, int y, int color, Font font) {
		// String.valueOf turns a null argument into the text "null".
		text = String.valueOf(s);
		this.x = x;
		this.y = y;
		this.color = color;
		this.font = font;
		lineHeight = this.font.getHeight();
		// Stays TOP|LEFT unless changed; setting HCENTER makes drawLine centre each wrapped line.
		anchor = Graphics.TOP | Graphics.LEFT;
		spaceWidth = (short) this.font.charWidth(' ');
	}

	public final void draw(Graphics graphics) {
		int oldColor = graphics.getColor();
		Font oldFont = graphics.getFont();
		graphics.setColor(color);
		graphics.setFont(font);
		// Draws the whole text on one line, with no wrapping.
		graphics.drawString(text, x, y, anchor);
		graphics.setColor(oldColor);
		graphics.setFont(oldFont);
	}

	public final int measureWidth(String s) {
		char chars[] = s.toCharArray();
		// Sums the width of every character of s in this font.
		return font.charsWidth(chars, 0, chars.length);
	}

	public final int charWidth(char c) {
		return font.charWidth(c);
	}

	private final void drawLine(Graphics graphics, int yOffset, int width, int start, int length) {
		// Empty lines draw nothing, but callers still advance yOffset, so blank lines keep their
		// height.
		if (length == 0) {
			return;
		}
		// Centred lines are anchored at the middle of the given width.
		if ((anchor & Graphics.HCENTER) != 0)
			graphics.drawString(text.substring(start, start + length), x + (width >> 1), y + yOffset,
					anchor);
		else
			graphics.drawString(text.substring(start, start + length), x, y + yOffset, anchor);
	}

	// Draws the text wrapped to maxWidth, starting at line firstLine; returns false if it
	// does not fit into maxHeight.
	public final boolean layoutText(Graphics graphics, int maxWidth, int maxHeight, int firstLine) {
		int oldColor = graphics.getColor();
		Font oldFont = graphics.getFont();
		graphics.setColor(color);
		graphics.setFont(font);
		short wordStart = 0;
		short lineStart = 0;
		short pastEnd = 0;
		short lineWidth = 0;
		short currentWordWidth = 0;
		short lineIndex = 0;
		short yOffset = 0;
		// Check if we follow the last run
		if (cachedText != this.text || cachedMaxWidth != maxWidth || cachedLineIndex > firstLine) {
			// The scan restarts from the start of the text when the text is a different object
			// (compared by reference), the width differs, or the requested line comes before the
			// cached one.
			cachedText = this.text;
			cachedMaxWidth = (short) maxWidth;
			cachedWordStart = wordStart;
			cachedLineIndex = lineIndex;
			cachedLineStart = lineStart;
			cachedPastEnd = pastEnd;
			cachedWordWidth = currentWordWidth;
		} else {
			// Resumes at the saved line. lineWidth and yOffset stay 0 because the state is saved
			// just after a line break and nothing before firstLine is drawn.
			wordStart = cachedWordStart;
			lineStart = cachedLineStart;
			lineIndex = cachedLineIndex;
			currentWordWidth = cachedWordWidth;
			pastEnd = cachedPastEnd;
		}

		for (boolean storeCache = false; wordStart < this.text.length();) {
			if (storeCache) {
				// Saved one iteration after lineIndex reaches firstLine, so a later call can
				// start at that line.
				cachedLineIndex = lineIndex;
				cachedWordStart = wordStart;
				cachedLineStart = lineStart;
				cachedPastEnd = pastEnd;
				cachedWordWidth = currentWordWidth;
				storeCache = false;
			}
			// Each pass handles one character or one line break, and only while another line still
			// fits in maxHeight.
			if (yOffset + lineHeight <= maxHeight) {
				// A word wider than the box is cut mid-word. For example, with maxWidth 20 and
				// characters 6 wide, "abcd" reaches 24, so d is dropped, "abc" is drawn, and the
				// next line starts at d.
				if (currentWordWidth > maxWidth) {
					// Moves pastEnd back one character at a time until the line fits.
					for (; lineWidth + currentWordWidth > maxWidth; currentWordWidth -= charWidth(this.text.charAt(--pastEnd)))
						;
					if (lineIndex >= firstLine) {
						drawLine(graphics, yOffset, maxWidth, lineStart, pastEnd - lineStart);
						yOffset += lineHeight;
					}
					lineStart = pastEnd;
					lineIndex++;
					// The next line starts with this character, so its width is counted there.
					currentWordWidth = (short) charWidth(this.text.charAt(pastEnd));
					lineWidth = 0;
					wordStart = pastEnd;
					// storeCache is set when a break makes lineIndex equal firstLine, and it stays
					// set until the next pass saves the state.
					if (!storeCache) {
						storeCache = lineIndex == firstLine;
					}
					pastEnd++;
					continue;
				}
				// Reached at a word boundary: the end of the text, a space, a tab or a newline.
				if ((pastEnd == this.text.length())
						|| (this.text.charAt(pastEnd) == ' ')
						|| (this.text.charAt(pastEnd) == '\t')
						|| (this.text.charAt(pastEnd) == '\n')) {
					// The word does not fit, so the line before it is flushed and the same
					// boundary is redone with an empty line, without advancing. A word that
					// already starts its line stays there.
					if ((wordStart < pastEnd) && (lineStart < wordStart) && (lineWidth + currentWordWidth >= maxWidth)) {
						lineWidth = 0;
						if (lineIndex >= firstLine) {
							drawLine(graphics, yOffset, maxWidth, lineStart, wordStart - lineStart);
							yOffset += lineHeight;
						}
						lineStart = wordStart;
						lineIndex++;
						if (!storeCache) {
							storeCache = lineIndex == firstLine;
						}
						continue;
					}
					// The end of the text flushes the last line and reports success.
					if (pastEnd == this.text.length()) {
						drawLine(graphics, yOffset, maxWidth, lineStart, pastEnd - lineStart);
						// E.g. lineHeight 12 and yOffset 24 give lineCount 3.
						lineCount = (short) (((lineHeight + yOffset) / lineHeight));
						graphics.setColor(oldColor);
						graphics.setFont(oldFont);
						return true;
					}
					// The width of a trailing space or tab joins the word, so it counts toward the
					// line.
					if (this.text.charAt(pastEnd) == ' ') {
						currentWordWidth += spaceWidth;
					} else if (this.text.charAt(pastEnd) == '\t') {
						currentWordWidth += spaceWidth * 5;
					} else if (this.text.charAt(pastEnd) == '\n') {
						// A newline always ends the line; the next line starts after the newline
						// character.
						currentWordWidth = lineWidth = 0;
						if (lineIndex >= firstLine) {
							drawLine(graphics, yOffset, maxWidth, lineStart, pastEnd - lineStart);
							yOffset += lineHeight;
						}
						lineIndex++;
						if (!storeCache) {
							storeCache = lineIndex == firstLine;
						}
						lineStart = (short) (pastEnd + 1);
					}
					// The test uses >=, so a word that exactly reaches maxWidth also ends the
					// line, and the separator after it is skipped.
					if (lineWidth + currentWordWidth >= maxWidth) {
						currentWordWidth = lineWidth = 0;
						if (lineIndex >= firstLine) {
							drawLine(graphics, yOffset, maxWidth, lineStart, pastEnd - lineStart);
							yOffset += lineHeight;
						}
						lineStart = (short) (pastEnd + 1);
						lineIndex++;
						if (!storeCache) {
							storeCache = lineIndex == firstLine;
						}
					} else {
						lineWidth += currentWordWidth;
						currentWordWidth = 0;
					}
					// Steps past the separator so the next word starts right after it.
					pastEnd = wordStart = (short) (pastEnd + 1);
					continue;
				}
				// Inside a word: the character's width is added and the scan moves on.
				currentWordWidth += charWidth(this.text.charAt(pastEnd));
				pastEnd++;
				continue;
			}
			// The box is full: lineCount is the number of lines drawn, and false tells the caller
			// that text remains.
			lineCount = (short) ((yOffset / lineHeight));
			graphics.setColor(oldColor);
			graphics.setFont(oldFont);
			return false;
		}

		graphics.setColor(oldColor);
		graphics.setFont(oldFont);
		// Empty text skips the loop and ends here with lineCount 0 and a return of true.
		lineCount = (short) ((yOffset / lineHeight));
		return true;
	}
}
