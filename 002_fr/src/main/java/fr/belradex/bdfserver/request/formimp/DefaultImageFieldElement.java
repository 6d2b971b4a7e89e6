package fr.belradex.bdfserver.request.formimp;

import fr.belradex.bdfserver.request.form.ImageSubfieldsElement;

import net.ixsavex.basedefiches.corpus.metadata.CorpusField;

public class DefaultImageFieldElement extends AbstractCorpusFieldElement implements ImageSubfieldsElement {

    /**
     * Empty strings rather than null, so each getter returns a string until its setter is called.
     */
    private String src = "";
    private String alt = "";
    private String title = "";

    public DefaultImageFieldElement(CorpusField corpusField) {
        super(corpusField);
    }

    @Override
    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    @Override
    public String getAlt() {
        return alt;
    }

    public void setAlt(String alt) {
        this.alt = alt;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
