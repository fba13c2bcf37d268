/*
 * Single-method callback that receives a NetworkInfo2 value through onInfoChanged.
 */
package app.data;

public interface InfoListener
{
    void onInfoChanged(NetworkInfo2 networkInfo);
}
