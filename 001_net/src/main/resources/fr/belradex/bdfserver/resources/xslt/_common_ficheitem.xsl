<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet xmlns:xsl="http://www.w3.org/1999/XSL/Transform" version="1.0">
<!-- Une entrée de liste par élément, en HTML. -->
<xsl:template match="*" mode="_listitem">
<li><xsl:apply-templates/></li>
</xsl:template>
</xsl:stylesheet>
