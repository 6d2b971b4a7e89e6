<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:text="urn:oasis:names:tc:opendocument:xmlns:text:1.0" version="1.0">
<!-- Un paragraphe OpenDocument par paragraphe de bloc. -->
<xsl:template match="p" mode="_block">
<text:p><xsl:apply-templates/></text:p>
</xsl:template>
</xsl:stylesheet>
