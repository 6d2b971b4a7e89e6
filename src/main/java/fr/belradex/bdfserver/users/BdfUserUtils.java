/*
 * Static helpers that work from a BdfUser and the fiche base. They find the user's redacteur and
 * sphere through the user's redacteur key and check admin rights through the permission manager.
 * They also rebuild the user's sorted list of fiche summaries, format thesaurus keywords as
 * display labels, and build decimal-aware parameters for rendering and writing fiche items. Most
 * helpers only read their arguments: updateAbregeFicheSortedList replaces a list on the user, and
 * saveBdfUser passes the user to server storage.
 */
package fr.belradex.bdfserver.users;

import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.request.tostring.FicheItemToString;
import fr.belradex.bdfserver.request.writers.FicheItemWriter;

import java.text.DecimalFormatSymbols;
import java.util.Iterator;
import java.util.List;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.corpus.metadata.CorpusMetadataUtils;
import net.ixsavex.basedefiches.selection.FicheSelector;
import net.ixsavex.basedefiches.selection.SelectionUtils;
import net.ixsavex.basedefiches.sphere.Redacteur;
import net.ixsavex.basedefiches.sphere.RedacteurKey;
import net.ixsavex.basedefiches.sphere.Sphere;
import net.ixsavex.basedefiches.thesaurus.Motcle;
import net.ixsavex.util.localisation.LocalisationInfo;
import net.ixsavex.util.text.Libelle;

public class BdfUserUtils {

    /**
     * The private constructor means the class is never instantiated, since all its members are
     * static.
     */
    private BdfUserUtils() {

    }

    /**
     * The first three overloads all end in the Basedefiches and RedacteurKey form; this one takes
     * the base from the server and the key from the user.
     */
    public static Redacteur getRedacteur(BdfServer bdfServer, BdfUser bdfUser) {
        return getRedacteur(bdfServer.getBasedefiches(), bdfUser.getRedacteurKey());
    }

    public static Redacteur getRedacteur(Basedefiches basedefiches, BdfUser bdfUser) {
        return getRedacteur(basedefiches, bdfUser.getRedacteurKey());
    }

    public static Redacteur getRedacteur(BdfServer bdfServer, RedacteurKey redacteurKey) {
        return getRedacteur(bdfServer.getBasedefiches(), redacteurKey);
    }

    /**
     * The sphere key selects a subset of the base, which is cast to Sphere. If no subset exists
     * for that key, the method returns null before any redacteur lookup. Otherwise the redacteur
     * is looked up by its idsphere string inside that sphere.
     */
    public static Redacteur getRedacteur(Basedefiches basedefiches, RedacteurKey redacteurKey) {
        Sphere sphere = (Sphere) basedefiches.getSubset(redacteurKey.getSphereKey());
        if (sphere == null) {
            return null;
        }
        return sphere.getRedacteurByIdsphere(redacteurKey.getIdsphereString());
    }


    /**
     * This does the same subset lookup as getRedacteur but has no null check, so it returns null
     * when the user's sphere key matches no subset.
     */
    public static Sphere getSphere(Basedefiches basedefiches, BdfUser bdfUser) {
        RedacteurKey redacteurKey = bdfUser.getRedacteurKey();
        return (Sphere) basedefiches.getSubset(redacteurKey.getSphereKey());
    }


    public static boolean isAdmin(BdfServer bdfServer, RedacteurKey redacteurKey) {
        return bdfServer.getPermissionManager().isAdmin(redacteurKey);
    }

    /**
     * This makes the same check as the two-argument overload, with both the server and the key
     * read from the user.
     */
    public static boolean isAdmin(BdfUser bdfUser) {
        return bdfUser.getBdfServer().getPermissionManager().isAdmin(bdfUser.getRedacteurKey());
    }

    /**
     * The selector is fully set up before SelectionUtils computes the list: it uses the user's
     * working language, the user's select options and the eligibility the permission manager gives
     * for this user. The result is sorted by the user's sort type and replaces the list stored on
     * the user.
     */
    public static void updateAbregeFicheSortedList(BdfUser bdfUser, BdfServer bdfServer) {
        FicheSelector ficheSelector = new FicheSelector(bdfServer.getBasedefiches(), bdfUser.getWorkingLangInteger());
        ficheSelector.addFicheSelectOptions(bdfUser.getFicheSelectOptions());
        ficheSelector.setFicheEligibility(bdfServer.getPermissionManager().getFicheEligibility(bdfUser));
        bdfUser.setAbregeFicheSortedList(SelectionUtils.getAbregeFicheSortedList(ficheSelector, bdfUser.getAbregeFicheSortType()));
    }

