package com.brinedor.model;

import java.io.Serializable;

/**
 * Common base of the app's data models (CityInfo, WeatherModel); a model can be serialized.
 */
public class BaseModel implements Serializable {

    private static final long serialVersionUID = 1L;
}
