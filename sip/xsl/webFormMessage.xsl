<?xml version="1.0" encoding="UTF-8"?>
<!-- A message of the form manager (doctype webFormMessage, root FormMessage). -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:include href="ovCommon.xsl"/>
  <xsl:output method="html" indent="no" encoding="UTF-8"/>

  <xsl:template match="/FormMessage">
    <html>
      <head><title>Message</title></head>
      <body>
        <p><xsl:value-of select="normalize-space(.)"/></p>
        <p><a href="{$portalURL}">Back to the console</a></p>
      </body>
    </html>
  </xsl:template>

</xsl:stylesheet>
