<?xml version="1.0" encoding="UTF-8"?>
<!--
  Shared templates of the console stylesheets: links built from MenuItem elements, the pulldown,
  toolbar and context menus, the views (TableView, NotSupportedView, ViewHelp, other views) and the
  form fields. Included by the page stylesheets, which declare the output.
  Parameters set by the portal: portalURL, moduleID, userName, roleID.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

  <xsl:param name="portalURL" select="'/ovportal'"/>
  <xsl:param name="moduleID" select="'module1'"/>
  <xsl:param name="userName" select="''"/>
  <xsl:param name="roleID" select="''"/>

  <xsl:strip-space elements="*"/>

  <xsl:key name="menuByType" match="ContextMenu" use="@entityTypeID"/>
  <xsl:key name="rowByType" match="Row" use="@entityTypeID"/>

  <!-- The start of every module URL, up to and including "module=..&". -->
  <xsl:variable name="formMgrURL" select="concat($portalURL, '?action=ModuleSpecific&amp;module=', $moduleID, '&amp;modAction=formMgr')"/>
  <xsl:variable name="inlineURL" select="concat($portalURL, '?action=InlineEdit&amp;module=', $moduleID)"/>

  <!-- Image paths: web paths pass; file paths below SIP_HOME_DIR/htdocs/ and bare names (the
       attachment fallback "unknown.gif") are mapped to /OvSipDocs/, where the web app serves htdocs. -->
  <xsl:template name="img-src">
    <xsl:param name="path"/>
    <xsl:choose>
      <xsl:when test="contains($path, '/htdocs/')"><xsl:value-of select="concat('/OvSipDocs/', substring-after($path, '/htdocs/'))"/></xsl:when>
      <xsl:when test="not(contains($path, '/'))"><xsl:value-of select="concat('/OvSipDocs/', $path)"/></xsl:when>
      <xsl:otherwise><xsl:value-of select="$path"/></xsl:otherwise>
    </xsl:choose>
  </xsl:template>

  <xsl:template name="img">
    <xsl:param name="path"/>
    <xsl:param name="alt" select="''"/>
    <xsl:if test="string($path) != ''">
      <img alt="{$alt}" border="0">
        <xsl:attribute name="src"><xsl:call-template name="img-src"><xsl:with-param name="path" select="$path"/></xsl:call-template></xsl:attribute>
      </img>
    </xsl:if>
  </xsl:template>

  <!-- Undoes the backslash the module puts before single quotes in some texts. -->
  <xsl:template name="unesc">
    <xsl:param name="s"/>
    <xsl:choose>
      <xsl:when test="contains($s, &quot;\'&quot;)">
        <xsl:value-of select="substring-before($s, &quot;\'&quot;)"/>
        <xsl:text>'</xsl:text>
        <xsl:call-template name="unesc"><xsl:with-param name="s" select="substring-after($s, &quot;\'&quot;)"/></xsl:call-template>
      </xsl:when>
      <xsl:otherwise><xsl:value-of select="$s"/></xsl:otherwise>
    </xsl:choose>
  </xsl:template>

  <!-- ===================================================================== menus -->

  <!-- The URL of the MenuItem in context: its href, or a module URL built from its attributes; none
       while an item that needs a selection has none. -->
  <xsl:template name="item-url">
    <xsl:param name="etid" select="../@entityTypeID"/>
    <xsl:param name="eid" select="''"/>
    <xsl:param name="formID" select="''"/>
    <xsl:param name="rtp" select="''"/>
    <xsl:choose>
      <xsl:when test="@href"><xsl:value-of select="@href"/></xsl:when>
      <xsl:when test="@separator = 'yes' or not(@modAction) or (@selectionRequired = 'yes' and string($eid) = '')"/>
      <xsl:otherwise>
        <xsl:value-of select="$portalURL"/>
        <xsl:text>?action=</xsl:text>
        <xsl:choose>
          <xsl:when test="@portalAction = 'ModuleControl'">ModuleControl</xsl:when>
          <xsl:otherwise>ModuleSpecific</xsl:otherwise>
        </xsl:choose>
        <xsl:value-of select="concat('&amp;modAction=', @modAction)"/>
        <xsl:if test="@subAction"><xsl:value-of select="concat('&amp;subAction=', @subAction)"/></xsl:if>
        <xsl:value-of select="concat('&amp;module=', $moduleID)"/>
        <xsl:if test="$etid != ''"><xsl:value-of select="concat('&amp;entityTypeID=', $etid)"/></xsl:if>
        <xsl:if test="@modAction = 'handleAction'"><xsl:value-of select="concat('&amp;actionID=', @id)"/></xsl:if>
        <xsl:if test="$eid != '' and @selectionRequired = 'yes'"><xsl:value-of select="concat('&amp;entityID=', $eid)"/></xsl:if>
        <xsl:if test="$formID != '' and not(contains(@params, 'formID='))"><xsl:value-of select="concat('&amp;formID=', $formID)"/></xsl:if>
        <xsl:if test="@subAction = 'deleteEntity'">&amp;promptIfNoDependencies=true</xsl:if>
        <xsl:if test="$rtp = 'true' and (@subAction = 'openForm' or @subAction = 'openNewForm')">&amp;returnToPortal=true</xsl:if>
        <xsl:if test="@params"><xsl:value-of select="concat('&amp;', @params)"/></xsl:if>
      </xsl:otherwise>
    </xsl:choose>
  </xsl:template>

  <!-- A pulldown menu: a select with a leading title option and one option per MenuItem. Picking an
       item needs the one-line script: a select cannot follow a link by itself. -->
  <xsl:template match="PulldownMenu">
    <xsl:param name="eid" select="''"/>
    <xsl:param name="formID" select="''"/>
    <xsl:param name="rtp" select="''"/>
    <select id="pulldownMenuID{@entityTypeID}" onchange="if (this.value) location.href = this.value;">
      <option value="">Actions</option>
      <xsl:for-each select="MenuItem">
        <option>
          <xsl:attribute name="value">
            <xsl:call-template name="item-url">
              <xsl:with-param name="eid" select="$eid"/>
              <xsl:with-param name="formID" select="$formID"/>
              <xsl:with-param name="rtp" select="$rtp"/>
            </xsl:call-template>
          </xsl:attribute>
          <xsl:value-of select="@title"/>
        </option>
      </xsl:for-each>
    </select>
  </xsl:template>

  <!-- A toolbar: one link per MenuItem. -->
  <xsl:template match="Toolbar">
    <xsl:param name="eid" select="''"/>
    <div class="toolbar">
      <xsl:for-each select="MenuItem">
        <a>
          <xsl:attribute name="href">
            <xsl:call-template name="item-url">
              <xsl:with-param name="eid" select="$eid"/>
              <xsl:with-param name="rtp" select="'true'"/>
            </xsl:call-template>
          </xsl:attribute>
          <xsl:if test="@targetWindow"><xsl:attribute name="target"><xsl:value-of select="@targetWindow"/></xsl:attribute></xsl:if>
          <xsl:call-template name="img"><xsl:with-param name="path" select="@icon"/><xsl:with-param name="alt" select="@title"/></xsl:call-template>
          <xsl:value-of select="@title"/>
        </a>
        <xsl:text> </xsl:text>
      </xsl:for-each>
    </div>
  </xsl:template>

  <!-- The items of a context menu for entity $eid: exactly two elements per MenuItem (a link and a
       line break). -->
  <xsl:template name="menu-items">
    <xsl:param name="menu"/>
    <xsl:param name="eid" select="''"/>
    <xsl:param name="formID" select="''"/>
    <xsl:for-each select="$menu/MenuItem">
      <a>
        <xsl:attribute name="href">
          <xsl:call-template name="item-url">
            <xsl:with-param name="eid" select="$eid"/>
            <xsl:with-param name="formID" select="$formID"/>
            <xsl:with-param name="rtp" select="string(boolean(ancestor::OpenViewConsole))"/>
          </xsl:call-template>
        </xsl:attribute>
        <xsl:value-of select="@title"/>
      </a>
      <br/>
    </xsl:for-each>
  </xsl:template>

  <!-- The menu of a row; the first row of each type carries the id menu<entityTypeID>. -->
  <xsl:template name="row-menu">
    <xsl:variable name="menu" select="key('menuByType', @entityTypeID)[1]"/>
    <xsl:if test="$menu">
      <details>
        <summary>...</summary>
        <div>
          <xsl:if test="generate-id() = generate-id(key('rowByType', @entityTypeID)[1])">
            <xsl:attribute name="id"><xsl:value-of select="concat('menu', @entityTypeID)"/></xsl:attribute>
          </xsl:if>
          <xsl:call-template name="menu-items">
            <xsl:with-param name="menu" select="$menu"/>
            <xsl:with-param name="eid" select="@id"/>
          </xsl:call-template>
        </div>
      </details>
    </xsl:if>
  </xsl:template>

  <!-- Context menus are shown in the rows; a type that has no row gets its menu once, here. -->
  <xsl:template match="ContextMenu">
    <xsl:if test="not(key('rowByType', @entityTypeID)) and generate-id() = generate-id(key('menuByType', @entityTypeID)[1])">
      <div id="menu{@entityTypeID}">
        <xsl:call-template name="menu-items"><xsl:with-param name="menu" select="."/></xsl:call-template>
      </div>
    </xsl:if>
  </xsl:template>

  <!-- ===================================================================== views -->

  <xsl:template match="NotSupportedView">
    <p><xsl:value-of select="normalize-space(.)"/></p>
  </xsl:template>

  <xsl:template match="ViewHelp">
    <a href="{@url}" target="OVHelp">
      <xsl:call-template name="img"><xsl:with-param name="path" select="@icon"/><xsl:with-param name="alt" select="@title"/></xsl:call-template>
      <xsl:value-of select="@title"/>
    </a>
  </xsl:template>

  <!-- The URL that opens a row's item in its form. -->
  <xsl:template name="open-url">
    <xsl:param name="row"/>
    <xsl:value-of select="concat($formMgrURL, '&amp;subAction=openForm&amp;entityTypeID=', $row/@entityTypeID, '&amp;entityID=', $row/@id)"/>
    <xsl:if test="ancestor::OpenViewConsole">&amp;returnToPortal=true</xsl:if>
  </xsl:template>

  <xsl:template match="TableView">
    <xsl:apply-templates select="ViewHelp | Paging"/>
    <table border="1" cellspacing="0" cellpadding="2">
      <xsl:apply-templates select="Header"/>
      <xsl:apply-templates select="Body"/>
    </table>
    <xsl:apply-templates select="*[not(self::Header or self::Body or self::ViewHelp or self::Paging)]"/>
  </xsl:template>

  <!-- The row range, and on the console page the paging links: the portal keeps a request's
       J_RESULTS_PAGE on the role, where the view reads it; view, sort and selection stay. -->
  <xsl:template match="Paging">
    <div class="paging">
      <xsl:value-of select="@comment"/>
      <xsl:if test="ancestor::OpenViewConsole and @pageCount &gt; 1">
        <xsl:variable name="base" select="concat($portalURL, '?module=', $moduleID, '&amp;J_RESULTS_PAGE=')"/>
        <xsl:text> </xsl:text>
        <a href="{$base}FIRST">First</a><xsl:text> | </xsl:text>
        <a href="{$base}PREVIOUS">Previous</a><xsl:text> | </xsl:text>
        <a href="{$base}NEXT">Next</a><xsl:text> | </xsl:text>
        <a href="{$base}LAST">Last</a>
      </xsl:if>
    </div>
  </xsl:template>

  <xsl:template match="HeaderRow">
    <tr><xsl:apply-templates/><th/></tr>
  </xsl:template>

  <xsl:template match="HeaderCell">
    <th>
      <xsl:choose>
        <xsl:when test="ancestor::OpenViewConsole and Anchor/@anchorType = 'sortURL'">
          <a href="{concat($inlineURL, '&amp;modAction=sortChanged&amp;sortFieldID=', @columnFieldID)}">
            <xsl:value-of select="Anchor/@anchorText"/>
          </a>
          <xsl:if test="@isSortColumn = 'yes'"> *</xsl:if>
        </xsl:when>
        <xsl:otherwise><xsl:value-of select="Anchor/@anchorText"/><xsl:value-of select="normalize-space(.)"/></xsl:otherwise>
      </xsl:choose>
    </th>
  </xsl:template>

  <xsl:template match="Row">
    <tr>
      <xsl:apply-templates select="Cell"/>
      <xsl:choose>
        <xsl:when test="ancestor::Field">
          <td><xsl:call-template name="row-buttons"/></td>
        </xsl:when>
        <xsl:when test="ancestor::QuickFind">
          <td>
            <xsl:variable name="q" select="ancestor::QuickFind"/>
            <a href="{concat($formMgrURL, '&amp;subAction=quickFindChoose&amp;formID=', $q/@formID, '&amp;pageID=', $q/@pageID, '&amp;fieldID=', $q/@fieldID, '&amp;fieldType=', $q/@fieldType, '&amp;entityTypeID=', $q/@entityTypeID, '&amp;fieldValue=', @id)}">Choose</a>
            <xsl:if test="@selected = 'true'"> (found)</xsl:if>
          </td>
        </xsl:when>
        <xsl:otherwise>
          <td>
            <xsl:if test="ancestor::OpenViewConsole">
              <a href="{concat($inlineURL, '&amp;modAction=baseSelectionChanged&amp;selectedBaseEntityID=', @id)}">
                <xsl:choose><xsl:when test="@selected = 'true'"><b>selected</b></xsl:when><xsl:otherwise>select</xsl:otherwise></xsl:choose>
              </a>
            </xsl:if>
            <xsl:call-template name="row-menu"/>
          </td>
        </xsl:otherwise>
      </xsl:choose>
    </tr>
  </xsl:template>

  <xsl:template match="Cell">
    <td>
      <xsl:for-each select="Anchor">
        <xsl:call-template name="img"><xsl:with-param name="path" select="@image"/><xsl:with-param name="alt" select="@imageAlternativeText"/></xsl:call-template>
        <xsl:choose>
          <xsl:when test="ancestor::*/DisableLinks"><xsl:value-of select="@anchorText"/></xsl:when>
          <xsl:otherwise>
            <a>
              <xsl:attribute name="href"><xsl:call-template name="open-url"><xsl:with-param name="row" select="ancestor::Row[1]"/></xsl:call-template></xsl:attribute>
              <xsl:if test="ancestor::*/LaunchFormInSeparateWindow"><xsl:attribute name="target">_blank</xsl:attribute></xsl:if>
              <xsl:value-of select="@anchorText"/>
            </a>
          </xsl:otherwise>
        </xsl:choose>
      </xsl:for-each>
      <xsl:for-each select="Data">
        <xsl:call-template name="img"><xsl:with-param name="path" select="@image"/><xsl:with-param name="alt" select="@imageAlternativeText"/></xsl:call-template>
        <xsl:value-of select="normalize-space(.)"/>
      </xsl:for-each>
    </td>
  </xsl:template>

  <!-- Explorer: the navigation items select the base items shown in the table beside them. -->
  <xsl:template match="ExplorerView">
    <table><tr>
      <td valign="top"><xsl:apply-templates select="Navigation"/></td>
      <td valign="top"><xsl:apply-templates select="*[not(self::Navigation)]"/></td>
    </tr></table>
  </xsl:template>

  <xsl:template match="Navigation">
    <div>
      <xsl:call-template name="img"><xsl:with-param name="path" select="@image"/></xsl:call-template>
      <b><xsl:value-of select="@entityTypeName"/></b>
    </div>
    <xsl:apply-templates/>
  </xsl:template>

  <!-- Tree and navigation entries; on the console page each selects its item. -->
  <xsl:template match="NavItem | TreeNode">
    <div style="margin-left: 1em">
      <xsl:call-template name="img"><xsl:with-param name="path" select="@image"/></xsl:call-template>
      <xsl:choose>
        <xsl:when test="ancestor::OpenViewConsole">
          <a href="{concat($inlineURL, '&amp;modAction=entityChanged&amp;selectedEntityID=', @id)}">
            <xsl:if test="@selected = 'true'"><xsl:attribute name="style">font-weight: bold</xsl:attribute></xsl:if>
            <xsl:value-of select="@text"/>
          </a>
        </xsl:when>
        <xsl:otherwise><xsl:value-of select="@text"/></xsl:otherwise>
      </xsl:choose>
      <xsl:if test="self::TreeNode">
        <xsl:text> </xsl:text>
        <xsl:choose>
          <xsl:when test="ancestor::QuickFind">
            <xsl:variable name="q" select="ancestor::QuickFind"/>
            <a href="{concat($formMgrURL, '&amp;subAction=quickFindChoose&amp;formID=', $q/@formID, '&amp;pageID=', $q/@pageID, '&amp;fieldID=', $q/@fieldID, '&amp;fieldType=', $q/@fieldType, '&amp;entityTypeID=', $q/@entityTypeID, '&amp;fieldValue=', @id)}">Choose</a>
          </xsl:when>
          <xsl:when test="not(ancestor::*/DisableLinks)">
            <a>
              <xsl:attribute name="href"><xsl:call-template name="open-url"><xsl:with-param name="row" select="."/></xsl:call-template></xsl:attribute>
              <xsl:if test="ancestor::*/LaunchFormInSeparateWindow"><xsl:attribute name="target">_blank</xsl:attribute></xsl:if>
              <xsl:text>(open)</xsl:text>
            </a>
          </xsl:when>
        </xsl:choose>
      </xsl:if>
      <xsl:apply-templates select="TreeNode"/>
    </div>
  </xsl:template>

  <xsl:template match="TreeView">
    <xsl:apply-templates select="ViewHelp"/>
    <div><b><xsl:value-of select="@entityTypeName"/></b></div>
    <xsl:apply-templates select="TreeNode"/>
  </xsl:template>

  <!-- Chart: one bar per group. -->
  <xsl:template match="ChartView">
    <xsl:apply-templates select="ViewHelp"/>
    <h3><xsl:value-of select="@name"/></h3>
    <xsl:apply-templates select="Chart"/>
  </xsl:template>

  <xsl:template match="Chart">
    <table>
      <tr><th colspan="3" align="left"><xsl:value-of select="concat(@groupBy, ' (', @total, ')')"/></th></tr>
      <xsl:for-each select="Bar">
        <tr>
          <td><xsl:value-of select="@label"/></td>
          <td width="300"><div style="background: #4060a0; height: 1em; width: {@percent}%"></div></td>
          <td align="right"><xsl:value-of select="@count"/></td>
        </tr>
      </xsl:for-each>
    </table>
  </xsl:template>

  <!-- Markers read by the templates above; nothing of their own to show. -->
  <xsl:template match="DisableSort | DisableLinks | DisableReturnToPortal | LaunchFormInSeparateWindow | DisableOpenButton"/>

  <!-- ===================================================================== form fields -->

  <xsl:template match="Status">
    <div class="status-{@type}"><xsl:value-of select="normalize-space(.)"/></div>
  </xsl:template>

  <xsl:template match="Separator">
    <tr><td colspan="2"><hr/></td></tr>
  </xsl:template>

  <xsl:template match="GroupBox">
    <tr><td colspan="2"><fieldset><legend><xsl:value-of select="@label"/></legend><table><xsl:apply-templates/></table></fieldset></td></tr>
  </xsl:template>

  <!-- One field: a row with its label and its control. A field posts <id> with its value and
       <id>chg=true once the user changes it (the one-line onchange script). -->
  <xsl:template match="Field">
    <tr>
      <th align="left" valign="top">
        <xsl:value-of select="@name"/>
        <xsl:if test="@required = 'true'"> *</xsl:if>
      </th>
      <td>
        <xsl:choose>
          <xsl:when test="@readonly = 'true' or @value or UnsupportedField">
            <xsl:apply-templates select="*[not(self::Status)]" mode="ro"/>
            <xsl:value-of select="@value"/>
          </xsl:when>
          <xsl:otherwise>
            <input type="hidden" name="{@id}chg" value="false"/>
            <xsl:apply-templates select="*[not(self::Status)]" mode="edit"/>
          </xsl:otherwise>
        </xsl:choose>
        <xsl:apply-templates select="Status"/>
      </td>
    </tr>
  </xsl:template>

  <xsl:template name="chg">
    <xsl:attribute name="onchange">this.form.elements['<xsl:value-of select="../@id"/>chg'].value = 'true';</xsl:attribute>
  </xsl:template>

  <!-- Read-only display of each kind of field. -->
  <xsl:template match="*" mode="ro">
    <xsl:value-of select="@value"/>
  </xsl:template>
  <xsl:template match="UnsupportedField" mode="ro"><xsl:value-of select="@value"/></xsl:template>
  <xsl:template match="BooleanField" mode="ro">
    <xsl:choose>
      <xsl:when test="@value = 'true'"><xsl:value-of select="Boolean/@trueString"/></xsl:when>
      <xsl:when test="@value = 'false'"><xsl:value-of select="Boolean/@falseString"/></xsl:when>
    </xsl:choose>
  </xsl:template>
  <xsl:template match="GenderField" mode="ro"><xsl:if test="@value != 'unspecified'"><xsl:value-of select="Gender/@*[name() = concat(current()/@value, 'Label')]"/></xsl:if></xsl:template>
  <xsl:template match="DurationField" mode="ro">
    <xsl:if test="@negative = 'true'">-</xsl:if>
    <xsl:value-of select="concat(@days, ' ', @daysLabel, ' ', @hours, ' ', @hoursLabel, ' ', @minutes, ' ', @minutesLabel)"/>
  </xsl:template>
  <xsl:template match="WeeklyTimeField" mode="ro"><xsl:value-of select="concat(@dayOfWeekValue, ' ', @dailyTimeValue)"/></xsl:template>
  <xsl:template match="ComboBoxField | RadioGroupField" mode="ro">
    <xsl:if test="@selected_label != 'NO_SELECTION'"><xsl:call-template name="unesc"><xsl:with-param name="s" select="@selected_label"/></xsl:call-template></xsl:if>
  </xsl:template>
  <xsl:template match="LookupField | TreeField" mode="ro">
    <xsl:call-template name="unesc"><xsl:with-param name="s" select="@showText"/></xsl:call-template>
  </xsl:template>
  <xsl:template match="AggregationField" mode="ro"><xsl:apply-templates select="." mode="edit"/></xsl:template>
  <xsl:template match="GridPaneField | MultipleRelationField | CIRelationGridPaneField | ServiceEventRelationField | ParentChildRelationField" mode="ro">
    <xsl:apply-templates select="." mode="edit"/>
  </xsl:template>

  <!-- Editable controls. -->
  <xsl:template match="*" mode="edit">
    <input type="text" name="{../@id}" value="{@value}" size="40"><xsl:call-template name="chg"/></input>
  </xsl:template>

  <xsl:template match="EditField | NumberField | DateTimeField" mode="edit">
    <input type="text" name="{../@id}" value="{@value}" size="40">
      <xsl:if test="Password"><xsl:attribute name="type">password</xsl:attribute></xsl:if>
      <xsl:call-template name="chg"/>
    </input>
  </xsl:template>

  <xsl:template match="MemoField" mode="edit">
    <textarea name="{../@id}" rows="4" cols="50"><xsl:call-template name="chg"/><xsl:value-of select="@value"/></textarea>
  </xsl:template>

  <xsl:template match="BooleanField" mode="edit">
    <xsl:choose>
      <xsl:when test="Boolean/@displayFormat = 'checkBox'">
        <!-- An unchecked box posts nothing, so the hidden "false" after it supplies the value. -->
        <input type="checkbox" name="{../@id}" value="true">
          <xsl:if test="@value = 'true'"><xsl:attribute name="checked">checked</xsl:attribute></xsl:if>
          <xsl:attribute name="onclick">this.form.elements['<xsl:value-of select="../@id"/>chg'].value = 'true';</xsl:attribute>
        </input>
        <input type="hidden" name="{../@id}" value="false"/>
      </xsl:when>
      <xsl:otherwise>
        <select name="{../@id}">
          <xsl:call-template name="chg"/>
          <option value="null"></option>
          <option value="true"><xsl:if test="@value = 'true'"><xsl:attribute name="selected">selected</xsl:attribute></xsl:if><xsl:value-of select="Boolean/@trueString"/></option>
          <option value="false"><xsl:if test="@value = 'false'"><xsl:attribute name="selected">selected</xsl:attribute></xsl:if><xsl:value-of select="Boolean/@falseString"/></option>
        </select>
      </xsl:otherwise>
    </xsl:choose>
  </xsl:template>

  <xsl:template match="GenderField" mode="edit">
    <xsl:variable name="v" select="@value"/>
    <select name="{../@id}">
      <xsl:call-template name="chg"/>
      <xsl:for-each select="Gender/@unknownLabel | Gender/@maleLabel | Gender/@femaleLabel">
        <xsl:variable name="key"><xsl:choose><xsl:when test="name() = 'unknownLabel'">unspecified</xsl:when><xsl:otherwise><xsl:value-of select="substring-before(name(), 'Label')"/></xsl:otherwise></xsl:choose></xsl:variable>
        <option value="{$key}"><xsl:if test="$key = $v"><xsl:attribute name="selected">selected</xsl:attribute></xsl:if><xsl:value-of select="."/></option>
      </xsl:for-each>
    </select>
  </xsl:template>

  <!-- Days, hours and minutes boxes; the server reads the duration as a number of days, which the
       one-line script posts (NaN when a box holds no number, which the server refuses). -->
  <xsl:template match="DurationField" mode="edit">
    <xsl:variable name="id" select="../@id"/>
    <xsl:variable name="days" select="@days + @hours div 24 + @minutes div 1440"/>
    <input type="hidden" name="{$id}">
      <xsl:attribute name="value"><xsl:if test="@negative = 'true' and $days != 0">-</xsl:if><xsl:value-of select="format-number($days, '0.####')"/></xsl:attribute>
    </input>
    <span>
      <xsl:attribute name="onchange">var f = event.target.form, g = function (n) { return f.elements['<xsl:value-of select="$id"/>' + n].value; }; f.elements['<xsl:value-of select="$id"/>'].value = (/^\s*-/.test(g('days')) ? -1 : 1) * (Math.abs(g('days')) + g('hours') / 24 + g('minutes') / 1440); f.elements['<xsl:value-of select="$id"/>chg'].value = 'true';</xsl:attribute>
      <xsl:for-each select="@days | @hours | @minutes">
        <xsl:sort select="name()"/>
        <input type="text" name="{$id}{name()}" size="4" value="{.}">
          <xsl:if test="name() = 'days' and ../@negative = 'true'"><xsl:attribute name="value">-<xsl:value-of select="."/></xsl:attribute></xsl:if>
        </input>
        <xsl:value-of select="concat(' ', ../@*[name() = concat(name(current()), 'Label')], ' ')"/>
      </xsl:for-each>
    </span>
  </xsl:template>

  <!-- The server reads a weekly time as "day|slot" (day 1-7, slot 0-47 half hours). -->
  <xsl:template match="WeeklyTimeField" mode="edit">
    <select name="{../@id}">
      <xsl:call-template name="chg"/>
      <xsl:call-template name="week-days">
        <xsl:with-param name="days" select="concat(@daysOfWeekGlob, ',')"/>
      </xsl:call-template>
    </select>
  </xsl:template>

  <xsl:template name="week-days">
    <xsl:param name="days"/>
    <xsl:param name="d" select="1"/>
    <xsl:if test="contains($days, ',')">
      <xsl:call-template name="week-times">
        <xsl:with-param name="day" select="substring-before($days, ',')"/>
        <xsl:with-param name="d" select="$d"/>
        <xsl:with-param name="times" select="concat(@dailyTimesGlob, ',')"/>
      </xsl:call-template>
      <xsl:call-template name="week-days">
        <xsl:with-param name="days" select="substring-after($days, ',')"/>
        <xsl:with-param name="d" select="$d + 1"/>
      </xsl:call-template>
    </xsl:if>
  </xsl:template>

  <xsl:template name="week-times">
    <xsl:param name="day"/>
    <xsl:param name="d"/>
    <xsl:param name="times"/>
    <xsl:param name="s" select="0"/>
    <xsl:if test="contains($times, ',')">
      <xsl:variable name="t" select="substring-before($times, ',')"/>
      <option value="{$d}|{$s}">
        <xsl:if test="$day = @dayOfWeekValue and $t = @dailyTimeValue"><xsl:attribute name="selected">selected</xsl:attribute></xsl:if>
        <xsl:value-of select="concat($day, ' ', $t)"/>
      </option>
      <xsl:call-template name="week-times">
        <xsl:with-param name="day" select="$day"/>
        <xsl:with-param name="d" select="$d"/>
        <xsl:with-param name="times" select="substring-after($times, ',')"/>
        <xsl:with-param name="s" select="$s + 1"/>
      </xsl:call-template>
    </xsl:if>
  </xsl:template>

  <!-- Combo boxes and radio groups post the option label. -->
  <xsl:template match="ComboBoxField" mode="edit">
    <xsl:variable name="sel"><xsl:call-template name="unesc"><xsl:with-param name="s" select="@selected_label"/></xsl:call-template></xsl:variable>
    <select name="{../@id}">
      <xsl:call-template name="chg"/>
      <xsl:for-each select="Option">
        <xsl:variable name="l"><xsl:call-template name="unesc"><xsl:with-param name="s" select="@label"/></xsl:call-template></xsl:variable>
        <option value="{$l}"><xsl:if test="$l = $sel"><xsl:attribute name="selected">selected</xsl:attribute></xsl:if><xsl:value-of select="$l"/></option>
      </xsl:for-each>
    </select>
  </xsl:template>

  <xsl:template match="RadioGroupField" mode="edit">
    <xsl:variable name="sel" select="@selected_label"/>
    <xsl:for-each select="Option">
      <input type="radio" name="{../../@id}" value="{@label}">
        <xsl:if test="@label = $sel"><xsl:attribute name="checked">checked</xsl:attribute></xsl:if>
        <xsl:attribute name="onclick">this.form.elements['<xsl:value-of select="../../@id"/>chg'].value = 'true';</xsl:attribute>
      </input>
      <xsl:value-of select="@label"/>
      <xsl:text> </xsl:text>
    </xsl:for-each>
  </xsl:template>

  <!-- Lookups: the text is an ID or search code; the button opens the quick find in a new window. -->
  <xsl:template match="LookupField | TreeField" mode="edit">
    <input type="text" size="30">
      <xsl:attribute name="name"><xsl:choose><xsl:when test="ancestor::cfdLookupField">entityID</xsl:when><xsl:otherwise><xsl:value-of select="../@id"/></xsl:otherwise></xsl:choose></xsl:attribute>
      <xsl:attribute name="value"><xsl:call-template name="unesc"><xsl:with-param name="s" select="@searchText"/></xsl:call-template></xsl:attribute>
      <xsl:call-template name="chg"/>
    </input>
    <xsl:text> </xsl:text>
    <a target="OVQuickFind">
      <xsl:attribute name="href">
        <xsl:value-of select="concat($formMgrURL, '&amp;subAction=quickFind&amp;fieldID=', ../@id)"/>
        <xsl:choose>
          <xsl:when test="ancestor::ConsoleForm"><xsl:value-of select="concat('&amp;formID=', ancestor::ConsoleForm/@formID, '&amp;currentPageID=', ancestor::ConsoleForm/@currentPageID)"/></xsl:when>
          <xsl:when test="ancestor::AdvancedFindDialog"><xsl:value-of select="concat('&amp;fieldType=advanced_find&amp;entityTypeID=', EntityRef/@entityTypeID)"/></xsl:when>
          <xsl:otherwise><xsl:value-of select="concat('&amp;fieldType=dialog&amp;entityTypeID=', EntityRef/@entityTypeID)"/></xsl:otherwise>
        </xsl:choose>
      </xsl:attribute>
      <img src="{@imageURL}" alt="Find" border="0"/>
    </a>
    <xsl:text> </xsl:text>
    <xsl:call-template name="unesc"><xsl:with-param name="s" select="@showText"/></xsl:call-template>
  </xsl:template>

  <xsl:template match="AggregationField" mode="edit">
    <table>
      <xsl:for-each select="Line"><tr><td><xsl:value-of select="@label"/></td><td><xsl:value-of select="@value"/></td></tr></xsl:for-each>
    </table>
    <xsl:if test="ancestor::ConsoleForm">
      <a target="_blank" href="{concat($formMgrURL, '&amp;subAction=openAggForm&amp;formID=', ancestor::ConsoleForm/@formID, '&amp;currentPageID=', ancestor::ConsoleForm/@currentPageID, '&amp;fieldID=', ../@id)}">
        <img src="{@imageURL}" alt="Open" border="0"/>
      </a>
    </xsl:if>
  </xsl:template>

  <!-- Grid fields: the embedded view, a link per row for each row button, and the field buttons. -->
  <xsl:template match="GridPaneField | MultipleRelationField | CIRelationGridPaneField | ServiceEventRelationField | ParentChildRelationField" mode="edit">
    <xsl:apply-templates select="*[not(self::Buttons)]"/>
    <div>
      <xsl:for-each select="Buttons/Button[@type = 'add' or @type = 'relate']">
        <xsl:call-template name="button-link">
          <xsl:with-param name="etid" select="(ancestor::Field[1]//Row/@entityTypeID | ancestor::Field[1]//ContextMenu/@entityTypeID | ancestor::Field[1]//TableView/@entityTypeID)[1]"/>
        </xsl:call-template>
        <xsl:text> </xsl:text>
      </xsl:for-each>
    </div>
  </xsl:template>

  <xsl:template name="row-buttons">
    <xsl:variable name="row" select="."/>
    <xsl:for-each select="ancestor::Field[1]/*/Buttons/Button[not(@type = 'add' or @type = 'relate')]">
      <xsl:call-template name="button-link">
        <xsl:with-param name="etid" select="$row/@entityTypeID"/>
        <xsl:with-param name="eid" select="$row/@id"/>
      </xsl:call-template>
      <xsl:text> </xsl:text>
    </xsl:for-each>
  </xsl:template>

  <!-- A field button as a link to its form-manager sub-action, opened in a new window. -->
  <xsl:template name="button-link">
    <xsl:param name="etid" select="''"/>
    <xsl:param name="eid" select="''"/>
    <xsl:variable name="field" select="ancestor::Field[1]"/>
    <xsl:variable name="multi" select="$field/MultipleRelationField or $field/CIRelationGridPaneField"/>
    <xsl:variable name="sub">
      <xsl:choose>
        <xsl:when test="@type = 'add' and $multi">openNewRelationshipSubForm</xsl:when>
        <xsl:when test="@type = 'add'">openNewSubForm</xsl:when>
        <xsl:when test="(@type = 'view' or @type = 'modify') and $multi">openRelationshipForm</xsl:when>
        <xsl:when test="@type = 'view' or @type = 'modify'">openSubForm</xsl:when>
        <xsl:when test="@type = 'deepModify'">openRelationshipForm</xsl:when>
        <xsl:when test="@type = 'remove'">deleteEntityFromField</xsl:when>
        <xsl:when test="@type = 'relate'">quickFind</xsl:when>
        <xsl:when test="@type = 'unrelate'">handleUnrelate</xsl:when>
      </xsl:choose>
    </xsl:variable>
    <xsl:choose>
      <xsl:when test="@enabled = 'true' and ancestor::ConsoleForm and ($field/@readonly != 'true' or @type = 'view')">
        <a target="_blank">
          <xsl:attribute name="href">
            <xsl:value-of select="concat($formMgrURL, '&amp;subAction=', $sub, '&amp;formID=', ancestor::ConsoleForm/@formID, '&amp;currentPageID=', ancestor::ConsoleForm/@currentPageID, '&amp;fieldID=', $field/@id)"/>
            <xsl:if test="$etid != ''"><xsl:value-of select="concat('&amp;entityTypeID=', $etid)"/></xsl:if>
            <xsl:if test="$eid != ''"><xsl:value-of select="concat('&amp;entityID=', $eid)"/></xsl:if>
            <xsl:if test="@type = 'view'">&amp;readonly=true</xsl:if>
          </xsl:attribute>
          <xsl:value-of select="@label"/>
        </a>
      </xsl:when>
      <xsl:otherwise><span style="color: gray"><xsl:value-of select="@label"/></span></xsl:otherwise>
    </xsl:choose>
  </xsl:template>

  <!-- Attachments of a data form: each opens or is removed through the items of its menu. -->
  <xsl:template match="AttachmentList">
    <table>
      <xsl:for-each select="Attachment">
        <xsl:variable name="att" select="."/>
        <tr>
          <td>
            <xsl:call-template name="img"><xsl:with-param name="path" select="@imageURL"/></xsl:call-template>
            <xsl:value-of select="@label"/>
          </td>
          <xsl:for-each select="../ContextMenu/MenuItem">
            <td>
              <a>
                <xsl:attribute name="href"><xsl:call-template name="item-url"><xsl:with-param name="etid" select="''"/><xsl:with-param name="eid" select="$att/@id"/></xsl:call-template></xsl:attribute>
                <xsl:if test="contains(@params, 'opID=Open')"><xsl:attribute name="target">_blank</xsl:attribute></xsl:if>
                <xsl:value-of select="@title"/>
              </a>
            </td>
          </xsl:for-each>
        </tr>
      </xsl:for-each>
    </table>
  </xsl:template>

  <!-- Title and entity line of an action page. -->
  <xsl:template match="EntityAction">
    <h3>
      <xsl:call-template name="img"><xsl:with-param name="path" select="@actionIcon"/></xsl:call-template>
      <xsl:value-of select="concat(@actionName, ': ', @entityTypeName, ' ', @entityName)"/>
    </h3>
  </xsl:template>

</xsl:stylesheet>
