/*
 * Applies the XML description of a corpus UI to an existing CorpusUI. readCorpusUI makes two
 * passes over the root's children: first the metadata blocks that define comments, then the
 * comment, field-ui, subset-ui and special-ui entries, each of which applies its settings and
 * yields a position key. The keys, in document order, go to parsePositionArray. Problems go to the
 * ErrorHandler and the faulty entry is skipped rather than aborting the read. The target CorpusUI
 * is kept in a field for the helpers, so concurrent reads on one reader would overwrite each
 * other's target.
 */
package fr.belradex.bdfserver.ui.xml;

import fr.belradex.bdfserver.ui.corpus.CommentUI;
import fr.belradex.bdfserver.ui.corpus.CorpusUI;
import fr.belradex.bdfserver.ui.corpus.DefaultCommentUI;
import fr.belradex.bdfserver.ui.corpus.FieldUI;
import fr.belradex.bdfserver.ui.corpus.IncludeUI;
import fr.belradex.bdfserver.ui.options.DefaultInputOption;
import fr.belradex.bdfserver.ui.options.InputOption;
import fr.belradex.bdfserver.ui.options.LimitOption;
import fr.belradex.bdfserver.ui.options.MutableInputOption;
import fr.belradex.bdfserver.ui.options.MutableLimitOption;

import java.text.ParseException;
import java.util.ArrayList;

