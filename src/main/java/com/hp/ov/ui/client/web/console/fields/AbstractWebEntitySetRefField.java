/*
 * A form field whose value is a set of related entities. It pairs entity type info with a data
 * provider in the same way as the single reference field. It also keeps an enabled flag and a
 * label for each of seven buttons: add, view, modify, deep modify, remove, relate and unrelate.
 * The ButtonEnum indices select a button when flags are read, labels are changed and Button XML
 * elements are built. getSubSelection takes the selection of the target type's default view.
 */
package com.hp.ov.ui.client.web.console.fields;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.wf.IAppDataProvider;
import com.hp.ifc.wf.IAppEntitySet;
import com.hp.ov.portal.util.Logging;
import com.hp.ov.portal.util.XMLHelper;
import com.hp.ov.ui.IWebConsole;
import com.hp.ov.ui.field.IEntitySetRefField;
import com.hp.ov.ui.fw.Framework;
import com.hp.ov.ui.view.ViewInfo;

import java.io.PrintWriter;

public abstract class AbstractWebEntitySetRefField extends AbstractWebField implements IEntitySetRefField
{
    private AppEntityInfo _entityInfo;
    private IAppDataProvider _dataProvider;
    private boolean addEnabled=false;
    private boolean viewEnabled=false;
    private boolean modifyEnabled=false;
    private boolean deepModifyEnabled=false;
    private boolean removeEnabled=false;
    private boolean relateEnabled=false;
    private boolean unrelateEnabled=false;
    /**
     * Default labels; modify and deep modify both show "Modify..." until setButtonLabel changes
     * one of them.
     */
    private String addBtnLabelStr = "Add...";
    private String viewBtnLabelStr = "View...";
    private String modifyBtnLabelStr = "Modify...";
    private String deepModifyBtnLabelStr = "Modify...";
    private String removeBtnLabelStr = "Remove";
    private String relateBtnLabelStr = "Relate...";
    private String unrelateBtnLabelStr = "Unrelate...";

    
    
    /**
     * Button indices used by getButtonEnabledStr, setButtonLabel and getButtonXML; deep modify is
     * 2 and modify is 3, the same order as the enableButtons parameters.
     */
    public static class ButtonEnum {
        //constants for buttons
        protected static final int addBtn = 0;
        protected static final int viewBtn = 1;
        protected static final int deepModifyBtn = 2;
        protected static final int modifyBtn = 3;
        protected static final int removeBtn = 4;
        protected static final int relateBtn = 5;
        protected static final int unrelateBtn = 6;
    }
    
    public void setEntityInfo(AppEntityInfo entityInfo)
    {
        // Setting info equal to the stored info does nothing; otherwise the info is replaced
        // without clearing the field value.
        if (_entityInfo == null || !_entityInfo.equals(entityInfo)) {
            _entityInfo = entityInfo;
            if (_dataProvider == null && entityInfo != null) {
                // The provider is looked up in the framework console's session only when none is
                // set yet; setDataProvider then finds the info already stored and does not call
                // back.
                setDataProvider( Framework.getConsole().getSession().getEntityHome(entityInfo.getID()) );
            }
        }
    }
    
    public final AppEntityInfo getEntityInfo()
    {
        return _entityInfo;
    }
    
    public final void setDataProvider(IAppDataProvider dataProvider)
    {
        // A null dataProvider only clears the provider; entity info is taken from a provider.
        if (_dataProvider == null || !_dataProvider.equals(dataProvider)) {
            _dataProvider = dataProvider;
            // Info is taken from the new provider only while none is set, which ends the mutual
            // calls with setEntityInfo.
            if ( _entityInfo == null && dataProvider != null )
            {
                setEntityInfo( dataProvider.getEntityInfo() );
            }
        }
    }

    public final IAppDataProvider getDataProvider()
    {
        return _dataProvider;
    }
    
    public void entitySetEvent(IAppEntitySet entitySet, int reason, Object data)
    {
        // Every reason falls to the default branch, so set events are ignored here.
        switch (reason) {
        default:
            return;
        }
    }
    
    /**
     * Returns the selection of the default view of the entity that the given
     * attribute refers to.
     * @param aai the attributeinfo with an entityto relation
     * @return the selection of the default view, or null if aai has no entityto relation
     */
    public AppAttributeSelection getSubSelection(AppAttributeInfo aai) {
        
        AppAttributeSelection selections = null;
        if (aai != null &&aai.getEntityToInfo() != null) {
            // The default view comes from the framework console and is cast to ViewInfo, while the
            // item info is looked up through this field's console.
            selections = ((ViewInfo) Framework.getConsole().getViews().getDefaultView(
                    getConsole().getItems().getInfo(aai.getEntityToInfo()))).getSelection();
        }
        return selections;
    }
    
