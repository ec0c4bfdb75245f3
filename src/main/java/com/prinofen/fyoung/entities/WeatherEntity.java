/*
 * Serializable holder for one city's weather readings; four of its six package-private fields have
 * getters, and the class declares no setters.
 */
package com.prinofen.fyoung.entities;

import java.io.Serializable;

public class WeatherEntity implements Serializable {

	public String getTemperature_now() {
		return temperature_now;
	}

	public int getPm25() {
		return pm25;
	}

	public String getCurrent_city() {
		return current_city;
	}

	public String getWeather() {
		return weather;
	}

	String weather;
	String temperature;
	String current_city;
	int pm25;
	String wind;
	String temperature_now;
	
}
