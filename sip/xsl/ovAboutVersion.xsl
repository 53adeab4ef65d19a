<?xml version="1.0" encoding="UTF-8"?>
<!-- The About page: the version information in the document aboutversion. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:param name="portalURL" select="'/ovportal'"/>
  <xsl:output method="html" indent="no" encoding="UTF-8"/>

  <xsl:template match="/aboutversion">
    <html>
      <head><title>About</title></head>
      <body>
        <h2>About</h2>
        <table>
          <tr><th align="left">Version</th><td><xsl:value-of select="shortversion"/></td></tr>
          <tr><th align="left">Service pack</th><td><xsl:value-of select="servicepack"/></td></tr>
          <tr><th align="left">Build</th><td><xsl:value-of select="buildnumber"/></td></tr>
          <tr><th align="left">Java</th><td><xsl:value-of select="javaversion"/></td></tr>
          <tr><th align="left">Web console version</th><td><xsl:value-of select="frameworkversion"/></td></tr>
          <tr><th align="left">Release</th><td><xsl:value-of select="frameworkrelease"/></td></tr>
          <tr><th align="left">Date</th><td><xsl:value-of select="frameworkdate"/></td></tr>
          <tr><th align="left">Copyright</th><td><xsl:value-of select="frameworkcopyright"/></td></tr>
        </table>
        <p><a href="{$portalURL}">Back to the console</a></p>
      </body>
    </html>
  </xsl:template>

</xsl:stylesheet>
