/*
 * Rewrites the redacteur lists of fiches so that one redacteur is replaced either by another
 * existing redacteur or by a literal text. checkParameters builds the replacing FicheItem from the
 * request, which is a Personne holding the other redacteur's key or an Item holding the trimmed
 * text, and then checks the confirmation password. doCommand passes that item and the redacteur's
 * key to the static replace. replace walks every corpus, saves each fiche that named the redacteur
 * and returns how many it changed, and that count goes into the done message.
 */
package fr.belradex.bdfserver.commands2.sphere;

import fr.belradex.bdfserver.BdfContext;
import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.commands2.AbstractBdfCommand2;
import fr.belradex.bdfserver.commands2.BdfCommand2Exception;
import fr.belradex.bdfserver.commands2.BdfCommand2Utils;
import fr.belradex.bdfserver.commands2.ParameterBdfCommand2Exception;
import fr.belradex.bdfserver.request.RequestUtils;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.BasedefichesEditor;
import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.corpus.CorpusEditor;
import net.ixsavex.basedefiches.corpus.fiche.Fiche;
import net.ixsavex.basedefiches.corpus.fiche.FicheItem;
import net.ixsavex.basedefiches.corpus.fiche.FicheItemList;
import net.ixsavex.basedefiches.corpus.fiche.Item;
import net.ixsavex.basedefiches.corpus.fiche.MutableFicheItemList;
import net.ixsavex.basedefiches.corpus.fiche.Personne;
import net.ixsavex.basedefiches.corpus.fiche.RedacteurItem;
import net.ixsavex.basedefiches.sphere.Redacteur;
import net.ixsavex.basedefiches.sphere.RedacteurKey;
import net.ixsavex.basedefiches.sphere.Sphere;
import net.ixsavex.util.collections.ArrayUtils;
import net.ixsavex.util.request.RequestMap;

/**
 * Replaces a redacteur in the redacteurs of every fiche: by another redacteur ("replacetype" =
 * "other", his key or his idsphere in the same sphere in "other") or by a text ("litteral"). The
 * confirmation password is asked.
 */
public class RedacteurReplaceCommand extends AbstractBdfCommand2 {

    public final static String COMMANDNAME = "RedacteurReplace";
    public final static String REPLACETYPE_PARAMNAME = "replacetype";
    public final static String OTHER_PARAMNAME = "other";
    public final static String LITTERAL_PARAMNAME = "litteral";
    private Redacteur redacteur;
    /**
     * Built in checkParameters. The same item is put into every fiche changed, as the single entry
     * that takes the redacteur's place.
     */
    private FicheItem replacingItem;

    public RedacteurReplaceCommand(BdfContext bdfContext, RequestMap requestMap) {
        super(bdfContext, requestMap, COMMANDNAME);
    }

    @Override
    public short getBdfUserNeed() {
        return 4;
    }

    @Override
    public boolean needSynchronisation() {
        return true;
    }

    @Override
    protected void doCommand() throws BdfCommand2Exception {
        RedacteurKey redacteurKey = redacteur.getRedacteurKey();
        int ficheCount = replace(bdfServer, redacteurKey, replacingItem);
        putResultObject("obj.sphere", redacteur.getSphere());
        putResultObject("obj.redacteur", redacteur);
        // The done message gets two arguments: the key string and the number of fiches saved. That
        // number is zero when no fiche named the redacteur.
        setDone("sphere_done_redacteurreplace", ArrayUtils.toObjectArray(redacteurKey.toString(), new Integer(ficheCount)));
    }

    /**
     * Replaces the redacteur of this key in every fiche and returns the count of fiches changed; the
     * administration uses it as well for a redacteur that no sphere holds any more.
     */
    public static int replace(BdfServer bdfServer, RedacteurKey redacteurKey, FicheItem replacingItem) {
        // Reads the base and its editor from bdfServer itself, so it needs no command instance or
        // checked parameters.
        Basedefiches basedefiches = bdfServer.getBasedefiches();
        BasedefichesEditor basedefichesEditor = bdfServer.getBasedefichesEditor();
        String redacteurKeyString = redacteurKey.toString();
        int ficheCount = 0;
        // bufferBasedefichesListener is called before the loop and flushBasedefichesListener after
        // it, so every saveFiche of the loop falls between the two calls.
        bdfServer.bufferBasedefichesListener();
        for (int i = 0; i < basedefiches.getCorpusCount(); i++) {
            Corpus corpus = basedefiches.getCorpus(i);
            CorpusEditor corpusEditor = basedefichesEditor.getCorpusEditor(corpus.getSubsetKey());
            // Tickets run from 0 to getTicketLength minus one. A ticket with no fiche gives null,
            // which the test below skips.
            int size = corpus.getTicketLength();
            for (int ticket = 0; ticket < size; ticket++) {
                AbregeFiche af = (AbregeFiche) corpus.getSubsetItemByTicket(ticket);
                // hasRedacteur on the AbregeFiche decides which fiches to load, so only fiches
                // naming the redacteur are read, rewritten and counted.
                if ((af != null) && (af.hasRedacteur(redacteurKey))) {
                    Fiche fiche = corpus.getFiche(af);
                    fiche.setRedacteurs(replace(fiche.getRedacteurs(), redacteurKeyString, replacingItem));
                    corpusEditor.saveFiche(af, fiche);
                    ficheCount++;
                }
            }
        }
        bdfServer.flushBasedefichesListener();
        return ficheCount;
    }

