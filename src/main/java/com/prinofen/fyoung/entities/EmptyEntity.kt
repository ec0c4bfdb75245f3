/*
 * Marker interface that makes each implementing entity class Java-serializable.
 */
package com.prinofen.fyoung.entities

import java.io.Serializable

interface EmptyEntity : Serializable
