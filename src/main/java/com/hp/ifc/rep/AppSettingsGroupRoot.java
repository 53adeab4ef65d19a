package com.hp.ifc.rep;

import com.hp.ifc.io.AppFile;
import com.hp.ifc.io.AppXmlWriter;
import com.hp.ifc.util.AppArrays;
import com.hp.ifc.util.AppUtilities;
import com.hp.ifc.util.IAppComparator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.AttributeList;
import org.xml.sax.HandlerBase;

/**
 * AppSettingsGroupRoot is an AppSettingsGroup that is responsible for maintaining the root group
 * with all its sub groups including properties populated from an xml file.
 * <p/>
 * AppSettingsGroupRoot also handles writing out the settings to the file.
 */
public class AppSettingsGroupRoot extends AppSettingsGroup {
    //title used in saved files
    private static final String SETTINGS = "SETTINGS";
    private static final String PROPERTY = "PROPERTY";
    private static final String GROUP = "GROUP";
    private static final String NAME = "NAME";
    private static final String COMMENTS = "COMMENTS";

    protected String settingsFile = null;
    private boolean isLoading = false;
    private boolean isChanged = false;

    public AppSettingsGroupRoot() {
        this(null);
    }

    /**
     * The root is its own root and has no parent, so walks up through getParent end here.
     */
    public AppSettingsGroupRoot(String settingsFile) {
        root = this;
        parent = null;
        root.settingsFile = settingsFile;
    }

    public static AppSettingsGroupRoot load(String settingsFile) {

        AppSettingsGroupRoot settings = new AppSettingsGroupRoot(settingsFile);
        settings.settingsFile = settingsFile;
        settings.loadFromFile(settingsFile);

        return settings;
    }

    /**
     * The name is tried as given first, then with ".xml" appended; if neither exists nothing is
     * loaded and the change flag is left as it was.
     */
    private void loadFromFile(String fileName) {
        //was the file specified
        if (!AppFile.exists(fileName)) {
            fileName += ".xml";
        }
        //if either possibility is there, proceed
        if (AppFile.exists(fileName)) {
            // Set while parsing so that save() will not write a half-loaded tree back to disk.
            isLoading = true;
            SAXParser saxParser = null;
            //load the rest of the settings
            try {
                SAXParserFactory factory = SAXParserFactory.newInstance();
                //settings files need no external entities
                try {
                    // Turning off external entities keeps the parser from fetching outside files
                    // while reading settings; a parser without these features is still used.
                    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                } catch (Exception fe) {
                    //parser does not support these features
                }
                saxParser = factory.newSAXParser();
            } catch (Exception e) {
                System.out.println("Could not find the JClark classes to parse the settings.\r\n"
                        + e.getMessage() + "Error");
                // A missing parser ends the whole process rather than running with no settings.
                System.exit(1);
            }
            try {
                HandlerBase handler = new LoadSettingsHandler(this, this);
                // A parse error is only printed; groups and properties read before the error stay
                // in the tree.
                saxParser.parse(AppUtilities.toInputSource(new File(fileName)), handler);
            } catch (Exception e) {
                System.out.println("error AppSettingsGroupRoot:loadFromFile - An error occurred while reading the settings ("
                        + fileName + ").\r\n" + e.getMessage() + "Error");
            }
            // Properties added during the load count as unchanged, so a fresh load is not saved
            // back.
            isLoading = false;
            setChanged(false);
        }
    }

    public void setChanged(boolean changed) {
        isChanged = changed;
    }

    /**
     * The settings file name changes only after a successful write, so a failed saveAs keeps the
     * old target.
     */
    public boolean saveAs(String fileName) {
        if (!save(fileName, this)) {
            return false;
        }
        //it succeeded, so set the settingsFile to the new name
        settingsFile = fileName;
        return true;
    }

    /**
     * Saves the settings on the root.
     *
     * @return <b>true</b> if the settings were successfully saved.
     */

    public boolean save() {
        // While loading, or when nothing has changed, no file is written but the call still
        // reports success and clears the change flag.
        if (!isLoading) {
            //save if there are changes
            if (isChanged) {
                if (!save(settingsFile, this)) {
                    return false;
                }
            }
        }
        setChanged(false);
        return true;
    }

