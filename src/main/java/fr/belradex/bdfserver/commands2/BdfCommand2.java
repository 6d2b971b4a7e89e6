package fr.belradex.bdfserver.commands2;

import fr.belradex.bdfserver.users.BdfUser;

/**
 * Commande de la nouvelle génération, obtenue d'une BdfCommand2Factory à partir du paramètre
 * "cmd". getBdfUserNeed prend les valeurs de BdfInstructionConstants.
 */
public interface BdfCommand2 {

    public short getBdfUserNeed();

    public boolean needSynchronisation();

    /**
     * Checks the parameters, then runs the command when they pass. A rejected parameter is
     * reported by the exception; a refusal the user may mend is reported by the result's message.
     */
    public BdfCommand2Result execute(BdfUser bdfUser) throws BdfCommand2Exception;

}
