/*
 * Read side of a thesaurus subset: its metadata, the first-level list from which the tree is
 * walked, and lookups of one mot-clé by idths, idalpha or libellé in a language, or of a set by
 * prefix with a search mode.
 */
package net.ixsavex.basedefiches.thesaurus;

import java.util.Set;

import net.ixsavex.basedefiches.Subset;
import net.ixsavex.basedefiches.thesaurus.metadata.ThesaurusMetadata;


public interface Thesaurus extends Subset {

    public ThesaurusMetadata getThesaurusMetadata();

    public MotcleList getFirstLevelList();

    public Motcle getMotcleByIdths(int idths);

    /**
     * @throws UnsupportedOperationException si le thésaurus n'a pas d'idalpha
     */
    public Motcle getMotcleByIdalpha(String idalpha);

    public Motcle getMotcleByLibelle(String libelle, int langInteger);

    public Set<Motcle> getMotcleSetByIdalpha(String prefix, int searchMode);

    public Set<Motcle> getMotcleSetByLibelle(String prefix, int searchMode, int langInteger);

}
