// Stand-in for the Awareness API's Weather (see awareness/Awareness.java).
package com.google.android.gms.awareness.state;

public interface Weather {
    int CELSIUS = 2;
    int FAHRENHEIT = 1;

    float getTemperature(int unit);

    int[] getConditions();
}
