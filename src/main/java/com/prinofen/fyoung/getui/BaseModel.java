/*
 * Empty base class whose only role is to make subclasses Serializable.
 */
package com.prinofen.fyoung.getui;

import java.io.Serializable;

public class BaseModel implements Serializable{

}
