/*
 * Builds ElementMaps from SAC parse events. When a rule starts, its selectors are resolved to
 * OdElement objects held in elementList, each declared property is then written onto all of them
 * as a name and a flattened text value, and the list is cleared when the rule ends. @import URIs
 * are only collected, in document order, for CssParser to follow; page, font-face, media, charset
 * and namespace events are ignored.
 */
package net.ixsavex.opendocument.css.parse;

import java.util.ArrayList;
import java.util.List;

import net.ixsavex.opendocument.css.elements.ElementMaps;
import net.ixsavex.opendocument.css.elements.OdElement;

import org.w3c.css.sac.AttributeCondition;
import org.w3c.css.sac.CombinatorCondition;
import org.w3c.css.sac.Condition;
import org.w3c.css.sac.ConditionalSelector;
import org.w3c.css.sac.DocumentHandler;
import org.w3c.css.sac.ElementSelector;
import org.w3c.css.sac.LexicalUnit;
import org.w3c.css.sac.Selector;
import org.w3c.css.sac.SelectorList;
import org.w3c.css.sac.SimpleSelector;

public class OdCssDocumentHandler implements DocumentHandler {

    private ElementMaps elementMaps = new ElementMaps();
    /**
     * OdElement objects of the rule being read; it is a raw list, so putAttribute casts each entry
     * back.
     */
    private List elementList = new ArrayList();
    private List<String> importList = new ArrayList<String>();

    public OdCssDocumentHandler() {
    }

    public List<String> getImportList() {
        return importList;
    }

    public void charset(java.lang.String charEncoding) throws org.w3c.css.sac.CSSException {
    }

    public ElementMaps getElementMaps() {
        return elementMaps;
    }

    @Override
    public void startPage(String page, String string) throws org.w3c.css.sac.CSSException {
    }

    @Override
    public void endFontFace() throws org.w3c.css.sac.CSSException {
    }

    @Override
    public void endPage(String string, String string1) throws org.w3c.css.sac.CSSException {
    }

    @Override
    public void importStyle(String uri, org.w3c.css.sac.SACMediaList list, String string1) throws org.w3c.css.sac.CSSException {
        // URIs are stored as written, so CssParser resolves them against the source and detects
        // repeats by this exact string.
        importList.add(uri);
    }

    public void namespaceDeclaration(String prefix, String namespaceURI) throws org.w3c.css.sac.CSSException {
    }

    @Override
    public void startFontFace() throws org.w3c.css.sac.CSSException {
    }

    @Override
    public void comment(String comment) throws org.w3c.css.sac.CSSException {
    }

    @Override
    public void ignorableAtRule(String atRule) throws org.w3c.css.sac.CSSException {
    }

    @Override
    public void startSelector(org.w3c.css.sac.SelectorList selectors) throws org.w3c.css.sac.CSSException {
        // The list is cleared before filling so that elements of an earlier rule never receive
        // this rule's properties.
        elementList.clear();
        test(selectors);
    }

    @Override
    public void endSelector(org.w3c.css.sac.SelectorList selectors) throws org.w3c.css.sac.CSSException {
        elementList.clear();
    }

    @Override
    public void endDocument(org.w3c.css.sac.InputSource source) throws org.w3c.css.sac.CSSException {
        elementList.clear();
    }

    @Override
    public void startDocument(org.w3c.css.sac.InputSource source) throws org.w3c.css.sac.CSSException {
    }

    @Override
    public void property(String name, org.w3c.css.sac.LexicalUnit value, boolean important) throws org.w3c.css.sac.CSSException {
        // Declarations outside a resolved rule arrive with an empty list and are dropped, for
        // example inside @page or @font-face, or under selectors that resolved to nothing.
        if (!elementList.isEmpty()) {
            putAttribute(name, getValue(value));
        }
    }

    @Override
    public void endMedia(org.w3c.css.sac.SACMediaList media) throws org.w3c.css.sac.CSSException {
    }

    @Override
    public void startMedia(org.w3c.css.sac.SACMediaList media) throws org.w3c.css.sac.CSSException {
    }

