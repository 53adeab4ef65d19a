/*
 * Collects the string keys that the web console and its HTML pages exchange: module action names,
 * the sub-action values carried in the subAction field when the action is handleAction, request
 * parameter names, operation IDs, request attribute names and the resource bundle name. The class
 * holds only public static final String constants and has no state or methods, so code refers to
 * the constant name while the value is the text actually matched.
 */
package com.hp.ov.ui.client.web;

/**
 * These are compile-time String constants, which javac inlines into the classes that use them, so
 * changing a value means recompiling every user of the constant.
 */
public class WebConsoleIDs {

	/* Names for each action. */
	public static final String MOD_ACTION_FORM_MGR = "formMgr";
	public static final String MOD_ACTION_HANDLE_ACTION = "handleAction";
	public static final String MOD_ACTION_VIEW_CHANGED = "viewChanged";
	public static final String MOD_ACTION_ENTITY_TYPE_CHANGED = "entityTypeChanged";
	public static final String MOD_ACTION_ENTITY_CHANGED = "entityChanged";
	public static final String MOD_ACTION_BASE_SELECTION_CHANGED = "baseSelectionChanged";
	public static final String MOD_ACTION_SORT_CHANGED = "sortChanged";
	public static final String MOD_ACTION_ABOUT_VERSION = "aboutVersion";

	/**
	 * The name of the hidden input variable in an HTML form return that defines the sub-action when the "handleAction" is specified as the module action.
	 */
	public static final String SUB_ACTION = "subAction";

	/* Eventual values for the subAction returned from the client. */
	public static final String SUB_ACTION_OPEN_FORM						= "openForm";
	/**
	 * Some values differ from their constant names, for example SUB_ACTION_OPEN_AGGREGATION_FORM
	 * is sent as openAggForm and SUB_ACTION_OPEN_REL_FORM as openRelationshipForm, so search by
	 * value when tracing a page.
	 */
	public static final String SUB_ACTION_OPEN_SUB_FORM					= "openSubForm";
	public static final String SUB_ACTION_OPEN_AGGREGATION_FORM			= "openAggForm";
	public static final String SUB_ACTION_OPEN_REL_FORM					= "openRelationshipForm";
	public static final String SUB_ACTION_OPEN_PLANNED_CI_VALUE_FORM	= "openPlannedCIValueForm";
	public static final String SUB_ACTION_OPEN_NEW_FORM					= "openNewForm";
	public static final String SUB_ACTION_OPEN_NEW_SUB_FORM			= "openNewSubForm";
	public static final String SUB_ACTION_OPEN_NEW_REL_SUB_FORM 		= "openNewRelationshipSubForm";
	public static final String SUB_ACTION_CHOOSE_FORM_OPEN				= "chooseFormOpen";
	public static final String SUB_ACTION_CHOOSE_FORM_NEW				= "chooseFormNew";
	public static final String SUB_ACTION_CHOOSE_TEMPLATE				= "chooseTemplate";
	public static final String SUB_ACTION_HANDLE_UNRELATE				= "handleUnrelate";
	public static final String SUB_ACTION_HANDLE_REF_REMOVAL_MODIFY		= "handleReferenceRemovalModify";
	public static final String SUB_ACTION_QUICK_FIND   					= "quickFind";
	public static final String SUB_ACTION_QUICK_FIND_CHOOSE				= "quickFindChoose";
	public static final String SUB_ACTION_ADVANCED_FIND					= "advancedFind";
	public static final String SUB_ACTION_DELETE_ENTITY					= "deleteEntity";
	public static final String SUB_ACTION_DELETE_ENTITY_FROM_FIELD		= "deleteEntityFromField";
	public static final String SUB_ACTION_SELECT_PAGE					= "selectPage"; // show page with "selectedPageID"
	public static final String SUB_ACTION_CANCEL_FORM					= "cancelForm";
	public static final String SUB_ACTION_HANDLE_APPLY					= "handleApply";
	public static final String SUB_ACTION_HANDLE_OK						= "handleOK";
	public static final String SUB_ACTION_HANDLE_ATTACHMENT				= "handleAttachment";
	public static final String SUB_ACTION_HANDLE_CHOOSE_FORM_OP			= "handleChooseFormOp";

