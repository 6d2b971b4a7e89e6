package fr.belradex.bdfserver.roles;

import fr.belradex.bdfserver.actions.FicheAction;
import fr.belradex.bdfserver.actions.WriteFiche;

/**
 * What a role allows on one corpus: creating fiches, reading and writing them. Sending follows
 * reading.
 */
public class CorpusPermission {

    private boolean createFichePermission = false;
    private FicheActionPermission readFichePermission = new FicheActionPermission(FicheActionPermission.NONE);
    private FicheActionPermission writeFichePermission = new FicheActionPermission(FicheActionPermission.NONE);

    public CorpusPermission() {
    }

    /**
     * The permission of the default role on a corpus it does not name: create, read all fiches,
     * write one's own.
     */
    public static CorpusPermission newDefaultInstance() {
        CorpusPermission corpusPermission = new CorpusPermission();
        corpusPermission.setCreateFichePermission(true);
        corpusPermission.getReadFichePermission().setType(FicheActionPermission.ALL);
        corpusPermission.getWriteFichePermission().setType(FicheActionPermission.OWN);
        return corpusPermission;
    }

    public boolean canCreateFiche() {
        return createFichePermission;
    }

    public void setCreateFichePermission(boolean createFichePermission) {
        this.createFichePermission = createFichePermission;
    }

    public FicheActionPermission getReadFichePermission() {
        return readFichePermission;
    }

    public FicheActionPermission getWriteFichePermission() {
        return writeFichePermission;
    }

    public FicheActionPermission getFicheActionPermission(FicheAction ficheAction) {
        if (ficheAction instanceof WriteFiche) {
            return writeFichePermission;
        } else {
            return readFichePermission;
        }
    }

}
