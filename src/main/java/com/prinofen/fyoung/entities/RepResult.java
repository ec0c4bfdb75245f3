package com.prinofen.fyoung.entities;

import java.io.Serializable;

/**
 * The envelope every API response is parsed into: {code, message, result}. Code 0 is success and
 * 901 means the login has expired (see presenter/ResultHandler); result is the payload.
 */
public class RepResult<T> implements Serializable {

	private int code;
	private String message;
	private T result;

	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public T getResult() {
		return result;
	}
	public void setResult(T result) {
		this.result = result;
	}

}
