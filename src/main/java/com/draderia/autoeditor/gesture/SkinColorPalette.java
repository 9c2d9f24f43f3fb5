/*
 * Keeps one shared list of skin color entries: seven preset types 0 to 6, and custom entries of
 * type 7 that carry their own RGB. Selection is one flag per entry; selectItem sets exactly one,
 * and getSelectedIndex reports the first selected entry or 0. Callers load the presets with
 * loadDefaultColors, may put a custom color at the front with addColor, and then read or refine
 * index 0 through updateSelectedColor and hasCustomColor.
 */
package com.draderia.autoeditor.gesture;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import com.elrovan.core.DrawableRes;

import java.util.ArrayList;
import java.util.List;

public class SkinColorPalette {
    /**
     * Class initialization of the holder creates the single instance the first time getInstance is
     * called.
     */
    private static class InstanceHolder {
        private static final SkinColorPalette instance = new SkinColorPalette();
    }

    private ArrayList<ColorItem> colorItems;
    /**
     * Set only by loadDefaultColors; its entries are the same objects that are put into
     * colorItems.
     */
    private ArrayList<ColorItem> defaultColorItems;

    private SkinColorPalette() {
        colorItems = new ArrayList<>();
    }

    public static SkinColorPalette getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Always creates a custom item of type 7. It is inserted at the front only when addToFront is
     * true. Otherwise it is not added and every existing item is deselected.
     */
    public ColorItem addColor(int[] rgb, boolean selected, boolean addToFront) {
        ColorItem colorItem = new ColorItem(7, rgb);
        colorItem.setSelected(selected);
        if (addToFront) {
            this.colorItems.add(0, colorItem);
        } else {
            for (int i = 0; i < this.colorItems.size(); i++) {
                ColorItem item = this.colorItems.get(i);
                item.setSelected(false);
            }
        }
        return colorItem;
    }

    /**
     * Types 0 to 6 show a fixed drawable, type 7 is filled with its own RGB, and any other type
     * leaves the view unchanged.
     */
    public void showColorIcon(ImageView imageView, int index) {
        int[] rgb = colorItems.get(index).rgb;
        switch (colorItems.get(index).type) {
            case 0:
                imageView.setImageResource(DrawableRes.skinColorBrown);
                return;
            case 1:
                imageView.setImageResource(DrawableRes.skinColorDarkBrown);
                return;
            case 2:
                imageView.setImageResource(DrawableRes.skinColorTan);
                return;
            case 3:
                imageView.setImageResource(DrawableRes.skinColorRose);
                return;
            case 4:
                imageView.setImageResource(DrawableRes.skinColorPeach);
                return;
            case 5:
                imageView.setImageResource(DrawableRes.skinColorCream);
                return;
            case 6:
                imageView.setImageResource(DrawableRes.skinColorBlue);
                return;
            case 7:
                imageView.setImageDrawable(new ColorDrawable(Color.rgb(rgb[0], rgb[1], rgb[2])));
                return;
            default:
                return;
        }
    }

    /**
     * Copies into a temporary list before clearing, so passing the palette's own list from
     * getColors does not empty it first.
     */
    public void setColors(List<ColorItem> list) {
        ArrayList arrayList = new ArrayList();
        arrayList.addAll(list);
        colorItems.clear();
        colorItems.addAll(arrayList);
    }

    /**
     * Only a custom entry at index 0 takes the new values, but index 0 is selected either way; the
     * loop copies rgb.length values into a three-element array.
     */
    public void updateSelectedColor(int[] rgb) {
        ColorItem colorItem = colorItems.get(0);
        if (colorItem.type == 7) {
            for (int i = 0; i < rgb.length; i++) {
                colorItem.rgb[i] = rgb[i];
            }
        }
        selectItem(0);
    }

    public boolean isCustomColor(int index) {
        return colorItems.get(index).type == 7;
    }

    /**
     * With no entry selected this returns entry 0; an empty palette throws
     * IndexOutOfBoundsException.
     */
    public ColorItem getSelectedColor() {
        return colorItems.get(getSelectedIndex());
    }

    /**
     * An index outside the list deselects every entry.
     */
    public void selectItem(int index) {
        for (int i = 0; i < colorItems.size(); i++) {
            ColorItem colorItem = colorItems.get(i);
            if (i == index) {
                colorItem.setSelected(true);
            } else {
                colorItem.setSelected(false);
            }
        }
    }

    /**
     * Returns the live list, so changes made by the caller change the palette.
     */
    public ArrayList<ColorItem> getColors() {
        return colorItems;
    }

    public int getSelectedIndex() {
        int selectedIndex = 0;
        for (int i = 0; i < colorItems.size(); i++) {
            if (colorItems.get(i).selected) {
                selectedIndex = i;
                break;
            }
        }
        return selectedIndex;
    }

    /**
     * Builds the seven presets with brown selected and replaces the current list with them, which
     * drops any custom entries.
     */
    public ArrayList<ColorItem> loadDefaultColors() {
        defaultColorItems = new ArrayList<>();
        ColorItem brownItem = new ColorItem(0, new int[]{111, 73, 31});
        brownItem.setSelected(true);
        ColorItem darkBrownItem = new ColorItem(1, new int[]{59, 55, 44});
        darkBrownItem.setSelected(false);
        ColorItem tanItem = new ColorItem(2, new int[]{147, 90, 52});
        tanItem.setSelected(false);
        ColorItem roseItem = new ColorItem(3, new int[]{208, 184, 184});
        roseItem.setSelected(false);
        ColorItem peachItem = new ColorItem(4, new int[]{255, 235, 222});
        peachItem.setSelected(false);
        ColorItem creamItem = new ColorItem(5, new int[]{253, 255, 225});
        creamItem.setSelected(false);
        ColorItem blueItem = new ColorItem(6, new int[]{144, 227, 254});
        blueItem.setSelected(false);
        defaultColorItems.add(brownItem);
        defaultColorItems.add(darkBrownItem);
        defaultColorItems.add(tanItem);
        defaultColorItems.add(roseItem);
        defaultColorItems.add(peachItem);
        defaultColorItems.add(creamItem);
        defaultColorItems.add(blueItem);
        colorItems.clear();
        colorItems.addAll(defaultColorItems);
        return defaultColorItems;
    }

    /**
     * More than seven entries means something was added beyond the presets, as addColor does at
     * the front; the result is true only when that first entry is selected.
     */
    public boolean hasCustomColor() {
        boolean hasCustom = false;
        if (colorItems.size() > 7) {
            hasCustom = colorItems.get(0).selected;

        }
        return hasCustom;
    }
}
