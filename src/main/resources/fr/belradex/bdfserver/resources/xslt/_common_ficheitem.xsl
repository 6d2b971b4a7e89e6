<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet xmlns:xsl="http://www.w3.org/1999/XSL/Transform" version="1.0">
<!-- Une entrée de liste par élément, en HTML. -->
<xsl:template match="*" mode="_listitem">
<li><xsl:apply-templates/></li>
</xsl:template>
<!-- Une fiche liée : son titre, en lien vers sa page. -->
<xsl:template match="fiche" mode="_listitem">
<li><a><xsl:attribute name="href"><xsl:call-template name="TEMPLATE_FICHEURL"><xsl:with-param name="PARAM_CORPUS" select="@corpus"/><xsl:with-param name="PARAM_IDCORPUS" select="@idcorpus"/></xsl:call-template></xsl:attribute><xsl:value-of select="titre"/></a></li>
</xsl:template>
</xsl:stylesheet>
