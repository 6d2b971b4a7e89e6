/*
 * Instruction whose arguments are copied from a raw list into an array at construction, so later
 * changes to that list do not reach it. Each element must be an Argument, or the cast throws
 * ClassCastException.
 */
package net.ixsavex.util.text.insertpattern.impl;

import java.util.List;
import net.ixsavex.util.text.insertpattern.api.Argument;
import net.ixsavex.util.text.insertpattern.api.Instruction;

class ImplInstruction implements Instruction {

    private final Argument[] argumentArray;

    ImplInstruction(List argumentList) {
        int size = argumentList.size();
        argumentArray = new Argument[size];
        for (int i = 0; i < size; i++) {
            argumentArray[i] = (Argument) argumentList.get(i);
        }
    }

    public int getLength() {
        return argumentArray.length;
    }

    public Argument getArgument(int index) {
        return argumentArray[index];
    }

}
