/*
 * Classifies a type name string into one of eight kinds, matching either the primitive or the
 * wrapper form. Each constant stores the Class.toString() text of both, such as "int" and "class
 * java.lang.Integer". getEnumTypeObjectByType tests the constants in declaration order through the
 * String overload of equals.
 */
package com.kr.parkinsounds.controller.enumeration;

import android.os.Bundle;

public enum EnumTypeObject {

    INT(int.class.toString(), Integer.class.toString()),
    LONG(long.class.toString(), Long.class.toString()),
    FLOAT(float.class.toString(), Float.class.toString()),
    DOUBLE(double.class.toString(), Double.class.toString()),
    BOOLEAN(boolean.class.toString(), Boolean.class.toString()),
    CHAR(char.class.toString(), Character.class.toString()),
    BUNDLE(Bundle.class.toString(), Bundle.class.toString()),
    OBJECT(Object.class.toString(), Object.class.toString());

    private String type;

    private String typeWrapper;

    EnumTypeObject(String type, String typeWrapper){
        this.type = type;
        this.typeWrapper = typeWrapper;
    }

    /**
     * This overloads Object.equals rather than overriding it, because it takes a String and
     * returns a Boolean. The comparison ignores case, so "INT" matches INT, and a null argument
     * gives false.
     */
    public Boolean equals(String type){

        return this.type.equalsIgnoreCase(type) || this.typeWrapper.equalsIgnoreCase(type);
    }

    /**
     * A string that matches no constant, including null, yields OBJECT. For example, "class
     * java.lang.Long" matches the wrapper form of LONG. OBJECT itself is never tested, so its
     * names reach it only through this fallback.
     */
    public static EnumTypeObject getEnumTypeObjectByType(String type) {

        EnumTypeObject enumTypeObject = EnumTypeObject.OBJECT;

        if (EnumTypeObject.INT.equals(type)) {
            enumTypeObject = EnumTypeObject.INT;

        } else if (EnumTypeObject.LONG.equals(type)) {
            enumTypeObject = EnumTypeObject.LONG;

        } else if (EnumTypeObject.FLOAT.equals(type)) {
            enumTypeObject = EnumTypeObject.FLOAT;

        } else if(EnumTypeObject.DOUBLE.equals(type)){
            enumTypeObject = EnumTypeObject.DOUBLE;

        } else if(EnumTypeObject.BOOLEAN.equals(type)){
            enumTypeObject = EnumTypeObject.BOOLEAN;

        } else if(EnumTypeObject.CHAR.equals(type)){
            enumTypeObject = EnumTypeObject.CHAR;

        } else if(EnumTypeObject.BUNDLE.equals(type)){
            enumTypeObject = EnumTypeObject.BUNDLE;
        }

        return enumTypeObject;
    }
}
