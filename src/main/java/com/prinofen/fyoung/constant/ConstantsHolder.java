/*
 * Declares an empty public class that holds no fields or methods.
 */
package com.prinofen.fyoung.constant;

public class ConstantsHolder {
}
