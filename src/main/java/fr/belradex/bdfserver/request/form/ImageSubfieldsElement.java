/*
 * Corpus field element giving an image's src, alt and title strings.
 */
package fr.belradex.bdfserver.request.form;

public interface ImageSubfieldsElement extends CorpusFieldElement {

    public String getSrc();

    public String getAlt();

    public String getTitle();

}
