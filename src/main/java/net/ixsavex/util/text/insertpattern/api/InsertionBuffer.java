/*
 * Records parser callbacks as an ordered list of InsertionUnits, each created with the list size
 * as its index, so a unit's index equals its position. Plain text and instructions become units
 * directly; if, elif, else and end markers become units of types 3 to 6. A stack of open if units
 * tracks nesting: startIf pushes, elif and else mark the innermost open if as not unique, and
 * endIf pops it and copies that flag onto the end unit.
 */
package net.ixsavex.util.text.insertpattern.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class InsertionBuffer implements InsertionHandler, InsertionUnitType {

    private IfStack ifStack = new IfStack();
    private List<InsertionUnit> insertionUnitList = new ArrayList<InsertionUnit>();


    public InsertionBuffer() {
    }

    public void appendString(String s) {
        insertionUnitList.add(new InsertionUnit(insertionUnitList.size(), s));
    }

    public void doInsertion(Instruction[] instructions) {
        insertionUnitList.add(new InsertionUnit(insertionUnitList.size(), instructions));
    }

    public void startIf(String key, boolean negative) {
        InsertionUnit insertionUnit = new InsertionUnit(insertionUnitList.size(), (short) 3);
        // Uniqueness starts true and stays so only if no elif or else is met before the matching
        // endIf.
        insertionUnit.setUnique(true);
        insertionUnit.setClause(key);
        insertionUnitList.add(insertionUnit);
        ifStack.increase(insertionUnit);
    }

    public void startElseIf(String key) {
        InsertionUnit insertionUnit = new InsertionUnit(insertionUnitList.size(), (short) 4);
        insertionUnit.setClause(key);
        insertionUnitList.add(insertionUnit);
        // Needs an open if: with an empty stack, peek throws EmptyStackException.
        ifStack.checkNotUnique();
    }

    public void startElse() {
        InsertionUnit insertionUnit = new InsertionUnit(insertionUnitList.size(), (short) 5);
        insertionUnitList.add(insertionUnit);
        ifStack.checkNotUnique();
    }

    public void endIf(boolean onIf, boolean onElse) {
        // startIf, text, endIf gives an end unit with unique true; an else in between makes it
        // false. Without an open if, pop throws EmptyStackException.
        boolean unique = ifStack.decrease();
        InsertionUnit insertionUnit = new InsertionUnit(insertionUnitList.size(), (short) 6);
        insertionUnit.setUnique(unique);
        insertionUnit.setOnElse(onElse);
        insertionUnitList.add(insertionUnit);
    }

    public InsertionUnit getLastInsertionUnit() {
        // Throws IndexOutOfBoundsException when nothing has been recorded.
        return insertionUnitList.get(insertionUnitList.size() - 1);
    }

    public List<InsertionUnit> getInsertionUnitList() {
        // Returns the live list, so changes by callers alter this buffer.
        return insertionUnitList;
    }


    private class IfStack {

        Stack stack = new Stack();

        boolean decrease() {
            InsertionUnit insertionUnit = ((InsertionUnit) stack.pop());
            return insertionUnit.isUnique();
        }

        void increase(InsertionUnit insertionUnit) {
            stack.add(insertionUnit);
        }

        void checkNotUnique() {
            ((InsertionUnit) stack.peek()).setUnique(false);
        }

    }


}
