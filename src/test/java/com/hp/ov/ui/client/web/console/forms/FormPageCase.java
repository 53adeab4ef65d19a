package com.hp.ov.ui.client.web.console.forms;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.hp.ov.test.ConsoleTestCase;

/**
 * Form-manager requests as the pages of the form stylesheets make them: links are followed as
 * written, and a data form posts its formID, currentPageID and each changed field with
 * &lt;id&gt;chg=true. Each test logs in as system first.
 */
public abstract class FormPageCase extends ConsoleTestCase
{
    /**
     * Prefix of every form-manager request; the sub-action name is appended directly.
     */
    static final String MGR = "/ovportal?action=ModuleSpecific&module=module1&modAction=formMgr&subAction=";
    static final String PERSON = "entityTypeID=555155484";
    static final String SMITH = PERSON + "&entityID=3097165836";

    protected void setUp() throws Exception
    {
        super.setUp();
        // Every test starts as system; tests that need another user log in again.
        login("system", "servicedesk");
    }

    /** A form-manager sub-action with its query. */
    protected Page form(String subAction, String query) throws IOException
    {
        return get(MGR + subAction + "&" + query);
    }

    /** Posts the form page to the sub-action with the given changed fields ("" for none). */
    protected Page submit(Page form, String subAction, String fields) throws IOException
    {
        return submitTo(MGR + subAction, form, fields);
    }

    /** Posts the form page to its OK (handleOK) or Cancel (cancelForm) button, which close the window. */
    protected Page close(Page form, String subAction, String fields) throws IOException
    {
        // OK and Cancel go through the CloseWindow action instead of ModuleSpecific; the rest of
        // the URL is the same.
        return submitTo(MGR.replace("ModuleSpecific", "CloseWindow") + subAction, form, fields);
    }

    /** Posts the fields to the action of the page's form (a dialog). */
    protected Page postForm(Page page, String fields) throws IOException
    {
        // The action attribute is HTML-escaped, so &amp; is turned back into & before posting.
        return post(find(page, "<form [^>]*action=\"([^\"]*)\"").replace("&amp;", "&"), fields);
    }

    private Page submitTo(String url, Page form, String fields) throws IOException
    {
        // formID and currentPageID come from the page's own hidden fields, so the post acts on the
        // cached form that page was rendered from.
        return post(url, "formID=" + find(form, "name=\"formID\" value=\"(\\d+)") + "&currentPageID="
            + find(form, "name=\"currentPageID\" value=\"(\\d+)") + "&" + fields);
    }

    /** The value of field formFieldID&lt;i&gt;, marked changed. */
    protected static String chg(int i, String value) throws IOException
    {
        // The value is URL-encoded and each pair ends in &, so calls concatenate; chg(2, "Jo")
        // gives "formFieldID2=Jo&formFieldID2chg=true&".
        return "formFieldID" + i + "=" + encode(value) + "&formFieldID" + i + "chg=true&";
    }

    /** Follows the first link of the page whose address holds the parts in order. */
    protected Page follow(Page page, String... parts) throws IOException
    {
        StringBuffer regex = new StringBuffer("href=\"(");
        for (int i = 0; i < parts.length; i++)
        {
            // Each part is matched literally, with & written as &amp; the way the HTML holds it;
            // any text may lie before, between and after the parts.
            regex.append("[^\"]*").append(Pattern.quote(parts[i].replace("&", "&amp;")));
        }
        // Unescapes &amp; so the link is requested as a browser would request it.
        return get(find(page, regex + "[^\"]*)\"").replace("&amp;", "&"));
    }

    /** The first group of the pattern in the page; fails if it is not there. */
    protected static String find(Page page, String regex)
    {
        // No DOTALL here, so a pattern's dots stop at line breaks.
        Matcher m = Pattern.compile(regex).matcher(page.text);
        assertTrue("no " + regex + " in:\n" + page.text, m.find());
        return m.group(1);
    }
}