    /**
     * Joins every unit of the value with one space, operators included, so "font-family: Arial,
     * serif" is stored as "Arial , serif" and "12pt/1.5" as "12pt / 1.5".
     */
    private String getValue(LexicalUnit lexicalUnit) {
        StringBuilder buf = new StringBuilder();
        buf.append(toString(lexicalUnit));
        lexicalUnit = lexicalUnit.getNextLexicalUnit();
        while (lexicalUnit != null) {
            buf.append(' ');
            buf.append(toString(lexicalUnit));
            lexicalUnit = lexicalUnit.getNextLexicalUnit();
        }
        return buf.toString();
    }

    /**
     * Renders one lexical unit; types not listed, such as url(), functions or inherit, give an
     * empty string, which getValue still separates with a space.
     */
    private String toString(LexicalUnit lexicalUnit) {
        String s = "";
        switch (lexicalUnit.getLexicalUnitType()) {
            case LexicalUnit.SAC_OPERATOR_COMMA:
                s = ",";
                break;
            case LexicalUnit.SAC_OPERATOR_PLUS:
                s = "+";
                break;
            case LexicalUnit.SAC_OPERATOR_MINUS:
                s = "-";
                break;
            case LexicalUnit.SAC_OPERATOR_MULTIPLY:
                s = "*";
                break;
            case LexicalUnit.SAC_OPERATOR_SLASH:
                s = "/";
                break;
            case LexicalUnit.SAC_OPERATOR_MOD:
                s = "%";
                break;
            case LexicalUnit.SAC_OPERATOR_EXP:
                s = "^";
                break;
            case LexicalUnit.SAC_OPERATOR_LT:
                s = "<";
                break;
            case LexicalUnit.SAC_OPERATOR_GT:
                s = ">";
                break;
            case LexicalUnit.SAC_OPERATOR_LE:
                s = "<=";
                break;
            case LexicalUnit.SAC_OPERATOR_GE:
                s = ">=";
                break;
            case LexicalUnit.SAC_OPERATOR_TILDE:
                s = "~";
                break;
            case LexicalUnit.SAC_INTEGER:
                s = Integer.toString(lexicalUnit.getIntegerValue(), 10);
                break;
            case LexicalUnit.SAC_REAL:
                // Plain reals keep their float form, so 2.0 is stored as "2.0", unlike dimensions
                // below.
                s = "" + lexicalUnit.getFloatValue();
                break;
            case LexicalUnit.SAC_RGBCOLOR:
                s = colorToString(lexicalUnit.getParameters());
                break;
            case LexicalUnit.SAC_EM:
            case LexicalUnit.SAC_EX:
            case LexicalUnit.SAC_PIXEL:
            case LexicalUnit.SAC_INCH:
            case LexicalUnit.SAC_CENTIMETER:
            case LexicalUnit.SAC_MILLIMETER:
            case LexicalUnit.SAC_POINT:
            case LexicalUnit.SAC_PICA:
            case LexicalUnit.SAC_PERCENTAGE:
            case LexicalUnit.SAC_DEGREE:
            case LexicalUnit.SAC_GRADIAN:
            case LexicalUnit.SAC_RADIAN:
            case LexicalUnit.SAC_MILLISECOND:
            case LexicalUnit.SAC_SECOND:
            case LexicalUnit.SAC_HERTZ:
            case LexicalUnit.SAC_KILOHERTZ:
            case LexicalUnit.SAC_DIMENSION: {
                // whole values are written without a decimal part
                float fv = lexicalUnit.getFloatValue();
                // For example, 12.0 with pt becomes "12pt" while 1.5 with em stays "1.5em".
                int iv = (int) fv;
                if (iv == fv) {
                    s = iv + lexicalUnit.getDimensionUnitText();
                } else {
                    s = fv + lexicalUnit.getDimensionUnitText();
                }
                break;
            }
            case LexicalUnit.SAC_IDENT:
            case LexicalUnit.SAC_STRING_VALUE:
            case LexicalUnit.SAC_ATTR:
                s = lexicalUnit.getStringValue();
                break;
        }
        return s;
    }

