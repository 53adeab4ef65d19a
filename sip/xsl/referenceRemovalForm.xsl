<?xml version="1.0" encoding="UTF-8"?>
<!--
  The references of an item about to be deleted (doctype referenceRemovalForm, root
  ReferenceRemovalForm): status, the referencing items with their menus, and the remove and modify
  buttons as links. OK deletes the item (the form comes back while references remain).
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:include href="ovCommon.xsl"/>
  <xsl:output method="html" indent="no" encoding="UTF-8"/>

  <xsl:template match="/ReferenceRemovalForm">
    <xsl:variable name="item">
      <xsl:value-of select="concat('&amp;entityTypeID=', @entityTypeID, '&amp;entityID=', @entityID)"/>
      <xsl:for-each select="FormInfo">
        <xsl:value-of select="concat('&amp;formID=', @formID, '&amp;currentPageID=', @currentPageID, '&amp;fieldID=', @fieldID)"/>
      </xsl:for-each>
    </xsl:variable>
    <xsl:variable name="removeURL">
      <xsl:value-of select="$formMgrURL"/>
      <xsl:choose>
        <xsl:when test="FormInfo">&amp;subAction=deleteEntityFromField</xsl:when>
        <xsl:otherwise>&amp;subAction=deleteEntity</xsl:otherwise>
      </xsl:choose>
      <xsl:value-of select="$item"/>
    </xsl:variable>
    <html>
      <head><title><xsl:value-of select="TitleBar/@titleString"/></title></head>
      <body>
        <h2><xsl:value-of select="TitleBar/@titleString"/></h2>
        <xsl:apply-templates select="Status"/>
        <p>
          <xsl:for-each select="Button">
            <xsl:choose>
              <xsl:when test="@readOnly = 'true'"><span style="color: gray"><xsl:value-of select="@label"/></span></xsl:when>
              <xsl:when test="@type = 'remove'"><a href="{$removeURL}"><xsl:value-of select="@label"/></a></xsl:when>
              <xsl:otherwise><a href="{$formMgrURL}&amp;subAction=handleReferenceRemovalModify{$item}"><xsl:value-of select="@label"/></a></xsl:otherwise>
            </xsl:choose>
            <xsl:text> </xsl:text>
          </xsl:for-each>
        </p>
        <xsl:apply-templates select="TableView"/>
        <xsl:for-each select="OKCancelToolbar">
          <p>
            <a href="{$removeURL}"><xsl:value-of select="@okTitle"/></a>
            <xsl:text> </xsl:text>
            <a href="{$portalURL}"><xsl:value-of select="@cancelTitle"/></a>
          </p>
        </xsl:for-each>
      </body>
    </html>
  </xsl:template>

</xsl:stylesheet>
