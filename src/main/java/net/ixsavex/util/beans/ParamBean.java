/*
 * A mutable pair of name and value strings with a no-argument constructor and getters and setters,
 * the bean form that Serializable saving uses. Either field may stay null.
 */
package net.ixsavex.util.beans;

import java.io.Serializable;

/**
 * Paramètre nommé, sous forme de bean pour l'enregistrement.
 */
public class ParamBean implements Serializable {

    private String name;
    private String value;

    public ParamBean() {
    }

    public ParamBean(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
