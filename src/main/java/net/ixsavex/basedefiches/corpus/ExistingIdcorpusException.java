package net.ixsavex.basedefiches.corpus;

import net.ixsavex.basedefiches.ExistingIdException;


/**
 * L'idcorpus demandé pour une nouvelle fiche est déjà pris dans le corpus.
 */
public class ExistingIdcorpusException extends ExistingIdException {

}
