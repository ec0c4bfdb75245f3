package com.prinofen.fyoung.netnew.callback;

/**
 * Predicate over a URL string; each implementation decides which URLs pass.
 */
public interface StringFilter {
    /**
     * Returns true if this predicate matches the given input.
     */
    boolean accept(String url);
}