	/* Parameter names for use in web form returns. */
	public static final String PARAM_ENTITY_TYPE_ID				= "entityTypeID";
	/**
	 * Several parameters come in pairs, such as entityID and selectedEntityID or entityTypeID and
	 * parentEntityTypeID, so each value names a distinct field within one submission.
	 */
	public static final String PARAM_FORM_INFO_ID				= "formInfoID";
	public static final String PARAM_TEMPLATE_INFO_ID			= "templateInfoID";
	public static final String PARAM_ENTITY_ID					= "entityID";
	public static final String PARAM_SELECTED_ENTITY_ID	    	= "selectedEntityID";
	public static final String PARAM_SELECTED_BASE_ENTITY_ID	= "selectedBaseEntityID";
	public static final String PARAM_VIEW_ID    				= "viewID";
	public static final String PARAM_SORT_FIELD_ID				= "sortFieldID";
	public static final String PARAM_ACTION_ID					= "actionID";
	public static final String PARAM_FORM_ID					= "formID"; // current form selected
	public static final String PARAM_FIELD_ID					= "fieldID"; // current field selected
	/**
	 * The constant name says active role, but the submitted key is just roleID.
	 */
	public static final String PARAM_ACTIVE_ROLE_ID				= "roleID";
	public static final String PARAM_SELECTED_PAGE_ID			= "selectedPageID"; // used with SUB_ACTION_SELECT_PAGE
	public static final String PARAM_READ_ONLY					= "readonly";
	public static final String PARAM_CURRENT_PAGE_ID			= "currentPageID";
	public static final String PARAM_PARENT_ENTITY_TYPE_ID 		= "parentEntityTypeID";
	public static final String PARAM_PARENT_ENTITY_ID 			= "parentEntityID";
	public static final String PARAM_PROMPT_IF_NO_DEPENDENCIES  = "promptIfNoDependencies";
	public static final String PARAM_NO_SUCCESS_MESSAGE			= "noSuccessMessage";
	public static final String PARAM_OP_ID                      = "opID";
	/** Used to store the results page currently shown */
	public static final String PARAM_RESULTS_PAGE				= "J_RESULTS_PAGE";
	/** Used to store the current results page shown */
	public static final String PARAM_CURRENT_RESULTS_PAGE		= "J_CURRENT_RESULTS_PAGE";

	//'Operations' for PARAM_OP_ID
	public static final String OP_ID_ADD						= "Add";
	/**
	 * These operation IDs start with an upper-case letter (Add, Remove, Open, Save), while the
	 * choose operations below are camel-case, so a case-sensitive comparison must use these exact
	 * spellings.
	 */
	public static final String OP_ID_REMOVE						= "Remove";
	public static final String OP_ID_OPEN						= "Open";
	public static final String OP_ID_SAVE						= "Save";

	/**
	 * Operations for choosing an item type, a form or a template
	 */
	public static final String OP_ID_CHOOSE_ITEM_TYPE			= "chooseItemType";
	public static final String OP_ID_NEW_CHOOSE_FORM			= "newChooseForm";
	public static final String OP_ID_OPEN_CHOOSE_FORM			= "openChooseForm";
	public static final String OP_ID_NEW_CHOOSE_TEMPLATE		= "newChooseTemplate";

	/* Attribute names for request attributes. */
	public static final String ATTR_ENTITY_TYPE_ID				= "objectServerEntityTypeID";
	/**
	 * Request attribute names carry an objectServer prefix for the entity and view IDs, keeping
	 * them distinct from the PARAM_* names with the same stem, such as entityID versus
	 * objectServerEntityID.
	 */
	public static final String ATTR_ENTITY_ID					= "objectServerEntityID";
	public static final String ATTR_BASE_ENTITY_ID				= "objectServerBaseEntityID";
	public static final String ATTR_VIEW_ID						= "objectServerViewID";
	public static final String ATTR_CURR_MODULE_ID				= "currentModuleID";
	public static final String ATTR_CURR_VIEW_ID				= "currentViewID";
	/**
	 * Unlike the other attributes, this one has the same value, sortFieldID, as
	 * PARAM_SORT_FIELD_ID, so a request attribute and a request parameter with this key share the
	 * name.
	 */
	public static final String ATTR_SORT_FIELD_ID				= "sortFieldID";

	/**
	 * The name of the resource bundle used for the web console module.
	 */
	public static final String RESOURCE_BUNDLE					= "ovConsole";
}
