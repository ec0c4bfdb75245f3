/*
 * Marker interface with no methods; views implement it to pair with presenters.
 */
package com.prinofen.materialprocessor.graphicslib.integrate.basemvp;

public  interface MvpView  {
}
