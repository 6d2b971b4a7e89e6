package net.ixsavex.basedefiches.thesaurus;

import net.ixsavex.basedefiches.SubsetItem;
import net.ixsavex.basedefiches.corpus.fiche.FicheBlockList;
import net.ixsavex.util.text.Libelle;
import net.ixsavex.util.text.LibelleHolder;


/**
 * Mot-clé d'un thésaurus : identifiant numérique (idths), identifiant alphanumérique (idalpha,
 * thésaurus de type 2), libellés par langue, parent et enfants.
 */
public interface Motcle extends SubsetItem, LibelleHolder {

    public Thesaurus getThesaurus();

    public int getIdths();

    /**
     * Null si le thésaurus n'a pas d'idalpha.
     */
    public String getIdalpha();

    /**
     * Null pour un mot-clé de premier niveau.
     */
    public Motcle getParent();

    public MotcleList getChildList();

    /**
     * Position parmi les enfants du parent (ou parmi le premier niveau).
     */
    public int getChildIndex();

    /**
     * 1 pour le premier niveau.
     */
    public int getLevel();

    public int getLibelleCount();

    public Libelle getLibelleByIndex(int index);

    public Libelle getLibelleByLang(int langInteger);

    /**
     * Avec fallback, le libellé d'une autre langue autorisée est donné à défaut.
     */
    public String getLibelleString(int langInteger, boolean fallback);

    /**
     * Null sans commentaire dans cette langue.
     */
    public FicheBlockList getCommentaire(int langInteger);

}