import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.corpus.metadata.FieldKey;
import net.ixsavex.basedefiches.corpus.metadata.IncludeKey;
import net.ixsavex.basedefiches.include.FilteredIncludeKey;
import net.ixsavex.util.langinteger.LangIntegerException;
import net.ixsavex.util.text.Libelle;
import net.ixsavex.util.xml.TagUtils;
import net.ixsavex.util.xml.XMLUtils;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CorpusUiDOMReader {

    private ErrorHandler errorHandler;
    /**
     * Set at the start of readCorpusUI and used by every private reader.
     */
    private CorpusUI currentCorpusUI;

    public CorpusUiDOMReader(ErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
    }

    public void readCorpusUI(CorpusUI corpusUI, Element element_xml) {
        currentCorpusUI = corpusUI;
        Element element;
        String tagName;
        String key;
        NodeList liste = element_xml.getChildNodes();
        int length = liste.getLength();
        // Metadata is read first wherever it appears, so comments defined there already exist when
        // readComment looks them up by name.
        for (int i = 0; i < length; i++) {
            if (liste.item(i).getNodeType() == Node.ELEMENT_NODE) {
                element = (Element) liste.item(i);
                tagName = element.getTagName();
                if (tagName.equals("metadata")) {
                    readMetadata(element);
                }
            }
        }
        // Entries whose reader returns null are left out of the position list.
        ArrayList keyList = new ArrayList();
        for (int i = 0; i < length; i++) {
            if (liste.item(i).getNodeType() == Node.ELEMENT_NODE) {
                element = (Element) liste.item(i);
                tagName = element.getTagName();
                if (!tagName.equals("metadata")) {
                    if (tagName.equals("comment")) {
                        key = readComment(element);
                        if (key != null) {
                            keyList.add(key);
                        }
                    } else if (tagName.equals("field-ui")) {
                        key = readFieldUI(element);
                        if (key != null) {
                            keyList.add(key);
                        }
                    } else if (tagName.equals("subset-ui")) {
                        key = readSubsetIncludeUI(element);
                        if (key != null) {
                            keyList.add(key);
                        }
                    } else if (tagName.equals("special-ui")) {
                        key = readSpecialIncludeUI(element);
                        if (key != null) {
                            keyList.add(key);
                        }
                    } else {
                        // An unknown tag only triggers a warning; reading continues with the next
                        // child.
                        errorHandler.unknownTagWarning(tagName);
                    }
                }
            }
        }
        int size = keyList.size();
        // With no valid entry, parsePositionArray is not called at all.
        if (size > 0) {
            String[] array = new String[size];
            for (int i = 0; i < size; i++) {
                array[i] = (String) keyList.get(i);
            }
            currentCorpusUI.parsePositionArray(array);
        }
    }

    /**
     * The comment must already exist, for example through a comment-def in metadata; its position
     * key is the name with a prefix, so "intro" gives "comment_intro".
     */
    private String readComment(Element element_xml) {
        String name = element_xml.getAttribute("name");
        if (name.length() == 0) {
            errorHandler.emptyAttributeError("comment", "name");
            return null;
        }
        CommentUI comment = currentCorpusUI.getComment(name);
        if (comment == null) {
            errorHandler.unknownKeyError("comment", name);
            return null;
        }
        return "comment_" + name;
    }

    /**
     * Looks up an existing FieldUI for the parsed key, applies its input children and returns the
     * parsed key's string form as the position key; an unknown key or a bad syntax returns null.
     */
    private String readFieldUI(Element element_xml) {
        String fieldKeyString = element_xml.getAttribute("field-key");
        if (fieldKeyString.length() == 0) {
            errorHandler.emptyAttributeError("field-ui", "field-key");
            return null;
        }
        FieldKey fieldKey = null;
        try {
            fieldKey = FieldKey.parse(fieldKeyString);
            FieldUI fieldUI = currentCorpusUI.getFieldUI(fieldKey);
            if (fieldUI == null) {
                errorHandler.unknownKeyError("field-ui", fieldKey);
                return null;
            }
            readFieldUI(element_xml, fieldUI);
        } catch (ParseException pe) {
            errorHandler.attributeSyntaxError("field-ui", "field-key", fieldKeyString);
            return null;
        }
        return fieldKey.toString();
    }


    /**
     * Reads the subset and poids child texts, where a later child of the same tag overwrites an
     * earlier one and other children are ignored here; poids stays -1 when absent.
     */
    private String readSubsetIncludeUI(Element element_xml) {
        SubsetKey subsetKey = null;
        int poids = -1;
        NodeList liste = element_xml.getChildNodes();
        for (int i = 0; i < liste.getLength(); i++) {
            if (liste.item(i).getNodeType() == Node.ELEMENT_NODE) {
                Element element = (Element) liste.item(i);
                String tagName = element.getTagName();
                if (tagName.equals("subset")) {
                    String subsetKeyString = XMLUtils.getData(element);
                    if (subsetKeyString.length() == 0) {
                        errorHandler.emptyTagError("subset");
                        return null;
                    }
                    try {
                        subsetKey = SubsetKey.parse(subsetKeyString);
                    } catch (ParseException pe) {
                        errorHandler.textSyntaxError("subset", subsetKeyString);
                        return null;
                    }
                } else if (tagName.equals("poids")) {
                    String poidsString = XMLUtils.getData(element);
                    if (poidsString.length() == 0) {
                        errorHandler.emptyTagError("poids");
                        return null;
                    }
                    try {
                        poids = Integer.parseInt(poidsString);
                    } catch (NumberFormatException nfe) {
                        errorHandler.textSyntaxError("poids", poidsString);
                        return null;
                    }
                }
            }
        }
        if (subsetKey == null) {
            errorHandler.emptyTagError("subset");
            return null;
        }
        // Corpus subsets become liage includes, thesaurus subsets indexation includes and album
        // subsets album includes. Any other kind of subset is reported as a syntax error.
        IncludeKey includeKey = null;
        if (subsetKey.isCorpusSubset()) {
            includeKey = IncludeKey.createLiageInstance(subsetKey);
        } else if (subsetKey.isThesaurusSubset()) {
            includeKey = IncludeKey.createIndexationInstance(subsetKey);
        } else if (subsetKey.isAlbumSubset()) {
            includeKey = IncludeKey.build(subsetKey.toString());
        } else {
            errorHandler.textSyntaxError("subset", subsetKey.toString());
            return null;
        }
        // The weight becomes part of the key, so the same subset with different poids values gives
        // separate includes; a null include drops the entry without a report.
        FilteredIncludeKey filteredIncludeKey = new FilteredIncludeKey(includeKey, poids);
        IncludeUI includeUI = currentCorpusUI.requireFilteredInclude(filteredIncludeKey);
        if (includeUI == null) {
            return null;
        }
        readSubsetIncludeUI(element_xml, includeUI);
        return filteredIncludeKey.toString();
    }

    /**
     * The attribute holds a filtered include key; the position key returned is the string of its
     * unfiltered include key, whereas subset-ui entries return the filtered key's string.
     */
    private String readSpecialIncludeUI(Element element_xml) {
        String includeKeyString = element_xml.getAttribute("include-key");
        if (includeKeyString.length() == 0) {
            errorHandler.emptyAttributeError("special-ui", "include-key");
            return null;
        }
        IncludeKey includeKey = null;
        try {
            FilteredIncludeKey fik = FilteredIncludeKey.parse(includeKeyString);
            IncludeUI includeUI = currentCorpusUI.requireFilteredInclude(fik);
            includeKey = fik.getIncludeKey();
            // A key that parses but is not a special include key is reported as unknown rather
            // than as a syntax error.
            if (!includeKey.isSpecialIncludeKey() || (includeUI == null)) {
                errorHandler.unknownKeyError("special-ui", includeKey);
                return null;
            }
            readSpecialIncludeUI(element_xml, includeUI);
        } catch (ParseException pe) {
            errorHandler.attributeSyntaxError("special-ui", "include-key", includeKeyString);
            return null;
        }
        return includeKey.toString();
    }

    /**
     * Only input children count here; each valid one is passed to setInputOption in turn, and
     * other tags are ignored without a warning.
     */
    private void readFieldUI(Element element_xml, FieldUI fieldUI) {
        NodeList liste = element_xml.getChildNodes();
        for (int i = 0; i < liste.getLength(); i++) {
            if (liste.item(i).getNodeType() == Node.ELEMENT_NODE) {
                Element element = (Element) liste.item(i);
                String tagName = element.getTagName();
                if (tagName.equals("input")) {
                    InputOption inputOption = readInputOption(element);
                    if (inputOption != null) {
                        currentCorpusUI.setInputOption(fieldUI, inputOption);
                    }
                }
            }
        }

    }

    /**
     * Special includes accept custom labels and a limit option, but no input option.
     */
    private void readSpecialIncludeUI(Element element_xml, IncludeUI includeUI) {
        NodeList liste = element_xml.getChildNodes();
        for (int i = 0; i < liste.getLength(); i++) {
            if (liste.item(i).getNodeType() == Node.ELEMENT_NODE) {
                Element element = (Element) liste.item(i);
                String tagName = element.getTagName();
                if (tagName.equals("custom")) {
                    readCustom(includeUI, element);
                } else if (tagName.equals("limit")) {
                    LimitOption limitOption = readLimitOption(element);
                    if (limitOption != null) {
                        currentCorpusUI.setLimitOption(includeUI, limitOption);
                    }
                }
            }
        }
    }


    /**
     * Subset includes accept custom labels and an input option, but no limit option.
     */
    private void readSubsetIncludeUI(Element element_xml, IncludeUI includeUI) {
        NodeList liste = element_xml.getChildNodes();
        for (int i = 0; i < liste.getLength(); i++) {
            if (liste.item(i).getNodeType() == Node.ELEMENT_NODE) {
                Element element = (Element) liste.item(i);
                String tagName = element.getTagName();
                if (tagName.equals("custom")) {
                    readCustom(includeUI, element);
                }
                if (tagName.equals("input")) {
                    InputOption inputOption = readInputOption(element);
                    if (inputOption != null) {
                        currentCorpusUI.setInputOption(includeUI, inputOption);
                    }
                }
            }
        }

    }

    /**
     * nonew "1" gives true, an empty or "0" value gives false, and anything else, such as "yes",
     * is reported and returns null so no limit is set.
     */
    private LimitOption readLimitOption(Element element_xml) {
        MutableLimitOption mutableLimitOption = new MutableLimitOption();
        String nonewString = element_xml.getAttribute("nonew");
        if (nonewString.equals("1")) {
            mutableLimitOption.setNoNewAllowed(true);
        } else if ((nonewString.length() == 0) || (nonewString.equals("0"))) {
            mutableLimitOption.setNoNewAllowed(false);
        } else {
            errorHandler.attributeSyntaxError("limit", "nonew", nonewString);
            return null;
        }
        return mutableLimitOption;
    }

    /**
     * All three attributes are required; the first one that is missing or invalid is reported and
     * null is returned, so setInputOption is not called. For example type="select" size="medium"
     * rows="3" gives INPUT_SELECT, -2 and 3.
     */
    private InputOption readInputOption(Element element_xml) {
        MutableInputOption mutableInputOption = new MutableInputOption();
        String typeString = element_xml.getAttribute("type");
        if (typeString.length() == 0) {
            errorHandler.emptyAttributeError("input", "type");
            return null;
        }
        try {
            // An unknown word such as "textarea" throws from inputTypeToShort; any value it
            // returns passes setInputType.
            mutableInputOption.setInputType(DefaultInputOption.inputTypeToShort(typeString));
        } catch (IllegalArgumentException iae) {
            errorHandler.attributeSyntaxError("input", "type", typeString);
            return null;
        }
        String sizeString = element_xml.getAttribute("size");
        if (sizeString.length() == 0) {
            errorHandler.emptyAttributeError("input", "size");
            return null;
        }
        try {
            // sizeToInt only returns -1, -2, -3 or a value of at least 1, all of which setSize
            // accepts.
            mutableInputOption.setSize(DefaultInputOption.sizeToInt(sizeString));
        } catch (IllegalArgumentException iae) {
            errorHandler.attributeSyntaxError("input", "size", sizeString);
            return null;
        }
        String rowsString = element_xml.getAttribute("rows");
        if (rowsString.length() == 0) {
            errorHandler.emptyAttributeError("input", "rows");
            return null;
        }
        // A non-number such as "two" fails in parseInt, while "0" or "-1" fails in setRows;
        // NumberFormatException extends IllegalArgumentException, so it has to be caught first.
        try {
            int row = Integer.parseInt(rowsString);
            mutableInputOption.setRows(row);
        } catch (NumberFormatException nfe) {
            errorHandler.attributeSyntaxError("input", "rows", rowsString);
            return null;
        } catch (IllegalArgumentException iae) {
            errorHandler.attributeSyntaxError("input", "rows", rowsString);
            return null;
        }
        return mutableInputOption;
    }

    /**
     * Only comment-def children are read; any other tag is warned about.
     */
    private void readMetadata(Element element_xml) {
        NodeList liste = element_xml.getChildNodes();
        for (int i = 0; i < liste.getLength(); i++) {
            if (liste.item(i).getNodeType() == Node.ELEMENT_NODE) {
                Element element = (Element) liste.item(i);
                String tagName = element.getTagName();
                if (tagName.equals("comment-def")) {
                    readCommentDef(element);
                } else {
                    errorHandler.unknownTagWarning(tagName);
                }
            }
        }
    }

    /**
     * Marks the include as not using its default label even when no lib child follows; each lib
     * then sets the label for its language, and a bad xml:lang is reported without stopping the
     * other labels.
     */
    private void readCustom(IncludeUI includeUI, Element element_xml) {
        currentCorpusUI.setDefaultLibelleUsage(includeUI, false);
        NodeList liste = element_xml.getChildNodes();
        for (int i = 0; i < liste.getLength(); i++) {
            if (liste.item(i).getNodeType() == Node.ELEMENT_NODE) {
                Element element = (Element) liste.item(i);
                String tagName = element.getTagName();
                if (tagName.equals("lib")) {
                    try {
                        Libelle lib = TagUtils.getLibelle(element);
                        currentCorpusUI.setLibelleString(includeUI, lib.getLangInteger(), lib.getLibelleString());
                    } catch (LangIntegerException ile) {
                        errorHandler.attributeSyntaxError("lib", "xml:lang", element.getAttribute("xml:lang"));
                    }
                } else {
                    errorHandler.unknownTagWarning(tagName);
                }
            }
        }
    }

    /**
     * Obtains the comment through requireComment, sets its location only when the attribute is
     * present, converting the text with maskStringToInt, and then sets one label per lib child.
     */
    private void readCommentDef(Element element_xml) {
        String name = element_xml.getAttribute("name");
        if (name.length() == 0) {
            errorHandler.emptyAttributeError("comment-def", "name");
            return;
        }
        CommentUI commentUI = currentCorpusUI.requireComment(name);
        String locationString = element_xml.getAttribute("location");
        if (locationString.length() != 0) {
            int location = DefaultCommentUI.maskStringToInt(locationString);
            currentCorpusUI.setLocation(commentUI, location);
        }
        NodeList liste = element_xml.getChildNodes();
        for (int i = 0; i < liste.getLength(); i++) {
            if (liste.item(i).getNodeType() == Node.ELEMENT_NODE) {
                Element element = (Element) liste.item(i);
                String tagName = element.getTagName();
                if (tagName.equals("lib")) {
                    try {
                        Libelle lib = TagUtils.getLibelle(element);
                        currentCorpusUI.setLibelleString(commentUI, lib.getLangInteger(), lib.getLibelleString());
                    } catch (LangIntegerException ile) {
                        errorHandler.attributeSyntaxError("lib", "xml:lang", element.getAttribute("xml:lang"));
                    }
                } else {
                    errorHandler.unknownTagWarning(tagName);
                }
            }
        }

    }

    /**
     * After each report the reader skips the faulty entry and goes on; only unknown tags are
     * reported as warnings, and every other case as an error.
     */
    public static interface ErrorHandler extends UiErrorHandler {

        public void unknownTagWarning(String label);

        public void emptyAttributeError(String element, String attribut);

        public void attributeSyntaxError(String element, String attribut, String value);

        public void emptyTagError(String element);

        public void textSyntaxError(String element, String value);

        /**
         * The key is an Object because callers pass a comment name, a FieldKey or an IncludeKey.
         */
        public void unknownKeyError(String element, Object key);


    }

}
