/*
 * Renders an entity-reference field as a drop-down list for a web console and keeps the chosen
 * entity in step with the field value. A private list model holds the items and a selected index,
 * where -1 means no selection. The items are a null placeholder at the top when the field is
 * optional, then one ListItem per entity key and display text. onFormat pushes the field value
 * into the model, loading the list once through fillList and fillListBox from fixed items or a
 * data-provider query; onValidate reads the user's chosen text back and sets the field to that
 * item's key. toXML writes the list and selection as XML, and an entity event with reason 3 clears
 * the initialized flag so the next format reloads the list.
 */
package com.hp.ov.ui.client.web.console.fields;

import com.hp.ifc.types.AppDataTypes;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.recordset.AppRecordset;
import com.hp.ifc.wf.AppEntityEvent;
import com.hp.ifc.wf.IAppEntity;
import com.hp.ifc.wf.IAppEntitySet;
import com.hp.itsm.common.cl.WFWorkFlowStatus;
import com.hp.ov.portal.util.Logging;
import com.hp.ov.portal.util.XMLHelper;
import com.hp.ov.ui.IWebConsole;
import com.hp.ov.ui.component.IWebComponent;
import com.hp.ov.ui.fw.Framework;

import java.io.PrintWriter;
import java.util.Vector;

import javax.swing.ImageIcon;

/**
 * Keeps shared state across its methods: fillList reads and sets initialized, onFormat and
 * fillListBox read and write selectedOID, and every list change goes through comboBoxModel.
 */
public class ComboBoxField extends AbstractWebEntityRefField implements IWebComponent
{
    /**
     * Within this class only addItem touches it, switching it on for each insertion and then
     * restoring the old value.
     */
    private boolean writable = false;
    /**
     * fillListBox(set, oid) sets it false after each load; nothing shown here reads it.
     */
    private boolean showImages = false;
    /**
     * Key of the entity last pushed in by onFormat; fillListBox uses it to pick the row to select
     * after loading, and onFormat compares against it to tell whether the selection changed.
     */
    private AppOID selectedOID;
    /**
     * True once fillList has loaded the list; false makes the next fillList reload. setListItems
     * and entity events with reason 3 clear it.
     */
    private boolean initialized = false;
    private ComboBoxModel comboBoxModel = new ComboBoxModel();
    /**
     * Fixed items; when non-empty they replace the data-provider query in fillListBox.
     */
    private ListItem listItems[];

    public ComboBoxField()
    {
        super();
        // Resolves the AppEntityRef class once and caches it in the static appEntityRefClass, so
        // later instances skip the Class.forName lookup; a missing class surfaces as
        // NoClassDefFoundError from classForName.
        setDataType(AppDataTypes.get(appEntityRefClass == null ? (appEntityRefClass = classForName("com.hp.ifc.types.AppEntityRef")) : appEntityRefClass));
    }

    public final boolean getEditable()
    {
        return writable;
    }

    public final void setEditable(boolean b)
    {
        writable = b;
    }

    protected final boolean getInitialized()
    {
        return initialized;
    }

    public final void setInitialized(boolean flag)
    {
        initialized = flag;
    }

    public final void setShowImages(boolean flag)
    {
        showImages = flag;
    }

    public final boolean getShowImages()
    {
        return showImages;
    }

    /**
     * Replaces the fixed items and forces a reload: clearing initialized makes fillList call
     * fillListBox, which copies them into the model and reselects selectedOID. Validation is
     * switched off during the reload and put back to its earlier setting.
     */
    public void setListItems(ListItem listitem[])
    {
        listItems = listitem;
        initialized = false;

        boolean valSave = getValidation();
        setValidation(false);
        fillList();
        setValidation(valSave);
    }

    /**
     * Clears the selection and every item, then adds the items in order; a null entry becomes the
     * single placeholder at index 0 rather than being appended. Example: {A, null, B} ends as
     * [null, A, B]. An empty array leaves an empty list.
     */
    public void setItems(Object items[])
    {
        boolean valSave = getValidation();
        setValidation(false);
        comboBoxModel.setSelectedItem(null);
        comboBoxModel.removeAllItems();
        for(int i = 0; i < items.length; i++)
            addItem(items[i]);

        setValidation(valSave);
    }

