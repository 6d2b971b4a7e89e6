/*
 * Parses a picker request's parameters into a PiocheResponseParameters object, all during
 * construction. The constructor reads the mandatory category first. For category 8 it takes the
 * geocoding path. Otherwise it runs commonInit, then initXmlData when a "recherche" parameter is
 * present or initHtmlPage when it is not. Every step writes into the same PiocheResponseParameters
 * instance, which callers then fetch with getPiocheResponseParameters. Missing or unusable
 * mandatory values raise ParameterException, while optional values such as lang, param and limite
 * fall back silently.
 */
package fr.belradex.bdfserver.servlets.pioche;

import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.request.BdfBundle;
import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.servlets.util.PiocheParameters;
import fr.belradex.bdfserver.users.BdfUser;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.corpus.metadata.CorpusField;
import net.ixsavex.basedefiches.corpus.metadata.FieldKey;
import net.ixsavex.basedefiches.sphere.Sphere;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.basedefiches.thesaurus.ThesaurusUtils;
import net.ixsavex.util.conditions.Conditions;
import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.langinteger.LangIntegerException;
import net.ixsavex.util.localisation.ResourceItem;
import net.ixsavex.util.primitives.DegreDecimal;
import net.ixsavex.util.request.RequestMap;
import net.ixsavex.util.text.StringUtils;

public class PiocheRequest {

    public final static String CORPUS_PARAMNAME = "corpus";
    public final static String FIELD_PARAMNAME = "field";
    public final static String LAT_PARAMNAME = "lat";
    public final static String LONG_PARAMNAME = "lon";
    public final static String CATEGORY_PARAMNAME = "category";
    short type;
    protected Basedefiches basedefiches;
    protected BdfServer bdfServer;
    protected BdfUser bdfUser;
    private String appelant;
    private PiocheResponseParameters piocheResponseParameters;
    /**
     * Category code from PiocheParameters.categoryToShort; every init step branches on it, and a
     * code with no matching branch leaves the page code or XML data type unset.
     */
    private short category;

    /**
     * Construction either completes or stops at the first mandatory parameter that is missing or
     * rejected, whether that is the category here or a value checked by a later init step.
     */
    public PiocheRequest(BdfBundle bdfBundle, RequestMap requestMap) throws ParameterException {
        type = type;
        bdfServer = bdfBundle.getBdfServer();
        bdfUser = bdfBundle.getBdfUser();
        basedefiches = bdfServer.getBasedefiches();

        String catString = requestMap.getParameter(CATEGORY_PARAMNAME);
        if (catString == null) {
            throw new ParameterException(ParameterException.PARAMETER_UNDEFINED, CATEGORY_PARAMNAME);
        }
        try {
            category = PiocheParameters.categoryToShort(catString);
        } catch (IllegalArgumentException iae) {
            throw new ParameterException(ParameterException.PARAMETER_WRONGVALUE, CATEGORY_PARAMNAME + " = " + catString);
        }

        // Created after the category is known and before any branch, because every init method
        // below writes into it.
        piocheResponseParameters = new PiocheResponseParameters(bdfBundle);

        // geocoding category
        if (category == 8) {
            // Geocoding needs corpus, field, lat and lon instead of subsets, so it returns before
            // commonInit and the search/HTML split.
            initGeocodage(requestMap);
            return;
        }
        commonInit(requestMap);
        // The mere presence of "recherche", even with an empty value, selects the XML data
        // response; initXmlData reads the value again to build the condition group.
        String param_search = requestMap.getParameter("recherche");
        if (param_search != null) {
            initXmlData(requestMap);
        } else {
            initHtmlPage(requestMap);
        }
    }


    public PiocheResponseParameters getPiocheResponseParameters() {
        return piocheResponseParameters;
    }

