/*
 * Turns an extraction description held in a DOM element into an Extraction object, built from
 * fiche and motcle filter wrappers plus selection options. readExtraction reads the params
 * attribute first. It then walks the top-level children: static blocks feed the static corpus and
 * thesaurus extractors, and the first extraitcorpus and the first extraitthesaurus become the
 * dynamic wrappers. Each wrapper is built by recursive descent: fiche filters gather field and
 * include filters, and motcle filters nest further motcle filters for next, previous, parent and
 * children. Include and indexation blocks create selectors that call back into the same wrapper
 * builders through two inner handler classes. The flat and typetag flags kept on the instance are
 * copied into filters only when those filters are built, so params must be parsed before any
 * filter is created; the static option readers use no instance state.
 */
package net.ixsavex.basedefiches.xml.extraction;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.corpus.metadata.FieldKey;
import net.ixsavex.basedefiches.extraction.Extraction;
import net.ixsavex.basedefiches.extraction.FicheFilter;
import net.ixsavex.basedefiches.extraction.FicheFilterWrapper;
import net.ixsavex.basedefiches.extraction.FieldFilter;
import net.ixsavex.basedefiches.extraction.GroupClause;
import net.ixsavex.basedefiches.extraction.IncludeFilter;
import net.ixsavex.basedefiches.extraction.MotcleFilter;
import net.ixsavex.basedefiches.extraction.MotcleFilterWrapper;
import net.ixsavex.basedefiches.selection.AlbumSelectOptions;
import net.ixsavex.basedefiches.selection.FicheEligibility;
import net.ixsavex.basedefiches.selection.FicheSelectOptions;
import net.ixsavex.basedefiches.selection.FicheSelector;
import net.ixsavex.basedefiches.selection.MotcleSelectOptions;
import net.ixsavex.basedefiches.selection.MotcleSelector;
import net.ixsavex.basedefiches.sphere.RedacteurKey;
import net.ixsavex.util.conditions.ConditionGroup;
import net.ixsavex.util.conditions.ConditionsXMLStorage;
import net.ixsavex.util.localisation.LocalisationLists;
import net.ixsavex.util.primitives.RangeList;
import net.ixsavex.util.primitives.RangeUtils;
import net.ixsavex.util.text.StringUtils;
import net.ixsavex.util.xml.DOMReader;
import net.ixsavex.util.xml.ElementHandler;
import net.ixsavex.util.xml.XMLUtils;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Stateful reader: one instance carries the flat and typetag defaults taken from the params
 * attribute, plus the collaborators handed to every Extraction and selector it creates.
 */
public class ExtractionDOMReader {

    /**
     * Set to true by a "flat" token in params and copied into each fiche and motcle filter built
     * afterwards; initParams never sets it back to false, so a reused reader keeps it for later
     * extractions.
     */
    private boolean defaultFlat = false;
    /**
     * Set to true by a "typetag" token in params and copied into fiche filters only;
     * newMotcleFilter does not read it. Like defaultFlat, it is only ever switched on.
     */
    private boolean defaultTypetag = false;
    /**
     * Shared with every Extraction, FicheFilter instance and selector created here.
     */
    Basedefiches basedefiches;
    /**
     * Passed to the Extraction, to full-fiche filter instances and to each FicheSelector built by
     * FicheSelectorBundle; MotcleSelectorBundle does not use it.
     */
    FicheEligibility ficheEligibility;
    /**
     * Its working language at index 0 is the language given to each FicheSelector and
     * MotcleSelector created by the inner bundles.
     */
    LocalisationLists localisationLists;

    public ExtractionDOMReader(Basedefiches basedefiches, LocalisationLists localisationLists, FicheEligibility ficheEligibility) {
        this.basedefiches = basedefiches;
        this.localisationLists = localisationLists;
        this.ficheEligibility = ficheEligibility;
    }

    /**
     * Builds an Extraction from the root element. Static children are handled as they are met,
     * while the dynamic corpus and thesaurus wrappers are collected during the loop and set at the
     * end; either may stay null when no matching child exists.
     */
    public Extraction readExtraction(Element element_xml) {
        String params = element_xml.getAttribute("params");
        // Must run before any child is read, because every filter built below copies defaultFlat
        // and defaultTypetag when it is created.
        initParams(params);
        FicheFilterWrapper dynamicFicheFilterWrapper = null;
        MotcleFilterWrapper dynamicMotcleFilterWrapper = null;
        Extraction extraction = new Extraction(basedefiches, localisationLists, ficheEligibility);
        NodeList liste = element_xml.getChildNodes();
        Element element;
        String tagname;
        for (int i = 0; i < liste.getLength(); i++) {
            if (liste.item(i).getNodeType() == Node.ELEMENT_NODE) {
                element = (Element) liste.item(i);
                tagname = element.getTagName();
                if (tagname.equals("static")) {
                    // Each static child calls the static extractor initialisers again with its own
                    // lists, so a document with several static blocks makes several such calls in
                    // document order.
                    initStaticFilterList(extraction, element);
                } else if (tagname.equals("extraitcorpus")) {
                    // Only the first top-level extraitcorpus is used; later ones are skipped
                    // without being parsed.
                    if (dynamicFicheFilterWrapper == null) {
                        dynamicFicheFilterWrapper = getFicheFilterWrapper(element);
                    }
                } else if (tagname.equals("extraitthesaurus")) {
                    // As with extraitcorpus, the first extraitthesaurus wins and any later one is
                    // ignored.
                    if (dynamicMotcleFilterWrapper == null) {
                        dynamicMotcleFilterWrapper = getMotcleFilterWrapper(element);
                    }
                }
            }
        }
        // Both setters are always called, possibly with null when the matching child was absent.
        extraction.setDynamicFicheFilterWrapper(dynamicFicheFilterWrapper);
        extraction.setDynamicMotcleFilterWrapper(dynamicMotcleFilterWrapper);
        return extraction;
    }

