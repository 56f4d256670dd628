package com.solrinia.hsdoctor.entity;

/**
 * Base of the beans that the server returns; its subclasses use none of its members.
 */
public class ErrorResponse {
}
