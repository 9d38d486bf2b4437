/*
 * Checks how InputParser maps command-line flags to their values.
 */
package bret.userinterfaces.cmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class InputParserTest {

    @Test
    public void flagsTakeTheNextTokenUnlessItIsAFlag() {
        InputParser parser = new InputParser();
        // A repeated -p keeps its last value, a flag followed by another flag or by nothing gets
        // an empty string, and a token that follows a value is not stored as a key.
        parser.readParameters(new String[] {"-p", "a.txt", "stray", "-x", "-nf", "5", "-p", "b.txt", "-d"});
        assertEquals("b.txt", parser.getValueFor("p"));
        assertEquals("", parser.getValueFor("x"));
        assertEquals("5", parser.getValueFor("nf"));
        assertEquals("", parser.getValueFor("d"));
        assertNull(parser.getValueFor("stray"));
        assertNull(parser.getValueFor("n"));
    }
}