    /**
     * Splits params into technical tokens and switches on the matching defaults. Unknown tokens
     * are ignored, and an empty attribute leaves both flags as they were.
     */
    private void initParams(String params) {
        String[] paramsArray = StringUtils.getTechnicalTokens(params, true);
        String param;
        for (int i = 0; i < paramsArray.length; i++) {
            param = paramsArray[i];
            if (param.equals("flat")) {
                defaultFlat = true;
            } else if (param.equals("typetag")) {
                defaultTypetag = true;
            }
        }
    }

    /**
     * Reads every extraitcorpus and extraitthesaurus child of a static block, keeping document
     * order and duplicates, and hands the two lists, possibly empty, to the static extractors.
     */
    private void initStaticFilterList(Extraction extraction, Element element_xml) {
        ArrayList ficheFilterWrapperList = new ArrayList();
        ArrayList motcleFilterWrapperList = new ArrayList();
        NodeList liste = element_xml.getChildNodes();
        Element element;
        String tagname;
        for (int i = 0; i < liste.getLength(); i++) {
            if (liste.item(i).getNodeType() == Node.ELEMENT_NODE) {
                element = (Element) liste.item(i);
                tagname = element.getTagName();
                if (tagname.equals("extraitcorpus")) {
                    ficheFilterWrapperList.add(getFicheFilterWrapper(element));
                } else if (tagname.equals("extraitthesaurus")) {
                    motcleFilterWrapperList.add(getMotcleFilterWrapper(element));
                }
            }
        }
        extraction.initStaticCorpusExtractor(ficheFilterWrapperList);
        extraction.initStaticThesaurusExtractor(motcleFilterWrapperList);
    }

    /**
     * Builds a motcle wrapper. The first idmotcle or motcle child decides the filter content:
     * idmotcle leaves the filter as newMotcleFilter made it, and motcle fills it through
     * initMotcleFilter. Later idmotcle or motcle children are ignored. motcle-select children add
     * selection options, and intitule turns on the thesaurus title.
     */
    public MotcleFilterWrapper getMotcleFilterWrapper(Element element_xml) {
        MotcleFilter motcleFilter = newMotcleFilter();
        MotcleFilterWrapper motcleFilterWrapper = new MotcleFilterWrapper(motcleFilter);
        NodeList liste = element_xml.getChildNodes();
        Element element;
        String tagname;
        boolean motcleInit = false;
        boolean withSelect = false;
        for (int i = 0; i < liste.getLength(); i++) {
            if (liste.item(i).getNodeType() == Node.ELEMENT_NODE) {
                element = (Element) liste.item(i);
                tagname = element.getTagName();
                // The idmotcle branch only marks the choice as made, so that a later motcle child
                // cannot configure the filter.
                if ((!motcleInit) && (tagname.equals("idmotcle"))) {
                    motcleInit = true;
                } else if ((!motcleInit) && (tagname.equals("motcle"))) {
                    motcleInit = true;
                    initMotcleFilter(motcleFilter, element);
                } else if (tagname.equals("motcle-select")) {
                    withSelect = true;
                    motcleFilterWrapper.addMotcleSelectOptions(getMotcleSelectOptions(element));
                } else if (tagname.equals("intitule")) {
                    motcleFilter.setWithIntituleThesaurus(true);
                }
            }
        }
        // The thesaurus attribute is a fallback used only when no motcle-select child exists; for
        // example, thesaurus="a b" gives one option holding two thesaurus keys, and an empty
        // attribute adds nothing.
        if (!withSelect) {
            MotcleSelectOptions options = getMotcleSelectOptions(element_xml.getAttribute("thesaurus"));
            if (options != null) {
                motcleFilterWrapper.addMotcleSelectOptions(options);
            }
        }
        return motcleFilterWrapper;
    }

    /**
     * Builds a fiche wrapper. A group child supplies both the fiche filter and the grouping
     * clause; otherwise both come from this element, with the clause taken from its sort
     * attribute. The extrait-name, intitule flag and select options are then applied. An empty
     * extrait-name is stored as null.
     */
    private FicheFilterWrapper getFicheFilterWrapper(Element element_xml) {
        boolean withCorpusIntitule = false;
        List selectOptionsList = new ArrayList();
        String extraitName = element_xml.getAttribute("extrait-name");
        if (extraitName.length() == 0) {
            extraitName = null;
        }
        GroupClause groupClause = null;
        FicheFilter ficheFilter = null;
        NodeList liste = element_xml.getChildNodes();
        Element element;
        String tagname;
        for (int i = 0; i < liste.getLength(); i++) {
            if (liste.item(i).getNodeType() == Node.ELEMENT_NODE) {
                element = (Element) liste.item(i);
                tagname = element.getTagName();
                // Each group child replaces the filter built by an earlier one, but the clause is
                // replaced only when that group has a non-empty by or type attribute.
                if (tagname.equals("group")) {
                    ficheFilter = initFicheFilter(element);
                    String byString = element.getAttribute("by");
                    // A by attribute takes priority; sort and mode are read only on the type path.
                    // Both calls pass true, and the sort-only fallback below passes false.
                    if (byString.length() > 0) {
                        groupClause = GroupClause.getGroupClause(byString, true);
                    } else {
                        String typeString = element.getAttribute("type");
                        if (typeString.length() > 0) {
                            groupClause = GroupClause.getGroupClause(typeString, element.getAttribute("sort"), element.getAttribute("mode"), true);
                        }
                    }
                } else if (tagname.equals("fiche-select")) {
                    selectOptionsList.add(getFicheSelectOptions(element));
                } else if (tagname.equals("intitule")) {
                    withCorpusIntitule = true;
                }
            }
        }
        if (groupClause == null) {
            groupClause = GroupClause.getGroupClause(element_xml.getAttribute("sort"), false);
        }
        // Without a group child, the filter is read from the extraitcorpus element's own fiche,
        // abregefiche or idfiche child.
        if (ficheFilter == null) {
            ficheFilter = initFicheFilter(element_xml);
        }
        ficheFilter.setExtraitName(extraitName);
        ficheFilter.setGroupClause(groupClause);
        ficheFilter.setWithCorpusIntitule(withCorpusIntitule);
        FicheFilterWrapper ficheFilterWrapper = new FicheFilterWrapper(ficheFilter);
        int optionsSize = selectOptionsList.size();
        // Options from fiche-select children are added in document order; the corpus attribute is
        // consulted only when there are none, and adds nothing when it holds no tokens.
        if (optionsSize > 0) {
            for (int i = 0; i < optionsSize; i++) {
                ficheFilterWrapper.addFicheSelectOptions((FicheSelectOptions) selectOptionsList.get(i));
            }
        } else {
            FicheSelectOptions options = getFicheSelectOptions(element_xml.getAttribute("corpus"));
            if (options != null) {
                ficheFilterWrapper.addFicheSelectOptions(options);
            }
        }
        return ficheFilterWrapper;
    }

