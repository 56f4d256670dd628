package com.solrinia.hsdoctor.entity;

/**
 * A token that the server hands out for a limited use.
 */
public class TempToken {

    private String token;

    /**
     * Keeps the string as given; a null token is not rejected.
     */
    public TempToken(String token) {
        this.token = token;
    }
}
