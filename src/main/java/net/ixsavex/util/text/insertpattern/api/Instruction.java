package net.ixsavex.util.text.insertpattern.api;

/**
 * One instruction of an insertion: the arguments between two ';' in "{a=1,b;c}".
 */
public interface Instruction {

    public int getLength();

    public Argument getArgument(int index);

}
