package com.hp.ov.ui.client.web.console.forms;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.rep.views.AppConditionInfo;
import com.hp.ifc.rep.views.AppFilterInfo;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppUtilities;
import com.hp.ifc.util.marshal.AppCriteriumOperator;
import com.hp.ifc.util.marshal.AppCriteriumOperatorEnum;
import com.hp.ifc.wf.AppEntityHome;
import com.hp.ifc.wf.AppSession;
import com.hp.ifc.wf.IAppDataConsumer;
import com.hp.ifc.wf.IAppDataProvider;
import com.hp.ov.obs.util.AttributePath;
import com.hp.ov.portal.security.AuthenticatedUser;
import com.hp.ov.portal.util.Logging;
import com.hp.ov.portal.util.XMLHelper;
import com.hp.ov.portal.util.exception.DataUnavailableException;
import com.hp.ov.portal.util.exception.NoAuthenticatedUserException;
import com.hp.ov.ui.IConsole;
import com.hp.ov.ui.IUIExtension;
import com.hp.ov.ui.IWebConsole;
import com.hp.ov.ui.client.web.WebConsole;
import com.hp.ov.ui.client.web.WebHelp;
import com.hp.ov.ui.client.web.console.fields.CriteriumField;
import com.hp.ov.ui.client.web.console.fields.IWebField;
import com.hp.ov.ui.client.web.view.WebViewManager;
import com.hp.ov.ui.ext.core.view.table.TableViewProviderInfo;
import com.hp.ov.ui.field.IFieldInfo;
import com.hp.ov.ui.fw.Framework;
import com.hp.ov.ui.item.IItemInfo;
import com.hp.ov.ui.view.IViewInfo;
import com.hp.ov.ui.view.IViewProviderInfo;

import java.io.PrintWriter;
import java.net.URL;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

