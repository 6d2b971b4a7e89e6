package fr.belradex.bdfserver.ui;

/**
 * Keeps, replaces (with the returned component) or drops (null) each component of a form.
 */
public interface ComponentUIFilter {

    public ComponentUI filter(ComponentUI componentUI);

}
