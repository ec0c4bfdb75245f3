/*
 * Declares an empty public class in the db package, with no members.
 */
package com.prinofen.fyoung.db;

public class EmptyDao {
}
