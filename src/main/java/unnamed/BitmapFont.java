/*
 * Draws text from one image strip of equal-width glyphs. glyphs maps each character to its
 * alphabet index. draw clips to one cell per glyph and shifts the strip so that glyph lands in it.
 * wrap breaks text into lines of indices for drawLines. The target Graphics is static, shared by
 * every font, and must be set with setGraphics before drawing.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Bitmap font: a strip of fixed-width glyphs in the order of the alphabet below.
 */
public class BitmapFont {
    private static final String ALPHABET = " !\"#$%&'()*+,-./0123456789:;<=>?@ABCDEFGHIJKLMNOPQRSTUVWXYZ[\\]^_`"
            + "abcdefghijklmnopqrstuvwxyz{|}~АБВГДЕЁЖЗИЙКЛМНОПРСТУФХЦЧШЩЪЫЬЭЮЯабвгдеёжзийклмнопрстуфхцчшщъыьэюя";
    private static Graphics graphics;
    private Image strip;
    private int glyphWidth = 6;

    public final void load(String name) {
        try {
            this.strip = Image.createImage("/res/" + name + ".png");
            // Cell width is the strip width divided by the 161 alphabet characters; if loading
            // throws, it stays 6.
            this.glyphWidth = this.strip.getWidth() / ALPHABET.length();
        } catch (Exception ex) {
            System.out.println("Font: " + ex);
        }
    }

    public static void setGraphics(Graphics g) {
        graphics = g;
    }

    public static DataInputStream open(InputStream stream) {
        return new DataInputStream(stream);
    }

    public final int height() {
        return 10;
    }

    public final byte[] glyphs(String line) {
        byte[] glyphs = new byte[line.length()];
        for (int idx = 0; idx < glyphs.length; ++idx) {
            int glyph = ALPHABET.indexOf(line.charAt(idx));
            // Unknown characters become 0, the space. Indices above 127 turn negative in the byte,
            // so draw masks them with 0xff.
            glyphs[idx] = (byte) (glyph < 0 ? 0 : glyph);
        }

        return glyphs;
    }

    public final void draw(String line, int x, int y, int anchor) {
        this.draw(this.glyphs(line), x, y, anchor);
    }

    public final void draw(byte[] line, int x, int y, int anchor) {
        int width = line.length * this.glyphWidth;
        // HCENTER and RIGHT shift x by half or all of the line width; BOTTOM or BASELINE lift y by
        // the fixed 10 px height.
        if ((anchor & Graphics.HCENTER) != 0) {
            x -= width / 2;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            x -= width;
        }

        if ((anchor & (Graphics.BOTTOM | Graphics.BASELINE)) != 0) {
            y -= this.height();
        }

        int clipX = graphics.getClipX();
        int clipY = graphics.getClipY();
        int clipWidth = graphics.getClipWidth();
        int clipHeight = graphics.getClipHeight();
        for (int idx = 0; idx < line.length; ++idx) {
            int left = x + idx * this.glyphWidth;
            graphics.setClip(left, y, this.glyphWidth, this.height());
            // With 6 px cells, glyph 33 puts the strip at left - 198, so that glyph fills the
            // clipped cell.
            graphics.drawImage(this.strip, left - (line[idx] & 0xff) * this.glyphWidth, y, 0);
        }

        // Restores the caller's clip, which the loop replaced.
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    public final byte[][] wrap(String text, int width) {
        Vector lines = new Vector();
        int perLine = width / this.glyphWidth;
        int start = 0;
        // Using <= makes a trailing newline yield a last empty line, and empty text yield one
        // empty line.
        while (start <= text.length()) {
            int end = text.indexOf('\n', start);
            if (end < 0) {
                end = text.length();
            }

            String part = text.substring(start, end);
            // Greedy wrap at the last space that fits; a word longer than the line is cut.
            while (part.length() > perLine) {
                // Looks for a space at or before index perLine; with perLine 5, in "ab cd ef" the
                // space at 5 gives "ab cd" and the rest trims to "ef".
                int cut = part.lastIndexOf(' ', perLine);
                if (cut <= 0) {
                    cut = perLine;
                }

                lines.addElement(part.substring(0, cut));
                part = part.substring(cut).trim();
            }

            lines.addElement(part);
            start = end + 1;
        }

        byte[][] result = new byte[lines.size()][];
        for (int idx = 0; idx < result.length; ++idx) {
            result[idx] = this.glyphs((String) lines.elementAt(idx));
        }

        return result;
    }

    public final void drawLines(byte[][] lines, int x, int y, int height, int offset, int anchor, boolean clip) {
        int across = anchor & (Graphics.LEFT | Graphics.HCENTER | Graphics.RIGHT);
        for (int idx = 0; idx < lines.length; ++idx) {
            int top = y + offset + idx * this.height();
            // With clip set, only lines fully inside y to y + height are drawn, and offset scrolls
            // the block; the vertical anchor is forced to TOP.
            if (!clip || (top >= y && top + this.height() <= y + height)) {
                this.draw(lines[idx], x, top, across | Graphics.TOP);
            }
        }
    }
}