/**
	Renders the Advanced Find form.
**/
public class AdvancedFindForm
	implements IAppDataConsumer {

	private static boolean inTestMode = false;

	private boolean	leafEntityRefChosen = false;


	private WebConsole              console;
	private AppEntityInfo           entityInfo;
	private IAppDataProvider        dataProvider;
	private int                     sipRole;
	private Vector                  views;
	private IViewInfo               selectedViewInfo; //view selected by the user
	private Vector                  simplePageFields;
	private AttributePath           selectedAttrPath; //the attributes user selected
	private Vector                  simpleCriteria;
	private Vector                  advancedCriteria;
	private AppCriteriumOperator    selectedOperator; //operator selected by the user
	private CriteriumField          criteriumField; //the value field selected by the user
	private int                     currentPage = PAGE_SIMPLE;
	private int                     selectedPage = PAGE_SIMPLE;
	private boolean                 showResults = false;

	private static final String MODULE = "AdvancedFindForm";

	// Resource strings.
	// The object display name, the title of the Advanced Find screen.
	public static final String TITLE = "Advanced Find:";
	// The title of the Advanced page (of the 2 pages allowed in the Advanced Find screen)
	public static final String ADVANCED_PAGE_TITLE = "Advanced";
	public static final String ITEM_TYPE_MENU_TITLE = "Search for:";
	public static final String VIEWS_TITLE = "View:";
	public static final String SEARCH_NOW_TITLE = "Search Now";
	public static final String NEW_SEARCH_TITLE = "New Search";
	public static final String CLOSE_TITLE = "Close";
	public static final String HELP_TITLE = "Help";
	public static final String RESULTS_TITLE = "Results:";
	public static final String CRITERIUM_SPECIFIER_TITLE = "Specifiy display criteria:";
	public static final String FIELD_TITLE = "Field:";
	public static final String ATTRIBUTE_TITLE = "Attribute";
	public static final String OPERATOR_TITLE = "Operator";
	public static final String VALUE_TITLE = "Value";
	public static final String TO_TITLE = "To";
	public static final String SELECT_PROMPT = " **Select** ";
	public static final String SEPARATOR_STRING = "-------";
	public static final String ENTER_VALUE_PROMPT = "Enter a value";
	public static final String ADD_TO_CRITERIA_TITLE = "Add to Criteria";
	public static final String REMOVE_FROM_CRITERIA_TITLE = "Remove from Criteria";
	public static final String CRITERIA_TABLE_TITLE = "Summary of display criteria:";
        public static final String SELECT_ROW_ALERT = "You must first select a row";
        public static final String SELECT_ATTRIBUTE_ALERT = "You must first select an attribute";
        public static final String SELECT_OPERATOR_ALERT = "You must first select an operator";
        public static final String NULL_VALUE_MSG = "You must first enter a value.";

	public static final String RESULTS_ARE_BELOW_MSG = " matches were found.  These are listed below.";
	public static final String SEARCH_NOW_ALERT = "You have not added the current criteria to the criteria list.  It will not be use in this search.  Do you wish to continue";
        // Page IDs
	private static final int PAGE_SIMPLE   = 1;
	private static final int PAGE_ADVANCED = 2;

	// HTTPRequest parameter names
	public static final String PARAM_SELECTED_VIEW_ID            = "selectedViewID";
	public static final String PARAM_SELECTED_ATTR_ID            = "selectedAttributeID";
	public static final String PARAM_PARENT_ATTR_ID              = "parentAttributeID";
	public static final String PARAM_GPARENT_ATTR_ID             = "grandparentAttributeID";
	public static final String PARAM_OPERATOR                    = "operator";
	public static final String PARAM_VALUE1                      = "value1";
	public static final String PARAM_VALUE2                      = "value2";
	public static final String PARAM_CRITERIUM_ROW_NUMBER        = "criteriumRowNumber";
	public static final String PARAM_MODE                        = "mode";
	public static final String PARAM_PAGE                        = "page";
	public static final int MODE_INITIAL_LAUNCH                  = 0;
	public static final int MODE_TAB_SELECT                      = 1;
	public static final int MODE_ATTRIBUTE_SELECT                = 2;
	public static final int MODE_ADD_CRITERIUM                   = 3;
	public static final int MODE_REMOVE_CRITERIUM                = 4;
	public static final int MODE_APPLY_FILTER                    = 5;
	public static final int MODE_NEW_SEARCH                      = 6;
	public static final int MODE_CHANGE_ENTITY                   = 7;
	public static final int MODE_CHANGE_VIEW                     = 8;
	public static final int MODE_CHANGE_OPERATOR                 = 9;

	public static final String[] modes = {"InitialLaunch", "TabSelect", "AttributeSelection", "AddCriterium", "RemoveCriterium", "ApplyFilter", "NewSearch", "ChangeEntity", "ChangeView", "ChangeOperator"};

	private int currentMode; // One of the modes from the set MODE_* above.

	private final static Hashtable stringToModeMap = new Hashtable();

	protected void clearCurrentValues() {
		clearCurrentFilterValues();
		this.selectedViewInfo = null;
	}

	protected void clearCurrentFilterValues() {
		simplePageFields.clear();
		simpleCriteria.clear();
		advancedCriteria.clear();
		leafEntityRefChosen = false;
		selectedAttrPath = null;
		selectedOperator = null;
		criteriumField = null;
	}

	public static boolean isInTestMode() {
		return inTestMode;
	}

	public static void setInTestMode(boolean inTestMode) {
		AdvancedFindForm.inTestMode = inTestMode;
	}

	// Load the SimplePage fields.  These are based on StandardSearchSelection
	protected void createSimplePageFields() {
		IWebConsole webConsole = (IWebConsole)Framework.getConsole();
		AppOID stdSelAttrSet[][] = getEntityInfo().getStandardSearchSelection().getAttribsSet();
		simplePageFields.clear();
		// The simple page holds at most 8 fields, and the same limit is applied when they are
		// written out. The index i is taken from the search selection, so the IDs can skip numbers
		// when an attribute has no field implementation.
		for (int i = 0; i < stdSelAttrSet.length && i < 8; ++i) {
			AttributePath attrPath = new AttributePath(stdSelAttrSet[i]);
			AppAttributeInfo attrInfo = AppObjectModel.getAttributeInfo(
				attrPath.getLast().getID());
			// Check if the web client field implementation exists.
			if (isFieldImplExists(attrInfo)) {
                         	AppCriteriumOperator currOperator = getOperator(attrInfo);
				boolean isVector = isRange(currOperator);
				CriteriumField cf = new CriteriumField(
					attrPath, isVector ? 2 : 1, true);
				cf.setFieldID("field" + i); // need a unique ID like 'field0'
				cf.setEntityInfo(attrInfo.getEntityToInfo());
				simplePageFields.add(cf);
			}
		}
	}

	// Determine the operator for a given attribute.
	private AppCriteriumOperator getOperator(AppAttributeInfo attrInfo) {
                AppCriteriumOperator currOperator = null;

		// Get operator based on the primitive type
		int operator;
		// Primitive types 0 and 1, and references to coded entities that have an ordering
		// attribute, default to operator 6, a range; all other types default to operator 0.
		switch (attrInfo.getPrimitiveType()) {
		case 0:
		case 1:
			operator = 6;
			break;
		default:
			// A reference to an ordered coded entity gets its own operator object
			if (attrInfo != null) {
				AppEntityInfo childEntInfo = attrInfo.getEntityToInfo();
				if ((childEntInfo != null) &&
					childEntInfo.isCode() &&
					childEntInfo.getOrderingAttributeID() != null) {
					operator = 6;
					boolean required = AppCriteriumOperatorEnum.isRequired(operator);
					long label = AppCriteriumOperatorEnum.getDefaultLabel(operator);
					// The ordered coded case builds its own operator object instead of taking the
					// standard one for this primitive type; the label and the required flag come
					// from the operator enum.
					currOperator = new AppCriteriumOperator(attrInfo.getPrimitiveType(), operator, label, required);
					break;
				}
			}
			operator = 0;
			break;
		}

                // Otherwise look up the standard operator object
		if (currOperator == null) {
			currOperator = AppCriteriumOperatorEnum.getOperator(attrInfo.getPrimitiveType(), operator);
		}

		return currOperator;
	}

        // Determine if this operator a range operand, which indicates 2 data values.
	private boolean isRange(AppCriteriumOperator simpleCriteriumOperator) {
		// Operator values 6 and 7 are the range operators; they take two values, which is why the
		// simple page builds a two-value field for them.
		boolean retVal = (simpleCriteriumOperator.value == 6) ||
			(simpleCriteriumOperator.value == 7) ;
		return retVal;
	}

        // Create a AdvancedFilter criterium field based on the selected attribute, operator and value.

	protected void createAdvCriteriumField() {
		if (selectedAttrPath == null)
			return;
		IWebConsole webConsole = (IWebConsole)Framework.getConsole();
		AppAttributeInfo attrInfo = selectedAttrPath.getLast();

		// Create the field info for the attribute.
		webConsole.getFieldProviders().createFieldInfo(attrInfo);

		// Use the selected operator to decide what kind
		// of field to use.
		Logging.assertCondition(selectedOperator != null);
		int operatorType = 1;
		int operatorValue = selectedOperator.value;
		// Maps the operator value to the field kind passed to CriteriumField: 0 for the listed
		// values, 2 for the range operators 6 and 7, and 1 for everything else.
		if (operatorValue == 10 || operatorValue == 11 || operatorValue == 12 ||
			(operatorValue >= 14 && operatorValue <= 24)) {
			operatorType = 0;
		} else if (operatorValue == 6 || operatorValue == 7) {
			operatorType = 2;
		}

		// Create the field
		criteriumField =
			new CriteriumField(selectedAttrPath, operatorType, false);

		// Set up the unique ID for the field
		criteriumField.setFieldID("advCritField");
	}

	public void addSimpleConditionInfo(AppConditionInfo ci) {
		simpleCriteria.add(ci);
	}

	/**
	 * Duplicates are detected with compareTo, so two conditions that compare equal are kept only
	 * once and the first one added wins.
	 */
	public void addAdvancedConditionInfo(AppConditionInfo ci) {
		// First see if it duplicates something already in the list.
		// If so, just return.
		for (int i = 0; i < advancedCriteria.size(); ++i) {
			int compareResult = ci.compareTo((AppConditionInfo)advancedCriteria.get(i));
			if (compareResult == 0)
				return;
		}

		advancedCriteria.add(ci);
	}

	// Add the currently selected advanced criterium to the list.
	protected void addAdvancedCriteriumToList(HttpServletRequest request) {
		// Punt if we don't have all the pieces
		if (criteriumField == null || selectedAttrPath == null ||
                    selectedOperator == null) {
			return;
		}

		// validate the where clause field
		if (!criteriumField.validateSubFields(request)) {
			return;
		}

		Object values[] = criteriumField.getValues();
		// A field with at least one subfield but no value in either is rejected; a criterium whose
		// field has no subfields at all passes with null values.
		if (!(criteriumField.getField1() == null && criteriumField.getField2() == null) && 
                    (values[0] == null && values[1] == null)) {
			criteriumField.setMessageText(NULL_VALUE_MSG);
			return;
		}

		// I'm concerned about the case where the selectedAttrPath
		// has all the levels visible.  So, what we do is prune off
		// any parentAttributeID or grandparents.
		AppAttributeInfo attrInfos[] = selectedAttrPath.toArray();
		AttributePath prunedAttrPath = selectedAttrPath;
		if (attrInfos.length > 1) {
			if (attrInfos[0].equals(attrInfos[1])) {
				prunedAttrPath = new AttributePath(attrInfos[0]);
			} else {
				prunedAttrPath = new AttributePath(attrInfos[0], attrInfos[1]);
			}
		}
		// The third level is appended only when it differs from the second, so a chosen entity
		// reference whose leaf repeats its parent is stored once.
		if (attrInfos.length > 2 && !
                    attrInfos[1].equals(attrInfos[2])) { 
			prunedAttrPath = new AttributePath(prunedAttrPath, attrInfos[2]);
		}

		// For a non-range field where the user has entered
		// a value in only one of the subfields, we keep
		// just that value.
		if (!criteriumField.isRange() && values != null && values.length > 1 ) {
			if (values[0] == null) {
				Object newValues[] = new Object[1];
				newValues[0] = values[1];
				values = newValues;
			}
			else if (values[1] == null) {
				Object newValues[] = new Object[1];
				newValues[0] = values[0];
				values = newValues;
			}
		}

		this.addAdvancedConditionInfo(
			new AppConditionInfo(prunedAttrPath.toOIDArray(), selectedOperator.value, values));
	}

	// Remove the chosen advanced criterium from the list and make it the current one.
	protected void removeAdvancedCriteriumFromList(HttpServletRequest request) {
		// Get the advancedCriterium index from the request
		String criterionIndexStr = request.getParameter(PARAM_CRITERIUM_ROW_NUMBER);
		if (criterionIndexStr == null || advancedCriteria == null) {
			return;
		}
		// A non-numeric row number throws NumberFormatException out of this method; an
		// out-of-range index is ignored.
		int index = Integer.parseInt(criterionIndexStr);
		if (index < 0 || index >= advancedCriteria.size())
			return;

		// Set the current stuff to the criterium we are
		// removing
		AppConditionInfo ci = (AppConditionInfo) advancedCriteria.get(index);
		advancedCriteria.remove(index);
		selectedAttrPath = new AttributePath(ci.getAttribute());
		AppAttributeInfo ai = selectedAttrPath.getLast();
		leafEntityRefChosen = false;
		// A removed criterium whose last attribute still opens a submenu is restored as a chosen
		// entity reference, so the last attribute is appended again and the flag set, matching
		// what the menu would produce.
		if(getAttributeHasSubMenu(ai, selectedAttrPath.getLength() - 1)) {
			selectedAttrPath = new AttributePath(selectedAttrPath, ai);
			leafEntityRefChosen = true;
		}
		selectedOperator = ci.getCriteriumOperator();

		// Recreate the criterium field
		createAdvCriteriumField();

		// Set the values
		if (criteriumField.getField1() != null) 
			criteriumField.getField1().setValue(ci.getValue(0));
		if (criteriumField.getField2() != null) 
			criteriumField.getField2().setValue(ci.getValue(1));
	}

	public final Vector getSimpleCriteria() {
		return this.simpleCriteria;
	}

	public final Vector getAdvancedCriteria() {
		if (advancedCriteria == null) {
			advancedCriteria = new Vector(4);
		}
		return this.advancedCriteria;
	}

	// Build a filter information object from the simple criteria and the advanced criteria.
	public final AppFilterInfo getFilterInfo() {
		// Simple criteria are added with 0 and advanced criteria with 9 as the second argument to
		// AppFilterInfo.add; null entries are skipped.
		AppFilterInfo fi = new AppFilterInfo(getEntityInfo().getID());
		Vector v = getSimpleCriteria();
		for (int i = 0; i < v.size(); i++) {
			AppConditionInfo ci = (AppConditionInfo) v.get(i);
			if (ci != null) {
				fi.add(ci, 0);
			}
		}
		v = getAdvancedCriteria();
		for (int i = 0; i < v.size(); i++) {
			AppConditionInfo ci = (AppConditionInfo) v.get(i);
			if (ci != null) {
				fi.add(ci, 9);
			}
		}
		return fi;
	}

	public IWebField getField(String id) {
		if (id == null)
			return null;

		// Start with advanced criteria field
		if (criteriumField != null) {
			if (criteriumField.getField1() != null &&
				id.equals(criteriumField.getField1().getFieldID()))
					return criteriumField.getField1();
			if (criteriumField.getField2() != null &&
				id.equals(criteriumField.getField2().getFieldID()))
					return criteriumField.getField2();
		}

		// Now look through the simple fields
		for (int i = 0; i < simplePageFields.size(); ++i) {
			CriteriumField cf = (CriteriumField)simplePageFields.get(i);
			if (cf.getField1() != null &&
				id.equals(cf.getField1().getFieldID()))
					return cf.getField1();
			if (cf.getField2() != null &&
				id.equals(cf.getField2().getFieldID()))
					return cf.getField2();
		}

		return null;
	}

	private IItemInfo getItemInfo(HttpServletRequest request) {
		String typeID = request.getParameter("entityTypeID");
		AppOID oid = new AppOID(typeID);
		return console.getItems().getInfo(oid);
	}

	// Get all operators for the attribute's primitive type.
	protected final Vector getOperators(AppAttributeInfo ai) {
		int primitiveType = ai.getPrimitiveType();

		// Tree-only operators are offered only for
		// full tree entities.
		boolean isFullTree = false;
		if(ai.getEntityToInfo() != null &&
			ai.getEntityToInfo().getParentAttributeID() != null) {
			AppAttributeInfo parentAttrInfo =
				AppObjectModel.getAttributeInfo(
			   		ai.getEntityToInfo().getParentAttributeID());
			// The tree-only operators are kept only when the parent attribute of the target entity
			// has this system type.
			if (parentAttrInfo.getSystemType() == 372965377L) {
				isFullTree = true;
			}
		}
		AppCriteriumOperator operators[] = AppCriteriumOperatorEnum.getOperators(primitiveType);
		Vector retVal = new Vector(6);
		for (int i = 0; i < operators.length; ++i) {
			if (operators[i].onlyForTree && !isFullTree)
					continue;
			retVal.add(operators[i]);
		}
		return retVal;
	}

	protected final String getOperatorAsString(AppCriteriumOperator operator) {
		if (operator == null)
			return "";
		return operator.toString();
	}

	// Used to decide how to handle attributes that are objects references
	protected final boolean getAttributeHasSubMenu(AppAttributeInfo ai, int level) {
		// Only attributes of this system type that refer to an entity other than ID 102 can open a
		// submenu. A coded entity opens one only if its state attribute belongs to it and the
		// level is below 3.
		boolean retVal = true;
		if (ai.getSystemType() != 372965377L ||
                    ai.getEntityToInfo() == null ||
                    ai.getEntityToInfo().getID().longValue() == 102L) {
			retVal = false;
		}
		if (retVal && ai.getEntityToInfo().isCode()) {
			// For lov sub elements we only want the state attribute.
			retVal = false;
			AppSession          thisSession;
			thisSession = Framework.getConsole().getSession();
			AppOID stateAttrID;
			stateAttrID = thisSession.getEntityHome(ai.getEntityToInfo().getID()).getStateAttribute();
			if (stateAttrID != null) {
				for (int i = 0; i < ai.getEntityToInfo().getAttributeIds().length; ++i) {
					if (AppOID.equals(ai.getEntityToInfo().getAttributeIds()[i],stateAttrID)) {
						// The value returned by this call is discarded.
						AppObjectModel.getAttributeInfo(stateAttrID);
						if ( level < 3) {
							retVal = true;
						}
						break;

					}
				}
			}
		}

		return retVal;
	}

	public void open(HttpServletRequest request) {
		Logging.println(3, MODULE, "Entering AdvancedFindForm::open");
		if ( request.getParameter("TEST") != null) {
			setInTestMode(true);
		} else {
			setInTestMode(false);
		}

		try {
			AuthenticatedUser user = AuthenticatedUser.getAuthenticatedUser(request);
			sipRole = user.getCurrentRole().getId();
		} catch (NoAuthenticatedUserException noauEx) {
			throw new RuntimeException(noauEx);
		}

		String modeStr = request.getParameter(PARAM_MODE);
		int mode = MODE_INITIAL_LAUNCH;
		if (modeStr != null) {
			// An unknown mode string is logged and asserted; if execution continues, the request
			// is handled as an initial launch.
			Object modeObj = stringToModeMap.get(modeStr);
			if (modeObj == null) {
				Logging.println(1, MODULE, "unimplemented mode: " + modeStr);
				Logging.assertCondition(false);
			} else {
				mode = ((Integer)modeObj).intValue();
			}
		}
		currentMode = mode;
		switch (mode) {
		case MODE_INITIAL_LAUNCH       : handleInitialLaunch(request); break;
		case MODE_TAB_SELECT           : handleTabSelect(request); break;
		case MODE_ATTRIBUTE_SELECT     : handleAttributeSelect(request); break;
		case MODE_ADD_CRITERIUM        : handleAddCriterium(request); break;
		case MODE_REMOVE_CRITERIUM     : handleRemoveCriterium(request); break;
		case MODE_APPLY_FILTER         : handleApplyFilter(request); break;
		case MODE_NEW_SEARCH           : handleNewSearch(request); break;
		// Changing the entity type re-runs the initial launch, which resets the pages and views
		// for the new type.
		case MODE_CHANGE_ENTITY        : handleInitialLaunch(request); break;  // That's what this does!
		case MODE_CHANGE_VIEW          : handleChangeView(request); break;
		case MODE_CHANGE_OPERATOR      : handleChangeOperator(request); break;
		}
	}

	protected void setupViews(IItemInfo itemInfo) {
                // Get views for this item type
		IWebConsole webConsole = (IWebConsole) Framework.getConsole();
		IViewInfo ivis[] = webConsole.getViews().getViews(itemInfo);
                IViewInfo defaultVI = webConsole.getViews().getDefaultView(itemInfo);
		boolean defaultViewAdded = false;
		IViewProviderInfo vpi;

		// Only table views are shown
		views.clear();
		if (ivis != null) {
                        // Iterate through the list of views
			for (int i=0; i<ivis.length; i++) {
				vpi = ivis[i].getViewProviderInfo();
				Logging.println(5, MODULE, "Checking view " +
					ivis[i].toStringEx(webConsole.getSession()) +
					"   of type " + vpi);
  				if (vpi instanceof TableViewProviderInfo) {
					Logging.println(5, MODULE,
						"Added view " +
						ivis[i].toStringEx(webConsole.getSession()));
					views.add(ivis[i]);
                                        // Look for default view
					if(defaultVI.compareTo(ivis[i])== 0) {
						defaultViewAdded = true;
					}
				}
			}
		}
                // If default view was not yet added add it
		if(defaultViewAdded == false) {
			views.add(defaultVI);
		}
		// The first view is the fallback. setupViews assumes getDefaultView returns non-null,
		// because its compareTo is called and it may itself be added to the list.
		selectedViewInfo = (IViewInfo) views.get(0);
                // Match up "views" with the default view for the object type
		for(int idx=0; idx < views.size(); idx++)
			if( ((IViewInfo)views.get(idx)).compareTo(defaultVI)== 0) {
				selectedViewInfo = (IViewInfo) views.get(idx);
				break;
			}
	}

	/**
	@param request a HttpServletRequest object that may carry the
	grandparentAttributeID, parentAttributeID and selectedAttributeID parameters
	**/
	protected final void parseAttributePath(HttpServletRequest request) {
		leafEntityRefChosen = false;
		AttributePath ap = null;
		// Levels 2, 1 and 0 are read before the path is built; any level whose parameter carries a
		// '*' sets leafEntityRefChosen.
		String selectedIDStr = getAttrOidStrByLevel(request, 2);
		String parentIDStr = getAttrOidStrByLevel(request, 1);
		String grandParentIDStr = getAttrOidStrByLevel(request, 0);

		try {
			if (grandParentIDStr != null) {
				AppAttributeInfo ai = AppObjectModel.getAttributeInfo(
					new AppOID(grandParentIDStr));
				ap = new AttributePath(ai);
			}
			if (parentIDStr != null) {
				AppAttributeInfo ai = AppObjectModel.getAttributeInfo(
					new AppOID(parentIDStr));
				if (ap == null)
					ap = new AttributePath(ai);
				else
					ap = new AttributePath(ap, ai);
			}
			if (selectedIDStr != null) {
				AppAttributeInfo ai = AppObjectModel.getAttributeInfo(
					new AppOID(selectedIDStr));
				if (ap == null)
					ap = new AttributePath(ai);
				else
					ap = new AttributePath(ap, ai);
			}
		} catch (Exception e) {
			Logging.assertCondition(false);
			selectedAttrPath = null;
			return;
		}

		selectedAttrPath = ap;
	}

	private String getAttrOidStrByLevel(HttpServletRequest request, int level){
		String parameterName = null;
		String returnStr = null;

		switch(level){
			case 0:	{parameterName = PARAM_GPARENT_ATTR_ID; break;} // "grandparentAttributeID"
			case 1: {parameterName = PARAM_PARENT_ATTR_ID; break;} // "parentAttributeID"
			case 2: {parameterName = PARAM_SELECTED_ATTR_ID; break;} // "selectedAttributeID"
		}
		String attributeOIDStr = request.getParameter(parameterName);
		if (attributeOIDStr == null) {
			returnStr = null;
		}else if (attributeOIDStr.startsWith("*")) {
			// The '*' indicates that this is what to select as the entity attribute
			// rather than a branch to expand in the cascade menu.
			leafEntityRefChosen = true;
			// Strips the single '*' marker, for example "*1234" becomes "1234", before the string
			// is parsed as an AppOID.
			returnStr = attributeOIDStr.substring(1);
		}else {
			returnStr = attributeOIDStr;
		}
		return returnStr;
	}

	protected void parseOperator(HttpServletRequest request) {
		if (selectedAttrPath == null) {
			return;
		}
		AppAttributeInfo ai = selectedAttrPath.getLast();
		String operatorStr = request.getParameter("operator");
		if (operatorStr == null) {
			return;
		}
		Vector operators = getOperators(ai);
		for (int i = 0; i < operators.size(); i++) {
			AppCriteriumOperator nextOp = (AppCriteriumOperator) operators.get(i);
			String nextOpStr = getOperatorAsString(nextOp);
			if (nextOpStr.equals(operatorStr)) {
				selectedOperator = nextOp;
				break;
			}
		}
	}

	protected boolean parseSimplePageFilter(HttpServletRequest request) {
		boolean retVal = true;

		// Construct the simple criteria by looking through the
		// simpleCriteriumFields.
		simpleCriteria.clear();
		for (int i = 0; i < simplePageFields.size(); ++i) {
			CriteriumField cf = (CriteriumField)simplePageFields.get(i);
                        // validate the where clause
			if (!cf.validateSubFields(request)) {
				showResults = false; // unshow the results if any error
				retVal = false;
			} else {
				AppConditionInfo cond = cf.getConditionInfo();
				if (cond != null)
					this.addSimpleConditionInfo(cond);
			}
		}
		return retVal;
	}

	// Initial launch or changing item types in the tool bar.
	private void handleInitialLaunch(HttpServletRequest request) {
		showResults = false;

		IItemInfo itemInfo = getItemInfo(request);
		if(itemInfo == null)
			Logging.assertCondition(false);

		// Verify that this item type is visible by this role
		AppEntityInfo aei = itemInfo.getEntityInfo();
		if(!console.getSession().getRoleInfo().isShowInAdvancedFind(aei)) {
			// Not visible so choose default item type
			aei = Framework.getConsole().getViews().getItemsWithViews()[0].getEntityInfo();
			itemInfo = Framework.getConsole().getItems().getInfo(aei);
		}
		setEntityInfo(aei);

		selectedPage = PAGE_SIMPLE;
		currentPage = PAGE_SIMPLE;
		// The simple fields are built only when empty. setEntityInfo clears them when the entity
		// changes, so a new type gets fresh fields.
		if (simplePageFields.isEmpty())
			createSimplePageFields();
		setupViews(itemInfo);
	}

	// Use the passed view ID to set the selected view when the
	// user switches the view in the toolbar.
	private void handleChangeView(HttpServletRequest request) {
		String viewIDStr = request.getParameter(PARAM_SELECTED_VIEW_ID);
		if (viewIDStr == null) {
			return;
		}
		AppOID viewID = new AppOID(viewIDStr);
		Logging.assertCondition(viewID != null);

		this.selectedViewInfo = console.getViews().getViewInfo(viewID);
	}

	// Switch the current page.  We use the currentPage
	// to decide which page is displayed.
	private void handleTabSelect(HttpServletRequest request) {
		if (currentPage == PAGE_SIMPLE) {
			// The page moves to Advanced only if every simple field validates; otherwise the user
			// stays on the simple page with the errors shown.
			if (parseSimplePageFilter(request))
				currentPage = PAGE_ADVANCED;
			else
				currentPage = PAGE_SIMPLE;
		} else
			currentPage = PAGE_SIMPLE;
	}


	// Set the current selected attribute path
	// including the leaf (field to be selected)
	private void handleAttributeSelect(HttpServletRequest request) {
		selectedOperator = null;
		criteriumField=null;
		parseAttributePath(request);
	}

	// Set the current selected operator
	private void handleChangeOperator(HttpServletRequest request) {
		parseAttributePath(request);
		parseOperator(request);
		if (selectedOperator == null) {
			return;
		}
		createAdvCriteriumField();
	}

	private void handleAddCriterium(HttpServletRequest request) {
		this.addAdvancedCriteriumToList(request);
	}

	private void handleRemoveCriterium(HttpServletRequest request) {
		this.removeAdvancedCriteriumFromList(request);
	}

	private void handleApplyFilter(HttpServletRequest request) {
		// Results are shown even if the advanced value fails validation; only the simple-page
		// parser turns them off again.
		showResults = true;
		if (currentPage == PAGE_SIMPLE)
			parseSimplePageFilter(request);
		else {
			// On the advanced page, re-read the attribute
			// and operator from the request and validate
			// the value that was entered.
			handleAttributeSelect(request);
			handleChangeOperator(request);
			if (criteriumField == null || selectedAttrPath == null ||
				selectedOperator == null) {
				return;
			}

			// validate the where clause field
			if (!criteriumField.validateSubFields(request)) {
				return;
			}
		}
	}

	// Clear everything out for a new search
	private void handleNewSearch(HttpServletRequest request) {
		this.showResults = false;
		clearCurrentFilterValues();
		createSimplePageFields();  // Sync up the fields with the new empty filter.
	}

	/**
		Generates the Advanced Find XML structure.
		@param out the stream to print XML to.
	**/
	public void toXML(PrintWriter out) {
		// The name obtained here is discarded, and getEntityInfo is dereferenced right after, so
		// entityInfo must already be set.
		if (getEntityInfo() != null)
			getEntityInfo().getName();
		out.println("<AdvancedFindDialog title='" + XMLHelper.encodeAttribute(TITLE) +
			"' selectedItemType='" + XMLHelper.encodeAttribute(getEntityInfo().toString()) +
			"' entityTypeID='" + getEntityInfo().getID().toString() +
			   "' roleID='" + sipRole +
			"' currentPageID='" + currentPage + "'>");
		afdToolBarToXML(out);
		afdPagesToXML(out);
		afdButtonBarToXML(out);

		out.println("<DisableSort/>");
		out.println("<LaunchFormInSeparateWindow/>");
		out.println("<DisableReturnToPortal/>");

		afdResultsTableToXML(out);

		out.println("</AdvancedFindDialog>");
	}

	private void afdToolBarToXML(PrintWriter out) {
		// show an attribute menu
		out.println("<afdToolBar title ='" + XMLHelper.encodeAttribute(TITLE) + "'>");

		//tool 1 - item type cascade menu
		afdItemTypeMenuToXML(out);

		//tool2 - view menu
		afdViewMenuToXML(out);

		out.println("</afdToolBar>");
	}

	/**
		Writes each of the item types that are shown in an
		advanced filter to the console.
	**/
	private void afdItemTypeMenuToXML(PrintWriter out) {
		// showing menu
		out.println("<afdItemTypeMenu title ='" + XMLHelper.encodeAttribute(ITEM_TYPE_MENU_TITLE) + "'>");
		AppEntityInfo entityInfoTypes[] = AppObjectModel.getAllEntities();
		TreeMap objectNamesOIDs = new TreeMap();
		for (int i = 0; i < entityInfoTypes.length; i++) {
			AppEntityInfo entityInfoType = entityInfoTypes[i];
			if (console.getSession().getRoleInfo().isShowInAdvancedFind(entityInfoType))
				objectNamesOIDs.put(
					AppUtilities.toCaptionWithoutAmpersand(entityInfoTypes[i].getText()),
					entityInfoTypes[i].getID());
		}
		Iterator iter = objectNamesOIDs.entrySet().iterator();
		AppOID lastFoundSelectedOID = null;  // Used for the icon.
		while (iter.hasNext()) {
			boolean isSelected = false; //flag if this object type is selected

			Map.Entry entry = (Map.Entry)iter.next();
			String objectName = (String)entry.getKey();
			AppOID nextOid = (AppOID)entry.getValue();
			if (nextOid.equals(entityInfo.getID())) {
				lastFoundSelectedOID = nextOid;
				isSelected = true;
			}
			afdMenuItemToXML(objectName, nextOid.toString(), isSelected, out);
		}
		// Write out the icon for the item type menu.
		if (lastFoundSelectedOID != null) {
			afdItemTypeMenuImg(lastFoundSelectedOID, out);
		}
		out.println("</afdItemTypeMenu>");
	}

	// Write out the item type icon information.
	private void afdItemTypeMenuImg(AppOID typeOID, PrintWriter out) {
		String URLStr = getImageURLStr(typeOID);
		if (URLStr == null)
			return;
		out.println("<afdItemTypeMenuImg>" + URLStr + "</afdItemTypeMenuImg>");
	}

	// Write out a single menu item
	private void afdMenuItemToXML(String name, String oidStr, boolean isSelected, PrintWriter out) {
		out.println("<afdMenuItem displayName='" + XMLHelper.encodeAttribute(name) +
			"' oid='" + oidStr + "' selected='" + (isSelected ? "true" : "false") + "' />");
	}

	private void afdPagesToXML(PrintWriter out) {
		out.println("<afdPages>");
		afdPageToXML(PAGE_SIMPLE, out);
		afdPageToXML(PAGE_ADVANCED, out);
		out.println("</afdPages>");
	}

	private void afdPageToXML(int pageID, PrintWriter out) {
		String name;

		if (pageID == PAGE_SIMPLE) {
			if (getEntityInfo() != null)
				name = AppUtilities.toCaptionWithoutAmpersand(getEntityInfo().getText());
			else
				name = "";
		} else {
			name = ADVANCED_PAGE_TITLE;
		}
		out.println("<afdPage name='" + XMLHelper.encodeAttribute(name) +
			"' id='" + pageID + "'>");
		// Both page tabs are always written, but only the current page gets its contents.
		if (pageID == currentPage) {
			if (currentPage == PAGE_ADVANCED) {
				afdAdvancedPageToXML(out);
			} else if (currentPage == PAGE_SIMPLE) {
				afdSimplePageToXML(out);
			} else {
				Logging.assertCondition(false); //should not get here
			}
		}
		out.println("</afdPage>");
	}

	private void afdSimplePageToXML(PrintWriter out) {
		out.println("<afdSimplePage>");
		afdSimplePageFieldsToXML(out);
		out.println("</afdSimplePage>");
	}

	protected void afdSimplePageFieldsToXML(PrintWriter out) {
		IWebConsole wc = (IWebConsole)Framework.getConsole();
		for (int i = 0; i < simplePageFields.size() &&
			i < 8; ++i) {
			CriteriumField cf = (CriteriumField)simplePageFields.get(i);
			cf.toXML(out);
		}
	}

	private void afdAdvancedPageToXML(PrintWriter out) {
                // Determine if we need to warn user to select add to filter first
		boolean presenceSearchNow =
			(currentMode == MODE_ATTRIBUTE_SELECT ||
			currentMode == MODE_CHANGE_OPERATOR);

		// generate a criterum specifier table AND a criteria table
		out.println("<afdAdvancedPage " +
			"selectRowAlert='" + XMLHelper.encodeAttribute(SELECT_ROW_ALERT) +
			"' selectAttributeAlert='" +
				XMLHelper.encodeAttribute(SELECT_ATTRIBUTE_ALERT) +
		    	"' searchNowAlertStr='" +
				XMLHelper.encodeAttribute(SEARCH_NOW_ALERT) +
		    	"' searchNowAlert='" + (presenceSearchNow ? "true" : "false") +
			"' selectOperatorAlert='" + XMLHelper.encodeAttribute(SELECT_OPERATOR_ALERT) +
			"' enterValuePrompt='" + XMLHelper.encodeAttribute(ENTER_VALUE_PROMPT) +
			"' selectPrompt='" + XMLHelper.encodeAttribute(SELECT_PROMPT) +
			"'>");
		afdCriteriumSpecifierToXML(out);
		afdCriteriaTableToXML(out);
		out.println("</afdAdvancedPage>");
	}

	private void afdCriteriumSpecifierToXML(PrintWriter out) {
		out.println("<afdCriteriumSpecifier " +
			"title='" + XMLHelper.encodeAttribute(CRITERIUM_SPECIFIER_TITLE) +
			"' attributeTitle='" + XMLHelper.encodeAttribute(FIELD_TITLE) +
			"' operatorTitle='" + XMLHelper.encodeAttribute(OPERATOR_TITLE) +
			"' valueTitle='" + XMLHelper.encodeAttribute(VALUE_TITLE) +
			"' addButtonTitle='" + XMLHelper.encodeAttribute(ADD_TO_CRITERIA_TITLE) +
			"'>");
		afdAttributeMenusByPathToXML(out, selectedAttrPath);
		if (criteriumField != null)
			criteriumField.toXML(out);
		out.println("</afdCriteriumSpecifier>");
	}

	private void afdCriteriaTableToXML(PrintWriter out) {
		out.println("<afdCriteriaTable " +
			"title='" + XMLHelper.encodeAttribute(CRITERIA_TABLE_TITLE) +
			"' attributeTitle='" + XMLHelper.encodeAttribute(ATTRIBUTE_TITLE) +
			"' operatorTitle='" + XMLHelper.encodeAttribute(OPERATOR_TITLE) +
			"' valueTitle='" + XMLHelper.encodeAttribute(VALUE_TITLE) +
			"' removeButtonTitle='" + XMLHelper.encodeAttribute(REMOVE_FROM_CRITERIA_TITLE) +
			"'>");
		afdAdvFilterCriteriaToXML(out);
		out.println("</afdCriteriaTable>");
	}

	protected void afdAdvFilterCriteriaToXML(PrintWriter out) {
		AppSession session = Framework.getConsole().getSession();
		Vector advCriteria = getAdvancedCriteria();
		for (int i = 0; i < advCriteria.size(); ++i) {
		    AppConditionInfo ci = (AppConditionInfo) advCriteria.get(i);
			String opStr = ci.getCriteriumOperator().toString();
			Object descr = ci.getValueAsString(session);
			out.println("<afdFilterCriterium " +
				"operatorStr='" + XMLHelper.encodeAttribute(opStr) +
				"' valueStr='" + XMLHelper.encodeAttribute( descr.toString()) +
				"' id='" +  i +
				"'>");
                        // Set the filter attribute
			out.println("<afdFilterAttribute " +
				"attributeName='" +
				XMLHelper.encodeAttribute(
				AppUtilities.toCaptionWithoutAmpersand(ci.getAttributeAsString())) +
					"' attributeID='" +
					ci.getAttribute()[0] + "'/>");
			out.println("</afdFilterCriterium>");
		}
	}

	/**
		Generates the afdAttributeMenuXML for each level of the menu cascade in the list.
		What might be a more elegant way of doing this recursively is avoided
                because maybe 3 levels of menus is all we might want to support (?).
	**/
	protected void afdAttributeMenusByPathToXML(
			PrintWriter out, AttributePath ap) {
		boolean found = false;
		int level = 0;

                // Generate the top menu for this entity type
		found = afdAttributeMenuToXML(out, getEntityInfo(), level, null, false);
		// Nothing below is written once a level reports the selected leaf or a null entity.
		if (found)
			return;
		if (ap == null)
			return;
		AppAttributeInfo nextAttrInfo = null;
		AppEntityInfo nextEntityInfo = null;
		if (ap.getLength() >= 1) {
			nextAttrInfo = ap.getInfo(0);
			nextEntityInfo = nextAttrInfo.getEntityToInfo();
			level = 1;
			if(!getAttributeHasSubMenu(nextAttrInfo, level))
				return;
                        // Generate top level attribute cascade menu
			found = afdAttributeMenuToXML(out, nextEntityInfo, level,
				nextAttrInfo, nextAttrInfo.isDependent());
			if (found)
				return;
		}
		if (ap.getLength() >= 2) {
			nextAttrInfo = ap.getInfo(1);
			nextEntityInfo = nextAttrInfo.getEntityToInfo();
			level = 2;
			// The submenu test uses level 1 here, so the level-below-3 limit never applies to the
			// second menu.
			if(!getAttributeHasSubMenu(nextAttrInfo, level-1))
				return;

			afdAttributeMenuToXML(out, nextEntityInfo, level,
				nextAttrInfo, nextAttrInfo.isDependent());
		}
	}

	/**
		Generates a single item for a single level of hierarchy.
		@param out the stream to print xml to.
		@param entInfo entity to generate xml from.
		@param level of hierarchy this entity belongs to.
                This is used to build the list of attributes for this entity
	**/
	protected boolean afdAttributeMenuToXML(PrintWriter out, AppEntityInfo entInfo,
                int level, AppAttributeInfo parentAttrInfo, boolean appApplyToAll) {
		boolean retVal = false;

		// finalStep is computed before the null check on entInfo, so selectedAttrPath must be
		// non-null whenever leafEntityRefChosen is true; parseAttributePath and
		// removeAdvancedCriteriumFromList set the flag only alongside a path.
		boolean finalStep = leafEntityRefChosen &&
			(selectedAttrPath.getLength() == level+1);
		if (entInfo == null) {
			return true;
		}
		out.println("<afdFilterAttributeMenu>");

		// If we are showing the intermediate nodes add the
		// the option to show attributes at parent level
		boolean isSelected = false;
		afdAttributeMenuItemToXML(out, null, true, false, false, level);

		// Decide if we have a dependent attribute before
		// we look at the rest of the attributes.
		if(!appApplyToAll && parentAttrInfo != null) {
			if (selectedAttrPath != null &&
				selectedAttrPath.getLength() > level &&
				finalStep) {
				isSelected = parentAttrInfo.getID().equals(
					selectedAttrPath.getInfo(level).getID());
			}
			afdAttributeMenuItemToXML(out, parentAttrInfo, true,
				isSelected, true, 9);
			afdAttributeMenuItemToXML(out, null, true, false, false, -1);
			if (isSelected)
				retVal = true;
		}

                // Get list of attributes for this entity

		AppAttributeInfo atis[] = entInfo.getAttributes();
		for (int i = 0; i < atis.length; ++i) {
			// The user role must have access to this menu
			if(!Framework.getConsole().getSession().getRoleInfo().isLicensedForThisAttribute(atis[i])) {
				continue;
			}

			if (!isAttrSelectable(atis[i], entInfo,level)) {
				continue;
			}
			if (selectedAttrPath != null &&
				selectedAttrPath.getLength() > level) {
				// On the final step, the entity reference itself is the selection, so its menu
				// entry is not marked selected.
				isSelected = atis[i].equals(selectedAttrPath.getInfo(level));
				if (finalStep)
					isSelected &= !leafEntityRefChosen;
			}
			// Leaf status is always tested at level 1 regardless of the menu level; from level 2
			// on, only leaves are listed.
			boolean isLeaf = !getAttributeHasSubMenu(atis[i], 1);
			if (isSelected && isLeaf) {
				retVal = true;
			}
                        // If this is the top level, only set up 2 levels of menus
			if(level < 2 || isLeaf)
				afdAttributeMenuItemToXML(out, atis[i], isLeaf,
					isSelected, false, level);
		}
		out.println("</afdFilterAttributeMenu>");

		return retVal;
	}

	protected void afdAttributeMenuItemToXML(
		PrintWriter out, AppAttributeInfo ai, boolean isLeaf, boolean isSelected, boolean markSelectedListAttribute , int level) {

		// Any negative level ends the method here, so the separator item written below is never
		// emitted; a call with level -1 writes nothing.
		if( level < 0 ) {
			return;
		}

		if( level < 0 ) {
			out.println("<afdFilterAttributeMenuItem isLeaf='true' selected='false'>");
			out.println("<afdFilterAttribute " +
				"attributeName='" + XMLHelper.encodeAttribute(SEPARATOR_STRING) +
				"' attributeID='BOGUS' />");
			out.println("</afdFilterAttributeMenuItem>");
			return;
		}

		if (ai == null) {
			out.println("<afdFilterAttributeMenuItem isLeaf='true' selected='false'>");
			out.println("<afdFilterAttribute " +
				"attributeName='" + XMLHelper.encodeAttribute(SELECT_PROMPT) +
				"' attributeID='" + "BOGUS" +
				"'" + "" + " />");
			out.println("</afdFilterAttributeMenuItem>");
			return;
		}

		out.println("<afdFilterAttributeMenuItem " +
			"isLeaf='" + isLeaf + "' " +
			"selected='" + isSelected +
			"'>");

		String name = XMLHelper.encodeAttribute(
			AppUtilities.toCaptionWithoutAmpersand(ai.toString()));

		// A leading '*' in the ID tells getAttrOidStrByLevel that the entity reference itself was
		// picked rather than a branch to expand, which sets leafEntityRefChosen on the next
		// request.
		String	attID = markSelectedListAttribute ? "*" : "";

		attID = attID + ai.getID().toString();

		// If this has children, we append ">>" to emphasize the fact.
		if (!isLeaf)
			out.println("<afdFilterAttribute " +
			"attributeName='" + name + ">>' ");
		else {
			// Level 9 is the marker used for the parent attribute offered as a selectable leaf of
			// its own menu; its display name gets a leading '*' to match the '*' prefixed to its
			// attribute ID.
			if(level == 9) {
				out.println("<afdFilterAttribute " +
				"attributeName='*" + name + "' ");
			} else {
				out.println("<afdFilterAttribute " +
				"attributeName='" + name + "' ");
			}
		}

		out.println("attributeID=" + "'" + attID + "'" + "/>");

		// Leaf items also list the operators that apply to them.
		if (isLeaf) {
			Vector ops = getOperators(ai);
			out.println("<afdFilterOperator " +
				"name='" + XMLHelper.encodeAttribute(SELECT_PROMPT) +
				"' selected='" + "false" + "'" +
				"/>");
			for (Iterator it = ops.iterator(); it.hasNext(); /**/) {
				AppCriteriumOperator op = (AppCriteriumOperator)it.next();
				String opStr = XMLHelper.encodeAttribute(getOperatorAsString(op));
				// An operator is marked selected only on the item that is itself selected.
				boolean opSelected = op.equals(this.selectedOperator) && isSelected;
				out.println("<afdFilterOperator " +
					"name='" + opStr + "' " +
					"selected='" + (opSelected) + "'" +
					"/>");
			}
		}
		out.println("</afdFilterAttributeMenuItem>");
	}

	protected final boolean isAttrSelectable(AppAttributeInfo ai, AppEntityInfo ei, int level){
		boolean isSelectable = true;
		long systype = ai.getSystemType();
		// Clauses of the form '|| false' and '|| true' do not change the result; the effective
		// rules are visible, shown in the selector, not computed, not a reference to an abstract
		// coded entity, and not excluded by the listed IDs and system types.
		isSelectable = ai.getVisible()
			&& ai.isShowInFieldSelector()
			&& (!ai.isComputed() || false)
			&& (ai.getEntityToInfo() == null || !ai.getEntityToInfo().isCode() || !ai.getEntityToInfo().isAbstract() || false)
			&& (!ai.isDependent() || true)
			&& ai.getID().longValue() != 81692L
			&& (ai.getID().longValue() != 25L || ei.getID().longValue() != 81687L)
			&& systype != 372965378L
			&& systype != 157308L;

		// Below the top menu, a coded entity offers only its state attribute; with no state
		// attribute it offers nothing.
		if (level > 0 && isSelectable && ei.isCode()) {
			// For lov sub elements we only want the state attribute.
			isSelectable = false;
			AppSession          thisSession;
			thisSession = Framework.getConsole().getSession();
			AppEntityHome       entityHome;
			entityHome = thisSession.getEntityHome(ei.getID());
			if (entityHome.getStateAttribute() != null) {
				isSelectable = AppOID.equals(entityHome.getStateAttribute(), ai.getID());
			}
		}

		if (isSelectable) {
			// Check if the implementation of this field/attribute exists.
			isSelectable = isFieldImplExists(ai);
		}

		return isSelectable;
	}

	/**
	Check the existence of the web client field implementation for
	the given attribute.
	*/
	// No implementation, or an UnsupportedField implementation, means the attribute is not shown.
	public static boolean isFieldImplExists(AppAttributeInfo ai){
        		boolean retVal = true;
                // First get a field info object
        		IConsole console = Framework.getConsole();
        		IFieldInfo    fi = console.getFieldProviders().createFieldInfo(ai);
                // Set up an extension instance.
                IUIExtension extension = null;
                try {
                        extension = fi.createImplementationInstance(console.getClass());
                } catch (Exception e){
                        extension = null;
                }
			// isAssignableFrom is tested on the instance's class against UnsupportedField, so only
			// UnsupportedField itself or a superclass of it matches; a subclass of
			// UnsupportedField still counts as an existing implementation. The class is resolved
			// lazily on the first call and cached in the static field.
			if (extension == null || extension.getClass().isAssignableFrom(unsupportedFieldClass == null ? (unsupportedFieldClass = classForName("com.hp.ov.ui.client.web.console.fields.UnsupportedField")) : unsupportedFieldClass)) {
				retVal = false;
			}
		return retVal;
	}

	private void afdButtonBarToXML(PrintWriter out) {
		out.println("<afdButtonBar " +
			"searchNowTitle='" + XMLHelper.encodeAttribute(SEARCH_NOW_TITLE) +
 			"' newSearchTitle='" + XMLHelper.encodeAttribute(NEW_SEARCH_TITLE) +
 			"' helpTitle='" + XMLHelper.encodeAttribute(HELP_TITLE) +
 			"' helpURL='" + retrieve_FormHelpURL() +
 			"' closeTitle='" + XMLHelper.encodeAttribute(CLOSE_TITLE) +
 			"'/>");
	}

	/**
	* Writes the menu of views for the current item type from which
	* the user can pick the view used for the results.
	* Only the first view matching the selected view is marked as selected.
	*/
	private void afdViewMenuToXML(PrintWriter out) {
		out.println("<afdViewMenu " +
			"title ='" + XMLHelper.encodeAttribute(VIEWS_TITLE) + "'>");
		boolean selectedFound = false;  // Until selected view id is found set to false.
		for (int i = 0 ; views != null && i < views.size(); ++i) {
			boolean isSelected = false;  // We'll figure it out on the next line.
			IViewInfo info = (IViewInfo) views.get(i);
			String name = info.toStringEx(console.getSession());
			AppOID id = info.getID();
			// Only the first view whose ID matches is marked selected; selectedViewInfo must be
			// non-null here.
			if (!selectedFound && id.equals(selectedViewInfo.getID())) {
				selectedFound = true;
				isSelected = true;
			}
			afdMenuItemToXML(name, id.toString(), isSelected, out);
		}
		out.println("</afdViewMenu>");
	}

	/**
	Lists the items matching the criteria using the selected view.
	*/
	private void afdResultsTableToXML(PrintWriter out) {
		if (!showResults)
			return;

		//show the label
		out.println("<afdResultsTable " +
			"title='" + XMLHelper.encodeAttribute(RESULTS_TITLE) +
			"' resultsBelowMsg='" + XMLHelper.encodeAttribute(RESULTS_ARE_BELOW_MSG) +
			"'>");

		try {
			WebViewManager.getSingletonInstance().displayView(console,
				out, selectedViewInfo, getFilterInfo().getWhere(console.getSession()),
				null, null, 0);
		} catch (DataUnavailableException due) {
			due.printStackTrace();
			Logging.println(1, MODULE, "Couldn't generate XML for the view.");
		}

		out.println("</afdResultsTable>");
	}

	private String retrieve_FormHelpURL() {
		return WebHelp.getManager().showTopic("uiCUadvFindPage");
	}


		// Get the path of the icon for the item type, falling back to the default icon.
		private String getImageURLStr(AppOID id) {
			URL imgPath = null;
			IItemInfo itemInfo = console.getItems().getInfo(id);
			if(itemInfo == null)
				return null;
			String imgName = itemInfo.getEntityInfo().getIconName();
			if (imgName != null)
				imgPath = console.getUtilities().getImage("entities/" + imgName,".16");
			if (imgPath == null)
				imgPath = console.getUtilities().getImage("entities/" + "Default",".16");

			return imgPath != null ? imgPath.getPath() : null;
		}

	public AdvancedFindForm() throws DataUnavailableException {
		// The mode map is static but refilled by every constructor call; because the entries are
		// the same each time, repeated filling is harmless. Each name's array index is its MODE_*
		// value.
		for (int i = 0; i < modes.length; i++) {
			stringToModeMap.put(modes[i], new Integer(i));
		}
		simpleCriteria = new Vector(8);
		advancedCriteria = new Vector(8);
		simplePageFields = new Vector(8);
		views = new Vector(4);
		console = (WebConsole) Framework.getConsole();
	}

	// For IAppDataConsumer
	public void setDataProvider(IAppDataProvider provider) {
		dataProvider = provider;
	}

	public final IAppDataProvider getDataProvider() {
		return dataProvider;
	}

	public final AppEntityInfo getEntityInfo() {
		return entityInfo;
	}

	public void setEntityInfo(AppEntityInfo entityInfo) {
		// Changing to a different entity clears the filters and the view; setting the same entity
		// keeps them.
		if (this.entityInfo == null || !this.entityInfo.equals(entityInfo))
			clearCurrentValues();
		this.entityInfo = entityInfo;
	}

	// Class of UnsupportedField, loaded on first use by isFieldImplExists.

	static Class unsupportedFieldClass;


	
	static Class classForName(String str) {
		try {
			return Class.forName(str);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
