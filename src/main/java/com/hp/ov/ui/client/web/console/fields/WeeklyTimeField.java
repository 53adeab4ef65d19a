/*
 * Edits a weekly time stored as a Double whose integer part indexes the day-name list and whose
 * fraction is the elapsed part of the day. The constructor builds locale day names and 48
 * half-hour time labels. onFormat splits the stored value into a day name and time label kept in
 * strDay and strTime, toXML emits them with the comma-joined label lists, and onValidate turns a
 * "day|slot" input string back into the Double. toXML shows whatever the last onFormat produced.
 */
package com.hp.ov.ui.client.web.console.fields;

import com.hp.ifc.types.AppDataTypes;
import com.hp.ifc.types.AppTimeOfWeek;
import com.hp.ifc.types.IAppDataType;
import com.hp.ov.portal.util.XMLHelper;

import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * This class supports editing of the AppTimeOfWeek datatype. The value is stored as a double, where the integer part is
 * the day of the week and the fraction is the part of a 24-hour day, where noon is 0.5 and midnight is 0.
 */
public class WeeklyTimeField extends AbstractWebField
{
	/**
	 * Set only by onFormat when the value is a Double; until then they are null.
	 */
	private String strDay = null;
	private String strTime = null;
	/**
	 * Indexed directly by the day number, with the glob holding the same names joined by commas.
	 */
	private String daysOfWeekList[];
	private String daysOfWeekGlob;
	/**
	 * Index i holds the label for i * 30 minutes after midnight, so 48 entries cover the whole
	 * day.
	 */
	private String dailyTimesList[];
	private String dailyTimesGlob;

	public WeeklyTimeField()
	{
		super();
		setDataType(AppDataTypes.get(AppTimeOfWeek.class));

		// Must run here, because onFormat indexes both lists.
		initializeDaysOfWeek();
	}

	public void setDataType(IAppDataType dataType)
	{
		super.setDataType(dataType);
	}
	
	/**
	 * Format the incoming data.
	 */
	protected void onFormat()
	{
		boolean valSave = getValidation();
		// Validation is suspended while formatting and restored afterwards.
		setValidation(false);

		int fieldDayOfWeek = -1;
		int fieldDailyTime = -1;
		int hour = -1;
		int min = -1;

		Object value = getValue();
		if (value != null && value instanceof Double)
		{
			double rawValue = (Double) value;
			
			Double minuteNumber = null;
			Double hourNumber = null;
			
			Double dayNumber = new Double(Math.floor(rawValue));
			fieldDayOfWeek = dayNumber.intValue();
			rawValue = rawValue - dayNumber;
			// For 2.75 the day is 2 and the fraction 0.75 becomes 18.0 hours, giving hour 18,
			// minute 0 and slot 36.
			rawValue *= 24;

			// The small offset keeps a product such as 17.9999999 from flooring to the previous
			// hour.
			hourNumber = new Double(Math.floor(rawValue + 0.000001));
			hour = hourNumber.intValue();
			rawValue -= hourNumber;
			rawValue *= 60;

			minuteNumber = new Double(Math.rint(rawValue));
			min = minuteNumber.intValue();

			// Each hour has two slots; minutes of 30 or more take the later one, so 10:45 maps to
			// slot 21, the 10:30 label.
			fieldDailyTime = hour * 2; /* round to nearest half hour */
			if (min > 29)
				fieldDailyTime += 1;

			// A day number or slot outside the list bounds throws ArrayIndexOutOfBoundsException
			// here.
			strDay = daysOfWeekList[fieldDayOfWeek];
			strTime = dailyTimesList[fieldDailyTime];
		}

		setValidation(valSave);
	}

	/**
	 * Validate the input value. If it is acceptable, convert it to the AppTimeOfWeek value and set it.
	 */
	protected void onValidate() throws Exception
	{
		String inputStringValue = getInputStringValue();
		if (inputStringValue == null)
		{
			throw new NumberFormatException(" Invalid numerical input string: " + inputStringValue);
		}

		// A missing token becomes an empty string, which parseInt rejects, so input without both
		// parts fails validation.
		StringTokenizer toker = new StringTokenizer(inputStringValue, "|");
		String dayOfWeekToken;
		String dailyTimeToken;

		dayOfWeekToken = toker.hasMoreTokens() ? toker.nextToken() : "";
		dailyTimeToken = toker.hasMoreTokens() ? toker.nextToken() : "";

		int fieldDayOfWeek = 0;
		int fieldDailyTime = 0;
		int hour = 0;
		int min = 0;
		try
		{
			fieldDayOfWeek = Integer.parseInt(dayOfWeekToken);
			fieldDailyTime = Integer.parseInt(dailyTimeToken);
		}
		catch (NumberFormatException ex)
		{
			throw new NumberFormatException(" Invalid numerical input string: " + inputStringValue);
		}

		// An odd slot adds half an hour: "3|25" gives hour 12, minute 30, and 3 + 12.5 / 24, about
		// 3.5208.
		hour = fieldDailyTime / 2;
		if ((hour * 2) != fieldDailyTime)
		{
			min = 30;
		}

		double day = new Double(fieldDayOfWeek).doubleValue();

		double timeOfDay = hour + (new Double(min).doubleValue() / 60);
		double timeOfWeek = day + (timeOfDay / 24);
		Double finalValue = new Double(timeOfWeek);
		UIsetValue(finalValue);
	}

