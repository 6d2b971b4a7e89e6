package fr.belradex.bdfserver.resources;

import fr.belradex.bdfserver.storage.InnerResourceStorage;

/**
 * A resource of the base that can be replaced by upload: the icons and the logo.
 */
public class InnerResource {

    private final String name;

    private InnerResource(String name) {
        this.name = name;
    }

    /**
     * The file name, for example "logo.png".
     */
    public String getName() {
        return name;
    }

    /**
     * Null for any name other than icon.png, icon32.png and logo.png.
     */
    public static InnerResource parse(String name) {
        if ((name.equals(InnerResourceStorage.ICON)) || (name.equals(InnerResourceStorage.ICON32)) || (name.equals(InnerResourceStorage.LOGO))) {
            return new InnerResource(name);
        }
        return null;
    }

}
