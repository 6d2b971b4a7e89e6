package net.ixsavex.basedefiches.thesaurus;

import java.text.ParseException;

import net.ixsavex.basedefiches.ExistingIdException;
import net.ixsavex.basedefiches.corpus.fiche.FicheBlockList;
import net.ixsavex.basedefiches.thesaurus.metadata.ThesaurusMetadataEditor;
import net.ixsavex.util.text.Libelle;


public interface ThesaurusEditor {

    public Thesaurus getThesaurus();

    public ThesaurusMetadataEditor getThesaurusMetadataEditor();

    /**
     * Un idths négatif demande le prochain identifiant libre.
     */
    public Motcle createMotcle(int idths, String idalpha) throws ExistingIdException, ParseException;

    public boolean removeMotcle(Motcle motcle);

    public boolean setChildIndex(Motcle motcle, int childIndex);

    public boolean setIdalpha(Motcle motcle, String idalpha) throws ExistingIdException, ParseException;

    /**
     * Un libellé null ou vide retire le libellé de la langue.
     */
    public boolean setLibelle(Motcle motcle, String libelle, int langInteger);

    public boolean setParent(Motcle motcle, Motcle parentMotcle) throws ParentRecursivityException;

    /**
     * Une liste nulle ou vide retire le commentaire de la langue.
     */
    public boolean setCommentaire(Motcle motcle, int langInteger, FicheBlockList ficheBlockList);

    public default boolean putLibelle(Motcle motcle, Libelle libelle) {
        return setLibelle(motcle, libelle.getLibelleString(), libelle.getLangInteger());
    }

    public default boolean removeLibelle(Motcle motcle, int langInteger) {
        return setLibelle(motcle, null, langInteger);
    }

}
