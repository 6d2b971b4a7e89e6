<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet xmlns:xsl="http://www.w3.org/1999/XSL/Transform" version="1.0">
<!-- Une illustration liée : son image, servie sous illustrations/. -->
<xsl:template match="illustration">
<img alt="{@album}-{@idalbum}"><xsl:attribute name="src"><xsl:call-template name="TEMPLATE_ILLUSTRATIONURL"><xsl:with-param name="PARAM_ALBUM" select="@album"/><xsl:with-param name="PARAM_IDALBUM" select="@idalbum"/><xsl:with-param name="PARAM_FORMAT" select="@format"/></xsl:call-template></xsl:attribute></img>
</xsl:template>
</xsl:stylesheet>
