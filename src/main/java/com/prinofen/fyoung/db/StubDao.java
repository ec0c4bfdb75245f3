/*
 * Declares a package-private class with no fields or methods, visible only inside the db package.
 */
package com.prinofen.fyoung.db;

class StubDao {
}
