<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet xmlns:xsl="http://www.w3.org/1999/XSL/Transform" version="1.0">
<!-- Les mots-clés d'une inclusion sur une ligne, séparés par des virgules. -->
<xsl:template match="motcle">
<xsl:if test="position() &gt; 1">, </xsl:if><xsl:value-of select="lib"/>
</xsl:template>
</xsl:stylesheet>
