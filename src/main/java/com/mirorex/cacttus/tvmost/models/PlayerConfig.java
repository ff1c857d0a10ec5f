/*
 * Holds one shared constant, an API key string, as a public static field.
 */
package com.mirorex.cacttus.tvmost.models;

public class PlayerConfig {
    public static final String API_KEY = "YOUR_API_KEY";
}
