/*
 * Reads request parameters for commands and pages and turns them into objects of the Basedefiches:
 * plain strings, integers and booleans, then subsets, then items within a subset. Each
 * getMandatory method either returns a non-null value or throws a ParameterBdfCommand2Exception
 * whose key (MANDATORY, NOTINTEGER, UNKNOWNVALUE, UNKNOWNSUBSET, UNKNOWNSUBSETITEM,
 * UNKNOWNALBUMDIM) and parameter name say what was refused. getMandatoryMotcle,
 * getMandatoryRedacteur and getMandatoryAlbumDim first resolve their subset from the same request.
 * getMandatoryAbregeFiche and getMandatoryIllustration instead search a subset the caller passes
 * in. The two test methods ask the server's permission manager and throw a BdfCommand2Exception
 * when the user is refused.
 */
package fr.belradex.bdfserver.commands2;

import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.actions.CreateFiche;
import fr.belradex.bdfserver.actions.FicheAction;
import fr.belradex.bdfserver.users.BdfUser;

import java.text.ParseException;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.Subset;
import net.ixsavex.basedefiches.SubsetItem;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.album.Album;
import net.ixsavex.basedefiches.album.Illustration;
import net.ixsavex.basedefiches.album.metadata.AlbumDim;
import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.sphere.Redacteur;
import net.ixsavex.basedefiches.sphere.Sphere;
import net.ixsavex.basedefiches.thesaurus.Motcle;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.util.request.RequestMap;

/**
 * Lecture des paramètres communs aux commandes et aux pages. A subset is named by its category
 * parameter (corpus, thesaurus, sphere, album), an item by the id parameter of its category
 * (idcorpus, idths, idsphere, idalbum); a motcle may also be named by idalpha.
 */
public class BdfCommand2Utils {

    /**
     * Names the album dimension parameter; getMandatoryAlbumDim reads it and also uses it as the
     * parameter name in its error.
     */
    public final static String ALBUMDIM_PARAMNAME = "albumdim";
    public final static String IDALPHA_PARAMNAME = "idalpha";

    /**
     * Only static methods are offered, so no instance is ever made.
     */
    private BdfCommand2Utils() {
    }

    /**
     * The raw value is returned untrimmed, so an empty string passes here; only an absent
     * parameter throws MANDATORY.
     */
    public static String getMandatoryParameter(RequestMap requestMap, String paramName) throws ParameterBdfCommand2Exception {
        String value = requestMap.getParameter(paramName);
        if (value == null) {
            throw new ParameterBdfCommand2Exception("MANDATORY", paramName);
        }
        return value;
    }