    /**
     * The editable flag is forced on only for the duration of the model insertion, then restored
     * to its previous value.
     */
    public void addItem(Object obj)
    {
        boolean editSave = getEditable();
        setEditable(true);
        comboBoxModel.addItem(obj);
        setEditable(editSave);
    }

    /**
     * Returns a copy only when the model is empty or starts with a ListItem; any other first
     * element gives an empty array. Inside the copy, entries that are not ListItems come out as
     * null, so the array length equals the model size.
     */
    public ListItem[] getItems()
    {
        ListItem items[];
        if(comboBoxModel.size() > 0 && (comboBoxModel.itemAt(0) instanceof ListItem) || comboBoxModel.size() == 0)
        {
            items = new ListItem[comboBoxModel.size()];
            for(int i = 0; i < comboBoxModel.size(); i++)
            {
                Object item = comboBoxModel.itemAt(i);
                if(!(item instanceof ListItem))
                    item = null;

                items[i] = (ListItem)item;
            }

        } else
        {
            items = new ListItem[0];
        }
        return items;
    }

    /**
     * Matches the typed input against item texts, not keys; an unmatched text clears the
     * selection. The field value then becomes the selected item's AppOID, or null when nothing or
     * the placeholder is selected, since getSelectedItem returns null for both.
     */
    protected void onValidate()
        throws Exception
    {
        if(getInputStringValue() != null)
            comboBoxModel.setSelectedItem(getInputStringValue());

        ListItem selectedItem = comboBoxModel.getSelectedItem();
        if(selectedItem instanceof ListItem)
        {
            UIsetValue(selectedItem.getValue());
        } else
        {
            UIsetValue(selectedItem);
        }
    }

    /**
     * Writes one line: a Field element carrying the label, the id, and readonly and required as
     * true/false strings. It wraps a ComboBoxField element whose selected_label is the selected
     * item's text, followed by the option list. With no selection, or a null text, the selected
     * label is NO_SELECTION. Without label text, the attribute info's string form is used.
     */
    public void toXML(PrintWriter printwriter)
    {
        IWebConsole webconsole = (IWebConsole)Framework.getConsole();
        String label = getLabelText();
        String selectedText = null;
        ListItem selectedItem = comboBoxModel.getSelectedItem();
        if(selectedItem != null)
            selectedText = selectedItem.getText();
        if(selectedText == null)
            selectedText = "NO_SELECTION";
        if(label == null)
            label = getFieldInfo().getAttributeInfo().toString();
        String readOnly = isReadOnly() ? "true" : "false";
        String required = isRequired() ? "true" : "false";
        StringBuffer stringbuffer = new StringBuffer();
        stringbuffer.append("<Field name='" + XMLHelper.encodeAttribute(label) + "' id='" + getFieldID() + "' readonly='" + readOnly + "' required='" + required + "'>");
        stringbuffer.append("<ComboBoxField selected_label='");
        // Each apostrophe gets a backslash before attribute encoding: O'Neil becomes O\'Neil.
        // Option labels get the same escaping.
        String selectedLabel = XMLHelper.encodeAttribute(selectedText.replaceAll("[']", "\\\\'"));
        stringbuffer.append(selectedLabel + "'>");
        stringbuffer.append(getItemListString());
        stringbuffer.append("</ComboBoxField>");
        stringbuffer.append("</Field>");
        printwriter.println(stringbuffer.toString());
    }

    /**
     * Always starts with one empty Option, then adds an Option per item in model order. Null
     * entries and items whose text is empty or only whitespace are skipped, so the first Option is
     * the only blank one even when the model holds a placeholder.
     */
    private String getItemListString()
    {
        StringBuffer stringbuffer = new StringBuffer();
        stringbuffer.append("<Option label=''/>");
        for(int i = 0; i < comboBoxModel.size(); i++)
        {
            ListItem listitem = (ListItem)comboBoxModel.itemAt(i);
            if(listitem == null)
                continue;
            String text = listitem.getText();
            if(text == null || text.length() == 0 || text.trim().length() == 0)
                continue;
            String label = XMLHelper.encodeAttribute(text.replaceAll("[']", "\\\\'"));
            stringbuffer.append("<Option label='" + label + "'/>");
        }

        return stringbuffer.toString();
    }

