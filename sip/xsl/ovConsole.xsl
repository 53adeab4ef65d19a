<?xml version="1.0" encoding="UTF-8"?>
<!--
  The console module area of the portal page (doctype ovConsole): object type and view choosers,
  the pulldown menu and toolbar, and the view. Output is a fragment the portal puts into its page;
  its first form is named after the selected object type.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:include href="ovCommon.xsl"/>
  <xsl:output method="html" indent="no" encoding="UTF-8"/>

  <xsl:template match="/OpenViewConsole">
    <xsl:variable name="type" select="ObjectTypeList/ObjectTypeItem[@selected = 'true']"/>
    <div class="ovconsole">
      <form name="{$type/@name}" action="{$portalURL}" method="get">
        <input type="hidden" name="action" value="InlineEdit"/>
        <input type="hidden" name="module" value="{$moduleID}"/>
        <input type="hidden" name="modAction" value="entityTypeChanged"/>
        <input type="hidden" name="J_RESULTS_PAGE" value="FIRST"/>
        <xsl:call-template name="img"><xsl:with-param name="path" select="$type/@image"/></xsl:call-template>
        <select name="{ObjectTypeList/@objectTypeParamName}">
          <xsl:for-each select="ObjectTypeList/ObjectTypeItem">
            <option value="{substring-before(concat(substring-after(@href, 'entityTypeID='), '&amp;'), '&amp;')}">
              <xsl:if test="@selected = 'true'"><xsl:attribute name="selected">selected</xsl:attribute></xsl:if>
              <xsl:value-of select="@name"/>
            </option>
          </xsl:for-each>
        </select>
        <input type="submit" value="Show"/>
      </form>
      <form name="viewForm" action="{$portalURL}" method="get">
        <input type="hidden" name="action" value="InlineEdit"/>
        <input type="hidden" name="module" value="{$moduleID}"/>
        <input type="hidden" name="modAction" value="viewChanged"/>
        <select name="{ViewList/@viewIDparamName}">
          <xsl:for-each select="ViewList/ViewItem">
            <option value="{@id}">
              <xsl:if test="@selected = 'true'"><xsl:attribute name="selected">selected</xsl:attribute></xsl:if>
              <xsl:value-of select="concat(@name, ' (', @viewTypeName, ')')"/>
            </option>
          </xsl:for-each>
        </select>
        <input type="submit" value="Show"/>
      </form>
      <div class="menus">
        <xsl:apply-templates select="PulldownMenu">
          <xsl:with-param name="eid" select="(//Row[@selected = 'true'])[1]/@id"/>
          <xsl:with-param name="rtp" select="'true'"/>
        </xsl:apply-templates>
        <xsl:apply-templates select="Toolbar">
          <xsl:with-param name="eid" select="(//Row[@selected = 'true'])[1]/@id"/>
        </xsl:apply-templates>
      </div>
      <div class="view">
        <xsl:apply-templates select="*[not(self::ObjectTypeList or self::ViewList or self::PulldownMenu or self::Toolbar)]"/>
      </div>
    </div>
  </xsl:template>

</xsl:stylesheet>
