/*
 * Holds the values an image field shows in a fiche form: the source, alt and title strings, a base
 * URL and an album, filled through setters after construction, plus two flags the form reads. The
 * corpus field given to the constructor is handed to the parent element.
 */
package fr.belradex.bdfserver.request.formimp;

import fr.belradex.bdfserver.request.form.ImageFieldElement;

import net.ixsavex.basedefiches.album.Album;
import net.ixsavex.basedefiches.corpus.metadata.CorpusField;

public class DefaultImageFieldElement extends AbstractCorpusFieldElement implements ImageFieldElement {

    /**
     * Empty strings rather than null, so each getter returns a string until its setter is called.
     */
    private String src = "";
    private String alt = "";
    private String title = "";
    /**
     * Unlike the three strings above, baseUrl and album start as null, and their getters return
     * null until set.
     */
    private String baseUrl;
    private Album album;
    /**
     * Both flags start true and no code here changes them, so each instance reports subfields and
     * an always-editable source.
     */
    private boolean withSubfields = true;
    private boolean srcAlwaysEditable = true;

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

    @Override
    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    @Override
    public Album getAlbum() {
        return album;
    }

    public void setAlbum(Album album) {
        this.album = album;
    }

    @Override
    public boolean isWithSubfields() {
        return withSubfields;
    }

    @Override
    public boolean isSrcAlwaysEditable() {
        return srcAlwaysEditable;
    }

}
