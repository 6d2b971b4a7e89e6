/*
 * Collects the outcome of parsing an import text: raw parse errors for unreadable input, errors
 * for rejected keys, and accepted results keyed by an int id. Each entry keeps its source line
 * number. Results can be looked up, removed or given a new value by id after parsing.
 */
package fr.belradex.bdfserver.servlets.importation;

import java.util.ArrayList;
import java.util.List;

import net.ixsavex.util.collections.LinkedIntHashMap;

public class ParseResult {

    public final static String LINES = "lines";
    public final static String TOKENS = "tokens";
    private String type;
    List parseErrorList;
    List bdfErrorList;
    LinkedIntHashMap resultMap;

    public ParseResult(String type) {
        this.parseErrorList = new ArrayList();
        this.bdfErrorList = new ArrayList();
        this.resultMap = new LinkedIntHashMap();
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public List getParseErrorList() {
        return parseErrorList;
    }

    public List getBdfErrorList() {
        return bdfErrorList;
    }

    /**
     * Also true when nothing at all was parsed, since it checks only that there are no results and
     * no key errors.
     */
    public boolean hasOnlyParseError() {
        return ((resultMap.size() == 0) && (bdfErrorList.size() == 0));
    }

    public List getResultItemList() {
        return resultMap.getValueList();
    }

    public ResultItem getResultItem(int id) {
        return (ResultItem) resultMap.get(id);
    }

    public void removeResultItem(int id) {
        resultMap.remove(id);
    }

    public boolean hasError() {
        return ((bdfErrorList.size() != 0) || (parseErrorList.size() != 0));
    }

    void addParseError(String rawText, int lineNumber) {
        parseErrorList.add(new ParseError(rawText, lineNumber));
    }

    /**
     * key is an error label such as "DOUBLON", and text is the offending key or the detail for
     * that label.
     */
    void addBdfError(String key, String text, int lineNumber) {
        bdfErrorList.add(new BdfError(key, text, lineNumber));
    }

    void addResult(int id, Object keyObject, Object valueObject, int lineNumber) {
        ResultItem resultItem = new ResultItem(keyObject, valueObject, lineNumber);
        resultMap.put(id, resultItem);
    }

    void checkDoublon(int id, int lineNumber) {
        int dup = ((ResultItem) resultMap.get(id)).getLineNumber();
        addBdfError("DOUBLON", String.valueOf(dup), lineNumber);
    }

    boolean containsId(int id) {
        return resultMap.containsKey(id);
    }


    /**
     * One accepted entry; its value can be replaced after parsing through setValueObject.
     */
    public static class ResultItem {

        Object keyObject;
        Object valueObject;
        int lineNumber;

        ResultItem(Object keyObject, Object valueObject, int lineNumber) {
            this.keyObject = keyObject;
            this.valueObject = valueObject;
            this.lineNumber = lineNumber;
        }

        public Object getKeyObject() {
            return keyObject;
        }

        public Object getValueObject() {
            return valueObject;
        }

        public int getLineNumber() {
            return lineNumber;
        }

        public void setValueObject(Object valueObject) {
            this.valueObject = valueObject;
        }

    }


    public static class BdfError {

        String key;
        String text;
        int lineNumber;

        BdfError(String key, String text, int lineNumber) {
            this.key = key;
            this.text = text;
            this.lineNumber = lineNumber;
        }

        public String getKey() {
            return key;
        }

        public String getText() {
            return text;
        }

        public int getLineNumber() {
            return lineNumber;
        }
    }


    public static class ParseError {

        String rawText;
        int lineNumber;

        ParseError(String rawText, int lineNumber) {
            this.rawText = rawText;
            this.lineNumber = lineNumber;
        }

        public String getRawText() {
            return rawText;
        }

        public int getLineNumber() {
            return lineNumber;
        }
    }

}