    /**
     * Validation is off for the whole method and restored at the end. The value decides the
     * branch: an entity, a bare AppOID or null; any other type fails the assertion.
     */
    protected void onFormat()
    {
        boolean valSave = getValidation();
        setValidation(false);
        Object value = getValue();
        if(value instanceof IAppEntity)
        {
            IAppEntity iappentity = (IAppEntity)value;
            // With fixed list items fillList keeps the loaded list and its earlier selection, so
            // the new OID is selected from them afterwards.
            if(listItems != null && listItems.length > 0)
            {
                selectedOID = iappentity.getID();
                fillList();
                comboBoxModel.setSelected(selectedOID);
            } else
            {
                // First call only: the load selects the entity's key, and a field with no entity
                // info yet adopts the entity's, which the insertion below reads for the display
                // attribute.
                if(!initialized)
                {
                    selectedOID = iappentity.getID();
                    fillList();
                    if(getEntityInfo() == null)
                        setEntityInfo(iappentity.getEntityInfo());
                }
                // On the first call previousOID already equals the new key, so below only a null
                // key has an effect, clearing the selection; on later calls the steps react to a
                // changed key.
                AppOID previousOID = selectedOID;
                selectedOID = iappentity.getID();

                if(selectedOID == null)
                {
                    comboBoxModel.unsetSelectedIndex();
                } else
                if(!selectedOID.equals(previousOID))
                {
                    if(comboBoxModel.contains(selectedOID))
                    {
                        comboBoxModel.setSelected(selectedOID);
                    } else
                    {
                        // An entity missing from the loaded list is added right after the
                        // placeholder and selected. It shows its default display attribute, or a
                        // single space when that is null. Example: [null, A(5), B(7)] with new key
                        // 9 becomes [null, X(9), A(5), B(7)], with index 1 selected.
                        String text = (String)iappentity.getValue(getEntityInfo().getDefaultShowAttributeID());
                        ListItem listitem = new ListItem(text != null ? text : " ", selectedOID);
                        comboBoxModel.insertAfterPlaceHolder(listitem, true);
                    }
                }
            }
        } else
        if(value instanceof AppOID)
        {
            // When the key differs from the remembered one it is stored and selected if found; a
            // key not in the list leaves the earlier selection index unchanged, even though
            // selectedOID now holds the new key.
            if(!initialized)
                fillList();
            if(!value.equals(selectedOID))
            {
                selectedOID = (AppOID)value;
                int i = comboBoxModel.getIndex(selectedOID);
                if(i != -1)
                    comboBoxModel.setSelectedIndex(i);
            }
        } else
        if(value == null)
        {
            // Clearing first means a following first load has no previous selection for fillList
            // to restore.
            comboBoxModel.unsetSelectedIndex();
            if(!initialized)
                fillList();
        } else
        {
            Logging.assertCondition(false);
        }
        setValidation(valSave);
    }

    /**
     * Loads the list only when it is not yet initialized or the model is empty, then marks it
     * initialized. The item selected before the call is reselected by OID afterwards. If a reload
     * dropped it, it is put back: just after the placeholder when index 0 is null, else at the
     * top, or as the only item.
     */
    public final void fillList()
    {
        Object previousSelection = comboBoxModel.getSelectedItem();
        if(!initialized || comboBoxModel.size() < 1)
        {
            fillListBox();
            initialized = true;
        }

        // Example: C(9) selected before a reload that yields [null, A(5), B(7)]; setSelected
        // returns -1, so C is inserted at index 1 and selected, giving [null, C(9), A(5), B(7)].
        if(previousSelection != null && comboBoxModel.setSelected(previousSelection) == -1)
            if(comboBoxModel.size() > 0)
            {
                if(comboBoxModel.itemAt(0) == null)
                {
                    comboBoxModel.insertItemAt(previousSelection, 1);
                    comboBoxModel.setSelectedIndex(1);
                } else
                {
                    comboBoxModel.insertItemAt(previousSelection, 0);
                    comboBoxModel.setSelectedIndex(0);
                }
            } else
            {
                comboBoxModel.addItem(previousSelection);
                comboBoxModel.setSelectedIndex(0);
            }
    }

