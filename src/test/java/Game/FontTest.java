package Game;

import static org.junit.Assert.*;

import org.junit.Test;

import unnamed.e;

public class FontTest {
    private final e font = new e();

    @Test
    public void encodesLatinCyrillicAndUnknownCharacters() {
        byte[] glyphs = font.a_3(" !0Aaяё€");
        // Space first, then ASCII in order; Cyrillic after '~', with Ё after Е and ё after е.
        assertArrayEquals(new byte[]{0, 1, 16, 33, 65, (byte) 160, (byte) 134, 0}, glyphs);
        assertEquals(font.a_3("Е")[0] + 1, font.a_3("Ё")[0]);
    }

    @Test
    public void wrapsAtSpacesSplitsAtNewlinesAndCutsLongWords() {
        // Glyphs are 6 px wide, so 30 px hold five.
        assertArrayEquals(new byte[][]{font.a_3("ab cd"), font.a_3("ef"), font.a_3(""), font.a_3("ghijk"),
                font.a_3("lm")}, font.a_4("ab cd ef\n\nghijklm", 30));
        assertEquals(1, font.a_4("abcde", 30).length);
    }
}
