<?xml version="1.0" encoding="UTF-8"?>
<!-- The result of an overview action (doctype overviewAction, root OverviewAction): the items of
     the action's view, each with its menu. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:include href="ovCommon.xsl"/>
  <xsl:output method="html" indent="no" encoding="UTF-8"/>

  <xsl:template match="/OverviewAction">
    <html>
      <head><title><xsl:value-of select="EntityAction/@actionName"/></title></head>
      <body>
        <xsl:apply-templates/>
        <p><a href="{$portalURL}">Back to the console</a></p>
      </body>
    </html>
  </xsl:template>

</xsl:stylesheet>