    /**
     * The redacteur gives way to the replacing item, which stands once in the list.
     */
    private static FicheItemList replace(FicheItemList redacteurs, String redacteurKeyString, FicheItem replacingItem) {
        // Copies the list in order, dropping every RedacteurItem whose key string matches and
        // every item equal to the replacing item. The replacing item is put once, where the first
        // of these stood. Example: [A, R, B, X], with R the redacteur and X equal to
        // replacingItem, gives [A, X, B]. A list with no match is copied unchanged and
        // replacingItem is not added.
        MutableFicheItemList result = new MutableFicheItemList();
        boolean replaced = false;
        for (int i = 0; i < redacteurs.getFicheItemCount(); i++) {
            FicheItem ficheItem = redacteurs.getFicheItem(i);
            boolean isRedacteur = (ficheItem instanceof RedacteurItem) && (redacteurKeyString.equals(((RedacteurItem) ficheItem).getRedacteurKeyString()));
            // Matching the replacing item too keeps it from appearing twice when the fiche already
            // held it.
            if ((isRedacteur) || (ficheItem.equals(replacingItem))) {
                if (!replaced) {
                    result.addFicheItem(replacingItem);
                    replaced = true;
                }
            } else {
                result.addFicheItem(ficheItem);
            }
        }
        return result;
    }

    @Override
    protected boolean checkParameters() throws BdfCommand2Exception {
        redacteur = BdfCommand2Utils.getMandatoryRedacteur(basedefiches, requestMap);
        // replacetype must be exactly other or litteral. Any other value throws instead of setting
        // an error.
        String replaceType = BdfCommand2Utils.getMandatoryParameter(requestMap, REPLACETYPE_PARAMNAME);
        if (replaceType.equals(OTHER_PARAMNAME)) {
            String other = BdfCommand2Utils.getMandatoryParameter(requestMap, OTHER_PARAMNAME).trim();
            Sphere sphere = redacteur.getSphere();
            // The redacteur's own sphere key is passed along with the user string, as the sphere
            // to read it in.
            RedacteurKey otherKey = RedacteurKey.parseFromUserString(other, sphere.getSubsetKey());
            Sphere otherSphere = (otherKey == null) ? null : (Sphere) basedefiches.getSubset(otherKey.getSphereKey());
            // Three cases give the unknown-redacteur error: the string does not parse (null key),
            // the key's sphere is not a known subset, or that sphere has no redacteur with that
            // idsphere.
            if ((otherSphere == null) || (otherSphere.getRedacteurByIdsphere(otherKey.getIdsphereString()) == null)) {
                setError("sphere_err_unknownredacteur", other);
                return false;
            }
            // Replacing a redacteur by himself is refused by comparing the parsed key with his
            // key.
            if (otherKey.equals(redacteur.getRedacteurKey())) {
                setError("sphere_err_samereplacingredacteur", other);
                return false;
            }
            replacingItem = new Personne(otherKey.toString());
        } else if (replaceType.equals(LITTERAL_PARAMNAME)) {
            String litteral = BdfCommand2Utils.getMandatoryParameter(requestMap, LITTERAL_PARAMNAME).trim();
            // The text has been trimmed, so a value made only of spaces counts as empty.
            if (litteral.length() == 0) {
                setError("sphere_err_emptylitteral", null);
                return false;
            }
            replacingItem = new Item(litteral);
        } else {
            throw new ParameterBdfCommand2Exception("WRONGVALUE", REPLACETYPE_PARAMNAME, replaceType);
        }
        // The confirmation password is checked only after either branch has validated its
        // parameter and built replacingItem.
        if (!RequestUtils.checkConfirmPassword(requestMap, bdfServer)) {
            setError("global_err_password", null);
            return false;
        }
        return true;
    }

}
