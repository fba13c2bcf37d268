package callbacks

/**
 * Told whether a request (runtime permissions, a role) was granted.
 */
interface ResultCallback : (Boolean) -> Unit
