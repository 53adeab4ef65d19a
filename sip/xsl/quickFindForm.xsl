<?xml version="1.0" encoding="UTF-8"?>
<!--
  The quick find page (doctype quickFindForm, root QuickFind): search text, view choice and the
  results, each with a Choose link (quickFindChoose with fieldValue = the row's id). In choose mode
  it shows the chosen value and a link back to the page it serves.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:include href="ovCommon.xsl"/>
  <xsl:output method="html" indent="no" encoding="UTF-8"/>

  <xsl:template match="/QuickFind">
    <html>
      <head><title><xsl:call-template name="unesc"><xsl:with-param name="s" select="@objectType"/></xsl:call-template></title></head>
      <body>
        <h2><xsl:call-template name="unesc"><xsl:with-param name="s" select="@objectType"/></xsl:call-template></h2>
        <xsl:choose>
          <xsl:when test="@mode = 'choose'">
            <p><xsl:call-template name="unesc"><xsl:with-param name="s" select="@fieldValue"/></xsl:call-template></p>
            <xsl:choose>
              <xsl:when test="@fieldType = 'dialog'">
                <a href="{concat($formMgrURL, '&amp;subAction=chooseFormOpen&amp;entityTypeID=', @entityTypeID, '&amp;entityID=', @entityID)}">OK</a>
              </xsl:when>
              <xsl:when test="@fieldType = 'advanced_find'">
                <a href="{concat($formMgrURL, '&amp;subAction=advancedFind&amp;mode=ChangeView')}">OK</a>
              </xsl:when>
              <xsl:otherwise>
                <a href="{concat($formMgrURL, '&amp;subAction=selectPage&amp;formID=', @formID, '&amp;selectedPageID=', @pageID)}">OK</a>
              </xsl:otherwise>
            </xsl:choose>
          </xsl:when>
          <xsl:otherwise>
            <form name="qfForm" method="get" action="{$portalURL}">
              <input type="hidden" name="action" value="ModuleSpecific"/>
              <input type="hidden" name="module" value="{$moduleID}"/>
              <input type="hidden" name="modAction" value="formMgr"/>
              <input type="hidden" name="subAction" value="quickFind"/>
              <input type="hidden" name="formID" value="{@formID}"/>
              <input type="hidden" name="pageID" value="{@pageID}"/>
              <input type="hidden" name="fieldID" value="{@fieldID}"/>
              <input type="hidden" name="fieldType" value="{@fieldType}"/>
              <input type="hidden" name="entityTypeID" value="{@entityTypeID}"/>
              <xsl:variable name="view"><xsl:call-template name="unesc"><xsl:with-param name="s" select="@selectedView"/></xsl:call-template></xsl:variable>
              <select name="selectedView">
                <xsl:for-each select="ViewItem">
                  <option value="{@name}">
                    <xsl:if test="@name = $view"><xsl:attribute name="selected">selected</xsl:attribute></xsl:if>
                    <xsl:value-of select="@name"/>
                  </option>
                </xsl:for-each>
              </select>
              <xsl:text> </xsl:text>
              <input type="text" name="searchText" value="{@searchText}"/>
              <xsl:text> </xsl:text>
              <button type="submit" name="findShortListMode" value="true">Find</button>
              <button type="submit" name="findNextMode" value="true">Find Next</button>
            </form>
            <xsl:apply-templates select="*[not(self::ViewItem or self::CloseHelpToolbar)]"/>
            <xsl:for-each select="CloseHelpToolbar">
              <p>
                <a href="{$portalURL}"><xsl:value-of select="@closeTitle"/></a>
                <xsl:text> </xsl:text>
                <a href="{@helpURL}" target="OVHelp"><xsl:value-of select="@helpTitle"/></a>
              </p>
            </xsl:for-each>
          </xsl:otherwise>
        </xsl:choose>
      </body>
    </html>
  </xsl:template>

</xsl:stylesheet>
