/*
 * Makes subclasses Serializable with a fixed serialVersionUID of 1.
 */
package com.zaldarix.model;

import java.io.Serializable;

public class BaseModel implements Serializable {
    private static final long serialVersionUID = 1L;
}
