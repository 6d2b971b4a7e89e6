<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet xmlns:xsl="http://www.w3.org/1999/XSL/Transform" version="1.0">
<!-- Les valeurs d'un champ et les rédacteurs sur une ligne, séparés par des virgules, en HTML comme en OpenDocument. -->
<xsl:template match="information/*|redacteurs/*" priority="-0.1">
<xsl:if test="preceding-sibling::*">, </xsl:if><xsl:apply-templates/>
</xsl:template>
<!-- Une personne : son prénom puis son nom, ou son nom d'abord quand il porte avant="true". -->
<xsl:template match="personne">
<xsl:if test="preceding-sibling::*">, </xsl:if>
<xsl:choose>
<xsl:when test="nom/@avant = 'true'"><xsl:value-of select="normalize-space(concat(nom, ' ', prenom, ' ', original))"/></xsl:when>
<xsl:otherwise><xsl:value-of select="normalize-space(concat(prenom, ' ', nom, ' ', original))"/></xsl:otherwise>
</xsl:choose>
<xsl:if test="string(organisme)"> (<xsl:value-of select="organisme"/>)</xsl:if>
</xsl:template>
<!-- Un champ en bloc : les mêmes valeurs séparées. -->
<xsl:template match="information" mode="_block">
<xsl:apply-templates/>
</xsl:template>
</xsl:stylesheet>
