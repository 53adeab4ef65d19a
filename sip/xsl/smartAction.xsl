<?xml version="1.0" encoding="UTF-8"?>
<!-- The result of a smart action (doctype smartAction, root SmartAction): a link that opens the
     web application, or the output of the command. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:include href="ovCommon.xsl"/>
  <xsl:output method="html" indent="no" encoding="UTF-8"/>

  <xsl:template match="/SmartAction">
    <html>
      <head><title><xsl:value-of select="EntityAction/@actionName"/></title></head>
      <body>
        <xsl:apply-templates select="EntityAction"/>
        <xsl:for-each select="WebBrowser">
          <p><a href="{concat(../@command, ../@parameters)}" target="{@windowName}"><xsl:value-of select="concat(../@command, ../@parameters)"/></a></p>
        </xsl:for-each>
        <xsl:for-each select="Command">
          <p><xsl:value-of select="concat(../@command, ' ', ../@parameters)"/></p>
          <pre><xsl:value-of select="."/></pre>
        </xsl:for-each>
        <p><a href="{$portalURL}">Back to the console</a></p>
      </body>
    </html>
  </xsl:template>

</xsl:stylesheet>
