/*
 * Authenticates portal users by creating a WebConsole from the submitted name and password, and
 * stores an HTML error message on the request when login fails. authenticate rejects a null or
 * empty name or password before any server call. It maps one specific AppException id to the plain
 * "Login incorrect" text and any other AppException to a connection message with the exception
 * text appended. logout disconnects whatever WebConsole the request still holds.
 */
package com.hp.ov.portal.security;

import com.hp.ifc.rep.AppException;
import com.hp.ov.portal.util.Logging;
import com.hp.ov.ui.client.web.WebConsole;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ObjectServerAuthenticationProvider implements PortalAuthenticationProvider
{

    private static final String MODULE = "Authentication";
    private static final String CLASS = "ObjectServerAuthenticationProvider";
    /**
     * HTML fragments handed to LoginErrorMsg; the server message ends in a break tag, so text
     * appended to it starts on a new line.
     */
    private static final String failedLoginMsg = "<br><i>Login incorrect.</i><br>";
    private static final String failedServerMsg = "<br><i>Cannot connect to server.<br>Please contact your administrator.</i><br>";
       
    /**
     * Attempts to authenticate the user using the supplied credentials.
     */
    public boolean authenticate(HttpServletRequest request, String userLogin, String passwordplain) throws AuthenticationProviderException
    {
        // Stays false unless WebConsole.create returns without throwing, so every other branch
        // falls through to the failure log below.
        boolean result = false;

        // Check whether user name and password have been submitted.
        if ( userLogin != null
          && !userLogin.equals("") )
        {
            if ( passwordplain != null
              && !passwordplain.equals("") )
            {
                // Only AppException is caught, so any other runtime exception from create or the
                // error-message calls propagates to the caller.
                try
                {
                    // Validated submitted user credentials, creating and storing a WebConsole instance.
                    WebConsole.create(request, userLogin, passwordplain);
    
                    // If a stored error message exists, remove it now.
                    LoginErrorMsg.clearErrorMsg(request);
                    result = true;
                    Logging.println(3, MODULE, CLASS + ".authenticate succeeded.");
                }
                catch ( AppException ex )
                {
                    // Only this exception id is reported as wrong credentials; every other
                    // AppException is treated as a server problem.
                    if ( ex.getId() == 0x11085L )
                    {
                        LoginErrorMsg.setErrorMsg(request, failedLoginMsg);
                    }
                    else
                    {
                        String failedMsg = failedServerMsg + ex.getMessage();
                        LoginErrorMsg.setErrorMsg(request, failedMsg);
                    }
                }
            }
            else
            {
                Logging.println(5, MODULE, CLASS + ": no password submitted.");
                LoginErrorMsg.setErrorMsg(request, failedLoginMsg);
            }
        }
        else
        {
            Logging.println(5, MODULE, CLASS + ": no user name submitted.");
            LoginErrorMsg.setErrorMsg(request, failedLoginMsg);
        }

        // Logged at level 3 for every failure, on top of the level 5 reason logged for missing
        // input.
        if ( result == false )
        {
            Logging.println(3, MODULE, CLASS + ".authenticate failed.");
        }

        return result;
    }

    /**
     * Performs any necessary tidying up upon user logout.
     */
    public void logout(HttpServletRequest request, HttpServletResponse response)
    {
        // Retrieve the WebConsole instance.
        WebConsole console = WebConsole.getWebConsole(request);

        // getWebConsole can return null, in which case there is nothing to disconnect and logout
        // does nothing.
        if ( console != null )
        {
            console.disconnect();
        }
    }

}