    /**
     * Picks the filter kind from the first fiche, abregefiche or idfiche child and stops there. An
     * empty fiche gives the full-fiche instance; a fiche with content gives a plain FicheFilter
     * whose field and include filters are read from it. The other two kinds read only an include
     * filter. Without any such child the abrege-fiche instance is used.
     */
    private FicheFilter initFicheFilter(Element element_xml) {
        FicheFilter ficheFilter = null;
        NodeList liste = element_xml.getChildNodes();
        Element element;
        String tagname;
        boolean isEmpty;
        for (int i = 0; i < liste.getLength(); i++) {
            if (liste.item(i).getNodeType() == Node.ELEMENT_NODE) {
                element = (Element) liste.item(i);
                tagname = element.getTagName();
                isEmpty = isEmpty(element);
                // The break statements make the first recognised child decide; for example,
                // abregefiche followed by fiche gives an abrege-fiche filter, and the fiche child
                // is never read.
                if (tagname.equals("fiche")) {
                    if (isEmpty) {
                        ficheFilter = FicheFilter.newFicheInstance(basedefiches, ficheEligibility, defaultFlat, defaultTypetag);
                    } else {
                        ficheFilter = new FicheFilter();
                        initFieldFilter(ficheFilter.getFieldFilter(), element);
                        initIncludeFilter(ficheFilter.getIncludeFilter(), element);
                    }
                    break;
                } else if (tagname.equals("abregefiche")) {
                    ficheFilter = FicheFilter.newAbregeFicheInstance();
                    if (!isEmpty) {
                        initIncludeFilter(ficheFilter.getIncludeFilter(), element);
                    }
                    break;
                } else if (tagname.equals("idfiche")) {
                    ficheFilter = FicheFilter.newIdFicheInstance();
                    if (!isEmpty) {
                        initIncludeFilter(ficheFilter.getIncludeFilter(), element);
                    }
                    break;
                }
            }
        }
        if (ficheFilter == null) {
            ficheFilter = FicheFilter.newAbregeFicheInstance();
        }
        // Applied on every path, so these defaults overwrite whatever the chosen factory or
        // constructor set.
        ficheFilter.setFlat(defaultFlat);
        ficheFilter.setTypetag(defaultTypetag);
        return ficheFilter;
    }

    /**
     * Turns a token list such as the corpus attribute into an option naming those corpora.
     * Duplicate tokens collapse while first-seen order is kept, and null is returned when there is
     * no token, so callers must test the result.
     */
    public static FicheSelectOptions getFicheSelectOptions(String corpusIds) {
        Set set = toSet(corpusIds);
        SubsetKey[] corpusKeyArray = toCorpusKeyArray(set);
        if (corpusKeyArray != null) {
            FicheSelectOptions ficheSelectOptions = new FicheSelectOptions();
            ficheSelectOptions.setCorpusKeyArray(corpusKeyArray);
            return ficheSelectOptions;
        }
        return null;
    }

