package net.ixsavex.basedefiches.selection;

import java.text.Collator;

import net.ixsavex.basedefiches.thesaurus.Motcle;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.util.conditions.Condition;
import net.ixsavex.util.conditions.Conditions;
import net.ixsavex.util.conditions.ContentConditionBean;
import net.ixsavex.util.langinteger.LangInteger;

/**
 * Tests the libellés (in langInteger) of the motcles of one fiche against a condition. Each
 * content condition is met when one motcle meets it; in mode 2 (or) one met condition is enough,
 * in any other mode all must be met. start() begins a new fiche.
 */
public class MotcleTestEngine {

    private final ContentConditionBean[] contentConditionArray;
    private final boolean orMode;
    private final int langInteger;
    private final Collator collator;
    private final boolean[] metArray;
    private int metCount;
    private Thesaurus currentThesaurus;

    public MotcleTestEngine(Condition condition, int langInteger) {
        this.contentConditionArray = condition.getContentConditionArray();
        this.orMode = (condition.getMode() == 2);
        this.langInteger = langInteger;
        this.collator = Collator.getInstance(LangInteger.getLocale(langInteger));
        collator.setStrength(Collator.PRIMARY);
        this.metArray = new boolean[contentConditionArray.length];
    }

    public void start() {
        for (int i = 0; i < metArray.length; i++) {
            metArray[i] = false;
        }
        metCount = 0;
        currentThesaurus = null;
    }

    public void setCurrentThesaurus(Thesaurus thesaurus) {
        this.currentThesaurus = thesaurus;
    }

    public void addMotcleTicket(int motcleTicket) {
        Motcle motcle = (Motcle) currentThesaurus.getSubsetItemByTicket(motcleTicket);
        if (motcle == null) {
            return;
        }
        String text = motcle.getLibelleString(langInteger, false);
        if (text == null) {
            text = "";
        }
        for (int i = 0; i < contentConditionArray.length; i++) {
            if ((!metArray[i]) && (Conditions.accept(contentConditionArray[i], text, collator))) {
                metArray[i] = true;
                metCount++;
            }
        }
    }

    /**
     * True when no further motcle can change the result.
     */
    public boolean canStop() {
        if (orMode) {
            return (metCount > 0);
        } else {
            return (metCount == metArray.length);
        }
    }

    public boolean getResult() {
        if (orMode) {
            return (metCount > 0);
        } else {
            return (metCount == metArray.length);
        }
    }

}
