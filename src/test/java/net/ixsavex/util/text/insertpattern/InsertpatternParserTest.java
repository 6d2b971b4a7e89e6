/*
 * Checks InsertpatternParser, which splits a pattern into insertion units collected by an
 * InsertionBuffer: plain text, {…} insertions with instructions, and IF/ELSE/FI blocks. It also
 * checks InstructionParser, which reads a comma-separated list of key or key=value arguments. The
 * second test installs an ErrorHandler that records warnings and character errors as text.
 */
package net.ixsavex.util.text.insertpattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.StringReader;
import java.util.List;
import net.ixsavex.util.text.insertpattern.api.ErrorHandler;
import net.ixsavex.util.text.insertpattern.api.InsertionBuffer;
import net.ixsavex.util.text.insertpattern.api.InsertionUnit;
import net.ixsavex.util.text.insertpattern.api.Instruction;
import net.ixsavex.util.text.insertpattern.impl.InsertpatternParser;
import net.ixsavex.util.text.insertpattern.impl.InstructionParser;
import org.junit.Test;

public class InsertpatternParserTest {

    /**
     * The handler must be set before parse, since units are pushed to it as they are read; the
     * buffer lists them in pattern order.
     */
    private static List<InsertionUnit> parse(String pattern) throws Exception {
        InsertpatternParser parser = new InsertpatternParser();
        InsertionBuffer buffer = new InsertionBuffer();
        parser.setInsertionHandler(buffer);
        parser.parse(new StringReader(pattern));
        return buffer.getInsertionUnitList();
    }

    @Test
    public void textInsertionsAndBlocks() throws Exception {
        // Seven units, in order: text "a ", the insertion, IF, text b, ELSE, text c, FI; text
        // units carry type 1. The semicolon splits the insertion into two instructions.
        List<InsertionUnit> units = parse("a {titre, mode=\"x y\"; lang}{IF test}b{ELSE}c{FI}");
        int[] types = {1, 2, 3, 1, 5, 1, 6};
        assertEquals(types.length, units.size());
        for (int i = 0; i < types.length; i++) {
            assertEquals(types[i], units.get(i).getType());
        }
        Instruction[] instructions = units.get(1).getInstructionArray();
        assertEquals(2, instructions.length);
        assertEquals("titre", instructions[0].getArgument(0).getKey());
        // A key written without = has a null value, and quotes let a value hold a space.
        assertNull(instructions[0].getArgument(0).getValue());
        assertEquals("x y", instructions[0].getArgument(1).getValue());
        assertEquals("test", units.get(2).getClause());
        // The FI unit reports that an ELSE came before it.
        assertEquals(true, units.get(6).isOnElse());
    }

    @Test
    public void invalidKeyCharacterStopsTheParse() throws Exception {
        final StringBuilder errors = new StringBuilder();
        InsertpatternParser parser = new InsertpatternParser();
        InsertionBuffer buffer = new InsertionBuffer();
        parser.setInsertionHandler(buffer);
        parser.setErrorHandler(new ErrorHandler() {

            public void warning(String warning, int line, int col) {
                errors.append(warning).append(';');
            }

            public void characterError(char carac, String error, int line, int col) {
                errors.append(carac).append(error).append(line).append(',').append(col).append(';');
            }

        });
        parser.parse(new StringReader("a{FI}{ti#tre} b"));
        assertEquals("unexpectedFi;#invalidAsciiCharacter1,8;", errors.toString());
        assertEquals(1, buffer.getInsertionUnitList().size());
        assertEquals("a{FI}", buffer.getLastInsertionUnit().getString());
    }

    @Test
    public void standaloneInstruction() {
        Instruction instruction = InstructionParser.parse("a=1, b=\"2 3\"", null);
        assertEquals(2, instruction.getLength());
        assertEquals("2 3", instruction.getArgument(1).getValue());
        // An empty string yields no instruction, so null.
        assertNull(InstructionParser.parse("", null));
    }

}
