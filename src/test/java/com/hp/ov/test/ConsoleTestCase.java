package com.hp.ov.test;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import junit.framework.TestCase;

/**
 * Base of the tests that use the web application as a browser does: the application is started once
 * per JVM (SuiteRunner.start, on the port of cactus.contextURL) and each test logs in with its own
 * session.
 */
public abstract class ConsoleTestCase extends TestCase
{
    /**
     * Set once per JVM under the class lock. Only the port comes from cactus.contextURL, and the
     * host is always localhost.
     */
    private static String base;

    /** The session cookie of this test, or null before login. */
    protected String cookie;

    /** One answer: status, Location header, content type and body. */
    public static class Page
    {
        public int status;
        public String location;
        public String contentType;
        /** The Content-Disposition header, or null. */
        public String disposition;
        public String text;

        public String toString()
        {
            return status + " " + contentType + "\n" + text;
        }
    }

    protected void setUp() throws Exception
    {
        // The lock makes concurrent setUps start the application only once.
        synchronized (ConsoleTestCase.class)
        {
            if (base == null)
            {
                SuiteRunner.start();
                URL url = new URL(System.getProperty("cactus.contextURL"));
                // The context path is not kept, so callers pass paths that include /ovportal.
                base = "http://localhost:" + url.getPort();
            }
        }
    }

    /** Logs in through the login form and keeps the session; returns the answer to the login post. */
    protected Page login(String user, String password) throws IOException
    {
        // Dropping the cookie makes the login post open a new session. The Set-Cookie of its
        // answer becomes this test's session.
        cookie = null;
        Page page = post("/ovportal", "J_USERNAME=" + encode(user) + "&J_PASSWORD=" + encode(password) + "&Timezone=");
        return page;
    }

    /** GET of a path with its query, e.g. "/ovportal?action=...". */
    protected Page get(String path) throws IOException
    {
        return send(path, null, null);
    }

    /** POST of a form-encoded body. */
    protected Page post(String path, String body) throws IOException
    {
        // The body is already form-encoded ASCII, so ISO-8859-1 gives one byte per character.
        return send(path, "application/x-www-form-urlencoded", body.getBytes("ISO-8859-1"));
    }

    /** A module request: "/ovportal?module=module1&" + the query. */
    protected Page module(String query) throws IOException
    {
        return get("/ovportal?module=module1&" + query);
    }

    /** POST of one chosen file as a browser sends it: a multipart body with no character encoding named. */
    protected Page upload(String path, String fileName, String content) throws IOException
    {
        // The boundary is fixed, so content must never contain it.
        String boundary = "----WebKitFormBoundary7MA4YWxkTrZu0gW";
        String body = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName
            + "\"\r\nContent-Type: text/plain\r\n\r\n" + content + "\r\n--" + boundary + "--\r\n";
        // The Content-Type names no charset, as a browser sends it, while the bytes are UTF-8.
        return send(path, "multipart/form-data; boundary=" + boundary, body.getBytes("UTF-8"));
    }

    protected Page send(String path, String contentType, byte[] body) throws IOException
    {
        HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
        // Redirects are not followed, so tests see the 302 and its Location header.
        c.setInstanceFollowRedirects(false);
        if (cookie != null)
        {
            c.setRequestProperty("Cookie", cookie);
        }
        if (body != null)
        {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", contentType);
            OutputStream out = c.getOutputStream();
            out.write(body);
            out.close();
        }
        Page page = new Page();
        page.status = c.getResponseCode();
        page.location = c.getHeaderField("Location");
        page.contentType = c.getContentType();
        page.disposition = c.getHeaderField("Content-Disposition");
        // getHeaderField returns only the last Set-Cookie header of the answer.
        String setCookie = c.getHeaderField("Set-Cookie");
        if (setCookie != null)
        {
            // Keeps name=value up to the first ';' and drops the attributes, e.g. "JSESSIONID=abc;
            // Path=/" gives "JSESSIONID=abc".
            cookie = setCookie.substring(0, setCookie.indexOf(';') < 0 ? setCookie.length() : setCookie.indexOf(';'));
        }
        // For status 400 and above getInputStream throws, so the error stream is read instead. It
        // may be null, which leaves the text empty.
        InputStream in = page.status >= 400 ? c.getErrorStream() : c.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (in != null)
        {
            byte[] buffer = new byte[4096];
            // Reading stops when read returns 0 or -1.
            for (int n; (n = in.read(buffer)) > 0;)
            {
                bytes.write(buffer, 0, n);
            }
            in.close();
        }
        // The body is always decoded as UTF-8, whatever charset the content type names.
        page.text = bytes.toString("UTF-8");
        return page;
    }

    protected static String encode(String s) throws IOException
    {
        return URLEncoder.encode(s, "UTF-8");
    }

    /** Asserts that the text holds the part. */
    protected static void assertContains(String part, String text)
    {
        // A null text fails the assertion instead of throwing a NullPointerException.
        assertTrue("expected <" + part + "> in:\n" + text, text != null && text.indexOf(part) >= 0);
    }
}
