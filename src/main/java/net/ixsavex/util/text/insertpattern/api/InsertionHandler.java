package net.ixsavex.util.text.insertpattern.api;

/**
 * Receives, in input order, the parts of a pattern found by a Parser: literal text, insertions
 * and the tags of the conditional blocks.
 */
public interface InsertionHandler {

    public void appendString(String s);

    public void doInsertion(Instruction[] instructions);

    /**
     * unique is true for {IFF clause}, false for {IF clause}.
     */
    public void startIf(String clause, boolean unique);

    public void startElseIf(String clause);

    public void startElse();

    /**
     * unique repeats the value of the matching startIf; onElse is true when the block had an
     * {ELSE}.
     */
    public void endIf(boolean unique, boolean onElse);

}
