package Game;

import static org.junit.Assert.*;

import org.junit.Test;

import unnamed.BitmapFont;

public class FontTest {
    private final BitmapFont font = new BitmapFont();

    @Test
    public void encodesLatinCyrillicAndUnknownCharacters() {
        byte[] glyphs = font.glyphs(" !0Aaяё€");
        // Space first, then ASCII in order; Cyrillic after '~', with Ё after Е and ё after е.
        assertArrayEquals(new byte[]{0, 1, 16, 33, 65, (byte) 160, (byte) 134, 0}, glyphs);
        assertEquals(font.glyphs("Е")[0] + 1, font.glyphs("Ё")[0]);
    }

    @Test
    public void wrapsAtSpacesSplitsAtNewlinesAndCutsLongWords() {
        // Glyphs are 6 px wide, so 30 px hold five.
        assertArrayEquals(new byte[][]{font.glyphs("ab cd"), font.glyphs("ef"), font.glyphs(""), font.glyphs("ghijk"),
                font.glyphs("lm")}, font.wrap("ab cd ef\n\nghijklm", 30));
        assertEquals(1, font.wrap("abcde", 30).length);
    }
}