    /**
     * Spaces around the value are removed before parsing, so " 12 " gives 12. "12a", an empty
     * value or one beyond int range throws NOTINTEGER with the untrimmed value, and an absent
     * parameter throws MANDATORY from getMandatoryParameter.
     */
    public static int getMandatoryIntegerParameter(RequestMap requestMap, String paramName) throws ParameterBdfCommand2Exception {
        String value = getMandatoryParameter(requestMap, paramName);
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException nfe) {
            throw new ParameterBdfCommand2Exception("NOTINTEGER", paramName, value);
        }
    }

    /**
     * Absent is false, "1" true, "0" false; any other value is refused.
     */
    public static boolean getBooleanParameter(RequestMap requestMap, String paramName) throws ParameterBdfCommand2Exception {
        String value = requestMap.getParameter(paramName);
        // Comparisons are exact, so values such as "true", " 1" or "01" fall through to the
        // refusal below.
        if ((value == null) || (value.equals("0"))) {
            return false;
        }
        if (value.equals("1")) {
            return true;
        }
        throw new ParameterBdfCommand2Exception("UNKNOWNVALUE", paramName, value);
    }

    /**
     * The four typed getters differ only in the category they pass and the class they cast to;
     * each subset is looked up under a key of that category.
     */
    public static Corpus getMandatoryCorpus(Basedefiches basedefiches, RequestMap requestMap) throws ParameterBdfCommand2Exception {
        return (Corpus) getMandatorySubset(basedefiches, requestMap, SubsetKey.CATEGORY_CORPUS);
    }

    public static Thesaurus getMandatoryThesaurus(Basedefiches basedefiches, RequestMap requestMap) throws ParameterBdfCommand2Exception {
        return (Thesaurus) getMandatorySubset(basedefiches, requestMap, SubsetKey.CATEGORY_THESAURUS);
    }

    public static Sphere getMandatorySphere(Basedefiches basedefiches, RequestMap requestMap) throws ParameterBdfCommand2Exception {
        return (Sphere) getMandatorySubset(basedefiches, requestMap, SubsetKey.CATEGORY_SPHERE);
    }

    public static Album getMandatoryAlbum(Basedefiches basedefiches, RequestMap requestMap) throws ParameterBdfCommand2Exception {
        return (Album) getMandatorySubset(basedefiches, requestMap, SubsetKey.CATEGORY_ALBUM);
    }

    /**
     * A name that SubsetKey.parse refuses is treated the same as a well-formed name with no subset
     * behind it, so both give UNKNOWNSUBSET with the name as value.
     */
    private static Subset getMandatorySubset(Basedefiches basedefiches, RequestMap requestMap, short category) throws ParameterBdfCommand2Exception {
        String paramName = SubsetKey.categoryToString(category);
        String subsetName = getMandatoryParameter(requestMap, paramName);
        Subset subset;
        try {
            subset = basedefiches.getSubset(SubsetKey.parse(category, subsetName));
        } catch (ParseException pe) {
            subset = null;
        }
        if (subset == null) {
            throw new ParameterBdfCommand2Exception("UNKNOWNSUBSET", paramName, subsetName);
        }
        return subset;
    }

    /**
     * Reads the id parameter of the category (idcorpus, idths, idsphere, idalbum).
     */
    public static int getMandatoryIdsubset(Basedefiches basedefiches, RequestMap requestMap, short category) throws ParameterBdfCommand2Exception {
        // Only checks that the value is an integer; whether an item with that id exists is left to
        // the caller.
        return getMandatoryIntegerParameter(requestMap, getIdsubsetParamName(category));
    }

    /**
     * The id is looked up only in the corpus passed in, so idcorpus=7 with no fiche 7 there throws
     * "UNKNOWNSUBSETITEM: idcorpus = 7".
     */
    public static AbregeFiche getMandatoryAbregeFiche(Basedefiches basedefiches, RequestMap requestMap, Corpus corpus) throws ParameterBdfCommand2Exception {
        int idcorpus = getMandatoryIdsubset(basedefiches, requestMap, SubsetKey.CATEGORY_CORPUS);
        AbregeFiche abregeFiche = corpus.getAbregeFicheByIdcorpus(idcorpus);
        if (abregeFiche == null) {
            throw new ParameterBdfCommand2Exception("UNKNOWNSUBSETITEM", "idcorpus", String.valueOf(idcorpus));
        }
        return abregeFiche;
    }

    /**
     * The motcle is named by idths, or else by idalpha.
     */
    public static Motcle getMandatoryMotcle(Basedefiches basedefiches, RequestMap requestMap) throws ParameterBdfCommand2Exception {
        // The thesaurus is resolved first, so a missing or unknown thesaurus is reported before
        // any motcle parameter is read.
        Thesaurus thesaurus = getMandatoryThesaurus(basedefiches, requestMap);
        Motcle motcle;
        String paramName;
        String value;
        // When both parameters are given, idths wins; when neither is, the else branch throws
        // MANDATORY for idths. The error carries the value actually looked up, so an idths of " 5"
        // is reported as 5.
        if ((requestMap.getParameter("idths") == null) && (requestMap.getParameter(IDALPHA_PARAMNAME) != null)) {
            paramName = IDALPHA_PARAMNAME;
            value = requestMap.getParameter(IDALPHA_PARAMNAME);
            motcle = thesaurus.getMotcleByIdalpha(value);
        } else {
            paramName = "idths";
            int idths = getMandatoryIntegerParameter(requestMap, paramName);
            value = String.valueOf(idths);
            motcle = thesaurus.getMotcleByIdths(idths);
        }
        if (motcle == null) {
            throw new ParameterBdfCommand2Exception("UNKNOWNSUBSETITEM", paramName, value);
        }
        return motcle;
    }

    public static Redacteur getMandatoryRedacteur(Basedefiches basedefiches, RequestMap requestMap) throws ParameterBdfCommand2Exception {
        Sphere sphere = getMandatorySphere(basedefiches, requestMap);
        // Unlike idcorpus and idalbum, idsphere is kept as a string and is not parsed as an
        // integer, so any value reaches the lookup and an unmatched one gives UNKNOWNSUBSETITEM.
        String idsphere = getMandatoryParameter(requestMap, "idsphere");
        Redacteur redacteur = sphere.getRedacteurByIdsphere(idsphere);
        if (redacteur == null) {
            throw new ParameterBdfCommand2Exception("UNKNOWNSUBSETITEM", "idsphere", idsphere);
        }
        return redacteur;
    }

    public static AlbumDim getMandatoryAlbumDim(Basedefiches basedefiches, RequestMap requestMap) throws ParameterBdfCommand2Exception {
        // The album comes from the album parameter of the same request, and the dimension name is
        // matched exactly as given, without trimming.
        Album album = getMandatoryAlbum(basedefiches, requestMap);
        String name = getMandatoryParameter(requestMap, ALBUMDIM_PARAMNAME);
        AlbumDim albumDim = album.getAlbumMetadata().getAlbumDimByName(name);
        if (albumDim == null) {
            throw new ParameterBdfCommand2Exception("UNKNOWNALBUMDIM", ALBUMDIM_PARAMNAME, name);
        }
        return albumDim;
    }

    public static Illustration getMandatoryIllustration(Basedefiches basedefiches, RequestMap requestMap, Album album) throws ParameterBdfCommand2Exception {
        // The id is searched among the items of the album passed in and the item is returned as an
        // Illustration; an id with no item gives "UNKNOWNSUBSETITEM: idalbum = <id>".
        int idalbum = getMandatoryIdsubset(basedefiches, requestMap, SubsetKey.CATEGORY_ALBUM);
        SubsetItem subsetItem = album.getSubsetItemById(idalbum);
        if (subsetItem == null) {
            throw new ParameterBdfCommand2Exception("UNKNOWNSUBSETITEM", "idalbum", String.valueOf(idalbum));
        }
        return (Illustration) subsetItem;
    }

    /**
     * An idcorpus of -1 asks for any new fiche of the corpus.
     */
    public static void testCreateFichePermission(BdfServer bdfServer, BdfUser bdfUser, Corpus corpus, int idcorpus) throws BdfCommand2Exception {
        // Any value other than -1 makes the permission name that idcorpus. Either way, a refusal
        // reports only the corpus key.
        CreateFiche createFiche = (idcorpus == -1) ? CreateFiche.newInstance(corpus) : CreateFiche.newInstance(corpus, idcorpus);
        if (!bdfServer.getPermissionManager().canDo(bdfUser, createFiche)) {
            throw new BdfCommand2Exception("PERMISSION: " + corpus.getSubsetKey());
        }
    }

    /**
     * A refusal reports the corpus key and the fiche id joined by a slash.
     */
    public static void testWriteFichePermission(BdfServer bdfServer, BdfUser bdfUser, AbregeFiche abregeFiche) throws BdfCommand2Exception {
        if (!bdfServer.getPermissionManager().canDo(bdfUser, FicheAction.getWriteFiche(abregeFiche))) {
            throw new BdfCommand2Exception("PERMISSION: " + abregeFiche.getCorpus().getSubsetKey() + "/" + abregeFiche.getIdcorpus());
        }
    }

    /**
     * Any category other than corpus, thesaurus and sphere, album included, falls to the default
     * and gives idalbum.
     */
    private static String getIdsubsetParamName(short category) {
        switch (category) {
            case SubsetKey.CATEGORY_CORPUS:
                return "idcorpus";
            case SubsetKey.CATEGORY_THESAURUS:
                return "idths";
            case SubsetKey.CATEGORY_SPHERE:
                return "idsphere";
            default:
                return "idalbum";
        }
    }

}