    /**
     * Returns false without writing when there is no file name or no group; I/O failures become an
     * AppException after the writer is closed.
     */
    private static boolean save(String settingsFile, AppSettingsGroup root) {
        if (settingsFile == null) {
            return false;
        }
        if (root == null) {
            return false;
        }
        AppXmlWriter out = null;
        try {
            //create the folder structure for the file
            AppFile.createDirectories(AppFile.getDirectory(settingsFile));
            //save the new contents
            FileOutputStream fos = new FileOutputStream(settingsFile);
            //create a basic utf-8 writer
            out = new AppXmlWriter(fos);
            //start the document
            out.write("\n\n");
            //write out the root element
            out.startElement(SETTINGS);
            out.write("\n\n");
            //write out the complete settings contents
            save(out, root);
            out.write("\n");
            //end the root element out
            out.endElement(SETTINGS);
            //close the output
            out.close();
            return true;

        } catch (IOException ioe) {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException exc) {
                    //ignore close exception
                }
            }
            String message = "Could not save settings file (" + settingsFile + ").\r\n" + ioe.getMessage();
            throw new AppException(message);
        }
    }

    /**
     * Writes the group comments, then its properties, then its subgroups recursively; names are
     * sorted so saves of equal settings produce the same file.
     */
    private static void save(AppXmlWriter out, AppSettingsGroup group) throws IOException {

        if (group.getComments() != null) {
            //write out the group comments
            out.write("\n");
            out.startElement(COMMENTS);
            out.write(group.getComments());
            out.endElement(COMMENTS);
            out.write("\n");
        }
        //
        //write out the properties
        //
        String[] properties = (String[]) group.properties.getKeyList(String.class);
        //sort the property names
        AppArrays.sort(properties, new stringCompare());
        for (int i = 0; i < properties.length; i++) {
            String property = properties[i];
            // A property with several values is written as one PROPERTY element per value, all
            // carrying the same name and comment.
            String[] values = group.getPropertiesIncludingEmpty(property);
            if (values != null) {
                String comment = group.getComments(property);
                for (int v = 0; v < values.length; v++) {
                    //start a property element
                    out.startElement(PROPERTY);
                    out.attribute(NAME, property);
                    // The property comment is repeated inside every value element of that
                    // property.
                    if (comment != null) {
                        out.startElement(COMMENTS);
                        out.write(group.getComments(property));
                        out.endElement(COMMENTS);
                        out.write("\n");
                    }
                    out.write(values[v]);
                    out.endElement(PROPERTY);
                    out.write("\n");
                }
            }
        }
        //
        //write out the subgroups
        //
        String[] names = (String[]) group.subGroups.getKeyList(String.class);
        //sort the subgroup names
        AppArrays.sort(names, new stringCompare());
        for (int i = 0; i < names.length; i++) {
            String name = names[i];
            out.write("\n");
            out.startElement(GROUP);
            out.attribute(NAME, name);
            out.write("\n");
            //write out the subgroup
            save(out, (AppSettingsGroup) group.subGroups.get(name));
            out.endElement(GROUP);
            out.write("\n");
        }
    }

    /**
     * Plain String ordering, so upper-case names sort before lower-case ones.
     */
    private static class stringCompare implements IAppComparator {

        public int compare(Object o1, Object o2) {
            return ((String) o1).compareTo((String) o2);
        }
    }

    /**
     * SAX handler that rebuilds groups and properties; current tracks the group whose elements are
     * being read.
     */
    private static class LoadSettingsHandler extends HandlerBase {

        public AppSettingsGroup root;
        private AppSettingsGroup current;
        private String property;
        private StringBuffer valueBuffer;
        private StringBuffer commentsBuffer;
        private String comments;
        private final AppSettingsGroupRoot owner;

        /**
         * Initializes the LoadSettingsHandler to read in settings.
         *
         * @param owner              The settings root that owns this handler.
         * @param rootSettingsOrNull The group the xml is being loaded into.
         */

        public LoadSettingsHandler(AppSettingsGroupRoot owner, AppSettingsGroup rootSettingsOrNull) {
            this.owner = owner;
            root = null;
            current = null;
            property = null;
            valueBuffer = null;
            commentsBuffer = null;
            comments = null;
            root = rootSettingsOrNull;
            current = rootSettingsOrNull;
        }

        public void startDocument() {
        }

        public void startElement(String name, AttributeList attributes) {
            //name is uppercase
            name = name.toUpperCase();
            if (name.equals(GROUP)) {
                //get the name of the group
                String groupName = attributes.getValue(AppSettingsGroupRoot.NAME);
                // A GROUP without a NAME attribute passes a null name to createSubGroup.
                current = current.createSubGroup(groupName);
            } else if (name.equals(PROPERTY)) {
                property = attributes.getValue(AppSettingsGroupRoot.NAME);
                valueBuffer = new StringBuffer();
            } else if (name.equals(COMMENTS)) {
                commentsBuffer = new StringBuffer();
            }
        }

        /**
         * Text goes to the comment buffer while a COMMENTS element is open, otherwise to the open
         * property value; text elsewhere is dropped.
         */
        public void characters(char ch[], int start, int length) {
            if (commentsBuffer != null) {
                commentsBuffer.append(ch, start, length);
            } else if (valueBuffer != null) {
                valueBuffer.append(ch, start, length);
            }
        }

        public void endElement(String name) {
            //name is uppercase
            name = name.toUpperCase();
            if (name.equals(GROUP)) {
                current = current.getParent();
                // Falling back to root keeps current non-null if more GROUP end tags arrive than
                // start tags.
                if (current == null) {
                    current = root;
                }
            } else if (name.equals(PROPERTY)) {
                if (valueBuffer != null) {
                    // Values are trimmed, so leading or trailing spaces in a stored value are not
                    // kept.
                    String value = valueBuffer.toString().trim();
                    if ((property != null) && (value != null)) {
                        //add the property to the current group ensuring
                        //the buffer is trimmed of any white space
                        current.addProperty(property, value);
                        // A comment read inside this property is attached to it and then cleared,
                        // so it does not carry over to the next property.
                        if (comments != null) {
                            current.setComments(property, comments);
                            comments = null;
                        }
                    }
                }
                valueBuffer = null;
            } else if (name.equals(COMMENTS)) {
                //if there is a comment, assign the comments for the property
                if (commentsBuffer != null) {
                    comments = commentsBuffer.toString().trim();
                    // A comment outside any property belongs to the current group itself.
                    if (valueBuffer == null) {
                        current.setComments(comments);
                        comments = null;
                    }
                    commentsBuffer = null;
                }
            }
        }

        public void endDocument() {
        }

    }
}
