package net.ixsavex.util.text.insertpattern.api;

/**
 * One part of a parsed pattern, kept by InsertionBuffer: literal text (type 1), an insertion (2),
 * or a tag of a conditional block (3 if, 4 else-if, 5 else, 6 end-if). The custom object lets a
 * user of the buffer tag the unit.
 */
public class InsertionUnit implements InsertionUnitType {

    private final int index;
    private final short type;
    private String string;
    private Instruction[] instructionArray;
    private String clause;
    private boolean unique = false;
    private boolean onElse = false;
    private Object customObject;

    public InsertionUnit(int index, String string) {
        this.index = index;
        this.type = STRING_TYPE;
        this.string = string;
    }

    public InsertionUnit(int index, Instruction[] instructionArray) {
        this.index = index;
        this.type = INSERTION_TYPE;
        this.instructionArray = instructionArray;
    }

    public InsertionUnit(int index, short type) {
        this.index = index;
        this.type = type;
    }

    public int getIndex() {
        return index;
    }

    public short getType() {
        return type;
    }

    public String getString() {
        return string;
    }

    public Instruction[] getInstructionArray() {
        return instructionArray;
    }

    public String getClause() {
        return clause;
    }

    public void setClause(String clause) {
        this.clause = clause;
    }

    public boolean isUnique() {
        return unique;
    }

    public void setUnique(boolean unique) {
        this.unique = unique;
    }

    public boolean isOnElse() {
        return onElse;
    }

    public void setOnElse(boolean onElse) {
        this.onElse = onElse;
    }

    public Object getCustomObject() {
        return customObject;
    }

    public void setCustomObject(Object customObject) {
        this.customObject = customObject;
    }

}
