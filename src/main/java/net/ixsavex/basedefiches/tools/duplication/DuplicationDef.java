package net.ixsavex.basedefiches.tools.duplication;

import net.ixsavex.basedefiches.SubsetKey;

public interface DuplicationDef {

    /**
     * Le corpus des fiches utilisées pour la duplication
     */
    public SubsetKey getOriginCorpusSubsetKey();

    /**
     * Le corpus des fiches obtenues par duplication
     */
    public SubsetKey getDestinationCorpusSubsetKey();

    /**
     * La valeur de départ de l'idcorpus pour la duplication. Trois cas possibles :
     * - valeur > 0 : c'est le premier idcorpus attribué
     * - valeur = NEWIDCORPUS (-1) : au lieu d'indiquer le premier, on demande de l'attribuer selon la procédure habituelle
     * - valeur = SAMEIDCORPUS : la duplication doit conserver les idcorpus, elle sera donc refusée si la duplication a lieu dans le même corpus
     */
    public int getDestinationIdcorpusStart();
    
    /**
     * Number of origin idcorpus values; valid indexes for getOriginIdcorpus are 0 to this count
     * minus 1.
     */
    public int getOriginIdcorpusCount();
    
    public int getOriginIdcorpus(int index);
    
    /**
     * The builder accepts only a positive weight or -1, and -1 is its default.
     */
    public int getPoidsWithOrigin();    

}
