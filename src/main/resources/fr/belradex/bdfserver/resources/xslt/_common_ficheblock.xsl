<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet xmlns:xsl="http://www.w3.org/1999/XSL/Transform" version="1.0">
<!-- Un paragraphe HTML par paragraphe de bloc. -->
<xsl:template match="p" mode="_block">
<p><xsl:apply-templates/></p>
</xsl:template>
</xsl:stylesheet>
