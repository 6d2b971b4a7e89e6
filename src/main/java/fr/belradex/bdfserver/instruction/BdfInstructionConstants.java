package fr.belradex.bdfserver.instruction;

/**
 * Values of BdfInstruction.getBdfUserNeed. Any value other than NONE_BDFUSER makes the servlet
 * ask the session for a user; EXIT_BDFUSER closes that session.
 */
public interface BdfInstructionConstants {

    public final static short NONE_BDFUSER = 1;
    public final static short MANDATORY_BDFUSER = 3;
    public final static short ADMIN_BDFUSER = 4;
    public final static short EXIT_BDFUSER = 5;
}
