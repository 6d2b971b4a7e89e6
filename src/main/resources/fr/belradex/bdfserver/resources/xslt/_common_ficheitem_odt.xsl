<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:text="urn:oasis:names:tc:opendocument:xmlns:text:1.0" version="1.0">
<!-- Une entrée de liste par élément, en OpenDocument. -->
<xsl:template match="*" mode="_listitem">
<text:list-item><text:p><xsl:apply-templates/></text:p></text:list-item>
</xsl:template>
<!-- Une fiche liée : son titre. -->
<xsl:template match="fiche" mode="_listitem">
<text:list-item><text:p><xsl:value-of select="titre"/></text:p></text:list-item>
</xsl:template>
</xsl:stylesheet>
