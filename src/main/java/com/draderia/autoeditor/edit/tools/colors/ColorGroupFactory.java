package com.draderia.autoeditor.edit.tools.colors;

import android.graphics.Color;

import java.util.ArrayList;

public final class ColorGroupFactory {
  /**
   * Builds one group per row; row i of the name, hex and RGB tables belongs together, each row
   * holding three entries.
   */
  public static final ArrayList<ColorsExpandableGroup> createColorGroups() {
    ArrayList<ColorsExpandableGroup> arrayList = new ArrayList();
    String[][] arrayOfString = new String[9][];
    arrayOfString[0] = new String[] { "R1", "R2", "R3" };
    arrayOfString[1] = new String[] { "C1", "C2", "C3" };
    arrayOfString[2] = new String[] { "B1", "B2", "B3" };
    arrayOfString[3] = new String[] { "Pu1", "Pu2", "Pu3" };
    arrayOfString[4] = new String[] { "F1", "F2", "F3" };
    arrayOfString[5] = new String[] { "Pi1", "Pi2", "Pi3" };
    arrayOfString[6] = new String[] { "O1", "O2", "O3" };
    arrayOfString[7] = new String[] { "Y1", "Y2", "Y3" };
    arrayOfString[8] = new String[] { "G1", "G2", "G3" };
    String[][] arrayOfString1 = new String[9][];
    arrayOfString1[0] = new String[] { "#B44646", "#D92323", "#FF0000" };
    arrayOfString1[1] = new String[] { "#3ECFD4", "#33E5EB", "#00F7FF" };
    arrayOfString1[2] = new String[] { "#2660A5", "#1B6CCC", "#0075FF" };
    arrayOfString1[3] = new String[] { "#830DBF", "#961FD2", "#AA00FF" };
    arrayOfString1[4] = new String[] { "#C929C9", "#EA14EA", "#FF00FF" };
    arrayOfString1[5] = new String[] { "#F2B0BB", "#F8BFC9", "#FFCDD6" };
    arrayOfString1[6] = new String[] { "#D48F1A", "#ED9D15", "#FFA100" };
    arrayOfString1[7] = new String[] { "#E9DA2A", "#F4E31B", "#FFEB00" };
    arrayOfString1[8] = new String[] { "#116F11", "#008000", "#009600" };
    Float[][] arrayOfFloat = new Float[9][];
    arrayOfFloat[0] = new Float[] { Float.valueOf(255.0F), Float.valueOf(0.0F), Float.valueOf(0.0F) };
    arrayOfFloat[1] = new Float[] { Float.valueOf(0.0F), Float.valueOf(172.0F), Float.valueOf(255.0F) };
    arrayOfFloat[2] = new Float[] { Float.valueOf(0.0F), Float.valueOf(0.0F), Float.valueOf(255.0F) };
    arrayOfFloat[3] = new Float[] { Float.valueOf(128.0F), Float.valueOf(0.0F), Float.valueOf(192.0F) };
    arrayOfFloat[4] = new Float[] { Float.valueOf(255.0F), Float.valueOf(0.0F), Float.valueOf(255.0F) };
    arrayOfFloat[5] = new Float[] { Float.valueOf(255.0F), Float.valueOf(192.0F), Float.valueOf(203.0F) };
    arrayOfFloat[6] = new Float[] { Float.valueOf(255.0F), Float.valueOf(128.0F), Float.valueOf(0.0F) };
    arrayOfFloat[7] = new Float[] { Float.valueOf(255.0F), Float.valueOf(255.0F), Float.valueOf(0.0F) };
    arrayOfFloat[8] = new Float[] { Float.valueOf(0.0F), Float.valueOf(128.0F), Float.valueOf(0.0F) };
    // The bound comes from the name table only, so the hex and RGB tables need at least as many
    // rows or indexing throws.
    int i = 0;
    int j = arrayOfString.length;
    while (i < j) {
      ArrayList<ColorBean> arrayList1 = new ArrayList();
      // All three beans of a group share one target RGB, e.g. row 1 gives (0, 172, 255).
      float f1 = arrayOfFloat[i][0].floatValue();
      float f2 = arrayOfFloat[i][1].floatValue();
      float f3 = arrayOfFloat[i][2].floatValue();
      // Child order is column 1 first, then column 0 marked last; column 2 becomes the group's own
      // bean and is not a child.
      ColorBean colorBean4 = new ColorBean(arrayOfString[i][1], 36);
      colorBean4.setDstColor(f1, f2, f3);
      // Color.parseColor throws IllegalArgumentException on a malformed string, so each entry must
      // stay in #RRGGBB form.
      colorBean4.setColor(Color.parseColor(arrayOfString1[i][1]));
      arrayList1.add(colorBean4);
      ColorBean colorBean2 = new ColorBean(arrayOfString[i][0], 25);
      colorBean2.setDstColor(f1, f2, f3);
      colorBean2.setColor(Color.parseColor(arrayOfString1[i][0]));
      colorBean2.setLast(true);
      arrayList1.add(colorBean2);
      ColorsExpandableGroup colorsExpandableGroup2 = new ColorsExpandableGroup("", arrayList1);
      ColorBean colorBean3 = new ColorBean(arrayOfString[i][2], 55);
      colorBean3.setDstColor(f1, f2, f3);
      colorBean3.setColor(Color.parseColor(arrayOfString1[i][2]));
      colorsExpandableGroup2.setColorBean(colorBean3);
      arrayList.add(colorsExpandableGroup2);
      i++;
    } 
    return arrayList;
  }
}
