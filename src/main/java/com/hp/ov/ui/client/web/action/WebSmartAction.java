/*
 * Runs or opens a configured external application for a smart-link action. At class load the table
 * of supported applications is read once. Each instance finds its application options by the
 * action's application ID, then the matching table entry by application name, and isSupported,
 * isWebBrowser, isCommand and getTimeout all read that entry. toXML writes the command, parameters
 * and working directory, nests the base EntityAction element, and then adds either a WebBrowser
 * element with a fresh window name or a Command element holding the output of running the command
 * on the server. parseArgs splits the parameter string, honouring quotes, into the argument array
 * that handleCommand passes to ExecCmd.
 */
package com.hp.ov.ui.client.web.action;

import com.hp.ifc.rep.actions.AppSmartLinkActionInfo;
import com.hp.ifc.rep.actions.IAppActionInfo;
import com.hp.ifc.types.AppOID;
import com.hp.ov.portal.util.Logging;
import com.hp.ov.ui.IWebConsole;
import com.hp.ov.ui.IWebUIExtensionUtilities;
import com.hp.ov.ui.ext.core.option.ApplicationObject;
import com.hp.ov.ui.ext.core.option.ApplicationOptions;
import com.hp.ov.ui.util.ExecCmd;
import com.hp.ov.ui.util.StringUtils;

import java.io.PrintWriter;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpServletResponse;

public class WebSmartAction extends WebBaseEntityAction
{
    private ApplicationObject           application;
    /**
     * Stays null when the application options are missing or the application's name is not in the
     * supported table; every capability check then answers false or zero.
     */
    private Application                 appConfig;
    private static final String         WINDOW_NAME_BASE="SmartActionIFrame";
    /**
     * The shared counter is read and incremented under the class lock, and it is never reset while
     * the class is loaded.
     */
    private static int                  windowCount=0;

    /**
     * Keyed by application name; filled once in the static block and only read afterwards.
     */
    private static  Map supportedActions = null;
    static
    {
    	supportedActions = Application.getSupportedApplications();		
		Application.printSupportedApplications();
    }
    
    public WebSmartAction( IWebConsole console, IAppActionInfo action )
    {
        super( console, action);
        init();
    }

    private void init()
    {
        // Runs from the constructor, so the action must already be an AppSmartLinkActionInfo when
        // the object is built.
        AppOID applicationID = getSmartAction().getApplicationID();

        /* retrieve the configuration information for the current
         * application
         */
        application = ApplicationOptions.getApplication( applicationID );

        if( application == null )
        {   Logging.println( 1, "WebConsole",
                "Smart Action: Could not get application information for ID "+
                applicationID );
        }
        else
        {   Logging.println( 5, "WebConsole",
                "Application: application ID = "+ applicationID +
                " command = "+ getCommand() +
                " working directory = "+ getWorkingDirectory() );
        }

        // The name from the options is the key into the supported table, so an application that
        // has options but no table entry is unsupported.
        appConfig = (application == null) ? null
                : (Application) supportedActions.get(application.getName());
    }

    public boolean isSupported()
    {
        if (appConfig != null)
        {
        	return true;
        }

        return false;
    }

	public boolean isWebBrowser()
	{
        if (appConfig != null)
        {
        	return appConfig.isWebBrowser();
        }

		return false;
	}

    public boolean isCommand()
    {
        if (appConfig != null)
        {
        	return appConfig.isCommand();
        }

		return false;
	}

    public long getTimeout()
    {
    	if (appConfig != null)
    	{
    		// Converts the configured seconds to the milliseconds ExecCmd is given; for example 30
    		// gives 30000. An unsupported application gets 0.
    		return appConfig.getTimeout()*1000;
    	}

    	return 0;
    }

    public String getWorkingDirectory()
    {
        // Both this method and getCommand read the application options, so they need init to have
        // found them.
        return( application.getDir() );
    }

    public String getCommand()
    {
        return( application.getCommand() );
    }

    public String getParameters()
    {
    	String parameterString = getSmartAction().getParameterString();
        Logging.println( 5, "WebConsole",
            "Smart Action: command = "+ getCommand() +
            " working directory = "+ getWorkingDirectory() +
            " parameters = "+ parameterString);
    	return parameterString;
    }

    public AppSmartLinkActionInfo getSmartAction()
    {
        return (AppSmartLinkActionInfo)getAction();
    }

	protected String getWindowName()
	{
	    synchronized (WebSmartAction.class)
	    {
	        // Each call yields a new name, for example SmartActionIFrame0 and then
	        // SmartActionIFrame1, so each browser launch targets its own window.
	        return (WINDOW_NAME_BASE + (windowCount++));
	    }
	}
    
    public void setContentType(HttpServletResponse response)
    {
        response.setContentType("text/xml; doctype=smartAction");
    }

    public void toXML( PrintWriter out )
    {
        IWebUIExtensionUtilities ext = (IWebUIExtensionUtilities)getUtilities();

        out.println( "<SmartAction command='" +
                     ext.encodeAttribute( getCommand() ) +
                     "' parameters='"+
                     ext.encodeAttribute( getParameters() ) +
                     "' workingDirectory='"+
                     ext.encodeAttribute( getWorkingDirectory() ) +
                     "'>");

        super.toXML(out);

        // The web browser check comes first, so an application that is both gets only the
        // WebBrowser element, and one that is neither gets no child element.
        if( isWebBrowser() )
        {
            handleWebBrowser( out );
        }
        else if( isCommand() )
        {
            handleCommand( out );
        }

        out.println("</SmartAction>");
    }

