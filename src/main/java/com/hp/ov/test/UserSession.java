package com.hp.ov.test;

/**
 * Stores the username and password used in tests, along with the
 * timezone and session ID of the current test session.
 */
public class UserSession {
    private String username = null;
    private String password = null;
    private String timezone = null;
    /**
     * Left null by both constructors; it holds a value only after setSessionID is called.
     */
    private String sessionID = null;
    /**
     * Shared by every caller in the JVM; it stays null until setUserSessionInstance is called.
     */
    private static UserSession currentSession = null;
    
    /**
     * Creates a new user session object with the blank timezone.
     * 
     * @param username username for the session
     * @param password password for the session
     */
    public UserSession(String username, String password) {
        this(username, password, null);
    }

    /**
     * Creates a new user session object.
     * 
     * @param username username for the session
     * @param password password for the session
     * @param timezone timezone for the session
     */
    public UserSession(String username, String password, String timezone) {
        this.username = username;
        this.password = password;
        // A null timezone is stored as an empty string, so getTimezone never returns null.
        this.timezone = (timezone != null) ? timezone : "";
    }

    /**
     * Get the current user session object.
     * @return Current user session object
     */
    public static UserSession getInstance() {
        // Returns null if no session has been set.
        return currentSession;
    }

    /**
     * Set the current user session object.
     * @param userSession Current user session object
     */
    public static void setUserSessionInstance(UserSession userSession) {
        currentSession = userSession;
    }

    /**
     * Retrieves the username.
     * 
     * @return The username.
     */
    public String getUserName() {
        return username;
    }
    
    /**
     * Retrieves the password.
     * 
     * @return The password.
     */
    public String getPassword() {
        return password;
    }
    
    /**
     * Retrieves the timezone.
     * 
     * @return The timezone.
     */
    public String getTimezone() {
        return timezone;
    }

    /**
     * Return the session ID for this session
     * @return The session ID for this session
     */
    public String getSessionID() {
        return sessionID;
    }

    /**
     * Set the session ID for this session
     * @param sessionID The session ID for this session
     */
    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }
}
