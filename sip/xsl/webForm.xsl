<?xml version="1.0" encoding="UTF-8"?>
<!--
  A data form (doctype webForm, root ConsoleForm) and the add-attachment form (root AttachmentForm).
  The form "demoform" posts its fields with formID and currentPageID; each button names its
  sub-action in its own formaction URL. OK and Cancel go back to the portal when the form came from
  it (returnToPortal), otherwise they close the window.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:include href="ovCommon.xsl"/>
  <xsl:output method="html" indent="no" encoding="UTF-8"/>

  <xsl:template match="/ConsoleForm">
    <xsl:variable name="page" select="@currentPageID"/>
    <xsl:variable name="end">
      <xsl:choose>
        <xsl:when test="@returnToPortal = 'true'">ProcessAndRedirectToPortal</xsl:when>
        <xsl:otherwise>CloseWindow</xsl:otherwise>
      </xsl:choose>
    </xsl:variable>
    <xsl:variable name="endURL" select="concat($portalURL, '?action=', $end, '&amp;module=', $moduleID, '&amp;modAction=formMgr&amp;subAction=')"/>
    <html>
      <head><title><xsl:value-of select="concat(TitleBar/@formName, ' ', TitleBar/@entityName)"/></title></head>
      <body>
        <form name="demoform" method="post" action="{$formMgrURL}&amp;subAction=handleApply">
          <input type="hidden" name="formID" value="{@formID}"/>
          <input type="hidden" name="currentPageID" value="{$page}"/>
          <input type="hidden" name="roleID" value="{@roleID}"/>
          <xsl:for-each select="TitleBar">
            <h2><xsl:value-of select="concat(@formName, ': ', @entityName)"/></h2>
            <xsl:apply-templates select="PulldownMenu">
              <xsl:with-param name="eid" select="../@entityID"/>
              <xsl:with-param name="formID" select="../@formID"/>
            </xsl:apply-templates>
            <xsl:for-each select="cfTemplateMenu">
              <xsl:text> </xsl:text>
              <xsl:value-of select="@title"/>
              <xsl:text> </xsl:text>
              <select name="templateInfoID">
                <option value=""><xsl:value-of select="@prompt"/></option>
                <xsl:for-each select="cfMenuItem">
                  <option value="{@oid}"><xsl:value-of select="@displayName"/><xsl:if test="@selected = 'true'"> *</xsl:if></option>
                </xsl:for-each>
              </select>
              <button type="submit" name="selectedPageID" value="{$page}" formaction="{$formMgrURL}&amp;subAction=selectPage">Apply</button>
            </xsl:for-each>
          </xsl:for-each>
          <xsl:apply-templates select="Status"/>
          <xsl:if test="count(Page) &gt; 1">
            <div class="tabs">
              <xsl:for-each select="Page">
                <xsl:choose>
                  <xsl:when test="@id = $page"><b><xsl:value-of select="@name"/></b></xsl:when>
                  <xsl:otherwise>
                    <button type="submit" name="selectedPageID" value="{@id}" formaction="{$formMgrURL}&amp;subAction=selectPage"><xsl:value-of select="@name"/></button>
                  </xsl:otherwise>
                </xsl:choose>
                <xsl:text> </xsl:text>
              </xsl:for-each>
            </div>
          </xsl:if>
          <table>
            <xsl:apply-templates select="Page[@id = $page]/*"/>
          </table>
          <xsl:apply-templates select="AttachmentList"/>
          <div class="buttons">
            <xsl:for-each select="OKApplyResetCancelHelpToolbar">
              <xsl:if test="@validateTitle">
                <button type="submit" name="selectedPageID" value="{$page}" formaction="{$formMgrURL}&amp;subAction=selectPage"><xsl:value-of select="@validateTitle"/></button>
              </xsl:if>
              <xsl:choose>
                <xsl:when test="@applyTitle">
                  <button type="submit" formaction="{$endURL}handleOK"><xsl:value-of select="@okTitle"/></button>
                  <button type="submit" formaction="{$formMgrURL}&amp;subAction=handleApply"><xsl:value-of select="@applyTitle"/></button>
                  <input type="reset" value="{@resetTitle}"/>
                </xsl:when>
                <xsl:otherwise>
                  <button type="submit" formaction="{$endURL}cancelForm"><xsl:value-of select="@okTitle"/></button>
                </xsl:otherwise>
              </xsl:choose>
              <button type="submit" formaction="{$endURL}cancelForm"><xsl:value-of select="@cancelTitle"/></button>
              <a href="{@helpURL}" target="OVHelp"><xsl:value-of select="@helpTitle"/></a>
            </xsl:for-each>
            <xsl:for-each select="CancelToolbar">
              <button type="submit" formaction="{$endURL}cancelForm"><xsl:value-of select="@cancelTitle"/></button>
            </xsl:for-each>
          </div>
        </form>
      </body>
    </html>
  </xsl:template>

  <!-- Add an attachment: the upload must be the only part of the body, so every other parameter
       (formID included) is in the query string. -->
  <xsl:template match="/AttachmentForm">
    <html>
      <head><title>Add Attachment</title></head>
      <body>
        <form name="demoform" method="post" enctype="multipart/form-data"
              action="{$formMgrURL}&amp;subAction=handleAttachment&amp;opID=Save&amp;formID={@formID}">
          <input type="file" name="file" required="required"/>
          <input type="submit" value="OK"/>
          <xsl:text> </xsl:text>
          <a href="{@helpURL}" target="OVHelp"><xsl:value-of select="@helpTitle"/></a>
        </form>
      </body>
    </html>
  </xsl:template>

</xsl:stylesheet>