    public void handleWebBrowser( PrintWriter out )
    {
        out.println("<WebBrowser windowName='"+ getWindowName() +"'/>");
    }

    /**
     * args[0] is the command and is copied unchanged; args[1] is the whole parameter string, which
     * becomes the remaining elements.
     */
    public String[] parseArgs(String[] args)
    {
        // Get the args
        String params = args[1];
        int dQuotePos = params.indexOf("\"");
        int sQuotePos = params.indexOf("'");

        // If no quotes, use StringTokenizer to parse the params.
        if ((dQuotePos == -1) && (sQuotePos == -1))
        {
            // Without quotes the string is split on whitespace only; for example "-a -b" gives
            // {cmd, "-a", "-b"}.
            StringTokenizer toks = new StringTokenizer(params);
            Vector vec = new Vector();

            while ( toks.hasMoreElements() )
            {
                vec.addElement(toks.nextToken());
            }

            // Put the args vector into the return array.
            String [] retVal = new String[vec.size()+1];
            retVal[0] = args[0];
            for (int i=0; i<vec.size(); i++)
            {
                retVal[i+1] = (String)vec.elementAt(i);
            }

            return retVal;
        }


        // Whichever quote character appears first becomes the only delimiter, and the other kind
        // is then kept as plain text.
        String token = null;

        // Obtain the correct quoting delim.
        if (dQuotePos != -1)
        {
            if (sQuotePos != -1)
            {
                if (dQuotePos < sQuotePos)
                {
                    token = "\"";
                }
                else
                {
                    token = "'";
                }
            }
            else
            {
                token = "\"";
            }
        }

        if ((sQuotePos != -1) && (dQuotePos == -1))
        {
            token = "'";
        }

        // Determine if the first parameter is quoted; quoted and unquoted
        // parts alternate from there.
        boolean isLastQuoted = false;
        // The leading-quote test uses the trimmed string, so spaces before the first quote still
        // count as a quoted first part.
        int lastTokenPos = params.trim().indexOf(token);

        if (lastTokenPos == 0)
        {
            isLastQuoted = true;
        }

        // Extract the params
        StringTokenizer toks = new StringTokenizer(params, token);
        StringTokenizer toks2 = null;
        Vector vec = new Vector();

        // Splitting on the quote character makes the parts alternate between outside and inside
        // quotes. For -l "my dir" x the parts are "-l ", "my dir" and " x": the first splits on
        // spaces to -l, "my dir" is kept whole, and the last gives x, so the result is {cmd, "-l",
        // "my dir", "x"}.
        while ( toks.hasMoreElements() )
        {
            String el = toks.nextToken();

            if (isLastQuoted)
            {
                vec.addElement(el);
                isLastQuoted = false; // The next one is not quoted.
                continue;
            }

            // Unquoted elements are split on whitespace.
            toks2 = new StringTokenizer(el);

            while ( toks2.hasMoreElements() )
            {
                vec.addElement( toks2.nextToken() );
            }

            // The next one is quoted.
            isLastQuoted = true;
        }

        // Put the args vector into the return array.
        String retVal[] = new String[vec.size()+1];
        retVal[0] = args[0];

        for (int i=0; i<vec.size(); i++)
        {
            retVal[i+1] = (String)vec.elementAt(i);
        }

        return (retVal);
    }

    public void handleCommand( PrintWriter out )
    {
        ExecCmd execCmd = new ExecCmd();

        // create an array that contains the cmd and its args
        String [] args = new String[2];
        // The command and parameters are trimmed before parsing, while the logged command line
        // uses the untrimmed values.
        args[0] = getCommand().trim();
        args[1] = getParameters().trim();
        String command = getCommand() +" "+ getParameters();

        Logging.println( 5, "WebConsole", "command to execute: "+
                         command );

        StringBuffer stdOut = new StringBuffer(256);
        StringBuffer stdErr = new StringBuffer(256);
        boolean cmdNotFound = false;
        // Stays 0 when executeCmd throws, so an aborted run falls into the branch that prints the
        // output.
        int exitValue=0;

        try
        {
            exitValue = execCmd.executeCmd(parseArgs(args), stdOut, stdErr,null,
                            getTimeout());  // millisecond
        }
        catch (ExecCmd.CommandAbortedException cax)
        {
            // the output read so far is shown with the abort notice after it
            stdErr.append(cax.getMessage());
        }
        catch (Exception e)
        {
            // Any other exception is reported to the client as a missing command, whatever its
            // cause.
            Logging.println (1, "WebConsole", "executeCmd exception: "
                    + e);
            cmdNotFound = true;
        }

        out.println("<Command>");
        // The output goes in CDATA, so command text needs no escaping; a "]]>" in it is split
        // over two CDATA sections.
        out.println("<![CDATA[");
        if (cmdNotFound)
        {
            out.println("Command not found: ");
            out.println(StringUtils.toCDataContent(command));
        }
        else if (exitValue == 0)  /* Cmd worked or was aborted.  Display the output  */
        {
            out.println(StringUtils.toCDataContent(stdOut.toString()));
            out.println();
            out.println(StringUtils.toCDataContent(stdErr.toString()));
        }
        else
        {
            // On a nonzero exit only the exit value is shown; the captured output is not written.
            out.println("Command failed with exit value ");
            out.println(exitValue);
        }
        out.println("]]>");
        out.println("</Command>");
   }
}
