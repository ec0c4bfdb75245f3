/*
 * Serializable result that carries a single public long field, topicid.
 */
package com.prinofen.fyoung.entities;

import java.io.Serializable;

/**
 * 发表成功
 */
public class PublishResult implements Serializable {

    public long topicid;

}
