/*
 * Serializable value holder for one beauty effect setting: a numeric id, a display name, an
 * enabled flag, a float strength and a premium flag, with a readable toString for logging.
 */
package com.draderia.autoeditor.edit.tools.bm.entity;

import java.io.Serializable;

public class BeautyMagicEffectParam implements Serializable {

    private static final long serialVersionUID = -4931335470361246665L;
    public int id;
    public String name;
    public boolean isEnable;
    public float value;
    public boolean isPremium;

    @Override
    public String toString() {
        return "BeautyMagicEffectParam{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", isEnable=" + isEnable +
                ", value=" + value +
                ", isPremium=" + isPremium +
                '}';
    }
}