	/**
	 * Emits the XML representation of this field.
	 */
	public void toXML(PrintWriter out)
	{
		String labelText = getLabelText();
		String dayOfWeekValue = strDay;
		String dailyTimeValue = strTime;
		String fieldID = getFieldID();
		String dayOfWeekID = getFieldID() + "DayOfWeek";
		String dailyTimeID = getFieldID() + "DailyTime";
		String readOnly = (isReadOnly()) ? "true" : "false";
		String required = (isRequired()) ? "true" : "false";

		// Build the XML document text
		StringBuffer xmlCode = new StringBuffer();
		xmlCode.append("<Field name='" + XMLHelper.encodeAttribute(labelText) + "'" + " id='" + getFieldID() + "'"
				+ " readonly='" + readOnly + "'" + " required='" + required + "'>");

		xmlCode.append("<WeeklyTimeField " + "fieldID='" + XMLHelper.encodeAttribute(fieldID) + "' "
				+ "labelText='" + XMLHelper.encodeAttribute(labelText) + "' " + "dayOfWeekID='"
				+ XMLHelper.encodeAttribute(dayOfWeekID) + "' " + "dayOfWeekValue='"
				+ XMLHelper.encodeAttribute(dayOfWeekValue) + "' " + "dailyTimeID='"
				+ XMLHelper.encodeAttribute(dailyTimeID) + "' " + "dailyTimeValue='"
				+ XMLHelper.encodeAttribute(dailyTimeValue) + "' " + "daysOfWeekGlob='"
				+ XMLHelper.encodeAttribute(daysOfWeekGlob) + "' " + "dailyTimesGlob='"
				+ XMLHelper.encodeAttribute(dailyTimesGlob) + "' " + ">");

		xmlCode.append("</WeeklyTimeField>"); // Close the field block
		if (isValidationError())
			xmlCode.append("<Status type='error'><![CDATA[" + getValidationErrMsg() + "]]></Status>");

		String overwriteMsg = getOverwriteMsg();
		if (overwriteMsg != null)
			xmlCode.append("<Status type='error'><![CDATA[" + overwriteMsg + "]]></Status>");

		xmlCode.append("</Field>"); // Close the outer Field block
		// Clearing after output means each error or overwrite message is rendered only once.
		clearValidationError();
		clearOverwriteData();
		out.println(xmlCode.toString());
	}

	/**
	 * initialize days-of-week and times-of-day data for the default locale
	 */
	protected void initializeDaysOfWeek()
	{
		/*
		 * get day-of-week list
		 */
		String[] rawTitles;

		// getWeekdays leaves index 0 unused, so the loop starts at 1 and daysOfWeekList[0] stays
		// null; index 1 is Calendar.SUNDAY.
		rawTitles = (new SimpleDateFormat()).getDateFormatSymbols().getWeekdays();

		daysOfWeekList = new String[rawTitles.length];
		daysOfWeekGlob = "";

		for (int i = 1; i < rawTitles.length; i++)
		{
			daysOfWeekList[i] = rawTitles[i];
			if (i > 1)
				daysOfWeekGlob = daysOfWeekGlob + ",";
			daysOfWeekGlob = daysOfWeekGlob + rawTitles[i];
		}

		/*
		 * get time-of-day list
		 */
		dailyTimesList = new String[48];
		dailyTimesGlob = "";

		final DateFormat tFormat = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault());
		final Calendar calendar = tFormat.getCalendar();

		// Zeroing these fields starts the labels at midnight; adding 30 minutes per pass yields
		// labels from midnight through 23:30 in the default locale's short time style.
		calendar.set(Calendar.HOUR, 0);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);

		for (int i = 0; i < 48; i++)
		{
			final String fragment = tFormat.format(calendar.getTime());

			dailyTimesList[i] = fragment;

			if (i > 0)
				dailyTimesGlob += ",";
			dailyTimesGlob += fragment;

			calendar.add(Calendar.MINUTE, 30);

		}
	}

}
