package net.ixsavex.util.format;

/**
 * Définition d'un format, dans la version de FormatDefBuilder et FormatUtils : des paramètres
 * nommés (FormatConstants), des modèles, des séparateurs propres à une source ou à une paire de
 * sources. Les méthodes par défaut donnent aux appelants de l'ancienne classe FormatDef les valeurs
 * que FormatUtils lit.
 */
public interface FormatDef {

    /**
     * Null pour un paramètre absent.
     */
    public Object getParameterValue(String parameterName);

    public int getFormatPatternCount();

    public String getFormatPattern(int number);

    public int getInnerSeparatorCount();

    public InnerSeparator getInnerSeparator(int number);

    public int getSourceSeparatorCount();

    public SourceSeparator getSourceSeparator(int number);

    public default int getLimit() {
        return FormatUtils.getLimit(this);
    }

    public default String getSeparator() {
        return FormatUtils.getSeparator(this);
    }

    public default String getInternalSeparator(int sourceIndex) {
        return FormatUtils.getInnerSeparator(this, sourceIndex);
    }

    public default String getSourceSeparator(int sourceIndex1, int sourceIndex2) {
        return FormatUtils.getSourceSeparator(this, sourceIndex1, sourceIndex2);
    }


    /**
     * Séparateur des valeurs d'une même source.
     */
    public interface InnerSeparator {

        public int getSourceIndex();

        public String getSeparator();

    }


    /**
     * Séparateur placé entre les valeurs de deux sources (sourceIndex1 &lt;= sourceIndex2).
     */
    public interface SourceSeparator {

        public int getSourceIndex1();

        public int getSourceIndex2();

        public String getSeparator();

    }

}
