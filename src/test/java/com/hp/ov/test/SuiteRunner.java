package com.hp.ov.test;

import junit.extensions.TestSetup;
import junit.framework.Test;

import org.mortbay.jetty.Handler;
import org.mortbay.jetty.Server;
import org.mortbay.jetty.handler.ContextHandler;
import org.mortbay.jetty.handler.ContextHandlerCollection;
import org.mortbay.jetty.handler.ResourceHandler;
import org.mortbay.jetty.webapp.WebAppContext;

/**
 * Runs a first-commit Cactus suite with the web application started in the same JVM. The suites keep
 * their user session (UserSession) in a static field that their client half (begin and end methods)
 * and their server half (test methods) both read, so both halves must share one JVM and one class
 * loader: the web application here loads its classes parent first.
 * <p>Usage, from the project root: <code>java -cp ... com.hp.ov.test.SuiteRunner [-swing] suiteClass</code>.
 * The port is the one of the system property <code>cactus.contextURL</code> (default
 * http://localhost:8089/ovportal; the Cactus redirector is mapped at /ovportal/ServletRedirector, so that
 * the cookies the suites set for their simulated /ovportal URLs reach it).</p>
 */
public class SuiteRunner
{
    /**
     * Starts the web application (src/main/webapp, with /OvSipDocs served from sip/htdocs) on the port
     * of cactus.contextURL, setting that property if it is missing.
     */
    public static Server start() throws Exception
    {
        String contextURL = System.getProperty("cactus.contextURL", "http://localhost:8089/ovportal");
        // The property is written back even when defaulted, so every reader gets the same URL.
        System.setProperty("cactus.contextURL", contextURL);
        Server server = new Server(new java.net.URL(contextURL).getPort());
        WebAppContext webApp = new WebAppContext("src/main/webapp", "/");
        // Parent-first loading makes the web application use the test's classes, so both halves
        // see one UserSession static field.
        webApp.setParentLoaderPriority(true);
        ContextHandler docs = new ContextHandler("/OvSipDocs");
        docs.setResourceBase("sip/htdocs");
        docs.setHandler(new ResourceHandler());
        ContextHandlerCollection contexts = new ContextHandlerCollection();
        // /OvSipDocs is served from sip/htdocs, next to the web application at "/".
        contexts.setHandlers(new Handler[] {docs, webApp});
        server.setHandler(contexts);
        server.start();
        return server;
    }

    /**
     * The suite, with the web application started before it and stopped after it.
     */
    public static Test withServer(Test suite)
    {
        return new TestSetup(suite)
        {
            private Server server;

            protected void setUp() throws Exception
            {
                server = start();
            }

            protected void tearDown() throws Exception
            {
                // Stops the application after the suite whether its tests passed or not.
                server.stop();
            }
        };
    }

    /**
     * Starts the web application, then runs the suite with junit's text runner, or with -swing through
     * the suite's own main (the Swing runner, its class reloading off so that both halves share classes).
     */
    public static void main(String[] args) throws Exception
    {
        // The suite class is always the last argument, so at least one argument is required.
        String suite = args[args.length - 1];
        start();
        if (args[0].equals("-swing"))
        {
            // The preference is shared by junit's runners. Turning "loading" off stops the Swing
            // runner from reloading classes in its own loader.
            new junit.textui.TestRunner().setPreference("loading", "false");
            // Calls the suite class's static main with no arguments.
            Class.forName(suite).getMethod("main", new Class[] {String[].class}).invoke(null, new Object[] {new String[0]});
        }
        else
        {
            junit.textui.TestRunner.main(new String[] {suite});
        }
    }
}
