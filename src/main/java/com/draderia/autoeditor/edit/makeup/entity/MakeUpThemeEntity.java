/*
 * Makeup theme whose fields, version bounds included, are all strings, with its list of
 * MakeUpEffectEntity items. No serialVersionUID is declared, so the computed default applies.
 */
package com.draderia.autoeditor.edit.makeup.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @description 美妆主题资源
 **/
public class MakeUpThemeEntity implements Serializable
{
	public String theme_color;

	public String number;

	public String id;

	public String min_version;//当前支持的最低版本

	public String max_version;

	public String version_control;

	public String title;//标题

	public ArrayList<MakeUpEffectEntity> list;//主题下的特效列表
}