    /**
     * Sets the XML data type for categories 1, 2, 3, 6 and 7, then the working language and the
     * parsed search conditions; any other category leaves the special response type unset.
     */
    private void initXmlData(RequestMap requestMap) throws ParameterException {
        // Starts from the user's working language; a "lang" value that LangInteger.parse rejects
        // with LangIntegerException keeps that default.
        int langInteger = bdfUser.getWorkingLangInteger();
        try {
            langInteger = LangInteger.parse(requestMap.getParameter("lang"));
        } catch (LangIntegerException mcle) {
        }
        if (category == 1) {
            piocheResponseParameters.setSpecialResponseType(PiocheResponseParameters.FICHE_XMLDATA);
        } else if (category == 2) {
            piocheResponseParameters.setSpecialResponseType(PiocheResponseParameters.MOTCLE_XMLDATA);
            // Relies on commonInit having already stored the thesaurus list; with exactly one
            // thesaurus the language goes through checkLangIntegerDisponibility, while several
            // thesauri or a null list leave it unchanged.
            List list = piocheResponseParameters.getSubsetList();
            if ((list != null) && (list.size() == 1)) {
                Thesaurus thesaurus = (Thesaurus) list.get(0);
                langInteger = ThesaurusUtils.checkLangIntegerDisponibility(thesaurus, langInteger);
            }
        } else if (category == 3) {
            piocheResponseParameters.setSpecialResponseType(PiocheResponseParameters.REDACTEUR_XMLDATA);
        } else if (category == 6) {
            piocheResponseParameters.setSpecialResponseType(PiocheResponseParameters.LANGUE_XMLDATA);
        } else if (category == 7) {
            piocheResponseParameters.setSpecialResponseType(PiocheResponseParameters.PAYS_XMLDATA);
        }
        piocheResponseParameters.setWorkingLangInteger(langInteger);
        String param_search = requestMap.getParameter("recherche");
        piocheResponseParameters.setConditionGroup(Conditions.parseConditionGroup(param_search, (short) 1));
    }


    /**
     * Turns "subsets" into the subset list for categories 1 to 3; categories 6 and 7 return at
     * once and need no subsets, and any other category still requires the parameter but stores
     * nothing.
     */
    private void commonInit(RequestMap requestMap) throws ParameterException {
        if ((category == 6) || (category == 7)) {
            return;
        }
        String subsets = requestMap.getParameter("subsets");
        if (subsets == null) {
            throw new ParameterException(ParameterException.PARAMETER_UNDEFINED, "subsets");
        }
        if (category == 1) {
            piocheResponseParameters.setSubsetList(getCorpusList(subsets));
        } else if (category == 2) {
            piocheResponseParameters.setSubsetList(getThesaurusList(subsets));
        } else if (category == 3) {
            piocheResponseParameters.setSubsetList(getSphereList(subsets));
        }

    }

