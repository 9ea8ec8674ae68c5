/*
 * Checks the level rule and the text parsing that the air screens rely on. ToolsUtils.getJBby is
 * called with a value, 0 and a pollutant code, and its expected result is a level counted from 1,
 * with 0 for no level. StringUtils is checked for how it turns service text into numbers and how
 * it encodes URLs.
 */
package com.hm.op.air.Utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The pollution level and number parsing every air screen colours its values by. */
public class LevelRulesTest {

    /** Each pollutant's last value of a level and the first of the next (codeType 0..6). */
    @Test
    public void levelChangesAtEachPollutantsBreakpoints() {
        // The row index is the code, and each row holds the upper limits of levels 1 to 6. A value
        // equal to edges[c][i] is level i+1, and one above it is level i+2. For example, code 0
        // gives level 1 at 50, level 2 at 51, and level 7 at 501.
        int[][] edges = {
                {50, 100, 150, 200, 300, 500},
                {35, 75, 115, 150, 250, 500},
                {50, 150, 250, 350, 420, 600},
                {160, 200, 300, 400, 800, 1200},
                {100, 200, 700, 1200, 2340, 3840},
                {150, 500, 650, 800, 1600, 2620},
                {5, 10, 35, 60, 90, 150}};
        for (int code = 0; code < edges.length; code++) {
            assertEquals("code " + code + " at 0", 1, ToolsUtils.getJBby(0, 0, code));
            for (int i = 0; i < edges[code].length; i++) {
                assertEquals("code " + code + " at " + edges[code][i], i + 1, ToolsUtils.getJBby(edges[code][i], 0, code));
                assertEquals("code " + code + " above " + edges[code][i], i + 2, ToolsUtils.getJBby(edges[code][i] + 1, 0, code));
            }
        }
    }

    @Test
    public void coDecimalsAndMissingValues() {
        // For code 6 the first limits are 5 and 10: "0.8" becomes an integer of at most 5, giving
        // level 1, and "6.3" becomes 6, giving level 2.
        assertEquals(1, ToolsUtils.getJBby(StringUtils.removeNullToInt("0.8"), 0, 6));
        assertEquals(2, ToolsUtils.getJBby(StringUtils.removeNullToInt("6.3"), 0, 6));
        // A negative value and an unknown code such as 7 both give 0, meaning no level.
        assertEquals(0, ToolsUtils.getJBby(-1, 0, 0));
        assertEquals(0, ToolsUtils.getJBby(30, 0, 7));
    }

    @Test
    public void numbersFromServiceText() {
        assertEquals(0, StringUtils.removeNullToInt(null));
        // Text that is not a number, such as a dash, counts as 0 instead of throwing.
        assertEquals(0, StringUtils.removeNullToInt("—"));
        assertEquals(12, StringUtils.removeNullToInt(" 12 "));
        assertEquals(0.0, StringUtils.removeNullToDouble("null"), 0);
        assertEquals(0.0, StringUtils.removeNullToDouble("abc"), 0);
        assertEquals(1.4, StringUtils.removeNullToDouble("1.4"), 1e-9);
    }

    @Test
    public void urlsKeepTheirSchemeAndAreEncodedOnce() {
        String url = "http://127.0.0.1:80/AirService/photo/合肥 1.png";
        String encoded = StringUtils.toURLString(url);
        assertEquals("http://127.0.0.1:80/AirService/photo/%E5%90%88%E8%82%A5%201.png", encoded);
        // Encoding an already encoded URL returns it unchanged, so the % signs are not encoded
        // again as %25.
        assertEquals(encoded, StringUtils.toURLString(encoded));
    }
}
