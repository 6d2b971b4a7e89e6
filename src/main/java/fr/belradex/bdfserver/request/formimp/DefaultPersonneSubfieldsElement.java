/*
 * Mutable state of a person field: nom, prenom and original start empty and have setters, while
 * withOriginal and withoutNomAvant keep their defaults because this class sets them nowhere.
 */
package fr.belradex.bdfserver.request.formimp;

import fr.belradex.bdfserver.request.form.PersonneSubfieldsElement;

import net.ixsavex.basedefiches.corpus.metadata.CorpusField;

public class DefaultPersonneSubfieldsElement extends AbstractCorpusFieldElement implements PersonneSubfieldsElement {

    /**
     * The three name parts start empty, so the getters return a string until a setter is given
     * null.
     */
    private String nom = "";
    private String prenom = "";
    private String original = "";
    /**
     * False by default; setNomAvant is the only way to change it.
     */
    private boolean nomAvant = false;
    /**
     * True by default with no setter, so isWithOriginal always returns true for this class.
     */
    private boolean withOriginal = true;
    /**
     * False by default with no setter, so isWithoutNomAvant always returns false for this class.
     */
    private boolean withoutNomAvant = false;

    public DefaultPersonneSubfieldsElement(CorpusField corpusField) {
        super(corpusField);
    }

    @Override
    public String getNom() {
        return nom;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }

    @Override
    public String getPrenom() {
        return prenom;
    }

    public void setPrenom(String prenom) {
        this.prenom = prenom;
    }

    @Override
    public String getOriginal() {
        return original;
    }

    public void setOriginal(String original) {
        this.original = original;
    }

    @Override
    public boolean isNomAvant() {
        return nomAvant;
    }

    public void setNomAvant(boolean nomAvant) {
        this.nomAvant = nomAvant;
    }

    @Override
    public boolean isWithOriginal() {
        return withOriginal;
    }

    @Override
    public boolean isWithoutNomAvant() {
        return withoutNomAvant;
    }

}
