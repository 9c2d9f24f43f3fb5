/*
 * Fixed routing settings: routing is off and the makeup fragment path is constant.
 */
package com.draderia.autoeditor.makeup.route;

public class MakeupRoutes {

  public static boolean isRouteEnabled() {
    return false;
  }

  public static String getFragmentPath() {
    return "/MakeUpFragment";
  }
}