    /**
     * Reads a fiche-select element. An empty element yields options with nothing set, unlike the
     * string variant, which returns null. Corpus names are de-duplicated in order; motcle-select
     * and redacteurs entries are gathered across all children and set once as arrays after the
     * loop.
     */
    public static FicheSelectOptions getFicheSelectOptions(Element element_xml) {
        FicheSelectOptions ficheSelectOptions = new FicheSelectOptions();
        List motcleSelectOptionsList = new ArrayList();
        List redacteurKeyList = new ArrayList();
        if (isEmpty(element_xml)) {
            return ficheSelectOptions;
        }
        Set corpusSubIdSet = new LinkedHashSet();
        NodeList liste = element_xml.getChildNodes();
        Element element;
        String tagname;
        MotcleSelectOptions motcleSelectOptions;
        String corpusSubId;
        short mode;
        boolean ficheInit = false;
        for (int i = 0; i < liste.getLength(); i++) {
            if (liste.item(i).getNodeType() == Node.ELEMENT_NODE) {
                element = (Element) liste.item(i);
                tagname = element.getTagName();
                if (tagname.equals("corpus")) {
                    corpusSubId = XMLUtils.getData(element);
                    if (corpusSubId.length() > 0) {
                        corpusSubIdSet.add(corpusSubId);
                    }
                } else if (tagname.equals("range")) {
                    String range = XMLUtils.getData(element);
                    // setRangeList is called once per non-empty range child, in document order;
                    // blank range text is skipped before parsing.
                    if (range.length() > 0) {
                        RangeList rangeList = RangeUtils.positiveRangeParse(range);
                        ficheSelectOptions.setRangeList(rangeList);
                    }
                } else if (tagname.equals("entete-conditions")) {
                    ConditionGroup titreConditionGroup = initEntete(element);
                    // A missing condition-group or one whose state is 0 leaves the title
                    // conditions unset.
                    if ((titreConditionGroup != null) && (titreConditionGroup.getState() != 0)) {
                        ficheSelectOptions.setTitreConditionGroup(titreConditionGroup);
                    }
                } else if (tagname.equals("motcle-select")) {
                    motcleSelectOptions = getMotcleSelectOptions(element);
                    motcleSelectOptionsList.add(motcleSelectOptions);
                } else if (tagname.equals("motcle-select-mode")) {
                    mode = getMotcleSelectMode(element);
                    // Only "and" or "or" produce a non-zero mode; any other value keeps the
                    // options' current mode.
                    if (mode != 0) {
                        ficheSelectOptions.setMotcleSelectMode(mode);
                    }
                } else if (tagname.equals("redacteurs")) {
                    // Several redacteurs children are concatenated in document order.
                    redacteurKeyList.addAll(getRedacteurList(element));
                }
            }

        }
        // The motcle options keep document order; nothing is set when there are none, so the array
        // is never empty.
        int motcleSize = motcleSelectOptionsList.size();
        if (motcleSize > 0) {
            MotcleSelectOptions[] motcleSelectOptionsArray = new MotcleSelectOptions[motcleSize];
            for (int i = 0; i < motcleSize; i++) {
                motcleSelectOptionsArray[i] = (MotcleSelectOptions) motcleSelectOptionsList.get(i);
            }
            ficheSelectOptions.setMotcleSelectOptionsArray(motcleSelectOptionsArray);
        }
        // Each distinct corpus name becomes a corpus-category SubsetKey; for example, corpus
        // children "a", "b", "a" give two keys, a then b.
        if (corpusSubIdSet.size() > 0) {
            SubsetKey[] corpusKeyArray = new SubsetKey[corpusSubIdSet.size()];
            int index = 0;
            Iterator it = corpusSubIdSet.iterator();
            while (it.hasNext()) {
                corpusKeyArray[index] = SubsetKey.build(SubsetKey.CATEGORY_CORPUS, (String) it.next());
                index++;
            }
            ficheSelectOptions.setCorpusKeyArray(corpusKeyArray);
        }
        int size = redacteurKeyList.size();
        if (size > 0) {
            RedacteurKey[] redacteurKeyArray = new RedacteurKey[size];
            for (int i = 0; i < size; i++) {
                redacteurKeyArray[i] = (RedacteurKey) redacteurKeyList.get(i);
            }
            ficheSelectOptions.setRedacteurKeyArray(redacteurKeyArray);
        }
        return ficheSelectOptions;
    }

    /**
     * Collects a RedacteurKey for each redacteur child, built from its sphere and idsphere
     * attributes joined by an underscore. An entry that RedacteurKey.parse rejects is dropped
     * silently, so the list may be shorter than the number of children.
     */
    private static List getRedacteurList(Element element_xml) {
        NodeList liste = element_xml.getChildNodes();
        Element element;
        String tagname;
        ArrayList result = new ArrayList();
        for (int i = 0; i < liste.getLength(); i++) {
            if (liste.item(i).getNodeType() == Node.ELEMENT_NODE) {
                element = (Element) liste.item(i);
                tagname = element.getTagName();
                if (tagname.equals("redacteur")) {
                    String sphere = element.getAttribute("sphere");
                    String idsphereString = element.getAttribute("idsphere");
                    if (sphere.length() == 0) {
                        sphere = null;
                    }
                    try {
                        result.add(RedacteurKey.parse(sphere + "_" + idsphereString));
                    } catch (ParseException pe) {
                    }
                }
            }
        }
        return result;
    }

    /**
     * Maps the mode attribute to a code: "and" gives 1, "or" gives 2, and anything else, including
     * a missing attribute, gives 0, which callers treat as no mode.
     */
    private static short getMotcleSelectMode(Element element_xml) {
        String modeString = element_xml.getAttribute("mode");
        if (modeString.equals("and")) {
            return 1;
        } else if (modeString.equals("or")) {
            return 2;
        } else {
            return 0;
        }
    }

    /**
     * Returns the first condition-group child parsed by ConditionsXMLStorage, or null when there
     * is none; later condition-group children are not read.
     */
    private static ConditionGroup initEntete(Element element_xml) {
        NodeList liste = element_xml.getChildNodes();
        Element element;
        String tagname;
        for (int i = 0; i < liste.getLength(); i++) {
            if (liste.item(i).getNodeType() == Node.ELEMENT_NODE) {
                element = (Element) liste.item(i);
                tagname = element.getTagName();
                if (tagname.equals("condition-group")) {
                    return ConditionsXMLStorage.getConditionGroup(element);
                }
            }
        }
        return null;
    }

    /**
     * Thesaurus counterpart of the string-based getFicheSelectOptions: duplicates collapse in
     * order, and null means no tokens.
     */
    public static MotcleSelectOptions getMotcleSelectOptions(String thesaurusIds) {
        Set set = toSet(thesaurusIds);
        SubsetKey[] thesaurusKeyArray = toThesaurusKeyArray(set);
        if (thesaurusKeyArray != null) {
            MotcleSelectOptions motcleSelectOptions = new MotcleSelectOptions();
            motcleSelectOptions.setThesaurusKeyArray(thesaurusKeyArray);
            return motcleSelectOptions;
        }
        return null;
    }

