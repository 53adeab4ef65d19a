/*
 * Lets a user enter a duration measured in days, checks it against a bound of ±4166.7 days, and
 * stores it as a Double. The inner Duration class splits a day count into whole days, hours and
 * rounded minutes with a separate sign. That split is used both to render the days, hours and
 * minutes parts in XML and to decide whether two values differ.
 */
package com.hp.ov.ui.client.web.console.fields;

import com.hp.ov.portal.util.XMLHelper;

import java.io.PrintWriter;

/**
* The DurationField allows a user to pick a time duration.
*/
public class DurationField extends AbstractWebField{

    /**
     * Sent as the days, hours and minutes label attributes in toXML.
     */
    private String daysSuffix = "Days";
    private String hourSuffix = "Hours";
    private String minuteSuffix = "Minutes";

    
    /**
     * Mark the field as read only or not.
     */
    public void setReadOnly(boolean value){
    	super.setReadOnly(value);
    }
    
    /**
     * Check whether the duration entered in the field is valid
     */
    protected void onValidate( ) throws Exception{
    	
    	// "NaN" is rejected by name because Double.parseDouble accepts it; null input makes
    	// parseDouble throw NullPointerException.
    	String inp = this.getInputStringValue();
    	if (inp!=null && inp.equals("NaN"))
    		throw new NumberFormatException(" Invalid numerical input string");
    		
        double doubleVal = Double.parseDouble(inp);

        // For example, 4166.8 or -4166.8 is rejected, while 4166.7 passes.
        final double MAX_DURATION = 4166.7; //100000 hours = 4166.7 days
        if (doubleVal > MAX_DURATION || doubleVal < -MAX_DURATION)
            throw new Exception("Duration out of acceptable bounds.");

        // Persist the value
        this.UIsetValue(new Double(doubleVal));
    } 
    
    
    /**
     * Get whether two object values are the same for purposes of telling
     * whether someone changed it.
     */
    public boolean isValueDifferent(Object v1, Object v2){

        // Values are compared at minute resolution, so 1.0 and 1.0001 days (0.144 minutes apart,
        // rounded to 0) count as unchanged; non-Double values throw ClassCastException.
        if (v1 == null && v2 == null){
            return false;
        }
        
        if (v1 == null || v2 == null){
          return true;
        }

        double val1 = ((Double)v1).doubleValue();
        double val2 = ((Double)v2).doubleValue();
       
        Duration d1 = new Duration(val1);
        Duration d2 = new Duration(val2);
        
        
        if (d1.equals(d2)) return false;
        
        return true;
    }    

    private class Duration{
        private boolean negative = false;
        private int days = 0;
        private int hours = 0;
        private int minutes = 0;
        
        public Duration(double days){
            // The sign is kept in a flag and the split works on the magnitude.
            if (days < 0){
                negative = true;
                days = -days;
            }

            this.days = (int)days;
            double hours = days*24;
            // Example: 1.5 days gives days 1, 36 total hours, hours floor(36 - 24) = 12, and
            // minutes round(60 * 0) = 0.
            this.hours = (int) Math.floor(hours - 24*(this.days) );
            
            int wholeHours = (int)hours;
            this.minutes = (int)Math.round(60*(hours - wholeHours));
            //due to precision error, the fraction of the hour may round up to 60 minutes, and the
            //hours up to a whole day
            if(this.minutes==60){
            	// Example: 0.999999 days gives 23.999976 hours, so hours is 23 and minutes is
            	// round(59.99856) = 60, which carries over to 1 day, 0 hours, 0 minutes.
            	this.hours=this.hours+1;
            	this.minutes=0;
            	if(this.hours==24){
            		this.days=this.days+1;
            		this.hours=0;
            	}
            }
        }
        
        public int getDays(){
            return days;
        }

        public int getHours(){
            return hours;
        }

        public int getMinutes(){
            return minutes;
        }
        
        public boolean isNegative(){
            return negative;
        }
        
        /**
         * Two durations are equal only when days, hours, minutes and sign all match.
         */
        public boolean equals( Duration d ){
        	if ( d.getDays() == days && d.getHours() == hours && d.getMinutes() == minutes && d.isNegative() == negative )
        		return true;
        	
        	return false;
        }
    }


    /**
     * Get the field as XML markup for the Document Object Markup.
     *
     */
    public void toXML(PrintWriter out){

        Duration d;
        // A null or non-numeric value renders as a zero duration.
        if (this.getValue() instanceof Number )
        	d = new Duration(((Number)this.getValue()).doubleValue() );
        else
        	d = new Duration(0);
        
        String label = this.getLabelText();
        String isReadOnly    = this.isReadOnly()?"true":"false";
        String isRequired    = this.isRequired()?"true":"false";
        
        StringBuffer xml = new StringBuffer();
        
        xml.append("<Field name='"+XMLHelper.encodeAttribute(label)+"'"+
             " id='"+this.getFieldID()+"'"+
             " readonly='"+isReadOnly+"'"+
             " required='"+isRequired+"'"+
             ">");
            
        xml.append("<DurationField"+
               " hoursLabel='" +XMLHelper.encodeAttribute(this.hourSuffix)+"'"+
               " minutesLabel='" +XMLHelper.encodeAttribute(this.minuteSuffix)+"'"+
               " daysLabel='" +XMLHelper.encodeAttribute(this.daysSuffix)+"'"+
               " hours='"+d.getHours()+"'"+
               " minutes='"+d.getMinutes()+"'"+
               " days='"+d.getDays()+"'"+
               " negative='"+d.isNegative()+"'"+ 
               " displayFormat='"+"hh-mm"+"'"+
               " >");
        xml.append("</DurationField>");

        
        // status
        if (isValidationError()){
           // The validation error and the overwrite message each become a status element.
           xml.append("<Status type='error'><![CDATA["+this.getValidationErrMsg()+"]]></Status>");
        }
        String overwriteMsg = this.getOverwriteMsg();
        if (overwriteMsg != null){
           xml.append("<Status type='error'><![CDATA["+overwriteMsg+"]]></Status>");
        }

        xml.append("</Field>");
        // Errors and overwrite data are cleared after rendering, so each message shows only once.
        this.clearValidationError();
        this.clearOverwriteData();
        out.println(xml.toString());
    }	

}
