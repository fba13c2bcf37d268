/*
 * Finds the device's last known location, reverse-geocodes it to a city name, and fetches current
 * weather from the Awareness snapshot API. It writes the city, a formatted weather text and a
 * timestamp into ClientConfig. The constructor calls fetchLocationAndCity, which checks the config
 * and, only if work is needed, runs fetchLocation on the calling thread. fetchLocation reaches
 * fetchWeather2 on every exit path except a missing last-known location. The weather result
 * arrives later in Play services listeners, which format and store it. lastLocation and weather
 * keep the latest values on the instance.
 */
package com.calldorado.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import app.data.AppConfig;

import androidx.core.content.ContextCompat;

import com.calldorado.android.CalldoradoLog;
import com.calldorado.android.ClientConfig;
import com.google.android.gms.awareness.Awareness;
import com.google.android.gms.awareness.snapshot.WeatherResponse;
import com.google.android.gms.awareness.state.Weather;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.List;
import java.util.Locale;

public class WeatherFetcher {
    public String logTag = WeatherFetcher.class.getSimpleName();
    public ClientConfig configuration;
    /**
     * True when the stored weather is older than the configured refresh interval. It is recomputed
     * in the constructor and at each fetchLocationAndCity call.
     */
    public boolean needsRefresh = true;
    public Location lastLocation;
    public Weather weather;
    public Thread weatherThread;

    public WeatherFetcher(Context context, ClientConfig configuration) {
        CalldoradoLog.debug(logTag, "Awareness constructor");
        this.configuration = configuration;
        // Example: with an interval of 3600000 ms and a stored timestamp 4000000 ms in the past,
        // the difference exceeds the interval, so this is true. A timestamp of 0 also gives true.
        needsRefresh = (System.currentTimeMillis() - configuration.getWeatherTimestamp() > configuration.getWeatherRefreshInterval());
        fetchLocationAndCity(context);
    }

    /**
     * Public and repeatable: each call recomputes needsRefresh from the config, so a later call
     * can trigger a refresh that an earlier one skipped.
     */
    public final void fetchLocationAndCity(final Context context) {
        needsRefresh = (System.currentTimeMillis() - configuration.getWeatherTimestamp() > configuration.getWeatherRefreshInterval());
        // Null city or weather text becomes an empty string. This keeps the isEmpty checks below
        // from throwing and makes an absent value count as missing.
        if (configuration.getCity() == null) {
            configuration.setCity("");
        }
        if (configuration.getWeatherText() == null) {
            configuration.setWeatherText("");
        }

        // Only fetch when enabled and the city or weather is missing or outdated
        if(configuration.getSettings().weatherEnabled && (configuration.getCity().isEmpty() || configuration.getWeatherText().isEmpty() || needsRefresh)) {
            weatherThread =  new Thread(new Runnable() {
                @Override
                public void run() {
                    CalldoradoLog.debug(logTag, "Starting weather thread");
                    fetchLocation(context);
                }
            });
            // Runs on the calling thread, the thread is never started
            weatherThread.run();
        }
    }

    /**
     * Synchronized on this instance, so overlapping calls on the same fetcher run one at a time.
     */
    private synchronized void fetchLocation(Context context) {
        boolean permissionCoarseLocation = false;
        boolean permissionFineLocation = false;

        try {
            permissionCoarseLocation = context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;

            permissionFineLocation = context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) {
            // If the permission check throws, it still tries to fetch weather, skipping location
            // and city.
            fetchWeather2(context);
            return;
        }

        CalldoradoLog.debug(logTag, "fetchLocation()    permissionCoarseLocation = " + permissionCoarseLocation + ",   permissionFineLocation = " + permissionFineLocation);

        // Getting LocationManager object from System Service LOCATION_SERVICE
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        if (locationManager == null) {
            CalldoradoLog.debug(logTag, "locationManager is null");
            fetchWeather2(context);
            return;
        }

        // Creating a criteria object to retrieve provider
        Criteria criteria = new Criteria();

        // Setting whether cost is allowed or not
        criteria.setCostAllowed(false);

        String provider = null;

        try {
            // Coarse accuracy is tried first. Fine accuracy is tried only if coarse produced no
            // provider and fine permission is granted. With enabledOnly set to true,
            // getBestProvider returns only an enabled provider.
            if(permissionCoarseLocation) {
                criteria.setAccuracy(Criteria.ACCURACY_COARSE);

                provider = locationManager.getBestProvider(criteria, true);
            }

            if(provider == null && permissionFineLocation) {
                criteria.setAccuracy(Criteria.ACCURACY_FINE);

                provider = locationManager.getBestProvider(criteria, true);
            }
        } catch (NullPointerException e) {
            fetchWeather2(context);
            return;
        }

        if(provider == null) {
            CalldoradoLog.debug(logTag, "Unable to fetch a location provider");
            fetchWeather2(context);
            return;
        }

        CalldoradoLog.debug(logTag, "weather test 1    provider = " + provider);

        Location location = locationManager.getLastKnownLocation(provider);

        // Returns with no location and no call to fetchWeather2, so on this path neither the city
        // nor the weather text is updated.
        if(location == null) {
            CalldoradoLog.debug(logTag, "weather test 4");

            return;
        }

        CalldoradoLog.debug(logTag, "weather test 2");

        CalldoradoLog.debug(logTag, "Latitude = " + location.getLatitude());
        CalldoradoLog.debug(logTag, "Longtitude = " + location.getLongitude());

        lastLocation = location;

        try {
            String city = "";

            Geocoder gcd = new Geocoder(context, Locale.getDefault());

            // Requests at most one address. An empty result makes get(0) throw, which the catch
            // below logs; the finally block still fetches weather.
            List<Address> addresses = gcd.getFromLocation(location.getLatitude(), location.getLongitude(), 1);

            Address address = addresses.get(0);

            if(address != null) {
                // Without a locality, the country name is used instead. For example, a point
                // outside any town yields the country.
                if (address.getLocality() == null) {
                    city = address.getCountryName();
                } else {
                    city = address.getLocality();
                }

                CalldoradoLog.debug(logTag, "address.getLocality() = " + address.getLocality());
                CalldoradoLog.debug(logTag, "address.getCountryName() = " + address.getCountryName());
            }

            // city is null only when both locality and country name were null; the previously
            // stored city is then kept.
            if (city == null) {
                city = configuration.getCity();
            }

            CalldoradoLog.debug(logTag, "locality= " + city);
            configuration.setCity(city);
            CalldoradoLog.info(logTag, city);
        } catch (Exception e) {
            CalldoradoLog.debug(logTag, "weather test 3");

            e.printStackTrace();
        } finally {
            // Runs whether geocoding succeeded or threw, so the weather request is made either
            // way.
            fetchWeather2(context);
        }
    }