    /**
     * Reads a motcle-select element into options. An empty element returns options with nothing
     * set. Thesaurus names are de-duplicated, the range child feeds the id range list, the level
     * child feeds the level range list, and each condition-group with a non-zero state is passed
     * to initConditionGroup.
     */
    public static MotcleSelectOptions getMotcleSelectOptions(Element element_xml) {
        MotcleSelectOptions motcleSelectOptions = new MotcleSelectOptions();
        if (isEmpty(element_xml)) {
            return motcleSelectOptions;
        }
        Set nomthesaurusSet = new LinkedHashSet();
        NodeList liste = element_xml.getChildNodes();
        Element element;
        String tagname;
        String nomthesaurus;
        ConditionGroup conditionGroup;
        boolean ficheInit = false;
        for (int i = 0; i < liste.getLength(); i++) {
            if (liste.item(i).getNodeType() == Node.ELEMENT_NODE) {
                element = (Element) liste.item(i);
                tagname = element.getTagName();
                if (tagname.equals("thesaurus")) {
                    nomthesaurus = XMLUtils.getData(element);
                    if (nomthesaurus.length() > 0) {
                        nomthesaurusSet.add(nomthesaurus);
                    }
                } else if (tagname.equals("range")) {
                    String range = XMLUtils.getData(element);
                    if (range.length() > 0) {
                        RangeList rangeList = RangeUtils.positiveRangeParse(range);
                        motcleSelectOptions.setIdthsRangeList(rangeList);
                    }
                } else if (tagname.equals("level")) {
                    String range = XMLUtils.getData(element);
                    if (range.length() > 0) {
                        RangeList rangeList = RangeUtils.positiveRangeParse(range);
                        motcleSelectOptions.setLevelRangeList(rangeList);
                    }
                } else if (tagname.equals("condition-group")) {
                    conditionGroup = ConditionsXMLStorage.getConditionGroup(element);
                    if (conditionGroup.getState() != 0) {
                        motcleSelectOptions.initConditionGroup(conditionGroup);
                    }
                }
            }

        }
        // toThesaurusKeyArray returns null for an empty set, so the key array is set only when at
        // least one thesaurus name was found.
        SubsetKey[] thesaurusKeyArray = toThesaurusKeyArray(nomthesaurusSet);
        if (thesaurusKeyArray != null) {
            motcleSelectOptions.setThesaurusKeyArray(thesaurusKeyArray);
        }
        return motcleSelectOptions;
    }

    /**
     * Reads the album and albumdim children; repeated names are dropped, keeping first-seen order.
     * Options with no child contain no option.
     */
    public static AlbumSelectOptions getAlbumSelectOptions(Element element_xml) {
        AlbumSelectOptions albumSelectOptions = new AlbumSelectOptions();
        Set albumNameSet = new LinkedHashSet();
        Set albumDimNameSet = new LinkedHashSet();
        NodeList liste = element_xml.getChildNodes();
        for (int i = 0; i < liste.getLength(); i++) {
            if (liste.item(i).getNodeType() == Node.ELEMENT_NODE) {
                Element element = (Element) liste.item(i);
                String tagname = element.getTagName();
                String data = XMLUtils.getData(element);
                // Blank children are skipped before the tag name is checked, so an empty album or
                // albumdim adds nothing.
                if (data.length() == 0) {
                    continue;
                }
                if (tagname.equals("album")) {
                    albumNameSet.add(data);
                } else if (tagname.equals("albumdim")) {
                    albumDimNameSet.add(data);
                }
            }
        }
        if (albumNameSet.size() > 0) {
            SubsetKey[] albumKeyArray = new SubsetKey[albumNameSet.size()];
            int index = 0;
            Iterator it = albumNameSet.iterator();
            while (it.hasNext()) {
                albumKeyArray[index] = SubsetKey.build(SubsetKey.CATEGORY_ALBUM, (String) it.next());
                index++;
            }
            albumSelectOptions.setAlbumKeyArray(albumKeyArray);
        }
        if (albumDimNameSet.size() > 0) {
            // Album dimension names stay plain strings, while album names become album-category
            // SubsetKeys.
            albumSelectOptions.setAlbumDimNameArray((String[]) albumDimNameSet.toArray(new String[albumDimNameSet.size()]));
        }
        return albumSelectOptions;
    }

    /**
     * Resets the include filter and then reads what fiches, motcles and extra data to attach. An
     * empty liage means every fiche and an empty indexation means every motcle; non-empty ones
     * pass their children to the bundles. Any other child is offered first as an extraitcorpus and
     * then as an extraitthesaurus, so these may also sit directly under the element.
     */
    private void initIncludeFilter(IncludeFilter includeFilter, Element element_xml) {
        includeFilter.reset();
        NodeList liste = element_xml.getChildNodes();
        Element element;
        String tagname;
        boolean test;
        FicheSelectorBundle ficheSelectorBundle = new FicheSelectorBundle();
        MotcleSelectorBundle motcleSelectorBundle = new MotcleSelectorBundle();

        for (int j = 0; j < liste.getLength(); j++) {
            if (liste.item(j).getNodeType() == Node.ELEMENT_NODE) {
                element = (Element) liste.item(j);
                tagname = element.getTagName();
                if (tagname.equals("liage")) {
                    if (isEmpty(element)) {
                        ficheSelectorBundle.setAll();
                    } else {
                        // DOMReader.readChildren hands each child to the bundle's readElement,
                        // which accepts only extraitcorpus and ignores other tags.
                        DOMReader.readChildren(element, ficheSelectorBundle);
                    }
                } else if (tagname.equals("indexation")) {
                    if (isEmpty(element)) {
                        motcleSelectorBundle.setAll();
                    } else {
                        DOMReader.readChildren(element, motcleSelectorBundle);
                    }

                } else if (tagname.equals("association")) {
                    includeFilter.setAssociationInclude(true);
                } else if (tagname.equals("chrono")) {
                    includeFilter.setChronoInclude(true);
                } else if (tagname.equals("langue")) {
                    includeFilter.setLangueInclude(true);
                } else {
                    test = ficheSelectorBundle.readExtraitCorpus(element);
                    if (!test) {
                        test = motcleSelectorBundle.readExtraitThesaurus(element);
                    }
                }
            }
        }
        // A selector is attached only when something was read or the all flag was set; otherwise
        // the include filter keeps its reset state for liage.
        if (ficheSelectorBundle.isNotEmpty()) {
            includeFilter.setLiageFicheSelector(ficheSelectorBundle.getFicheSelector());
        }
        if (motcleSelectorBundle.isNotEmpty()) {
            includeFilter.setIndexationMotcleSelector(motcleSelectorBundle.getMotcleSelector());
        }
    }

