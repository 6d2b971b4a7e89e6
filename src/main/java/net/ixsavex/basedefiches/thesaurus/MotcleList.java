package net.ixsavex.basedefiches.thesaurus;


/**
 * Liste ordonnée de mots-clés d'un même thésaurus.
 */
public interface MotcleList {

    public Thesaurus getThesaurus();

    public int getMotcleCount();

    public Motcle getMotcle(int index);

}