    public final void fetchWeather2(final Context context) {
        CalldoradoLog.debug(logTag, "fetchWeather()");

        // Requires fine-location permission even if only coarse was granted. With coarse only, the
        // city can be updated but the weather is not fetched.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        Awareness.getSnapshotClient(context).getWeather()
                .addOnSuccessListener(new OnSuccessListener<WeatherResponse>() {
                    @Override
                    public void onSuccess(WeatherResponse weatherResponse) {
                        try {
                            CalldoradoLog.debug(logTag, "getWeather onSuccess()");
                            weather = weatherResponse.getWeather();
                            float temperatureCelcius = weather.getTemperature(Weather.CELSIUS);
                            float temperatureFahrenheit = weather.getTemperature(Weather.FAHRENHEIT);
                            int[] weatherConditions = weather.getConditions();
                            String conditionString = "";

                            AppConfig.WeatherStrings s = AppConfig.getWeatherStrings(context);

                            // Conditions are appended in the order the API returns them. Codes
                            // outside 1 to 9 add no text.
                            for (int i = 0; i < weatherConditions.length; i++) {
                                switch (weatherConditions[i]) {
                                    case 1:
                                        conditionString = conditionString + s.clear;
                                        break;
                                    case 2:
                                        conditionString = conditionString + s.cloudy;
                                        break;
                                    case 3:
                                        conditionString = conditionString + s.foggy;
                                        break;
                                    case 4:
                                        conditionString = conditionString + s.hazy;
                                        break;
                                    case 5:
                                        conditionString = conditionString + s.icy;
                                        break;
                                    case 6:
                                        conditionString = conditionString + s.rainy;
                                        break;
                                    case 7:
                                        conditionString = conditionString + s.snowy;
                                        break;
                                    case 8:
                                        conditionString = conditionString + s.stormy;
                                        break;
                                    case 9:
                                        conditionString = conditionString + s.windy;
                                        break;
                                }
                                CalldoradoLog.debug(logTag, "getWeather  condition = " + conditionString);
                                // The check tests the accumulated string, not the current
                                // condition. After the first match, every later iteration appends
                                // a separator. Example: conditions [1, 2] with strings "Clear" and
                                // "Cloudy" give "Clear, Cloudy, ".
                                if (!conditionString.isEmpty()) {
                                    // If the weather variable is not empty, we add a comma right after it.
                                    conditionString += ", ";
                                }
                            }
                            // The int cast truncates toward zero: 21.7 becomes 21 and -3.8 becomes
                            // -3. Continuing the example gives "Clear, Cloudy, 21°C".
                            String weatherTemp = conditionString + (int) temperatureCelcius + "\u00B0C";
                            // Only an exact "F" switches to Fahrenheit; any other value, including
                            // lower-case "f", keeps the Celsius text.
                            if (configuration.temperatureUnit.equals("F")) {
                                weatherTemp = conditionString + (int) temperatureFahrenheit + "F";
                            }


                            configuration.setWeatherText(weatherTemp);
                            // The timestamp is set only on success, so after failures needsRefresh
                            // stays true and the next fetchLocationAndCity call tries again.
                            configuration.setWeatherTimestamp(System.currentTimeMillis());
                            CalldoradoLog.info(logTag, weatherTemp);

                        } catch (Exception e) {
                            CalldoradoLog.debug(logTag, "getWeather catch");
                            e.printStackTrace();
                        }
                        // Thread.isAlive is false for a thread that was never started. This
                        // interrupt only happens if weatherThread has been started somewhere
                        // outside this class.
                        if (weatherThread != null && weatherThread.isAlive()) {
                            CalldoradoLog.debug(logTag, "destroying weather thread after weather fetch");
                            weatherThread.interrupt();
                        }

                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        CalldoradoLog.warn(logTag, "Could not get weather");
                        e.printStackTrace();
                        if (weatherThread != null && weatherThread.isAlive()) {
                            CalldoradoLog.debug(logTag, "destroying weather thread OnFailureListener");
                            weatherThread.interrupt();
                        }
                    }
                });
        if (weatherThread.isAlive()) {
            CalldoradoLog.debug(logTag, "destroying weather thread after weather fetch");
            weatherThread.interrupt();
        }
    }
}
