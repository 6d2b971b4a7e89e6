/*
 * Describes how one component of a corpus form is rendered in a generated pattern. It holds the
 * variable string naming the component, a mode taken from the four constants, and whether its
 * output must be wrapped in a conditional whatever the pattern's settings. The two factories
 * derive these values from a corpus field or an include. FichePattern reads them to choose a
 * layout.
 */
package fr.belradex.bdfserver.xsltfactory.xslpattern;

import fr.belradex.bdfserver.ui.corpus.IncludeUI;
import fr.belradex.bdfserver.ui.options.LimitOption;

import net.ixsavex.basedefiches.corpus.metadata.CorpusField;
import net.ixsavex.basedefiches.corpus.metadata.CorpusMetadataUtils;
import net.ixsavex.basedefiches.corpus.metadata.FieldKey;
import net.ixsavex.basedefiches.include.IncludeKey;

public class ComponentInfo {

    /**
     * FichePattern's switch handles these four values. The mode is 0 until set, and a 0 mode
     * produces no output there.
     */
    public final static short MODE_INLINE = 1;
    public final static short MODE_BLOCK = 2;
    public final static short TEXTE = 3;
    public final static short MODE_LISTITEM = 4;
    private String variableString;
    private short mode;
    /**
     * When true, FichePattern emits the conditional around this component even if the pattern's
     * own withIf is off.
     */
    private boolean forceWithIf = false;

    public ComponentInfo() {

    }

    /**
     * Fields whose key reports ownsToCorpsdefiche become TEXTE. Information fields shown as blocks
     * become MODE_BLOCK for item types 1, 11 and 12, and MODE_LISTITEM for any other type. All
     * remaining fields are inline. The variable string is the field key's toString.
     */
    public static ComponentInfo newInstance(CorpusField corpusField) {
        FieldKey fieldKey = corpusField.getFieldKey();
        ComponentInfo componentInfo = new ComponentInfo();
        if (fieldKey.ownsToCorpsdefiche()) {
            componentInfo.setMode(TEXTE);
        } else if (fieldKey.isInformationFieldKey()) {
            if (CorpusMetadataUtils.isBlockDisplayInformationField(corpusField)) {
                switch (corpusField.getFicheItemType()) {
                    case 1:
                    case 11:
                    case 12:
                        componentInfo.setMode(MODE_BLOCK);
                        break;
                    default:
                        componentInfo.setMode(MODE_LISTITEM);
                }
            } else {
                componentInfo.setMode(MODE_INLINE);
            }
        } else {
            componentInfo.setMode(MODE_INLINE);
        }
        componentInfo.setVariableString(fieldKey.toString());
        return componentInfo;
    }

    public static ComponentInfo newInstance(IncludeUI includeUI) {
        IncludeKey includeKey = includeUI.getIncludeKey();
        ComponentInfo componentInfo = new ComponentInfo();
        componentInfo.setVariableString(includeKey.toString());
        // Thesaurus and album includes are inline and every other include is a list item.
        // forceWithIf copies the limit option's isNoNewAllowed and stays false when there is no
        // limit option.
        if ((includeKey.isThesaurusInclude()) || (includeKey.isAlbumInclude())) {
            componentInfo.setMode(MODE_INLINE);
        } else {
            componentInfo.setMode(MODE_LISTITEM);
        }
        LimitOption limitOption = includeUI.getLimitOption();
        if (limitOption != null) {
            componentInfo.setForceWithIf(limitOption.isNoNewAllowed());
        }
        return componentInfo;
    }

    public boolean isInLine() {
        return mode == MODE_INLINE;
    }

    public short getMode() {
        return mode;
    }

    public void setMode(short mode) {
        this.mode = mode;
    }

    public String getVariableString() {
        return variableString;
    }

    public void setVariableString(String variableString) {
        this.variableString = variableString;
    }

    public boolean isForceWithIf() {
        return forceWithIf;
    }

    public void setForceWithIf(boolean forceWithIf) {
        this.forceWithIf = forceWithIf;
    }


}
