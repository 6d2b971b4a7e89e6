package fr.belradex.bdfserver.instruction;

import fr.belradex.bdfserver.users.BdfUser;

import net.ixsavex.util.servlets.HttpAccessException;
import net.ixsavex.util.servlets.ResponseHandler;

/**
 * What a request is turned into by the servlet. getBdfUserNeed is asked first (see
 * BdfInstructionConstants); runInstruction then gets the session user, or null when none is needed.
 */
public interface BdfInstruction {

    public short getBdfUserNeed();

    /**
     * Null means nothing to answer: the servlet sends 404.
     */
    public ResponseHandler runInstruction(BdfUser bdfUser) throws HttpAccessException;

}