    public static void saveBdfUser(BdfUser bdfUser) {
        bdfUser.getBdfServer().getBdfStorage().saveBdfUser(bdfUser);
    }

    public static String getAbregeFicheString(BdfUser bdfUser, AbregeFiche abregeFiche) {
        return CorpusMetadataUtils.getFicheIntituleString(abregeFiche, bdfUser.getLocalisationInfo());
    }

    /**
     * The numeric idths is added only when there is no idalpha. For example, idalpha "A12" with
     * label "Paris" gives "A12 - Paris", while no idalpha and idths 42 give "Paris (idths=42)".
     */
    public static String getMotcleString(BdfUser bdfUser, Motcle motcle) {
        boolean withSmallId = true;
        String idalpha = motcle.getIdalpha();
        StringBuffer buf = new StringBuffer();
        if (idalpha != null) {
            buf.append(idalpha);
            buf.append(" - ");
            withSmallId = false;
        }
        buf.append(motcle.getLibelleString(bdfUser.getLocalisationInfo().getWorkingLangInteger(), true));
        if (withSmallId) {
            buf.append(" (");
            buf.append("idths=");
            buf.append(String.valueOf(motcle.getIdths()));
            buf.append(")");
        }
        return buf.toString();
    }

    /**
     * Unlike getMotcleString, this joins every label of the keyword rather than the
     * working-language one. For example, labels "Paris" and "Parigi" with no idalpha and idths 42
     * give "Paris / Parigi (idths=42)". An empty label list leaves only the idalpha prefix or the
     * idths suffix.
     */
    public static String getMotcleCompleteString(BdfUser bdfUser, Motcle motcle) {
        boolean withSmallId = true;
        String idalpha = motcle.getIdalpha();
        StringBuffer buf = new StringBuffer();
        if (idalpha != null) {
            buf.append(idalpha);
            buf.append(" - ");
            withSmallId = false;
        }
        java.util.List list = motcle.getLibelleList();
        // premier stays true until the first label is written, so " / " goes only between labels
        // and never before the first one.
        boolean premier = true;
        Iterator it = list.iterator();
        while (it.hasNext()) {
            Libelle libelle = (Libelle) it.next();
            if (!premier) {
                buf.append(" / ");
            } else {
                premier = false;
            }
            buf.append(libelle.getLibelleString());
        }
        if (withSmallId) {
            buf.append(" (");
            buf.append("idths=");
            buf.append(String.valueOf(motcle.getIdths()));
            buf.append(")");
        }
        return buf.toString();
    }

    /**
     * The parameters of the localisation, with the sphere of the user as default sphere.
     */
    public static FicheItemToString.Parameters getFicheItemToStringParameters(BdfUser bdfUser) {
        FicheItemToString.Parameters params = getFicheItemToStringParameters(bdfUser.getLocalisationInfo());
        // The default sphere is added after the localisation-only parameters are built, because
        // those carry just the decimal character.
        params.setDefautSphereKey(bdfUser.getRedacteurKey().getSphereKey());
        return params;
    }

    public static FicheItemToString.Parameters getFicheItemToStringParameters(LocalisationInfo localisationInfo) {
        FicheItemToString.Parameters params = new FicheItemToString.Parameters();
        // The decimal separator comes from the format locale, for example ',' for Locale.FRANCE
        // and '.' for Locale.US.
        DecimalFormatSymbols dfs = new DecimalFormatSymbols(localisationInfo.getFormatLocale());
        params.setDecimalChar(dfs.getDecimalSeparator());
        return params;
    }

    /**
     * This gives the writer the same default sphere and decimal character that
     * getFicheItemToStringParameters gives the renderer, built the same way, so the two should be
     * kept in step.
     */
    public static FicheItemWriter.Parameters getFicheItemWriterParameters(BdfUser bdfUser) {
        FicheItemWriter.Parameters params = new FicheItemWriter.Parameters();
        params.setDefautSphereKey(bdfUser.getRedacteurKey().getSphereKey());
        DecimalFormatSymbols dfs = new DecimalFormatSymbols(bdfUser.getLocalisationInfo().getFormatLocale());
        params.setDecimalChar(dfs.getDecimalSeparator());
        return params;
    }


}
