/*
 * Checks that TemplateTransformer replaces $NAME$ markers its resolver knows, keeps unknown ones,
 * and turns $$ into one $.
 */
package net.ixsavex.util.templates;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TemplateTransformerTest {

    private final TemplateTransformer transformer = new TemplateTransformer(variable -> variable.equals("TITRE") ? "Pioche" : null);

    @Test
    public void replacesKnownNamesAndKeepsTheOthers() {
        assertEquals("<h1>Pioche</h1> $LIMITE$ 5$ $", transformer.transform("<h1>$TITRE$</h1> $LIMITE$ 5$$ $"));
    }
}
