package com.hp.ov.ui.client.web.console.fields;

import com.hp.ifc.types.AppDataTypes;

/**
 * Date/time input field; EditField parses its input with the display format and adds the format
 * hint to its XML.
 */
public class DateTimeField
  extends EditField
{
  public DateTimeField()
  {
    // The class object is looked up once and cached in the static field, as MemoField does.
    setDataType(AppDataTypes.get(appDateClass == null ? (appDateClass = classForName("com.hp.ifc.types.AppDate")) : appDateClass));
  }

  /**
   * Null until the first DateTimeField is constructed.
   */
  static Class appDateClass;
}