    /**
     * The rgb() parameters form a chain of red, comma, green, comma, blue, hence the double steps;
     * rgb(255, 0, 10) gives "#ff000a".
     */
    private String colorToString(LexicalUnit lexicalUnit) {
        StringBuffer buf = new StringBuffer();
        buf.append("#");
        appendHexaColor(buf, lexicalUnit.getIntegerValue());
        LexicalUnit lu2 = lexicalUnit.getNextLexicalUnit().getNextLexicalUnit();
        appendHexaColor(buf, lu2.getIntegerValue());
        appendHexaColor(buf, lu2.getNextLexicalUnit().getNextLexicalUnit().getIntegerValue());
        return buf.toString();
    }

    /**
     * Pads one-digit results with a zero so that channels from 0 to 255 each take two hex digits;
     * for example, 10 becomes "0a".
     */
    private void appendHexaColor(StringBuffer buf, int value) {
        String hexa = Integer.toString(value, 16);
        if (hexa.length() == 1) {
            buf.append('0');
        }
        buf.append(hexa);
    }

    private void putAttribute(String name, String value) {
        for (int i = 0; i < elementList.size(); i++) {
            ((OdElement) elementList.get(i)).putAttribute(name, value);
        }
    }

    /**
     * Resolves each selector of a group such as "a, b" on its own; selectors that do not resolve
     * are left out, so the rule applies only to the rest.
     */
    private void test(SelectorList selectors) {
        int length = selectors.getLength();
        for (int i = 0; i < length; i++) {
            Selector selector = selectors.item(i);
            OdElement element = processSelector(selector);
            if (element != null) {
                elementList.add(element);
            }
        }
    }

    /**
     * Only bare element selectors and element selectors with a condition are resolved; descendant,
     * child and other selector kinds return null.
     */
    private OdElement processSelector(Selector selector) {
        if (selector instanceof ElementSelector) {
            return processElementSelector((ElementSelector) selector);
        } else if (selector instanceof ConditionalSelector) {
            return processConditionalSelector((ConditionalSelector) selector);
        } else {
            return null;
        }
    }

    private OdElement processElementSelector(ElementSelector elementSelector) {
        String localName = elementSelector.getLocalName();
        // SAC reports a null local name for a selector that matches any element, such as *, so
        // there is no element to look up.
        if (localName == null) {
            return null;
        }
        // The second key is null because a bare element selector carries no attribute value.
        return elementMaps.getElement(localName, null);
    }

    private OdElement processConditionalSelector(ConditionalSelector conditionalSelector) {
        SimpleSelector simpleSelector = conditionalSelector.getSimpleSelector();
        if (!(simpleSelector instanceof ElementSelector)) {
            return null;
        }
        String localName = ((ElementSelector) simpleSelector).getLocalName();
        // Conditions with no element name, as in [a=b] alone, also end here with null.
        if (localName == null) {
            return null;
        }
        Condition condition = conditionalSelector.getCondition();
        condition.getConditionType();

        // For name[attr=value] only the value is used as the second key and the attribute name is
        // not; class and id conditions fall through to null.
        if (condition.getConditionType() == Condition.SAC_ATTRIBUTE_CONDITION) {
            String value = ((AttributeCondition) condition).getValue();
            return elementMaps.getElement(localName, value);
        } else if (condition.getConditionType() == Condition.SAC_AND_CONDITION) {
            CombinatorCondition combinatorCondition = (CombinatorCondition) condition;
            Condition conditionA = combinatorCondition.getFirstCondition();
            Condition conditionB = combinatorCondition.getSecondCondition();

            // Only a plain attribute condition followed by a ~= condition is resolved:
            // x[a="v1"][b~="v2"] looks up x with v1, b and v2, while the reverse order or any
            // other pairing gives null.
            if ((conditionA.getConditionType() == Condition.SAC_ATTRIBUTE_CONDITION) && (conditionB.getConditionType() == Condition.SAC_ONE_OF_ATTRIBUTE_CONDITION)) {
                String tableName = ((AttributeCondition) conditionA).getValue();
                //pour le moment, name du conditionB est ignoré (table:name, style:name, text:name)
                AttributeCondition attributeCondition = ((AttributeCondition) conditionB);
                String attributeName = attributeCondition.getLocalName();
                String attributeValue = attributeCondition.getValue();
                return elementMaps.getElement(localName, tableName, attributeName, attributeValue);
            }
            return null;
        }
        return null;
    }

}