    public IAppEntitySet getEntitySet() {
        Object value = getValue();
        // A null value or a value of any other type gives null.
        if ( value instanceof IAppEntitySet ) {
            return (IAppEntitySet) value;
        }
        return null;
    }
    
    
    public void enableButtons(boolean addEnabled,
    boolean viewEnabled,
    boolean deepModifyEnabled,
    boolean modifyEnabled,
    boolean removeEnabled,
    boolean relateEnabled,
    boolean unrelateEnabled)
    {
        // View is the only flag not forced off by read-only mode; for example, a read-only field
        // passed all true enables only view. isReadOnly is read at call time, so a later change in
        // read-only state takes effect only on the next call.
        this.addEnabled = addEnabled && !isReadOnly();
        this.viewEnabled = viewEnabled;
        this.modifyEnabled = modifyEnabled && !isReadOnly();
        this.deepModifyEnabled = deepModifyEnabled && !isReadOnly();
        this.removeEnabled = removeEnabled && !isReadOnly();
        this.relateEnabled = relateEnabled && !isReadOnly();
        this.unrelateEnabled = unrelateEnabled && !isReadOnly();
    }

    private String getButtonEnabledStr(int btnIndex)
    {
        // An unknown index triggers a failed assertion and, if that returns, yields "false".
        boolean isEnabled = false;
        switch(btnIndex)
        {
            case ButtonEnum.addBtn:{isEnabled=addEnabled; break;}
            case ButtonEnum.viewBtn:{isEnabled=viewEnabled; break;}
            case ButtonEnum.modifyBtn:{isEnabled=modifyEnabled; break;}
            case ButtonEnum.deepModifyBtn:{isEnabled=deepModifyEnabled; break;}
            case ButtonEnum.removeBtn:{isEnabled=removeEnabled; break;}
            case ButtonEnum.relateBtn:{isEnabled=relateEnabled; break;}
            case ButtonEnum.unrelateBtn:{isEnabled=unrelateEnabled; break;}
            default:{Logging.assertCondition(false);}
        }
        return isEnabled ? "true" : "false";
    }
    
    protected void setButtonLabel(int btnIndex, String label)
    {
        // An unknown index triggers a failed assertion and changes no label.
        switch(btnIndex)
        {
            case ButtonEnum.addBtn:{addBtnLabelStr=label; break;}
            case ButtonEnum.viewBtn:{viewBtnLabelStr = label; break;}
            case ButtonEnum.modifyBtn:{modifyBtnLabelStr=label; break;}
            case ButtonEnum.deepModifyBtn:{deepModifyBtnLabelStr=label; break;}
            case ButtonEnum.removeBtn:{removeBtnLabelStr=label; break;}
            case ButtonEnum.relateBtn:{relateBtnLabelStr=label; break;}
            case ButtonEnum.unrelateBtn:{unrelateBtnLabelStr=label; break;}
            default:{Logging.assertCondition(false);}
        }
    }
    
    protected String getButtonXML(int btnIndex)
    {
        String btnType = null;
        String btnEnabled = null;
        String btnLabel = null;
        String confirmStr = null;
        // Example: for the remove button while enabled with its default label, the result is
        // <Button type='remove' enabled='true' label='Remove' confirmStr='Do you really want to
        // remove this item?' />, with the label and confirm text passed through
        // XMLHelper.encodeAttribute.
        btnEnabled = getButtonEnabledStr(btnIndex);
        switch(btnIndex)
        {
            case ButtonEnum.addBtn:{btnType="add"; btnLabel=addBtnLabelStr; break;}
            case ButtonEnum.viewBtn:{btnType="view"; btnLabel=viewBtnLabelStr; break;}
            case ButtonEnum.modifyBtn:{btnType="modify"; btnLabel=modifyBtnLabelStr; break;}
            case ButtonEnum.deepModifyBtn:{btnType="deepModify"; btnLabel=deepModifyBtnLabelStr; break;}
            // Remove is the only button that carries a confirmation text; the others leave out the
            // confirmStr attribute.
            case ButtonEnum.removeBtn:{btnType="remove"; btnLabel=removeBtnLabelStr; confirmStr="Do you really want to remove this item?"; break;}
            case ButtonEnum.relateBtn:{btnType="relate"; btnLabel=relateBtnLabelStr; break;}
            case ButtonEnum.unrelateBtn:{btnType="unrelate"; btnLabel=unrelateBtnLabelStr; break;}
            default:{Logging.assertCondition(false);}
        }
        return "<Button type='" + btnType + "' enabled='" + btnEnabled + "' label='"
        + XMLHelper.encodeAttribute(btnLabel) + (confirmStr != null ? ("' confirmStr='" + XMLHelper.encodeAttribute(confirmStr)) : "") + "' "
        + "/>";
    }
    
    /**
     * Writes nothing in this class.
     */
    protected void buttonsToXML(PrintWriter out, IWebConsole c)
    {
    }
    
    /**
     * Returns a fixed, empty DisableLinks element.
     */
    protected String getDisableLinksElement()
    {
        return "<DisableLinks/>";
    }
}
