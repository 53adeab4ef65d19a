package com.hp.ov.ui.client.web.console.fields;

import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.AppCriterium;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.wf.IAppEntity;
import com.hp.ov.portal.util.ThreadToSessionMap;
import com.hp.ov.ui.client.web.WebConsole;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import junit.framework.TestCase;

/**
 * Fields called directly, as the forms call them, where no page reaches the case: the request's
 * session, bound to the thread, holds the console of user system.
 */
public class WebFieldTest extends TestCase
{
    private WebConsole console;

    protected void setUp() throws Exception
    {
        // One map serves both stubs, so an attribute set through the request reads back through
        // the session.
        final Map attributes = new HashMap();
        final HttpSession session = (HttpSession) stub(HttpSession.class, attributes, null);
        // The session is bound to the thread before the console is created. tearDown clears it so
        // later tests on this thread do not see it.
        ThreadToSessionMap.setSession(session);
        console = WebConsole.create((HttpServletRequest) stub(HttpServletRequest.class, attributes, session), "system", "servicedesk");
    }

    protected void tearDown()
    {
        ThreadToSessionMap.clear();
    }

    /** A session (attributes) or a request (its session, English, http on localhost:80); other calls answer null. */
    private static Object stub(Class type, final Map attributes, final HttpSession session)
    {
        // Calls other than those named answer null. A method with a primitive return type other
        // than getServerPort would throw a NullPointerException.
        return Proxy.newProxyInstance(type.getClassLoader(), new Class[] {type}, new InvocationHandler()
        {
            public Object invoke(Object proxy, Method m, Object[] args)
            {
                String name = m.getName();
                if (name.equals("setAttribute"))
                {
                    // setAttribute is void, so after storing the value it returns null.
                    attributes.put(args[0], args[1]);
                }
                return name.equals("getAttribute") ? attributes.get(args[0]) : name.equals("getSession") ? session
                    : name.equals("getLocale") ? Locale.ENGLISH : name.equals("getScheme") ? "http"
                    : name.equals("getServerName") ? "localhost" : name.equals("getServerPort") ? (Object) new Integer(80) : null;
            }
        });
    }

    /** The field of an attribute as a form creates it, unbound. */
    private AbstractWebField field(long attr) throws Exception
    {
        // A null second argument leaves the field unbound.
        return (AbstractWebField) WebFieldFactory.getFactory().createField(
            console.getFieldProviders().createFieldInfo(AppObjectModel.getAttributeInfo(attr)), null);
    }

    private IAppEntity open(long type, long id, long setAttr, AppAttributeSelection sub)
    {
        AppAttributeSelection selection = new AppAttributeSelection();
        if (sub != null)
        {
            // The sub-selection is put only when given. Otherwise the entity opens with an empty
            // selection.
            selection.putValue(setAttr, sub);
        }
        return console.getSession().getEntityHome(new AppOID(type)).open(new AppOID(id), selection, false);
    }

    private static String xml(AbstractWebField field)
    {
        StringWriter out = new StringWriter();
        field.toXML(new PrintWriter(out));
        return out.toString();
    }

    /** An unchanged field is valid and shows no error. */
    public void testUnchangedFieldIsValidWithoutError() throws Exception
    {
        AbstractWebField name = field(900103002L);
        assertTrue(name.validate());
        assertFalse(name.isValidationError());
    }

    /** A problem's service events show the set it has now: none before one is given, none after it is cleared. */
    public void testServiceEventsShowTheCurrentSet() throws Exception
    {
        ServiceEventRelationField events = (ServiceEventRelationField) field(900102007L);
        // Before any value is set, the field shows no rows.
        assertTrue(xml(events).indexOf("<Row ") < 0);
        IAppEntity problem = open(717488173L, 910004001L, 900102007L, events.getSubSelection(null));
        events.setValue(problem.getValueAsSet(900102007L));
        assertTrue(xml(events).indexOf("<Row ") > 0);
        // Setting null clears the set, and the rows go with it.
        events.setValue(null);
        assertTrue(xml(events).indexOf("<Row ") < 0);
    }

    /** A person's service call grid cleared of its set shows no calls. */
    public void testClearedGridShowsNoRows() throws Exception
    {
        GridPaneField calls = (GridPaneField) field(900103012L);
        calls.setValue(open(555155484L, 3097165836L, 900103012L, null).getValueAsSet(900103012L));
        assertTrue(xml(calls).indexOf("<Row id='910008203'") > 0);
        calls.setValue(null);
        assertTrue(xml(calls).indexOf("<Row ") < 0);
    }

    /** A status left out of the combo's list is still shown as the selected one. */
    public void testComboSelectsStatusOutsideItsList() throws Exception
    {
        ComboBoxField status = (ComboBoxField) field(900106003L);
        // The filter excludes the status with ID 910000103 from the combo's list.
        AppCriterium notClosed = new AppCriterium(21L, new AppOID(910000103L));
        notClosed.setNegator(true);
        AppWhere where = new AppWhere();
        where.putValue(1, notClosed);
        status.setFilter(where);
        // A listed status is set first, then the excluded one.
        status.setValue(open(900000020L, 910000101L, 0L, null));
        status.setValue(open(900000020L, 910000103L, 0L, null));
        // The excluded status is still shown as the selected one.
        assertTrue(xml(status).indexOf("selected_label='Closed'") > 0);
    }

    /** Where no user is logged in, a field given its entity type is left without a data provider. */
    public void testEntityTypeWithoutUserGivesNoProvider() throws Exception
    {
        // Replaces the bound session with an empty one, so no console and no user are found.
        ThreadToSessionMap.setSession((HttpSession) stub(HttpSession.class, new HashMap(), null));
        ComboBoxField status = new ComboBoxField();
        status.setEntityInfo(AppObjectModel.getEntityInfo(900000020L));
        assertNull(status.getDataProvider());
    }
}
