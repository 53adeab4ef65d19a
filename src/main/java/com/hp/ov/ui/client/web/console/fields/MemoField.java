/*
 * Makes an edit field for memo text: the constructor loads the AppMemoText class by name once,
 * caches it statically, and sets the field's data type from it.
 */
package com.hp.ov.ui.client.web.console.fields;

import com.hp.ifc.types.AppDataTypes;

public class MemoField
  extends EditField
{
  public MemoField()
  {
    setDataType(AppDataTypes.get(appMemoTextClass == null ? (appMemoTextClass = classForName("com.hp.ifc.types.AppMemoText")) : appMemoTextClass));
  }
  
  static Class appMemoTextClass;
  static Class classForName(String className) { try {
      return Class.forName(className);
    } catch (ClassNotFoundException localClassNotFoundException) {
      throw new NoClassDefFoundError(localClassNotFoundException.getMessage());
    }
  }
}
