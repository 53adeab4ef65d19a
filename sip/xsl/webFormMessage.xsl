<?xml version="1.0" encoding="UTF-8"?>
<!-- A message of the form manager (doctype webFormMessage, root FormMessage). One about the open form
     (refreshParent) leads back to it: formID is the request's, set by the portal. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:include href="ovCommon.xsl"/>
  <xsl:output method="html" indent="no" encoding="UTF-8"/>
  <xsl:param name="formID" select="''"/>

  <xsl:template match="/FormMessage">
    <html>
      <head><title>Message</title></head>
      <body>
        <p><xsl:value-of select="normalize-space(.)"/></p>
        <xsl:choose>
          <xsl:when test="@refreshParent = 'true' and $formID != ''">
            <p><a href="{$formMgrURL}&amp;subAction=selectPage&amp;formID={$formID}">Back to the form</a></p>
          </xsl:when>
          <xsl:otherwise><p><a href="{$portalURL}">Back to the console</a></p></xsl:otherwise>
        </xsl:choose>
      </body>
    </html>
  </xsl:template>

</xsl:stylesheet>
