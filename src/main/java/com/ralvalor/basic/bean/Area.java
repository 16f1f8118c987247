/*
 * Name and dialing code of an area, serializable so it can travel as an intent extra.
 */
package com.ralvalor.basic.bean;

import java.io.Serializable;

public class Area implements Serializable {
    public final String name;
    public final String code;

    public Area(String name, String code) {
        this.name = name;
        this.code = code;
    }
}
