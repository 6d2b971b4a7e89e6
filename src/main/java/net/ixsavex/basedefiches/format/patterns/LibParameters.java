package net.ixsavex.basedefiches.format.patterns;

import java.util.ArrayList;
import java.util.List;

import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.langinteger.LangIntegerException;
import net.ixsavex.util.text.insertpattern.api.Argument;
import net.ixsavex.util.text.insertpattern.api.Instruction;

/**
 * Parameters of a "lib" part, read from the instructions after the first one: each "lang"
 * argument adds one language (a value may hold several codes separated by spaces), "sep" gives
 * the separator written between the labels of two languages (", " by default). Unknown keys and
 * codes are ignored.
 */
public class LibParameters {

    private int[] langIntegerArray;
    private String separator = ", ";

    public LibParameters(Instruction[] instructions) {
        List<Integer> langList = new ArrayList<Integer>();
        for (int i = 1; i < instructions.length; i++) {
            Instruction instruction = instructions[i];
            int length = instruction.getLength();
            for (int j = 0; j < length; j++) {
                Argument argument = instruction.getArgument(j);
                String key = argument.getKey();
                String value = argument.getValue();
                if (value == null) {
                    continue;
                }
                if (key.equals("lang")) {
                    for (String code : value.trim().split("\\s+")) {
                        try {
                            langList.add(LangInteger.parse(code));
                        } catch (LangIntegerException lie) {
                        }
                    }
                } else if (key.equals("sep")) {
                    separator = value;
                }
            }
        }
        int size = langList.size();
        if (size > 0) {
            langIntegerArray = new int[size];
            for (int i = 0; i < size; i++) {
                langIntegerArray[i] = langList.get(i);
            }
        }
    }

    /**
     * Null when no language is given: the label is then written in the format locale.
     */
    public int[] getlangIntegerArray() {
        return langIntegerArray;
    }

    public String getSeparator() {
        return separator;
    }

}
