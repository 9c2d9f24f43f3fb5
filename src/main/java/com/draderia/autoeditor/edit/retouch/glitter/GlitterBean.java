/*
 * Holds one glitter preset: a display name, an RGB triple in 0–255 channel units, a scale and a
 * 0–1 alpha whose product becomes the brush opacity, and a resource id. The colour array is kept
 * by reference, not copied.
 */
package com.draderia.autoeditor.edit.retouch.glitter;

public class GlitterBean {
    private String name;
    private float  scale;
    private float[] colors;
    /**
     * Starts at full strength, so a fresh preset puts the seek bar at 100.
     */
    private float alpha = 1.0f;
    private int id;

    public GlitterBean(String name,float[] glitterColor,float scale,int resId){
        this.name = name;
        this.colors = glitterColor;
        this.scale = scale;
        this.id = resId;
    }

    public void setAlpha(float alpha){
        this.alpha = alpha;
    }

    public void setId(int id){
        this.id = id;
    }


    public void setName(String name){
        this.name = name;
    }

    public void setColors(float[] glitterColor){
        this.colors = glitterColor;
    }

    public float[] getColors(){
        return this.colors;
    }

    public String getName(){
        return name;
    }

    public float getScale(){
        return scale;
    }

    public float getAlpha(){
        return alpha;
    }

    public int getId(){
        return id;
    }

}
