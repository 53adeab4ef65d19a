package com.hp.ov.ui.client.web.servlet;

import com.hp.ov.portal.util.Logging;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 *  This class implements the <code>ErrorHandler</code> interface
 *
 */
class ParserErrorHandler implements ErrorHandler {
        static final String MY_NAME = "XMLParser";

        /* Implement the ErrorHandler interface */
        public void warning(SAXParseException e) throws SAXException {
                Logging.println(3, "helpservlet", "[Warning] " + getExceptionInfo(e));
        }

        /**
         * Recoverable errors are rethrown too, so one invalid element stops the whole web.xml
         * scan.
         */
        public void error(SAXParseException e) throws SAXException {
                Logging.println(3, "helpservlet", "[Error] " + getExceptionInfo(e));

                // rethrow so that parsing stops
                throw e;
        }

        public void fatalError(SAXParseException e) throws SAXException {
                // Errors without a location that reference the /views directory
                // are logged without the fatal error prefix.
                if ((e.getLineNumber() == 0) && (e.getColumnNumber() == 0) && (e.getMessage().indexOf("/views/") != -1)) {
                        Logging.println(3, "helpservlet", getExceptionInfo(e));
                } else {
                        Logging.println(3, "helpservlet", "[Fatal Error] " + getExceptionInfo(e));
                }

                // rethrow so that parsing stops
                throw e;
        }

        /** Returns a string of the location. */
        public String getExceptionInfo(SAXParseException e) {
                StringBuffer str = new StringBuffer();
                str.append("File(");

                // append the file name
                String systemId = e.getSystemId();
                if (systemId != null) {
                        // strip off the path
                        int index = systemId.lastIndexOf('/');
                        if (index != -1)  {
                                systemId = systemId.substring(index + 1);
                        }
                        str.append(systemId);
                }
                //append everything else
                str.append(") line("); str.append(e.getLineNumber());
                str.append(") column("); str.append(e.getColumnNumber()); str.append(") - ");
                str.append(e.getMessage());
                return str.toString();
        }
}