    /**
     * Fixed items take priority over the query; with neither fixed items nor entity info nothing
     * is loaded. Any exception is logged at level 2 under WebConsole and swallowed, leaving the
     * model as far as it got.
     */
    protected void fillListBox()
    {
        try
        {
            if(listItems != null && listItems.length > 0)
            {
                setItems(listItems);
                comboBoxModel.setSelected(selectedOID);
            } else
            if(getEntityInfo() != null)
            {
                // Requests the key, display, ordering and icon attributes in that order. The
                // loader reads column 0 as the key and column 1 as the text and sorts on column 1
                // or 2, which lines up with this order.
                AppAttributeSelection appattributeselection = new AppAttributeSelection();
                appattributeselection.putValue(getEntityInfo().getPrimaryKeyID());
                appattributeselection.putValue(getEntityInfo().getDefaultShowAttributeID());
                appattributeselection.putValue(getEntityInfo().getOrderingAttributeID());
                appattributeselection.putValue(getEntityInfo().getIconAttributeID());
                fillList(getDataProvider().find(this, appattributeselection, getFilter()), selectedOID);
                IAppEntity entity = getEntity();
                // For a WFWorkFlowStatus entity in state 2 whose selected key the query did not
                // return, an item is appended and selected. Its text is the field value's string
                // form, so the current value still appears in the list.
                if (entity instanceof WFWorkFlowStatus && entity.getEntityState() == 2 && comboBoxModel.getIndex(selectedOID) < 0)
                {
                    String text = getValue().toString();
                    ListItem listitemToAdd = new ListItem(text != null ? text : " ", selectedOID);
                    comboBoxModel.addItem(listitemToAdd);
                    comboBoxModel.setSelectedItem(listitemToAdd);

                }

            }
        }
        catch(Exception exception)
        {
            Logging.println(2, "WebConsole", exception.toString());
        }
    }

    /**
     * initialized is held false while the model is rebuilt and restored in the finally block,
     * however the load ends. A null set leaves the existing items in place and only clears the
     * selection. Any Throwable is printed and swallowed.
     */
    protected void fillListBox(IAppEntitySet iappentityset, AppOID appoid)
    {
        boolean initializedSave = initialized;
        try
        {
            initialized = false;
            comboBoxModel.setSelectedItem(null);
            if (iappentityset != null)
            {
                comboBoxModel.removeAllItems();
                // Optional fields get the null placeholder at index 0, which the final step
                // selects when no key is given.
                if(!getRequired())
                    comboBoxModel.addItem(null);
                AppRecordset apprecordset = iappentityset.getRecordset();
                if(apprecordset != null && !apprecordset.getBOF())
                {
                    int sortColumn = 0;
                    if(getEntityInfo() != null)
                    {
                        AppOID orderingAttributeID = getEntityInfo().getOrderingAttributeID();
                        // Sorts by the display text (column 1) when there is no separate ordering
                        // attribute or it is the display attribute itself, otherwise by column 2.
                        // Example: ordering ID 12 and display ID 12 give column 1. No sort is set
                        // without entity info.
                        if(orderingAttributeID == null || orderingAttributeID.longValue() == getEntityInfo().getDefaultShowAttributeID().longValue())
                            sortColumn = 1;
                        else
                            sortColumn = 2;
                        apprecordset.setSort(new int[] {
                            sortColumn
                        });
                    }
                    apprecordset.moveFirst();

                    for(boolean bShowImages = false; !apprecordset.getEOF();)
                    {
                        String text = apprecordset.getString(1);
                        // Column 1 gives the text, a single space when null; column 0 gives the
                        // key. The row whose key equals appoid is selected as it is added; if none
                        // matches, the selection stays cleared.
                        ListItem listitem = new ListItem(text != null ? text : " ", new AppOID(apprecordset.getLong(0)));
                            comboBoxModel.addItem(listitem);

                        if (appoid != null && appoid.longValue() == apprecordset.getLong(0))
                            comboBoxModel.setSelectedItem(listitem);
                        apprecordset.moveNext();
                    }
                    setShowImages(false);
                }
            }
        }
        catch(Throwable throwable)
        {
          throwable.printStackTrace();
        }
        finally
        {
            initialized = initializedSave;
        }
        // With no key on an optional field index 0 is selected; after a successful load that is
        // the placeholder, so getSelectedItem reports null.
        if (appoid == null && !getRequired())
        {
            comboBoxModel.setSelectedIndex(0);
        }
    }

