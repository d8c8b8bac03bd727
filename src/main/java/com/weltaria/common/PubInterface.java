package com.weltaria.common;

/**
 * Marks the common helper classes (CommonUtil implements it).
 */
public interface PubInterface {
}
