package fr.belradex.bdfserver.html;

import fr.belradex.bdfserver.BdfContext;
import fr.belradex.bdfserver.users.BdfUser;

import net.ixsavex.basedefiches.corpus.AbregeFiche;

/**
 * Page shown after a fiche is saved (page "fiche-result"); it is built first, then given its fiche
 * by init.
 */
public abstract class FicheResultHtmlProducer extends BdfHtmlProducer {

    protected AbregeFiche abregeFiche;

    public void init(BdfContext bdfContext, BdfUser bdfUser, AbregeFiche abregeFiche) {
        init(bdfContext, bdfUser);
        this.abregeFiche = abregeFiche;
    }

}
