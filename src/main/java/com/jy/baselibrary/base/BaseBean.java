package com.jy.baselibrary.base;

import java.io.Serializable;

/**
 * Root of the response beans; Serializable so a bean can travel in an Intent extra.
 */
public class BaseBean<T> implements Serializable {
}