    /**
     * Validates the corpus and field for a geocoding request, stores the optional coordinates and
     * selects GEOCODAGE_PAGE; the corpus is looked up by name among corpus subsets, and an unknown
     * name throws PARAMETER_WRONGVALUE.
     */
    private void initGeocodage(RequestMap requestMap) throws ParameterException {
        String corpusSubdId = getMandatoryParameter(requestMap, CORPUS_PARAMNAME);
        Corpus corpus = (Corpus) basedefiches.getSubset(SubsetKey.build(SubsetKey.CATEGORY_CORPUS, corpusSubdId));
        if (corpus == null) {
            throw new ParameterException(ParameterException.PARAMETER_WRONGVALUE, CORPUS_PARAMNAME + " = " + corpusSubdId);
        }

        String fieldKeyString = getMandatoryParameter(requestMap, FIELD_PARAMNAME);
        CorpusField corpusField = null;
        // A key that fails to parse, is not a propriete key, is unknown to the corpus metadata or
        // has another item type ends with corpusField null and a single PARAMETER_WRONGVALUE
        // naming the raw string.
        try {
            FieldKey fieldKey = FieldKey.parse(fieldKeyString);
            if (fieldKey.isProprieteFieldKey()) {
                corpusField = corpus.getCorpusMetadata().getCorpusFieldByFieldKey(fieldKey);
                // only geopoint fields are accepted
                if ((corpusField != null) && (corpusField.getFicheItemType() != 10)) {
                    corpusField = null;
                }
            }
        } catch (ParseException pe) {
            corpusField = null;
        }
        if (corpusField == null) {
            throw new ParameterException(ParameterException.PARAMETER_WRONGVALUE, FIELD_PARAMNAME + " = " + fieldKeyString);
        }
        // lat and lon must be present but may be blank after trimming; if either is blank, no
        // coordinates are stored and the page opens without a position, e.g. lat "45.2" with lon
        // "" stores neither.
        String latString = getMandatoryParameter(requestMap, LAT_PARAMNAME).trim();
        String lonString = getMandatoryParameter(requestMap, LONG_PARAMNAME).trim();
        DegreDecimal latDecimal = null;
        DegreDecimal longDecimal = null;

        if ((latString.length() > 0) && (lonString.length() > 0)) {
            // Both values are parsed before the error check, so two bad numbers produce both
            // ResourceItems in one message.
            List errorList = new ArrayList();
            try {
                latDecimal = new DegreDecimal(StringUtils.parseDecimal(latString));
            } catch (NumberFormatException nfe) {
                errorList.add(new ResourceItem("saisie_err_geopoint_lat", latString));
            }
            try {
                longDecimal = new DegreDecimal(StringUtils.parseDecimal(lonString));
            } catch (NumberFormatException nfe) {
                errorList.add(new ResourceItem("saisie_err_geopoint_lon", lonString));
            }
            if (errorList.size() > 0) {
                // On error the page type is 101 and the method returns before the corpus and field
                // are stored.
                piocheResponseParameters.setHtmlPageCode((short) 101);
                piocheResponseParameters.setMultiErrorMessage("saisie_err_geopoint", errorList);
                return;
            }
            piocheResponseParameters.putParameter(LAT_PARAMNAME, latDecimal);
            piocheResponseParameters.putParameter(LONG_PARAMNAME, longDecimal);

        }
        piocheResponseParameters.setCorpus(corpus);
        piocheResponseParameters.putParameter(FIELD_PARAMNAME, corpusField);
        piocheResponseParameters.setHtmlPageCode(PiocheResponseParameters.GEOCODAGE_PAGE);
    }


    /**
     * Picks the HTML page code and its extra input for each category, then requires "appelant" and
     * derives the limit; "subsets" is mandatory here for every category, including 6 and 7, which
     * skipped it in commonInit.
     */
    private void initHtmlPage(RequestMap requestMap) throws ParameterException {
        String subsets = getMandatoryParameter(requestMap, "subsets");
        String param = requestMap.getParameter("param");
        if (category == 1) {
            // Rebuilds from the same parameter the list that commonInit already stored, replacing
            // it.
            piocheResponseParameters.setSubsetList(getCorpusList(subsets));
            piocheResponseParameters.setHtmlPageCode(PiocheResponseParameters.FICHE_PAGE);
        } else if (category == 2) {
            // Only the exact value "Idths" is passed on; any other param is dropped for thesaurus
            // pickers.
            if ((param != null) && (param.equals("Idths"))) {
                piocheResponseParameters.setParam("Idths");
            }
            piocheResponseParameters.setSubsetList(getThesaurusList(subsets));
            piocheResponseParameters.setHtmlPageCode(PiocheResponseParameters.MOTCLE_PAGE);
        } else if (category == 3) {
            if (param != null) {
                try {
                    // A param that does not parse as a SubsetKey, or that names a non-sphere
                    // subset, is ignored and leaves param unset.
                    SubsetKey sphereKey = SubsetKey.parse(param);
                    if (sphereKey.isSphereSubset()) {
                        piocheResponseParameters.setParam(sphereKey);
                    }
                } catch (ParseException pe) {
                }
            }
            piocheResponseParameters.setSubsetList(getSphereList(subsets));
            piocheResponseParameters.setHtmlPageCode(PiocheResponseParameters.REDACTEUR_PAGE);
        } else if (category == 6) {
            piocheResponseParameters.setHtmlPageCode(PiocheResponseParameters.LANGUE_PAGE);
        } else if (category == 7) {
            piocheResponseParameters.setHtmlPageCode(PiocheResponseParameters.PAYS_PAGE);
        }
        // Checked after the page code is set, yet a missing appelant still aborts the whole
        // request with PARAMETER_UNDEFINED.
        String appelant = requestMap.getParameter("appelant");
        if (appelant == null) {
            throw new ParameterException(ParameterException.PARAMETER_UNDEFINED, "appelant");
        }
        piocheResponseParameters.setAppelant(appelant);
        String param_limite = requestMap.getParameter("limite");
        // Defaults to 5, and non-numeric values or values below 1 fall back to it: "0" or "abc"
        // give 5, while "12" gives 12.
        int limite = 5;
        if (param_limite != null) {
            try {
                limite = Integer.parseInt(param_limite);
                if (limite < 1) {
                    limite = 5;
                }
            } catch (NumberFormatException nfe) {
            }
        }
        piocheResponseParameters.setLimite(limite);
    }