    /**
     * Fills a motcle filter from a motcle element and recurses for next, previous, parent and
     * children. A null or empty element, which is what getMotcleElement returns when no motcle
     * child exists, shows only the label. Empty children or parent tags are noted in a bit mask
     * and resolved after the loop.
     */
    public void initMotcleFilter(MotcleFilter motcleFilter, Element element_xml) {
        if ((element_xml == null) || (isEmpty(element_xml))) {
            motcleFilter.setWithLib(true);
        } else {
            int empty = 0;
            NodeList liste = element_xml.getChildNodes();
            Element element;
            String tagname;
            MotcleFilter nextFilter, previousFilter, parentFilter, childrenFilter;
            FicheSelectorBundle ficheSelectorBundle = new FicheSelectorBundle();

            for (int j = 0; j < liste.getLength(); j++) {
                if (liste.item(j).getNodeType() == Node.ELEMENT_NODE) {
                    element = (Element) liste.item(j);
                    tagname = element.getTagName();
                    if (tagname.equals("lib")) {
                        motcleFilter.setWithLib(true);
                    } else if (tagname.equals("level")) {
                        motcleFilter.setWithLevel(true);
                    } else if (tagname.equals("commentaire")) {
                        motcleFilter.setWithCommentaire(true);
                    } else if (tagname.equals("next")) {
                        nextFilter = newMotcleFilter();
                        initMotcleFilter(nextFilter, getMotcleElement(element));
                        motcleFilter.setNextFilter(nextFilter);
                    } else if (tagname.equals("previous")) {
                        previousFilter = newMotcleFilter();
                        initMotcleFilter(previousFilter, getMotcleElement(element));
                        motcleFilter.setPreviousFilter(previousFilter);
                    } else if ((tagname.equals("children")) || (tagname.equals("motcle"))) {
                        if (isEmpty(element)) {
                            // Bit 1 marks an empty children or motcle tag and bit 2 an empty
                            // parent tag; for example, both present gives empty equal to 3.
                            empty = empty | 1;
                        } else {
                            childrenFilter = newMotcleFilter();
                            Element motcleElement = element;
                            if (tagname.equals("children")) {
                                motcleElement = getMotcleElement(element);
                            }
                            initMotcleFilter(childrenFilter, motcleElement);
                            motcleFilter.setChildrenFilter(childrenFilter);
                        }
                    } else if (tagname.equals("parent")) {
                        if (isEmpty(element)) {
                            empty = empty | 2;
                        } else {
                            parentFilter = newMotcleFilter();
                            initMotcleFilter(parentFilter, getMotcleElement(element));
                            motcleFilter.setParentFilter(parentFilter);
                        }
                    } else if (tagname.equals("indexation")) {
                        if (isEmpty(element)) {
                            ficheSelectorBundle.setAll();
                        } else {
                            DOMReader.readChildren(element, ficheSelectorBundle);
                        }
                    } else {
                        // Any unrecognised child is offered as an extraitcorpus, so fiche
                        // selections can also appear directly under motcle.
                        ficheSelectorBundle.readExtraitCorpus(element);
                    }
                }
            }
            if (ficheSelectorBundle.isNotEmpty()) {
                motcleFilter.setIndexationFicheSelector(ficheSelectorBundle.getFicheSelector());
            }
            // An empty children tag makes the filter its own children filter, so every deeper
            // level is described the same way. If parent was also empty (empty is 3), the parent
            // gets a separate label-only filter.
            if ((empty & 1) != 0) {
                motcleFilter.setChildrenFilter(motcleFilter);
                if ((empty & 2) != 0) {
                    parentFilter = newMotcleFilter();
                    parentFilter.setWithLib(true);
                    motcleFilter.setParentFilter(parentFilter);
                }
            } else if ((empty & 2) != 0) {
                // Only parent was empty (empty is 2), so the filter is reused for the parent chain
                // in the same self-referencing way.
                motcleFilter.setParentFilter(motcleFilter);
            }
        }
    }

    /**
     * Returns the first motcle child, or null when there is none; initMotcleFilter treats that
     * null as an empty description.
     */
    private Element getMotcleElement(Element element_xml) {
        NodeList liste = element_xml.getChildNodes();
        Element element;
        String tagname;
        for (int j = 0; j < liste.getLength(); j++) {
            if (liste.item(j).getNodeType() == Node.ELEMENT_NODE) {
                element = (Element) liste.item(j);
                tagname = element.getTagName();
                if (tagname.equals("motcle")) {
                    return element;
                }
            }
        }
        return null;
    }

