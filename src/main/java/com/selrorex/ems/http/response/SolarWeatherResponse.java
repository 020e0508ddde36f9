package com.selrorex.ems.http.response;

import lombok.Getter;

public class SolarWeatherResponse extends BackendDataResponse<SolarWeatherResponse.Weather> {
    /** Temperature in °C and irradiance in W/m². */
    @Getter
    public static class Weather {
        private double temperature;
        private double irradiance;
    }
}
