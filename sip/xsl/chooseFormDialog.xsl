<?xml version="1.0" encoding="UTF-8"?>
<!--
  The choose-form / choose-template dialog (doctype chooseFormDialog, root ChooseFormDialog): exactly
  two selects, the object types (entityTypeID) and the forms (formInfoID) or templates
  (templateInfoID). It posts handleChooseFormOp with opID = the dialog's mode; the type button posts
  opID=chooseItemType with the mode.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:include href="ovCommon.xsl"/>
  <xsl:output method="html" indent="no" encoding="UTF-8"/>

  <xsl:template match="/ChooseFormDialog">
    <xsl:variable name="opURL" select="concat($formMgrURL, '&amp;subAction=', @subAction, '&amp;opID=')"/>
    <html>
      <head><title><xsl:value-of select="@title"/></title></head>
      <body>
        <form name="cfdForm" method="post" action="{$opURL}{@mode}">
          <xsl:if test="@formID"><input type="hidden" name="formID" value="{@formID}"/></xsl:if>
          <h2><xsl:value-of select="cfdTitleBar/@title"/></h2>
          <xsl:for-each select="cfdTitleBar/cfdItemTypeMenu">
            <xsl:value-of select="concat(@title, ' ')"/>
            <xsl:call-template name="img"><xsl:with-param name="path" select="cfdItemTypeMenuImg"/></xsl:call-template>
            <select name="entityTypeID"><xsl:apply-templates select="cfdMenuItem"/></select>
            <xsl:text> </xsl:text>
            <button type="submit" formaction="{$opURL}chooseItemType&amp;mode={/ChooseFormDialog/@mode}">Go</button>
          </xsl:for-each>
          <xsl:for-each select="cfdSelectionList">
            <p><xsl:value-of select="@title"/></p>
            <select size="8">
              <xsl:attribute name="name">
                <xsl:choose>
                  <xsl:when test="../@mode = 'newChooseTemplate'">templateInfoID</xsl:when>
                  <xsl:otherwise>formInfoID</xsl:otherwise>
                </xsl:choose>
              </xsl:attribute>
              <xsl:apply-templates select="cfdMenuItem"/>
            </select>
          </xsl:for-each>
          <xsl:for-each select="cfdOKCancelLookupToolbar">
            <xsl:if test="cfdLookupField">
              <table><xsl:apply-templates select="cfdLookupField/Field"/></table>
            </xsl:if>
            <p>
              <input type="submit" value="{@submitTitle}"/>
              <xsl:text> </xsl:text>
              <a href="{$portalURL}"><xsl:value-of select="@cancelTitle"/></a>
            </p>
          </xsl:for-each>
        </form>
      </body>
    </html>
  </xsl:template>

  <!-- The open dialog's lookup box holds the ID of the item to open, posted as entityID. -->
  <xsl:template match="cfdLookupField//LookupField" mode="edit">
    <input type="text" size="30" name="entityID" value="{EntityRef/@entityID}"/>
    <xsl:text> </xsl:text>
    <xsl:call-template name="unesc"><xsl:with-param name="s" select="@showText"/></xsl:call-template>
  </xsl:template>

  <xsl:template match="cfdMenuItem">
    <option value="{@oid}">
      <xsl:if test="@selected = 'true'"><xsl:attribute name="selected">true</xsl:attribute></xsl:if>
      <xsl:value-of select="@displayName"/>
    </option>
  </xsl:template>

</xsl:stylesheet>
