/*
 * Builds the fixed colour palette as nine expandable groups, one per row of three parallel tables:
 * display names, hex strings and target RGB values. For each row the loop makes three ColorBean
 * objects that share the row's target colour. The third entry becomes the group's own bean. The
 * first two become its children, in reverse order. The list is rebuilt on every call.
 */
package com.draderia.autoeditor.edit.tools.colors;

import android.graphics.Color;

import java.util.ArrayList;

public final class ColorGroupFactory {
  public static final ArrayList<ColorsExpandableGroup> createColorGroups() {
    ArrayList<ColorsExpandableGroup> groups = new ArrayList();
    // Row i of names, hexColors and dstColors together describe one group, and index 0, 1 or 2
    // within a row picks the same entry in each table. The loop counts rows from names, so the
    // other two tables need at least as many rows.
    String[][] names = new String[9][];
    names[0] = new String[] { "R1", "R2", "R3" };
    names[1] = new String[] { "C1", "C2", "C3" };
    names[2] = new String[] { "B1", "B2", "B3" };
    names[3] = new String[] { "Pu1", "Pu2", "Pu3" };
    names[4] = new String[] { "F1", "F2", "F3" };
    names[5] = new String[] { "Pi1", "Pi2", "Pi3" };
    names[6] = new String[] { "O1", "O2", "O3" };
    names[7] = new String[] { "Y1", "Y2", "Y3" };
    names[8] = new String[] { "G1", "G2", "G3" };
    String[][] hexColors = new String[9][];
    hexColors[0] = new String[] { "#B44646", "#D92323", "#FF0000" };
    hexColors[1] = new String[] { "#3ECFD4", "#33E5EB", "#00F7FF" };
    hexColors[2] = new String[] { "#2660A5", "#1B6CCC", "#0075FF" };
    hexColors[3] = new String[] { "#830DBF", "#961FD2", "#AA00FF" };
    hexColors[4] = new String[] { "#C929C9", "#EA14EA", "#FF00FF" };
    hexColors[5] = new String[] { "#F2B0BB", "#F8BFC9", "#FFCDD6" };
    hexColors[6] = new String[] { "#D48F1A", "#ED9D15", "#FFA100" };
    hexColors[7] = new String[] { "#E9DA2A", "#F4E31B", "#FFEB00" };
    hexColors[8] = new String[] { "#116F11", "#008000", "#009600" };
    // Each row holds three floats read as r, g and b in that order. They go unchanged into
    // setDstColor on all three beans of the group.
    Float[][] dstColors = new Float[9][];
    dstColors[0] = new Float[] { Float.valueOf(255.0F), Float.valueOf(0.0F), Float.valueOf(0.0F) };
    dstColors[1] = new Float[] { Float.valueOf(0.0F), Float.valueOf(172.0F), Float.valueOf(255.0F) };
    dstColors[2] = new Float[] { Float.valueOf(0.0F), Float.valueOf(0.0F), Float.valueOf(255.0F) };
    dstColors[3] = new Float[] { Float.valueOf(128.0F), Float.valueOf(0.0F), Float.valueOf(192.0F) };
    dstColors[4] = new Float[] { Float.valueOf(255.0F), Float.valueOf(0.0F), Float.valueOf(255.0F) };
    dstColors[5] = new Float[] { Float.valueOf(255.0F), Float.valueOf(192.0F), Float.valueOf(203.0F) };
    dstColors[6] = new Float[] { Float.valueOf(255.0F), Float.valueOf(128.0F), Float.valueOf(0.0F) };
    dstColors[7] = new Float[] { Float.valueOf(255.0F), Float.valueOf(255.0F), Float.valueOf(0.0F) };
    dstColors[8] = new Float[] { Float.valueOf(0.0F), Float.valueOf(128.0F), Float.valueOf(0.0F) };
    int i = 0;
    int rowCount = names.length;
    while (i < rowCount) {
      ArrayList<ColorBean> children = new ArrayList();
      float r = dstColors[i][0].floatValue();
      float g = dstColors[i][1].floatValue();
      float b = dstColors[i][2].floatValue();
      // Children are added from column 1 down to column 0. For row 0 the list is R2, then R1, and
      // R3 becomes the header bean further down.
      ColorBean column1Bean = new ColorBean(names[i][1], 36);
      column1Bean.setDstColor(r, g, b);
      // Color.parseColor throws IllegalArgumentException on a string it cannot parse, which would
      // end the whole build with no groups returned.
      column1Bean.setColor(Color.parseColor(hexColors[i][1]));
      children.add(column1Bean);
      ColorBean column0Bean = new ColorBean(names[i][0], 25);
      column0Bean.setDstColor(r, g, b);
      column0Bean.setColor(Color.parseColor(hexColors[i][0]));
      // Only the column 0 bean is flagged, and it is the one added last to the list.
      column0Bean.setLast(true);
      children.add(column0Bean);
      // The group gets an empty title string. The bean set on it just below carries the name and
      // colour.
      ColorsExpandableGroup group = new ColorsExpandableGroup("", children);
      ColorBean groupBean = new ColorBean(names[i][2], 55);
      groupBean.setDstColor(r, g, b);
      groupBean.setColor(Color.parseColor(hexColors[i][2]));
      group.setColorBean(groupBean);
      groups.add(group);
      i++;
    } 
    return groups;
  }
}
