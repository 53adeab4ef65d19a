/*
 * Holds identifiers used by the web GUI tests, all as decimal strings: class ids for each item
 * type, and ids for tables, an explorer and a chart belonging to changes, persons and service
 * calls.
 */
package com.hp.ov.test;

/**
 * Constants used by the Web GUI Framework test cases.
 */

public class SDConstants
{
    // ClassIds for Items
    public static final String CONFIGURATION_ITEM = "796000260"; 
    /**
     * Several values exceed the int maximum of 2147483647; for example, 281478419251378 has
     * fifteen digits, so turning these ids into numbers needs Long.parseLong rather than
     * Integer.parseInt.
     */
    public static final String PROBLEM = "717488173"; 
    public static final String PERSON =  "555155484";
    public static final String SERVICE = "281478419251378";   
    public static final String SERVICE_LEVEL_AGREEMENT = "281478453133419";
    public static final String CHANGE =  "724041768";
    public static final String PROJECT =  "281478598230022";    
    public static final String SERVICE_CALL =  "563019801";
    public static final String WORKORDER =  "556859410";
    public static final String INCIDENT = "743309320";
    public static final String ORGANIZATION = "555155488";
    public static final String SERVICE_TODAY = "555679794";
    public static final String WORKGROUP = "555679840";
    public static final String MAINTENANCE_CONTRACT = "797704193";
    
    // Change Table constants
    public static final String CHANGE_ALL_CHANGES_TABLE = "166417";
    /**
     * Not every entry in this group is a table: one names an explorer and one a chart, as their
     * suffixes show.
     */
    public static final String CHANGE_ALL_CHANGES_BY_CI_TABLE = "281478144589828";
    public static final String CHANGE_ARCHIVE_CHANGES_TABLE = "281478275793146";
    public static final String CHANGE_CHANGES_AND_WORKORDERS_BY_PROJECT_EXPLORER = "281478205014017";
    public static final String CHANGE_CHANGES_BY_EXT_ORG_TABLE = "281478144589883";
    public static final String CHANGE_CHANGES_BY_GROUP_TABLE = "281478144589869";
    public static final String CHANGE_CHANGES_BY_STATUS_TABLE = "281478144589840";
    public static final String CHANGE_CHANGES_NOT_ASSIGNED_YET_TABLE = "281478144589905";
    /**
     * Although it has only ten digits, 3119841292 is above 2147483647, so it also needs long
     * parsing, unlike 1064435713 below, which fits in an int.
     */
    public static final String CHANGE_CHANGES_PER_CATEGORY_CHART = "3119841292";
    public static final String CHANGE_CHANGES_PER_SERVICE_PROVIDER_TABLE = "281478235750617";
    public static final String CHANGE_OPEN_CHANGES_TABLE = "281478143213647";

    // Person table constants
    public static final String PERSON_ALL_PERSONS_TABLE = "281478153175047";
        
    // Service Call Table Constants
    public static final String SERV_CALL_ALL_SERVICE_CALLS_TABLE = "1064435713";
}