    public final void fillList(IAppEntitySet iappentityset, AppOID appoid)
    {
        fillListBox(iappentityset, appoid);
    }

    /**
     * Forwards to the base class first; reason 3 then marks the list stale so the next fillList
     * reloads it. Other reasons change nothing here.
     */
    public void entityEvent(IAppEntity iappentity, AppEntityEvent appentityevent)
    {
        super.entityEvent(iappentity, appentityevent);
        switch(appentityevent.reason)
        {
        case 3:
            initialized = false;
            break;

        default:
            break;
        }
    }

    /**
     * Turns the checked ClassNotFoundException into the unchecked NoClassDefFoundError, so the
     * constructor can call it inline.
     */
    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }

    /**
     * Filled by the constructor on first use and shared by all instances.
     */
    static Class appEntityRefClass;

    /**
     * One option: display text, entity key and an optional icon. toString returns the text, which
     * is what setSelectedItemFromString compares against.
     */
    private class ListItem
    {
        private String _text;
        private AppOID _value;
        private ImageIcon _icon;

        public ListItem(String text, AppOID appoid)
        {
            this(text, appoid, null);
        }

        public ListItem(String text, AppOID appoid, ImageIcon imageicon)
        {
            _text = text;
            _value = appoid;
            _icon = imageicon;
        }

        public String toString()
        {
            return _text;
        }

        public AppOID getValue()
        {
            return _value;
        }

        public String getText()
        {
            return _text;
        }

        public void setIcon(ImageIcon imageicon)
        {
            _icon = imageicon;
        }

        public ImageIcon getIcon()
        {
            return _icon;
        }

        /**
         * Items with a key hash by it; keyless items fall back to identity hashing.
         */
        public int hashCode()
        {
            return _value == null ? super.hashCode() : _value.hashCode();
        }

        /**
         * Decides by the other item's key. When it has one, the keys must match and the texts are
         * ignored. When it has none, the texts are compared, with two nulls counting as equal.
         * Example: ("Open", 5) equals ("Opened", 5).
         */
        public boolean equals(Object obj)
        {
            if(obj instanceof ListItem)
            {
                ListItem listitem = (ListItem)obj;
                AppOID appoid = listitem.getValue();
                if(appoid == null)
                    return getText() == null ? listitem.getText() == null : getText().equals(listitem.getText());
                else
                    return appoid.equals(getValue());
            } else
            {
                return false;
            }
        }
    }

    /**
     * Ordered items plus one selected index, -1 meaning none; items are ListItems or the null
     * placeholder. The index is not shifted when items are inserted before it, so callers reselect
     * after inserting.
     */
    private class ComboBoxModel
    {
        private Vector list;
        private int selectedIndex;

        protected void unloadData()
        {
            list.clear();
            selectedIndex = -1;           // no selection
        }

        protected Object itemAt(int n)
        {
            return list.get(n);
        }

        protected int size()
        {
            return list.size();
        }

        /**
         * A null argument is never appended; it moves or creates the placeholder at index 0,
         * shifting every item down one place.
         */
        protected void addItem(Object obj)
        {
            if(obj != null)
            {
                list.add(obj);                      // add on the end of list
            }
            else
            {
                addPlaceHolder();
            }
        }

        protected void addPlaceHolder()
        {
            removePlaceHolder();                    //remove blanks, so there is only one
            list.add(0, null);                          //add blank at the top
        }

        protected void removePlaceHolder()
        {
            if(hasPlaceHolder())
                list.remove(0);
        }

        protected boolean hasPlaceHolder()
        {
            // Any null at index 0 counts, whether addPlaceHolder or insertItemAt put it there.
            if(list.size() > 0)
                return list.elementAt(0) == null;       //not bullet proof
            else
                return false;
        }

        protected void removeAllItems()
        {
            setSelectedIndex(-1);
            list.clear();
        }

        /**
         * Returns the first position whose key equals appoid, or -1; unlike getIndex it never maps
         * a null key to the placeholder, and it leaves the selection alone.
         */
        protected int getSelectedIndex(AppOID appoid)
        {
            for(int i = 0; i < list.size(); i++)
            {
                AppOID itemOID = ((ListItem)list.get(i)).getValue();
                if(itemOID != null && itemOID.equals(appoid))
                    return i;
            }

            return -1;
        }

        protected void insertAfterPlaceHolder(Object value)
        {
            insertAfterPlaceHolder(value, false);
        }

        /**
         * Inserts at index 1 when the placeholder is present, else at 0, so new entries land first
         * among real items. Example: [null, A] plus X gives [null, X, A]; with selected true,
         * index 1 is selected.
         */
        protected void insertAfterPlaceHolder(Object value, boolean selected)
        {
            int nIndex;
            if(hasPlaceHolder())
                nIndex = 1;
            else
                nIndex = 0;
            list.add(nIndex, value);
            if (selected)
                setSelected(nIndex);
        }

        /**
         * Dispatches on type; anything other than a ListItem or AppOID fails the assertion and
         * returns -1 without changing the selection.
         */
        protected int setSelected(Object obj)
        {
            if(obj instanceof ListItem)
                return setSelected((ListItem)obj);
            if(obj instanceof AppOID)
                return setSelected((AppOID)obj);
            Logging.assertCondition(false);
            return -1;
        }

        protected int setSelected(ListItem listitem)
        {
            return setSelected(listitem.getValue());
        }

        /**
         * Sets the selection to the key's position, which clears it to -1 when the key is absent;
         * the index is also returned so callers can detect the miss.
         */
        protected int setSelected(AppOID appoid)
        {
            selectedIndex = getIndex(appoid);
            return selectedIndex;
        }

        private void setSelected(int n)
        {
            selectedIndex = n;
        }

        protected int getIndex(Object obj)
        {
            if(obj instanceof ListItem)
                return getIndex((ListItem)obj);
            if(obj instanceof AppOID)
                return getIndex((AppOID)obj);
            else
                Logging.assertCondition(false);
            return -1;
        }

        protected int getIndex(ListItem listitem)
        {
            return getIndex(listitem.getValue());
        }

        /**
         * A null key stands for the placeholder: 0 when one is present, else -1. Otherwise the
         * first ListItem whose key equals appoid wins, so duplicate keys resolve to the earliest.
         */
        protected int getIndex(AppOID appoid)
        {
            if(appoid == null)
            {
                return hasPlaceHolder() ? 0 : -1;
            }
            int nRet = -1;
            for(int i = 0; i < size(); i++)
            {

                Object item = list.elementAt(i);
                if((item != null) && (item instanceof ListItem) && appoid.equals(((ListItem)item).getValue()) )
                {
                    nRet = i;
                    break;
                }
            }
            return nRet;
        }

        protected boolean contains(Object obj)
        {
            if(obj instanceof ListItem)
                return contains((ListItem)obj);
            if(obj instanceof AppOID)
                return contains((AppOID)obj);
            else
                Logging.assertCondition(false);
            return false;
        }

        protected boolean contains(ListItem listitem)
        {
            return contains(listitem.getValue());
        }

        protected boolean contains(AppOID appoid)
        {
            return getIndex(appoid) == -1 ? false : true;
        }

        protected int getSelectedIndex()
        {
            return selectedIndex;
        }

        /**
         * A key that no item carries is logged at level 3 under WebConsole and clears the
         * selection.
         */
        protected void setSelectedIndex(AppOID appoid)
        {
            for(int i = 0; i < list.size(); i++)
            {
                AppOID itemOID = ((ListItem)list.get(i)).getValue();
                if(itemOID != null && itemOID.equals(appoid))
                {
                    selectedIndex = i;
                    return;
                }
            }

            Logging.println(3, "WebConsole", "ComboBoxField: Unable to set selected index -  AppOID not found.");
            selectedIndex = -1;
        }

        /**
         * Accepts -1 or a valid index; the assertion checks the outer comboBoxModel field, which
         * holds this model.
         */
        protected void setSelectedIndex(int n)
        {
            Logging.assertCondition(n >= -1 && n < comboBoxModel.size());
            selectedIndex = n;
        }

        /**
         * Only an AppOID has any effect; other arguments leave the selection unchanged.
         */
        protected void setSelectedIndex(Object obj)
        {
            if(obj instanceof AppOID)
            {
                setSelected((AppOID)obj);
                return;
            }
            else
            return;
        }

        /**
         * Clears the selection first, so an empty model, a null argument or an unmatched key all
         * end with -1. Matching is by key, and the first equal key wins.
         */
        protected int setSelectedItem(ListItem listitem)
        {
            setSelectedIndex(-1);
            if(comboBoxModel.size() == 0)       //no items added yet
                return getSelectedIndex();
            if(listitem == null)
                return getSelectedIndex();
            for(int i = 0; i < comboBoxModel.size(); i++)
            {
                Object item = comboBoxModel.itemAt(i);
                if(item != null && item instanceof ListItem && ((ListItem)item).getValue().equals(listitem.getValue()))
                {
                    setSelectedIndex(i);
                    break;
                }
            }

            return getSelectedIndex();
        }

        /**
         * A ListItem selects by key and a String by displayed text; any other argument, null
         * included, leaves the selection cleared and returns -1.
         */
        protected int setSelectedItem(Object obj)
        {
            if(obj instanceof ListItem)
                return setSelectedItem((ListItem)obj);
            if(obj instanceof String)
                return setSelectedItemFromString((String)obj);
            else
                setSelectedIndex(-1);
            if(comboBoxModel.size() == 0)       //no items added yet
                return getSelectedIndex();
            else
                if(obj == null)
                return getSelectedIndex();
            else
                return getSelectedIndex();
        }

        /**
         * Compares against each item's text exactly, with case and spaces counting; the first
         * match is selected and its index returned, otherwise the selection stays cleared.
         */
        private int setSelectedItemFromString(String text)
        {
            setSelectedIndex(-1);
            if(comboBoxModel.size() == 0)                   //no items added yet
            {
                return getSelectedIndex();
            }
            else if(text == null)
            {
                return getSelectedIndex();
            }

            for(int i = 0; i < comboBoxModel.size(); i++)
            {
                Object item = comboBoxModel.itemAt(i);
                if(item != null && item instanceof ListItem && item.toString().equals(text))
                {
                    setSelectedIndex(i);
                    return i;
                }
            }

            return -1;
        }

        protected void unsetSelectedIndex()
        {
            selectedIndex = -1;
        }

        /**
         * Inserts without adjusting selectedIndex; fillList sets the selection right after each
         * insert.
         */
        protected void insertItemAt(Object obj, int n)
        {
            list.insertElementAt(obj, n);
        }

        /**
         * Returns null both for no selection and for the placeholder at index 0.
         */
        protected ListItem getSelectedItem()
        {
            if(selectedIndex != -1)
                return (ListItem)list.elementAt(selectedIndex);
            else
                return null;
        }

        /**
         * Starts empty with no selection.
         */
        protected ComboBoxModel()
        {
            list = new Vector();
            selectedIndex = -1;
        }


    }


}
