/*
 * Holds six shared MetadataPhraseDef constants, each built once through MetadataPhraseDefBuilder
 * from a key and a localisation key. getMetadataPhraseDef looks them up by that key string.
 * Callers get the same instance on every lookup, and null for any key outside the six.
 */
package fr.belradex.bdfserver.tools.ui;

import fr.belradex.bdfserver.api.ui.MetadataPhraseDef;

import net.ixsavex.util.annotation.Nullable;

public final class MetadataPhraseDefCatalog {

    /**
     * Only this definition sets a size (60); the other five keep whatever the builder gives by
     * default.
     */
    public final static MetadataPhraseDef LONG_PHRASEDEF = MetadataPhraseDefBuilder.init("long")
            .setL10nObject("_ label.phrase.long")
            .setSize(60)
            .toMetadataPhraseDef();

    public final static MetadataPhraseDef FICHE_PHRASEDEF = MetadataPhraseDefBuilder.init("fiche")
            .setL10nObject("_ label.phrase.fiche")
            .toMetadataPhraseDef();

    public final static MetadataPhraseDef NEWFICHE_PHRASEDEF = MetadataPhraseDefBuilder.init("newfiche")
            .setL10nObject("_ label.phrase.newfiche")
            .toMetadataPhraseDef();

    public final static MetadataPhraseDef MOTCLE_PHRASEDEF = MetadataPhraseDefBuilder.init("motcle")
            .setL10nObject("_ label.phrase.motcle")
            .toMetadataPhraseDef();

    public final static MetadataPhraseDef FICHESTYLE_PHRASEDEF = MetadataPhraseDefBuilder.init("fichestyle")
            .setL10nObject("_ label.phrase.fichestyle")
            .toMetadataPhraseDef();

    public final static MetadataPhraseDef SATELLITE_PHRASEDEF = MetadataPhraseDefBuilder.init("satellite")
            .setL10nObject("_ label.phrase.satellite")
            .toMetadataPhraseDef();


    /**
     * Private so the class stays a holder of constants and a static lookup.
     */
    private MetadataPhraseDefCatalog() {

    }

    /**
     * Matches the key exactly and case-sensitively, so "Long" returns null; a null argument throws
     * NullPointerException from the String switch.
     */
    @Nullable
    public static MetadataPhraseDef getMetadataPhraseDef(String fieldKeyString) {
        switch (fieldKeyString) {
            case "long":
                return LONG_PHRASEDEF;
            case "fiche":
                return FICHE_PHRASEDEF;
            case "newfiche":
                return NEWFICHE_PHRASEDEF;
            case "motcle":
                return MOTCLE_PHRASEDEF;
            case "fichestyle":
                return FICHESTYLE_PHRASEDEF;
            case "satellite":
                return SATELLITE_PHRASEDEF;
            default:
                return null;
        }
    }

}
