/*
 * Static entry points that create a new HtmlAttributes and set its first attribute, so a chain can
 * start without a constructor call.
 */
package net.ixsavex.util.html;

/**
 * Starts a chain of HtmlAttributes: HA.type("text/css").href(url).
 */
public class HA {

    private HA() {
    }

    public static HtmlAttributes type(String type) {
        return new HtmlAttributes().type(type);
    }

    public static HtmlAttributes httpEquiv(String httpEquiv) {
        return new HtmlAttributes().httpEquiv(httpEquiv);
    }

}
