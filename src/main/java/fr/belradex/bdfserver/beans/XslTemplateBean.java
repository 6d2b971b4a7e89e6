/*
 * Pairs a transformation key with a template name in a serializable bean; neither value is
 * checked, so both may be null.
 */
package fr.belradex.bdfserver.beans;

import java.io.Serializable;

public final class XslTemplateBean implements Serializable {

    private String templateName;
    private String transformationKey;

    public XslTemplateBean() {

    }

    /**
     * Takes the key first and the name second, the reverse of the order in which the fields are
     * declared.
     */
    public XslTemplateBean(String transformationKey, String templateName) {
        setTransformationKey(transformationKey);
        setTemplateName(templateName);
    }


    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public String getTransformationKey() {
        return transformationKey;
    }

    public void setTransformationKey(String transformationKey) {
        this.transformationKey = transformationKey;
    }

}
