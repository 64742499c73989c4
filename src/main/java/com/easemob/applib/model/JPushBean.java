/*
 * Declares string constants; interface fields are implicitly public, static and final.
 */
package com.easemob.applib.model;

public interface JPushBean {
    String LOCKOUT_VALUE="LOCKOUT_VALUE";
    String TOUSU_ALL="TOUCH_ALL";
    String UPDATE_SUCCESS="UPDATE_SUCCESS";
    String HX_NAME="HX_NAME";
    String VALUE="VALUE";

}
