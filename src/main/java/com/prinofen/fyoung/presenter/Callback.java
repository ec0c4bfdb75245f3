package com.prinofen.fyoung.presenter;

/**
 * Hands a result, such as the presenter, back to the view.
 */
public interface Callback<T> {

  /**
   * @param result The object passed back.
   */
  void setPresenter(T result);
}