    /**
     * Fills the field filter of a full fiche. An empty element returns before reset, so the filter
     * keeps the state it was created with. Otherwise entete or source lists header fields, and
     * corpsdefiche lists body fields. Other children are tried as a header field first and then as
     * a body field, each only while that part's filtering is not 0.
     */
    private void initFieldFilter(FieldFilter fieldFilter, Element element_xml) {
        if (isEmpty(element_xml)) {
            return;
        }
        fieldFilter.reset();
        NodeList liste = element_xml.getChildNodes();
        Element element;
        String tagname;
        boolean testDone;
        for (int i = 0; i < liste.getLength(); i++) {
            if (liste.item(i).getNodeType() == Node.ELEMENT_NODE) {
                element = (Element) liste.item(i);
                tagname = element.getTagName();
                if ((tagname.equals("entete")) || (tagname.equals("source"))) {
                    if (isEmpty(element)) {
                        // An empty entete or source sets header filtering to 0;
                        // readEnteteFiltering and the fallback below then add no more header keys.
                        fieldFilter.setEnteteFiltering((short) 0);
                    } else {
                        readEnteteFiltering(fieldFilter, element);
                    }
                } else if (tagname.equals("corpsdefiche")) {
                    if (isEmpty(element)) {
                        fieldFilter.setCorpsdeficheFiltering((short) 0);
                    } else {
                        readCorpsdeficheFiltering(fieldFilter, element);
                    }
                } else {
                    testDone = false;
                    if (fieldFilter.getEnteteFiltering() != 0) {
                        testDone = testEnteteFiltering(fieldFilter, element);
                        // A recognised header field found outside an entete block still switches
                        // header filtering to mode 1.
                        if (testDone) {
                            fieldFilter.setEnteteFiltering((short) 1);
                        }
                    }
                    // Body fields are tried only when the child was not a header field, so a tag
                    // is never counted twice.
                    if ((!testDone) && (fieldFilter.getCorpsdeficheFiltering() != 0)) {
                        testDone = testCorpsdeficheFiltering(fieldFilter, element);
                        if (testDone) {
                            fieldFilter.setCorpsdeficheFiltering((short) 1);
                        }
                    }
                }
            }
        }
    }

    /**
     * Does nothing once header filtering is 0. Otherwise it sets mode 1 and adds the key of each
     * recognised child; unrecognised children are ignored.
     */
    private void readEnteteFiltering(FieldFilter fieldFilter, Element element_xml) {
        if (fieldFilter.getEnteteFiltering() == 0) return;
        fieldFilter.setEnteteFiltering((short) 1);
        NodeList liste = element_xml.getChildNodes();
        Element element;
        for (int i = 0; i < liste.getLength(); i++) {
            if (liste.item(i).getNodeType() == Node.ELEMENT_NODE) {
                element = (Element) liste.item(i);
                testEnteteFiltering(fieldFilter, element);
            }
        }
    }

    /**
     * Adds the header FieldKey matching the tag and reports whether one was added. propriete and
     * information need a non-empty type attribute, and without one they return false.
     */
    private boolean testEnteteFiltering(FieldFilter fieldFilter, Element element) {
        String tagname = element.getTagName();
        boolean result = false;
        if (tagname.equals("titre")) {
            fieldFilter.addEnteteFieldKey(FieldKey.TITRE);
            result = true;
        } else if (tagname.equals("soustitre")) {
            fieldFilter.addEnteteFieldKey(FieldKey.SOUSTITRE);
            result = true;
        } else if (tagname.equals("propriete")) {
            String type = element.getAttribute("type");
            if (type.length() > 0) {
                fieldFilter.addEnteteFieldKey(FieldKey.getProprieteFieldKey(type));
                result = true;
            }
        } else if (tagname.equals("redacteurs")) {
            fieldFilter.addEnteteFieldKey(FieldKey.REDACTEURS);
            result = true;
        } else if (tagname.equals("information")) {
            String type = element.getAttribute("type");
            if (type.length() > 0) {
                fieldFilter.addEnteteFieldKey(FieldKey.getInformationFieldKey(type));
                result = true;
            }
        }
        return result;
    }

    /**
     * Body counterpart of readEnteteFiltering: it does nothing once body filtering is 0, otherwise
     * it sets mode 1 and adds each recognised child.
     */
    private void readCorpsdeficheFiltering(FieldFilter fieldFilter, Element element_xml) {
        if (fieldFilter.getCorpsdeficheFiltering() == 0) return;
        fieldFilter.setCorpsdeficheFiltering((short) 1);
        NodeList liste = element_xml.getChildNodes();
        Element element;
        for (int i = 0; i < liste.getLength(); i++) {
            if (liste.item(i).getNodeType() == Node.ELEMENT_NODE) {
                element = (Element) liste.item(i);
                testCorpsdeficheFiltering(fieldFilter, element);
            }
        }
    }

    /**
     * texte always maps to the text key; annexe needs a non-empty type and otherwise returns
     * false.
     */
    private boolean testCorpsdeficheFiltering(FieldFilter fieldFilter, Element element) {
        boolean result = false;
        String tagname = element.getTagName();
        if (tagname.equals("texte")) {
            fieldFilter.addCorpsdeficheFieldKey(FieldKey.TEXTE);
            result = true;
        } else if (tagname.equals("annexe")) {
            String type = element.getAttribute("type");
            if (type.length() > 0) {
                fieldFilter.addCorpsdeficheFieldKey(FieldKey.getAnnexeFieldKey(type));
                result = true;
            }
        }
        return result;
    }

    /**
     * Creates a motcle filter that carries only the flat default; the typetag default is not
     * applied to motcle filters.
     */
    private MotcleFilter newMotcleFilter() {
        MotcleFilter motcleFilter = new MotcleFilter();
        motcleFilter.setFlat(defaultFlat);
        return motcleFilter;
    }

    /**
     * True when the element has no child, or exactly one text child holding only whitespace. A
     * lone comment or CDATA child counts as content because its node type is not TEXT_NODE, and
     * two or more children always count as content.
     */
    private static boolean isEmpty(Element element) {
        int size = element.getChildNodes().getLength();
        if (size == 0) return true;
        if (size > 1) return false;
        Node node = element.getFirstChild();
        short type = node.getNodeType();
        int puretype = (int) type;
        if (puretype != Node.TEXT_NODE) {
            return false;
        }
        String data = ((Text) node).getData().trim();
        if (data.length() == 0) return true;

        return false;

    }


