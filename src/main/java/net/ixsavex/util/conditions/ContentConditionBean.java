package net.ixsavex.util.conditions;

import java.io.Serializable;

/**
 * Encapsule l'état d'une condition sur une chaine de texte.
 * La condition sur une chaine de caractères remplacer *(ou %) par .. (au début ou à la fin)
 * Structure :
 * conditionType
 * text
 *
 * Remarque : par sécurité ConditionTyp doit toujours être positionné
 */
public final class ContentConditionBean implements Serializable {


    /**
     * The defaults are type 20 with an empty text. Types are not validated, so any short can be
     * stored.
     */
    private short conditionType = 20;
    private String text = "";

    /**
     * Initialise une condition avec CONDITION_NOT_EMPTY pour type et la chaine "" comme contenu.
     */
    public ContentConditionBean() {
    }


    public ContentConditionBean(short conditionType, String text) {
        setConditionType(conditionType);
        setText(text);
    }

    /**
     * Copies the fields without the setters. The text stays non-null because the source's setter
     * rejected null.
     */
    public ContentConditionBean(ContentConditionBean contentConditionBean) {
        this.conditionType = contentConditionBean.conditionType;
        this.text = contentConditionBean.text;
    }

    public short getConditionType() {
        return conditionType;
    }

    public void setConditionType(short conditionType) {
        this.conditionType = conditionType;
    }

    public String getText() {
        return text;
    }

    /**
     * Rejecting null keeps text non-null, which equals and hashCode rely on.
     */
    public void setText(String text) {
        if (text == null) {
            throw new IllegalArgumentException("text is null");
        }
        this.text = text;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ContentConditionBean)) {
            return false;
        }
        ContentConditionBean other = (ContentConditionBean) obj;
        return ((other.conditionType == conditionType) && (other.text.equals(text)));
    }

    @Override
    public int hashCode() {
        // Consistent with equals, since it uses the same two fields.
        return conditionType + text.hashCode();
    }


}
