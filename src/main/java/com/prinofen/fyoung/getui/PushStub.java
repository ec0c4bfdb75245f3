/*
 * Declares an empty public class that holds no state or behaviour.
 */
package com.prinofen.fyoung.getui;

public class PushStub {

}