    /**
     * Maps each token from getTechnicalTokens to a thesaurus and skips names that match none. An
     * empty string yields null rather than a list, and a non-empty string matching nothing throws
     * PARAMETER_WRONGVALUE. For example, tokens a and x where only a exists give a one-element
     * list.
     */
    private List getThesaurusList(String thesaurusParam) throws ParameterException {
        if (thesaurusParam.length() == 0) {
            return null;
        }
        String[] thesaurusArray = StringUtils.getTechnicalTokens(thesaurusParam);
        ArrayList thsList = new ArrayList();
        for (int i = 0; i < thesaurusArray.length; i++) {
            Thesaurus ths = (Thesaurus) basedefiches.getSubset(SubsetKey.build(SubsetKey.CATEGORY_THESAURUS, thesaurusArray[i]));
            if (ths != null) {
                thsList.add(ths);
            }
        }
        if (thsList.size() == 0) {
            throw new ParameterException(ParameterException.PARAMETER_WRONGVALUE, "subsets = " + thesaurusParam);
        }
        return thsList;
    }

    /**
     * Same lookup rules as getThesaurusList, applied to corpus names.
     */
    private List getCorpusList(String subsetsParam) throws ParameterException {
        if (subsetsParam.length() == 0) {
            return null;
        }
        String[] corpusArray = StringUtils.getTechnicalTokens(subsetsParam);
        ArrayList crpList = new ArrayList();
        for (int i = 0; i < corpusArray.length; i++) {
            Corpus crp = (Corpus) basedefiches.getSubset(SubsetKey.build(SubsetKey.CATEGORY_CORPUS, corpusArray[i]));
            if (crp != null) {
                crpList.add(crp);
            }
        }
        if (crpList.size() == 0) {
            throw new ParameterException(ParameterException.PARAMETER_WRONGVALUE, "subsets = " + subsetsParam);
        }
        return crpList;
    }

    /**
     * Same lookup rules as getThesaurusList, applied to sphere names.
     */
    private List getSphereList(String subsetsParam) throws ParameterException {
        if (subsetsParam.length() == 0) {
            return null;
        }
        String[] array = StringUtils.getTechnicalTokens(subsetsParam);
        ArrayList sphList = new ArrayList();
        for (int i = 0; i < array.length; i++) {
            Sphere sph = (Sphere) basedefiches.getSubset(SubsetKey.build(SubsetKey.CATEGORY_SPHERE, array[i]));
            if (sph != null) {
                sphList.add(sph);
            }
        }
        if (sphList.size() == 0) {
            throw new ParameterException(ParameterException.PARAMETER_WRONGVALUE, "subsets = " + subsetsParam);
        }
        return sphList;
    }

    /**
     * Returns the raw value, which may be empty; only an absent parameter throws
     * PARAMETER_UNDEFINED.
     */
    private String getMandatoryParameter(RequestMap requestMap, String paramName) throws ParameterException {
        String s = requestMap.getParameter(paramName);
        if (s == null) {
            throw new ParameterException(ParameterException.PARAMETER_UNDEFINED, paramName);
        }
        return s;
    }

}