    /**
     * Collects fiche selections for liage and indexation blocks. It doubles as an ElementHandler
     * for DOMReader.readChildren, and the selector is created only when the first extraitcorpus is
     * read or when the all default is needed.
     */
    private class FicheSelectorBundle implements ElementHandler {

        boolean all = false;
        FicheSelector ficheSelector;


        FicheSelectorBundle() {
        }

        void setAll() {
            all = true;
        }

        /**
         * True when at least one extraitcorpus was read or setAll was called.
         */
        boolean isNotEmpty() {
            if (ficheSelector != null) return true;
            if (all) return true;
            return false;
        }

        /**
         * A selector built from extraitcorpus children takes priority, so the all flag matters
         * only when none was read. In that case a selector with one abrege-fiche wrapper, carrying
         * the current defaults, stands for every fiche.
         */
        FicheSelector getFicheSelector() {
            if (ficheSelector != null) return ficheSelector;
            if (all) {
                initFicheSelector();
                FicheFilter ficheFilter = FicheFilter.newAbregeFicheInstance();
                ficheFilter.setFlat(defaultFlat);
                ficheFilter.setTypetag(defaultTypetag);
                ficheSelector.addFicheFilterWrapper(new FicheFilterWrapper(ficheFilter));
                return ficheSelector;
            } else {
                return null;
            }
        }

        /**
         * Creates the selector once, using the first working language and the reader's
         * eligibility.
         */
        private void initFicheSelector() {
            if (ficheSelector == null) {
                ficheSelector = new FicheSelector(basedefiches, localisationLists.getWorkingLangInteger(0));
                ficheSelector.setFicheEligibility(ficheEligibility);
            }
        }

        public void readElement(Element element) {
            readExtraitCorpus(element);
        }

        /**
         * Returns true only for extraitcorpus, which lets initIncludeFilter fall through to the
         * motcle bundle for other tags.
         */
        public boolean readExtraitCorpus(Element element) {
            String tagName = element.getTagName();
            if (tagName.equals("extraitcorpus")) {
                initFicheSelector();
                ficheSelector.addFicheFilterWrapper(getFicheFilterWrapper(element));
                return true;
            }
            return false;
        }

    }


    /**
     * Motcle counterpart of FicheSelectorBundle, used for indexation blocks. Its selector is
     * created lazily the same way but receives no eligibility.
     */
    private class MotcleSelectorBundle implements ElementHandler {

        boolean all = false;
        MotcleSelector motcleSelector;


        MotcleSelectorBundle() {
        }

        void setAll() {
            all = true;
        }

        boolean isNotEmpty() {
            if (motcleSelector != null) return true;
            if (all) return true;
            return false;
        }

        /**
         * When only setAll was called, the selector gets a single label-only, flat-aware filter;
         * extraitthesaurus entries, when present, take priority.
         */
        MotcleSelector getMotcleSelector() {
            if (motcleSelector != null) return motcleSelector;
            if (all) {
                initMotcleSelector();
                MotcleFilter motcleFilter = new MotcleFilter();
                motcleFilter.setWithLib(true);
                motcleFilter.setFlat(defaultFlat);
                motcleSelector.addMotcleFilterWrapper(new MotcleFilterWrapper(motcleFilter));
                return motcleSelector;
            } else {
                return null;
            }
        }

        private void initMotcleSelector() {
            if (motcleSelector == null) {
                motcleSelector = new MotcleSelector(basedefiches, localisationLists.getWorkingLangInteger(0));
            }
        }

        public void readElement(Element element) {
            readExtraitThesaurus(element);
        }

        /**
         * Returns true only for extraitthesaurus, which is built through getMotcleFilterWrapper
         * and added to the selector.
         */
        public boolean readExtraitThesaurus(Element element) {
            String tagName = element.getTagName();
            if (tagName.equals("extraitthesaurus")) {
                initMotcleSelector();
                motcleSelector.addMotcleFilterWrapper(getMotcleFilterWrapper(element));
                return true;
            }
            return false;
        }

    }

    /**
     * Splits the id list into technical tokens and keeps them in a LinkedHashSet, so duplicates
     * drop out and first-seen order is preserved.
     */
    private static Set toSet(String ids) {
        LinkedHashSet result = new LinkedHashSet();
        String[] tokens = StringUtils.getTechnicalTokens(ids, true);
        for (int i = 0; i < tokens.length; i++) {
            result.add(tokens[i]);
        }
        return result;
    }

    /**
     * Builds one thesaurus-category SubsetKey per name in set order, and returns null rather than
     * an empty array when the set is empty.
     */
    private static SubsetKey[] toThesaurusKeyArray(Set set) {
        int size = set.size();
        if (size == 0) {
            return null;
        }
        SubsetKey[] thesaurusKeyArray = new SubsetKey[size];
        int index = 0;
        Iterator it = set.iterator();
        while (it.hasNext()) {
            thesaurusKeyArray[index] = SubsetKey.build(SubsetKey.CATEGORY_THESAURUS, (String) it.next());
            index++;
        }
        return thesaurusKeyArray;
    }

    /**
     * Corpus-category twin of toThesaurusKeyArray, with the same null return for an empty set.
     */
    private static SubsetKey[] toCorpusKeyArray(Set set) {
        int size = set.size();
        if (size == 0) {
            return null;
        }
        SubsetKey[] corpusKeyArray = new SubsetKey[size];
        int index = 0;
        Iterator it = set.iterator();
        while (it.hasNext()) {
            corpusKeyArray[index] = SubsetKey.build(SubsetKey.CATEGORY_CORPUS, (String) it.next());
            index++;
        }
        return corpusKeyArray;
    }

}
