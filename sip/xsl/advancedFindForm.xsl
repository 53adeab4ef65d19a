<?xml version="1.0" encoding="UTF-8"?>
<!--
  The advanced find page (doctype advancedFindForm, root AdvancedFindDialog). The form "afdForm"
  posts every control; each button names its mode in its own formaction URL.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:include href="ovCommon.xsl"/>
  <xsl:output method="html" indent="no" encoding="UTF-8"/>

  <xsl:variable name="afdURL" select="concat($formMgrURL, '&amp;subAction=advancedFind&amp;mode=')"/>

  <xsl:template name="mode-button">
    <xsl:param name="mode"/>
    <xsl:param name="title"/>
    <button type="submit" formaction="{$afdURL}{$mode}"><xsl:value-of select="$title"/></button>
    <xsl:text> </xsl:text>
  </xsl:template>

  <xsl:template match="/AdvancedFindDialog">
    <xsl:variable name="page" select="@currentPageID"/>
    <html>
      <head><title><xsl:value-of select="concat(@title, ' ', @selectedItemType)"/></title></head>
      <body>
        <form name="afdForm" method="post" action="{$afdURL}ApplyFilter">
          <h2><xsl:value-of select="concat(@title, ' ', @selectedItemType)"/></h2>
          <xsl:for-each select="afdToolBar/afdItemTypeMenu">
            <xsl:value-of select="concat(@title, ' ')"/>
            <xsl:call-template name="img"><xsl:with-param name="path" select="afdItemTypeMenuImg"/></xsl:call-template>
            <select name="entityTypeID">
              <xsl:apply-templates select="afdMenuItem"/>
            </select>
            <xsl:call-template name="mode-button"><xsl:with-param name="mode" select="'ChangeEntity'"/><xsl:with-param name="title" select="'Go'"/></xsl:call-template>
          </xsl:for-each>
          <xsl:for-each select="afdToolBar/afdViewMenu">
            <xsl:value-of select="concat(@title, ' ')"/>
            <select name="selectedViewID">
              <xsl:apply-templates select="afdMenuItem"/>
            </select>
            <xsl:call-template name="mode-button"><xsl:with-param name="mode" select="'ChangeView'"/><xsl:with-param name="title" select="'Go'"/></xsl:call-template>
          </xsl:for-each>
          <div class="tabs">
            <xsl:for-each select="afdPages/afdPage">
              <xsl:choose>
                <xsl:when test="@id = $page"><b><xsl:value-of select="@name"/></b><xsl:text> </xsl:text></xsl:when>
                <xsl:otherwise>
                  <xsl:call-template name="mode-button"><xsl:with-param name="mode" select="'TabSelect'"/><xsl:with-param name="title" select="@name"/></xsl:call-template>
                </xsl:otherwise>
              </xsl:choose>
            </xsl:for-each>
          </div>
          <xsl:apply-templates select="afdPages/afdPage[@id = $page]/*"/>
          <xsl:for-each select="afdButtonBar">
            <div class="buttons">
              <xsl:call-template name="mode-button"><xsl:with-param name="mode" select="'ApplyFilter'"/><xsl:with-param name="title" select="@searchNowTitle"/></xsl:call-template>
              <xsl:call-template name="mode-button"><xsl:with-param name="mode" select="'NewSearch'"/><xsl:with-param name="title" select="@newSearchTitle"/></xsl:call-template>
              <a href="{@helpURL}" target="OVHelp"><xsl:value-of select="@helpTitle"/></a>
              <xsl:text> </xsl:text>
              <a href="{$portalURL}"><xsl:value-of select="@closeTitle"/></a>
            </div>
          </xsl:for-each>
          <xsl:for-each select="afdResultsTable">
            <h3><xsl:value-of select="@title"/></h3>
            <xsl:apply-templates/>
          </xsl:for-each>
        </form>
      </body>
    </html>
  </xsl:template>

  <xsl:template match="afdMenuItem">
    <option value="{@oid}">
      <xsl:if test="@selected = 'true'"><xsl:attribute name="selected">selected</xsl:attribute></xsl:if>
      <xsl:value-of select="@displayName"/>
    </option>
  </xsl:template>

  <xsl:template match="afdSimplePage">
    <table>
      <xsl:for-each select="afdCriteriumField">
        <xsl:apply-templates select="Field"/>
        <xsl:if test="@messageText"><tr><td colspan="2"><xsl:value-of select="@messageText"/></td></tr></xsl:if>
      </xsl:for-each>
    </table>
  </xsl:template>

  <xsl:template match="afdAdvancedPage">
    <xsl:apply-templates/>
  </xsl:template>

  <!-- The attribute menus, one per level of the path: grandparentAttributeID, parentAttributeID,
       selectedAttributeID; then the operators of the chosen attribute and its value fields. -->
  <xsl:template match="afdCriteriumSpecifier">
    <h3><xsl:value-of select="@title"/></h3>
    <div>
      <xsl:value-of select="concat(@attributeTitle, ' ')"/>
      <xsl:for-each select="afdFilterAttributeMenu">
        <select>
          <xsl:attribute name="name">
            <xsl:choose>
              <xsl:when test="position() = 1">grandparentAttributeID</xsl:when>
              <xsl:when test="position() = 2">parentAttributeID</xsl:when>
              <xsl:otherwise>selectedAttributeID</xsl:otherwise>
            </xsl:choose>
          </xsl:attribute>
          <xsl:for-each select="afdFilterAttributeMenuItem">
            <option value="{afdFilterAttribute/@attributeID}">
              <xsl:if test="@selected = 'true'"><xsl:attribute name="selected">selected</xsl:attribute></xsl:if>
              <xsl:value-of select="afdFilterAttribute/@attributeName"/>
            </option>
          </xsl:for-each>
        </select>
        <xsl:text> </xsl:text>
      </xsl:for-each>
      <xsl:call-template name="mode-button"><xsl:with-param name="mode" select="'AttributeSelection'"/><xsl:with-param name="title" select="'Select'"/></xsl:call-template>
    </div>
    <xsl:variable name="ops" select="(afdFilterAttributeMenu/afdFilterAttributeMenuItem[@selected = 'true' and @isLeaf = 'true'])[last()]/afdFilterOperator"/>
    <xsl:if test="$ops">
      <div>
        <xsl:value-of select="concat(@operatorTitle, ' ')"/>
        <select name="operator">
          <xsl:for-each select="$ops">
            <option value="{@name}">
              <xsl:if test="@selected = 'true'"><xsl:attribute name="selected">selected</xsl:attribute></xsl:if>
              <xsl:value-of select="@name"/>
            </option>
          </xsl:for-each>
        </select>
        <xsl:text> </xsl:text>
        <xsl:call-template name="mode-button"><xsl:with-param name="mode" select="'ChangeOperator'"/><xsl:with-param name="title" select="'Select'"/></xsl:call-template>
      </div>
    </xsl:if>
    <xsl:for-each select="afdCriteriumField">
      <table>
        <xsl:apply-templates select="Field"/>
        <xsl:if test="@messageText"><tr><td colspan="2"><xsl:value-of select="@messageText"/></td></tr></xsl:if>
      </table>
      <xsl:call-template name="mode-button"><xsl:with-param name="mode" select="'AddCriterium'"/><xsl:with-param name="title" select="../@addButtonTitle"/></xsl:call-template>
    </xsl:for-each>
  </xsl:template>

  <xsl:template match="afdCriteriaTable">
    <h3><xsl:value-of select="@title"/></h3>
    <table border="1" cellspacing="0" cellpadding="2">
      <tr><th/><th><xsl:value-of select="@attributeTitle"/></th><th><xsl:value-of select="@operatorTitle"/></th><th><xsl:value-of select="@valueTitle"/></th></tr>
      <xsl:for-each select="afdFilterCriterium">
        <tr>
          <td><input type="radio" name="criteriumRowNumber" value="{@id}"/></td>
          <td><xsl:value-of select="afdFilterAttribute/@attributeName"/></td>
          <td><xsl:value-of select="@operatorStr"/></td>
          <td><xsl:value-of select="@valueStr"/></td>
        </tr>
      </xsl:for-each>
    </table>
    <xsl:if test="afdFilterCriterium">
      <xsl:call-template name="mode-button"><xsl:with-param name="mode" select="'RemoveCriterium'"/><xsl:with-param name="title" select="@removeButtonTitle"/></xsl:call-template>
    </xsl:if>
  </xsl:template>

</xsl:stylesheet>
