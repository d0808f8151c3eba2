package com.cyvelix.config;

import java.io.Serializable;

/**
 * Serializable base for the activity UI config classes; it adds no fields.
 */
public class BaseActivityUIConfig implements Serializable {
    private static final long serialVersionUID = 1L;
}
