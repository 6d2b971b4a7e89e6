/*
 * Carries what a thesaurus command hands to page rendering: a page code, the language fixed at
 * construction, and the thesaurus and motcle concerned. setMotcle also sets the thesaurus, so a
 * later setThesaurus can make the two disagree. isMajLinkNeeded reads the error message inherited
 * from the parent, so set errors before asking for the link.
 */
package fr.belradex.bdfserver.response;

import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.users.BdfUser;

import net.ixsavex.basedefiches.thesaurus.Motcle;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;

public class ThesaurusResponseParameters extends BdfResponseParameters {

    /**
     * Codes given to setHtmlPageCode; for example, the ponderation command shows PONDERATION_PAGE
     * (15) and the creation command THESAURUSCREATIONFORM_PAGE (13) on error.
     */
    public final static short MOTCLE_PAGE = 1;
    public final static short ADVANCED_PAGE = 2;
    public final static short NVIDTHS_PAGE = 3;
    public final static short NVMTCLBYIDALPHA_PAGE = 4;
    public final static short MOVECONFIRMATION_PAGE = 6;
    public final static short MERGECONFIRMATION_PAGE = 7;
    public final static short COMPLETETRANSFERCONFIRMATION_PAGE = 10;
    public final static short CLEANINGCONFIRMATION_PAGE = 11;
    public final static short MOTCLEINDEXATION_PAGE = 12;
    public final static short THESAURUSCREATIONFORM_PAGE = 13;
    public final static short THESAURUSFORM_PAGE = 14;
    public final static short PONDERATION_PAGE = 15;
    public final static short IDALPHASORT_PAGE = 16;
    public final static short COMPARAISON_PAGE = 17;
    public final static short RECOUVREMENT_PAGE = 18;
    /**
     * Fixed at construction; there is no setter.
     */
    private int thesaurusLangInteger;
    private Thesaurus thesaurus;
    private Motcle motcle;
    /**
     * Stays false until a command sets it.
     */
    private boolean majLinkNeeded;

    public ThesaurusResponseParameters(BdfServer bdfServer, BdfUser bdfUser, int thesaurusLangInteger) {
        super(bdfServer, bdfUser);
        this.thesaurusLangInteger = thesaurusLangInteger;
    }

    public int getThesaurusLangInteger() {
        return thesaurusLangInteger;
    }

    public void setThesaurus(Thesaurus thesaurus) {
        this.thesaurus = thesaurus;
    }

    public Thesaurus getThesaurus() {
        return thesaurus;
    }

    public Motcle getMotcle() {
        return motcle;
    }

    /**
     * Also replaces the thesaurus with the motcle's own, overriding an earlier setThesaurus. A
     * null motcle throws NullPointerException.
     */
    public void setMotcle(Motcle motcle) {
        this.motcle = motcle;
        // With a null motcle, the field is already null when this line throws, while the thesaurus
        // keeps its old value.
        thesaurus = motcle.getThesaurus();
    }

    /**
     * Any error message suppresses the link, whatever the flag holds.
     */
    public boolean isMajLinkNeeded() {
        if (getErrorMessage() != null) {
            return false;
        }
        return majLinkNeeded;
    }

    public void setMajLinkNeeded(boolean majLinkNeeded) {
        this.majLinkNeeded = majLinkNeeded;
    }

}
