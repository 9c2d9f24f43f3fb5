/*
 * Holds a code, a message and a data string in package-private fields, with no accessors or logic.
 */
package com.draderia.autoeditor.common.entity;

public class PushTokenInfos {

    int code;
    String message;
    String data;
}
